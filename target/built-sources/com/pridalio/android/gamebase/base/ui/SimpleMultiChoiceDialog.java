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
 * Dialog with a checkbox list and up to two buttons.
 */
public class SimpleMultiChoiceDialog {
    private final static String TAG = "SimpleMultiChoiceDialog";

    public static void show(@NonNull Context context, @NonNull String title,
                            @NonNull List<String> chioces,
                            @Nullable DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener,
                            @Nullable String positiveButtonText,
                            @Nullable DialogInterface.OnClickListener positiveButtonListener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener) {
        // Convenience form: no cancel listener, and the dialog can be cancelled with back or an
        // outside touch.
        show(context, title, chioces,
                multiChoiceClickListener,
                positiveButtonText, positiveButtonListener,
                negativeButtonText, negativeButtonListener,
                null,
                true);
    }

    public static void show(@NonNull Context context, @NonNull String title,
                            @NonNull List<String> chioces,
                            @Nullable DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener,
                            @Nullable String positiveButtonText,
                            @Nullable DialogInterface.OnClickListener positiveButtonListener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener,
                            @Nullable DialogInterface.OnCancelListener cancelListener,
                            boolean cancelable) {
        // The list becomes a CharSequence array, and a null checkedItems starts every item
        // unchecked.
        show(context, title, chioces.toArray(new CharSequence[0]), null,
                multiChoiceClickListener,
                positiveButtonText, positiveButtonListener,
                negativeButtonText, negativeButtonListener,
                cancelListener,
                cancelable);
    }

    /**
     * When checkedItems is non-null, it holds one entry per item, in the same order as items.
     */
    public static void show(@NonNull Context context, @NonNull String title,
                            @NonNull CharSequence[] items, @Nullable boolean[] checkedItems,
                            @Nullable DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener,
                            @Nullable String positiveButtonText,
                            @Nullable DialogInterface.OnClickListener positiveButtonListener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener,
                            @Nullable DialogInterface.OnCancelListener cancelListener,
                            boolean cancelable) {
        // Ticking an item does not close the dialog; it stays until a button is pressed or it is
        // cancelled. Builder.show() creates and shows it in one call.
        Runnable runner = () -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(items, checkedItems, multiChoiceClickListener)
                .setPositiveButton(positiveButtonText, positiveButtonListener)
                .setNegativeButton(negativeButtonText, negativeButtonListener)
                .setOnCancelListener(cancelListener)
                .setCancelable(cancelable)
                .show();

        // Runs on the main thread. When called from elsewhere it is posted, so showing is
        // asynchronous.
        if (Looper.myLooper() != context.getMainLooper()) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(runner);
        } else {
            runner.run();
        }
    }
}
