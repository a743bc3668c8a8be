package com.pridalio.android.gamebase.terms.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.List;

/**
 * The terms the server holds for the app (and what the user agreed to), as queryTerms returns
 * them.
 */
public class GamebaseQueryTermsResult extends ValueObject {
    public int termsSeq;
    public String termsVersion;
    public String termsCountryType;
    public List<GamebaseTermsContent> contents;

    /**
     * Null for null or malformed JSON.
     */
    @Nullable
    public static GamebaseQueryTermsResult from(@Nullable String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return fromJson(json, GamebaseQueryTermsResult.class);
        } catch (Exception e) {
            return null;
        }
    }
}
