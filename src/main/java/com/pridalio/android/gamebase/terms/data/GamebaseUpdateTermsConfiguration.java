/*
 * Holds the terms agreement payload. The builder fills one instance when it is created, and build
 * returns that same instance every time, so two build calls give the same object. The fields stay
 * public and can be changed after build.
 */
package com.pridalio.android.gamebase.terms.data;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What updateTerms sends: the terms set (seq and version from queryTerms) and each item's
 * agreement. The engine bridge fills it from JSON.
 */
public class GamebaseUpdateTermsConfiguration extends ValueObject {
    public int termsSeq;
    public String termsVersion;
    public List<GamebaseTermsContent> contents;

    public int getTermsSeq() {
        return termsSeq;
    }

    public String getTermsVersion() {
        return termsVersion;
    }

    /**
     * Null contents come back as a new empty list, so changes made to it are lost; otherwise the
     * stored list itself is returned.
     */
    public List<GamebaseTermsContent> getContents() {
        return contents != null ? contents : new ArrayList<>();
    }

    public static Builder newBuilder(int termsSeq, String termsVersion, List<GamebaseTermsContent> contents) {
        return new Builder(termsSeq, termsVersion, contents);
    }

    public static class Builder {
        private final GamebaseUpdateTermsConfiguration configuration = new GamebaseUpdateTermsConfiguration();

        /**
         * Package-private, so code in other packages creates builders through newBuilder.
         */
        Builder(int termsSeq, String termsVersion, List<GamebaseTermsContent> contents) {
            configuration.termsSeq = termsSeq;
            configuration.termsVersion = termsVersion;
            configuration.contents = contents;
        }

        public GamebaseUpdateTermsConfiguration build() {
            return configuration;
        }
    }
}
