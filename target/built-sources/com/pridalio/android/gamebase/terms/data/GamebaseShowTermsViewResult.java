package com.pridalio.android.gamebase.terms.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.push.PushConfiguration;

/**
 * Result of showing the terms view
 */
public class GamebaseShowTermsViewResult extends ValueObject {

    public boolean isTermsUIOpened;
    public PushConfiguration pushConfiguration;

    /**
     * A null container yields null.
     */
    @Nullable
    public static GamebaseShowTermsViewResult from(@Nullable GamebaseDataContainer gamebaseDataContainer) {
        if (gamebaseDataContainer == null) {
            return null;
        }

        return from(gamebaseDataContainer.getData());
    }

    /**
     * A null or empty string, or JSON that fails to parse, yields null. Callers get no error
     * detail.
     */
    @Nullable
    public static GamebaseShowTermsViewResult from(@Nullable String data) {
        if (LogFormatter.isNullOrEmpty(data)) {
            return null;
        }

        try {
            return fromJson(data, GamebaseShowTermsViewResult.class);
        } catch(Exception e) {
            // ignore
        }
        return null;
    }
}
