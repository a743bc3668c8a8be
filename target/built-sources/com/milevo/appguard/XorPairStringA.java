package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class XorPairStringA {
    public String buildTwoCharString() {
        final int key = D.lij() ^ VV.jji;
        final char[] buf = new char[]{
                (char) (0x4584C1E3 ^ key),
                (char) (0x4584C1F7 ^ key)
        };
        return new String(buf);
    }
}
