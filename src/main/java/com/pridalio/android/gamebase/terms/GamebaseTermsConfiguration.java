/*
 * An immutable options object. The builder collects two flags, both false unless set, and build
 * copies them into a new configuration through the private constructor. Later changes to the
 * builder do not reach configurations already built.
 */
package com.pridalio.android.gamebase.terms;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Options of showTermsView: show the terms even when already agreed, and keep the page's font
 * size fixed.
 */
public class GamebaseTermsConfiguration extends ValueObject {
    private final boolean forceShow;
    private final boolean fixedFontSize;

    private GamebaseTermsConfiguration(Builder builder) {
        forceShow = builder.forceShow;
        fixedFontSize = builder.fixedFontSize;
    }

    public boolean isForceShow() {
        return forceShow;
    }

    public boolean isFixedFontSize() {
        return fixedFontSize;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean forceShow = false;
        private boolean fixedFontSize = false;

        public Builder setForceShow(boolean forceShow) {
            this.forceShow = forceShow;
            return this;
        }

        /**
         * Passing false turns the fixed font size back off, so the last call wins.
         */
        public Builder enableFixedFontSize(boolean enable) {
            this.fixedFontSize = enable;
            return this;
        }

        public GamebaseTermsConfiguration build() {
            return new GamebaseTermsConfiguration(this);
        }
    }
}
