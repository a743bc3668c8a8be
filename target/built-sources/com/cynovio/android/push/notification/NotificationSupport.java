package com.cynovio.android.push.notification;

/**
 * An empty final class with no fields or methods.
 */
public final class NotificationSupport {
}
