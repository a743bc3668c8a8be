package com.pridalio.android.gamebase.error.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

/** Where to update the app: the store url, a detail page, and the message to show. */
public class UpdateInfo extends ValueObject {
    public String message;
    public String installUrl;
    public String detailUrl;

    public static UpdateInfo from(String message, String installUrl, String detailUrl) {
        UpdateInfo info = new UpdateInfo();
        info.message = message;
        info.installUrl = installUrl;
        info.detailUrl = detailUrl;
        return info;
    }

    /**
     * A launching error for an unregistered client version carries the update info in its
     * "updateInfo" extra; any other error has none.
     */
    @Nullable
    public static UpdateInfo from(@NonNull GamebaseException exception) {
        if (exception.getCode() != GamebaseError.LAUNCHING_UNREGISTERED_CLIENT) {
            return null;
        }
        Object extra = exception.getExtra("updateInfo");
        if (!(extra instanceof String)) {
            return null;
        }
        try {
            return ValueObject.fromJson((String) extra, UpdateInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
