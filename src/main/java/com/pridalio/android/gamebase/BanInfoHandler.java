package com.pridalio.android.gamebase;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;

/**
 * Failures outside login (mapping, withdrawal) that carry a ban: logged; the game reads it with
 * getBanInfo.
 */
final class BanInfoHandler {
    private BanInfoHandler() {
    }

    static void handleBanInfo(@Nullable GamebaseException exception) {
        BanInfo banInfo = exception == null ? null : BanInfo.from(exception);
        if (banInfo != null) {
            Logger.w("BanInfoHandler", "Banned member: " + banInfo);
        }
    }
}
