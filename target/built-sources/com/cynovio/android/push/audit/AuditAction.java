package com.cynovio.android.push.audit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SOURCE retention means this annotation only marks parameters and locals for compile-time
 * checking. At runtime the actions are plain strings.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
/**
 * Audit log action values. One of an action is set to a value.
 */
public @interface AuditAction {
    /**
     * Action to get a token
     */
    String ACTION_GET_TOKEN = "GET_TOKEN";

    /**
     * Action to register
     */
    String ACTION_REGISTER = "REGISTER";

    /**
     * Action to remove a registration
     */
    String ACTION_UNREGISTER = "UNREGISTER";

    /**
     * Action to query a registration
     */
    String ACTION_QUERY = "QUERY";

    /**
     * Action to get stats
     */
    String ACTION_ANALYTICS = "ANALYTICS";

    /**
     * Action to receive a notification
     */
    String ACTION_NOTIFICATION = "NOTIFICATION";

    /**
     * Action to set user tags
     */
    String ACTION_USER_TAG = "USER_TAG";

}
