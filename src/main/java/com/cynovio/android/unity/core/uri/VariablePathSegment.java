/*
 * A {variable} URI segment: isVariable is true, and name returns the string it was built with.
 */
package com.cynovio.android.unity.core.uri;

class VariablePathSegment implements PathSegment {
    private final String name;

    VariablePathSegment(String name) {
        this.name = name;
    }

    @Override
    public boolean isVariable() {
        return true;
    }

    @Override
    public String name() {
        return name;
    }
}
