package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;

import java.text.DateFormat;
import java.util.Date;

/**
 * The ban popup of a banned login: the server's ban message and period, then onFinished once the
 * user closes it.
 */
final class BanDialogHandler {

    void show(@NonNull Activity activity, @NonNull BanInfo banInfo, @NonNull Runnable onFinished) {
        final DateFormat format = DateFormat.getDateTimeInstance();
        final String message = (banInfo.getMessage() == null ? "" : banInfo.getMessage() + "\n")
                + format.format(new Date(banInfo.getBeginDate())) + " ~ " + format.format(new Date(banInfo.getEndDate()));
        new Handler(Looper.getMainLooper()).post(() ->
                SimpleAlertDialog.show(activity,
                        GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_user_message"), message, (dialog, which) -> onFinished.run(), false));
    }

    /**
     * The popup is a dialog of the caller's activity, so no activity result belongs to it.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
