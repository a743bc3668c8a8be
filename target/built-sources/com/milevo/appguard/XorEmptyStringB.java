package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorEmptyStringB {
    public String buildEmptyString() {
        final int key = D.jj1() ^ VV.I1I;
        final char[] buf = new char[0];
        return new String(buf);
    }
}
