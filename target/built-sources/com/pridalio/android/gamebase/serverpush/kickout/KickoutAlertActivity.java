package com.pridalio.android.gamebase.serverpush.kickout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * Shows the kickout alert. The stamp from the intent is handed to KickoutEventHandler's callback
 * when this activity is destroyed, which releases that stamp's pending result.
 */
public class KickoutAlertActivity extends Activity {
    private String stamp;
    private AlertDialog dialog;

    private void notifyCallback() {
        KickoutEventHandler.KickoutCallback callback = KickoutEventHandler.getCallback();

        if (callback != null) {
            callback.onResolved(stamp);
        }
    }

    /**
     * Back is swallowed so the alert can only be closed with its button.
     */
    @Override
    public void onBackPressed() {
        // Do Nothing
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        String title = intent.getStringExtra(KickoutEventHandler.KEY_ALERT_TITLE);
        String message = intent.getStringExtra(KickoutEventHandler.KEY_ALERT_MESSAGE);
        String buttonText = intent.getStringExtra(KickoutEventHandler.KEY_ALERT_BUTTON_TEXT);
        stamp = intent.getStringExtra(KickoutEventHandler.KEY_ALERT_STAMP);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });

        dialog = builder.create();
        dialog.show();

    }

    /**
     * The callback runs here rather than in the button handler, so the result is released however
     * the activity ends. A repeat call for the same stamp finds nothing pending.
     */
    @Override
    protected void onDestroy() {
        Logger.d(this.getClass().getSimpleName(), "Kickout Alert Activity is destroyed.");
        // Dismissing before destruction keeps the dialog window from outliving its activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        notifyCallback();
        super.onDestroy();
    }
}
