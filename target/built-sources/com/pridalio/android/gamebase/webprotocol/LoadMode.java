package com.pridalio.android.gamebase.webprotocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Load mode.
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LoadMode {
    String DEFAULT_TYPE = "DEFAULT";
    String DEFAULT_HTML_TYPE = "DEFAULT_HTML";
    String URL_TYPE = "URL";
    String URL_PARAM_TYPE = "URL_PARAM";
}
