package com.cynovio.android.push.listener;

import androidx.annotation.NonNull;

/**
 * Interface definition for a callback to be invoked when push notification action.
 */
public interface ActionListener extends PushListener {
    /**
     * Action reply or user defined button pushAction callback method.
     *
     * @param pushAction push pushAction
     */
    void onAction(@NonNull PushAction pushAction);
}
