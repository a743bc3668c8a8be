/*
 * Turns a launching notice into an alert dialog and reports its end through an optional callback.
 * showNotice resolves the localized button labels on the calling thread, then builds and shows the
 * dialog on the UI thread. Every path that ends the notice goes through finish, including the path
 * for a null notice.
 */
package notice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.launching.data.LaunchingNoticeInfo;
import com.pridalio.android.gamebase.util2.GamebaseUtility;
import com.pridalio.android.gamebase.util2.LogFormatter;

/**
 * Shows launching's notice as a dialog. Its close button ends the notice; when the notice has a
 * url, a detail button opens it in the browser and ends the notice too.
 */
public class NoticeHandler {
    public interface FinishedCallback {
        void onFinished();
    }

    public void showNotice(@NonNull final Activity activity, @Nullable final LaunchingNoticeInfo info,
                           @Nullable final FinishedCallback callback) {
        // With no notice there is nothing to show, so the callback fires at once, on the calling
        // thread and without any dialog.
        if (info == null) {
            finish(callback);
            return;
        }
        Logger.d("NoticeHandler", "showNotice(" + info + ")");
        String close = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button");
        String detail = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_show_detail_button");
        // runOnUiThread runs the block directly when already on the UI thread and posts it
        // otherwise, so the dialog may appear after showNotice has returned.
        activity.runOnUiThread(() -> {
            // Because the dialog is not cancelable, back presses and outside touches cannot
            // dismiss it; only a button press ends the notice and fires the callback.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity)
                    .setTitle(info.getTitle())
                    .setMessage(info.getMessage())
                    .setCancelable(false)
                    .setPositiveButton(close, (dialog, which) -> finish(callback));
            // The detail button is added only for a non-empty url; with a null or empty url, the
            // close button is the only way out.
            if (!LogFormatter.isNullOrEmpty(info.getUrl())) {
                builder.setNegativeButton(detail, (dialog, which) -> {
                    // A missing browser is logged instead of thrown, and the notice still finishes
                    // afterwards.
                    try {
                        GamebaseUtility.openViewIntent(activity, info.getUrl());
                    } catch (ActivityNotFoundException e) {
                        Logger.i("NoticeHandler", "No activity found for intent.", e);
                    }
                    finish(callback);
                });
            }
            builder.create().show();
        });
    }

    /** The notice opens no activity for a result, so there is nothing to take back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A null callback is skipped, so showNotice may be called without one.
     */
    private static void finish(@Nullable FinishedCallback callback) {
        if (callback != null) {
            callback.onFinished();
        }
    }
}
