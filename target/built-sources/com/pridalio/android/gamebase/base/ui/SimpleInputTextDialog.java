package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Dialog with a single EditText for free text input.
 */
public class SimpleInputTextDialog {
    private final static String TAG = "SimpleInputTextDialog";

    public interface OnClickListener {
        void onClick(DialogInterface dialog, EditText editText);
    }

    public static void show(@NonNull Context context, @NonNull String title, @NonNull String message,
                            @Nullable String positiveButtonText,
                            @Nullable OnClickListener positiveButtonListener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener) {
        // Created here so the positive wrapper can hand this same view to the caller, who reads
        // the entered text from it.
        EditText editText = new EditText(context);
        // Adapts the platform listener to this interface. With a null listener the button still
        // dismisses the dialog, but nothing is reported.
        DialogInterface.OnClickListener onPositiveClickListener = (dialog, whichButton) -> {
            if (positiveButtonListener != null) {
                positiveButtonListener.onClick(dialog, editText);
            }
        };

        show(context, title, message, editText,
                positiveButtonText, onPositiveClickListener,
                negativeButtonText, negativeButtonListener,
                null,
                true);
    }

    /**
     * The EditText is attached with setView, so it must not already have a parent view.
     */
    public static void show(@NonNull Context context, @NonNull String title, @NonNull String message,
                            @NonNull EditText editText,
                            @Nullable String positiveButtonText,
                            @Nullable DialogInterface.OnClickListener positiveButtonListener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener,
                            @Nullable DialogInterface.OnCancelListener cancelListener,
                            boolean cancelable) {
        Runnable runner = () -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(editText)
                .setPositiveButton(positiveButtonText, positiveButtonListener)
                .setNegativeButton(negativeButtonText, negativeButtonListener)
                .setOnCancelListener(cancelListener)
                .setCancelable(cancelable)
                .create()
                .show();

        // Marshals onto the main thread as in the other dialogs; from a background thread the
        // dialog appears asynchronously.
        if (Looper.myLooper() != context.getMainLooper()) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(runner);
        } else {
            runner.run();
        }
    }
}
