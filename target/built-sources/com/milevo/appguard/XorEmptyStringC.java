package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorEmptyStringC {
    public String buildEmptyString() {
        final int key = D.llj() ^ VV.jI1;
        final char[] buf = new char[0];
        return new String(buf);
    }
}
