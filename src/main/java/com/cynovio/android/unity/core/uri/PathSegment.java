package com.cynovio.android.unity.core.uri;

/**
 * One path segment of an action URI: a literal or a {variable}.
 */
interface PathSegment {
    boolean isVariable();

    String name();
}
