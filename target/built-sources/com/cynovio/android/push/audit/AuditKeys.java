package com.cynovio.android.push.audit;

/**
 * auditLog key
 */
class AuditKeys {
    /**
     * Keys of the flat audit map. Extras share this key space, so an extras key equal to one of
     * these collides with it.
     */
    static final String ACTION = "action";
    static final String USER_ID = "userID";
    static final String PUSH_TYPE = "pushType";
    static final String TOKEN = "token";
    static final String OLD_TOKEN = "oldToken";
    static final String REQUEST_URL = "requestUrl";
    static final String REQUEST_BODY = "requestBody";
    static final String RESPONSE_BODY = "responseBody";
    static final String THROWABLE = "throwable";

    private AuditKeys() {
        // hide constructor
    }
}
