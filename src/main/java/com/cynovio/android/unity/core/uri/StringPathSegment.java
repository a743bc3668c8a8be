/*
 * A literal URI segment: isVariable is false, and name returns the text it was built with.
 */
package com.cynovio.android.unity.core.uri;

class StringPathSegment implements PathSegment {
    private final String name;

    StringPathSegment(String name) {
        this.name = name;
    }

    @Override
    public boolean isVariable() {
        return false;
    }

    @Override
    public String name() {
        return name;
    }
}
