package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Static helpers that build and show a platform AlertDialog. Every overload ends in one of the two
 * full overloads, which move the work onto the context's main looper.
 */
public class SimpleAlertDialog {
    private final static String TAG = "SimpleAlertDialog";

    private static final String RESOURCE_POSITIVE_BUTTON_NAME = "gamebase_alert_dialog_positive_button";

    public static void show(@NonNull Context context, @NonNull String title, @NonNull String message) {
        // Shortest form: a cancelable dialog with one OK button that only dismisses.
        show(context, title, message, true);
    }

    public static void show(@NonNull Context context, @NonNull String title, @NonNull String message, boolean cancelable) {
        show(context, title, message, null, cancelable);
    }

    public static void show(@NonNull Context context, @NonNull String title, @NonNull String message, @Nullable DialogInterface.OnClickListener positiveButtonListener, boolean cancelable) {
        String positiveButtonText;
        // Falls back to the literal "OK" if the platform string cannot be resolved from this
        // context's resources.
        try {
            Resources resources = context.getResources();
            positiveButtonText = resources.getString(android.R.string.ok);
        } catch (Resources.NotFoundException e) {
            positiveButtonText = "OK";
        }
        // Null negative text hides the negative button, so this shows the positive button only.
        show(context, title, message, positiveButtonText, positiveButtonListener, null, null, null, cancelable);
    }

    public static void show(@NonNull Context context,
                            @NonNull String title, @NonNull String message,
                            @Nullable String positiveButtonText,
                            @Nullable DialogInterface.OnClickListener positiveButtonListener,
                            boolean cancelable) {
        show(context, title, message, positiveButtonText, positiveButtonListener, null, null, null, cancelable);
    }

    public static void show(@NonNull Context context,
                            @NonNull String title, @NonNull String message,
                            @Nullable String positiveButtonText,
                            @Nullable DialogInterface.OnClickListener positiveButtonListener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener,
                            boolean cancelable) {
        show(context, title, message, positiveButtonText, positiveButtonListener, negativeButtonText, negativeButtonListener, null, cancelable);
    }

    public static void show(@NonNull Context context,
                            @NonNull String title, @NonNull String message,
                            @Nullable String positiveButtonText,
                            @Nullable DialogInterface.OnClickListener positiveButtonListener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener,
                            @Nullable DialogInterface.OnCancelListener cancelListener,
                            boolean cancelable) {
        // Building is wrapped in a Runnable so the same code can run at once or be posted to the
        // main thread.
        Runnable runner = () -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, positiveButtonListener)
                .setNegativeButton(negativeButtonText, negativeButtonListener)
                .setOnCancelListener(cancelListener)
                .setCancelable(cancelable)
                .create()
                .show();

        // Dialogs must be created on the UI thread. From any other thread, including one with no
        // looper where myLooper() is null, the dialog is posted and appears after this method
        // returns. On the main thread it is shown before returning.
        if (Looper.myLooper() != context.getMainLooper()) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(runner);
        } else {
            runner.run();
        }
    }

    /**
     * Same as the overload above, except the dialog is built with the given theme resource.
     */
    public static void show(@NonNull Context context, int themeResId,
                            @NonNull String title, @NonNull String message,
                            @Nullable String positiveButtonText,
                            @Nullable DialogInterface.OnClickListener positiveButtonListener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener,
                            @Nullable DialogInterface.OnCancelListener cancelListener,
                            boolean cancelable) {
        Runnable runner = () -> new AlertDialog.Builder(context, themeResId)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, positiveButtonListener)
                .setNegativeButton(negativeButtonText, negativeButtonListener)
                .setOnCancelListener(cancelListener)
                .setCancelable(cancelable)
                .create()
                .show();

        if (Looper.myLooper() != context.getMainLooper()) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(runner);
        } else {
            runner.run();
        }
    }
}
