package com.cynovio.android.push.analytics.util;

/**
 * Declares no members; the implicit public constructor remains.
 */
public final class EmptyUtil {
}
