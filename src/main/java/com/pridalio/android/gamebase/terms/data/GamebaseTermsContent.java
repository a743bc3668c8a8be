package com.pridalio.android.gamebase.terms.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * One item of a terms set: what queryTerms reports and what updateTerms sends back (its seq and
 * whether the user agreed).
 */
public class GamebaseTermsContent extends ValueObject {
    public int termsContentSeq;
    public String name;
    public boolean required;
    public boolean agreed;

    public int getTermsContentSeq() {
        return termsContentSeq;
    }

    public boolean getAgreed() {
        return agreed;
    }
}
