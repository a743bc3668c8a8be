package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Single-tap list dialog. A tap passes the item index as "which" to itemClickListener and
 * dismisses the dialog.
 */
public class SimpleSelectItemDialog {
    private final static String TAG = "SimpleSelectItemDialog";

    public static void show(@NonNull Context context, @NonNull String title,
                            @NonNull List<String> chioces,
                            @Nullable DialogInterface.OnClickListener itemClickListener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener) {
        // Defaults: no cancel listener, cancelable.
        show(context, title, chioces, itemClickListener, negativeButtonText, negativeButtonListener, null, true);
    }

    public static void show(@NonNull Context context, @NonNull String title,
                            @NonNull List<String> chioces,
                            @Nullable DialogInterface.OnClickListener itemClickListener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener,
                            @Nullable DialogInterface.OnCancelListener cancelListener,
                            boolean cancelable) {
        // List order is kept, so the index given to itemClickListener matches the position in
        // choices.
        show(context, title, chioces.toArray(new CharSequence[0]), itemClickListener, negativeButtonText, negativeButtonListener, cancelListener, cancelable);
    }

    public static void show(@NonNull Context context, @NonNull String title,
                            @NonNull CharSequence[] items,
                            @Nullable DialogInterface.OnClickListener itemClickListener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener,
                            @Nullable DialogInterface.OnCancelListener cancelListener,
                            boolean cancelable) {
        // There is no positive button. With null negative text, the list is the only way to
        // respond other than cancelling.
        Runnable runner = () -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, itemClickListener)
                .setNegativeButton(negativeButtonText, negativeButtonListener)
                .setOnCancelListener(cancelListener)
                .setCancelable(cancelable)
                .show();

        // Posted to the main looper when called off the main thread.
        if (Looper.myLooper() != context.getMainLooper()) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(runner);
        } else {
            runner.run();
        }
    }
}
