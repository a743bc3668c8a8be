package com.cynovio.android.push.listener;

/** A listener the app registers for one kind of push event. */
public interface PushListener {

    enum Type {
        CLICK_NOTIFICATION,
        RECEIVE_ACTION,
        RECEIVE_MESSAGE
    }
}
