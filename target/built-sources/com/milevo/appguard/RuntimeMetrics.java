package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

import com.mellavo.strings.XorStringDecoder5;

class RuntimeMetrics {
    int bound = 0;



    // Keeps the high byte XORed with the seed and the low byte XORed with a rotating key byte
    public static String decodeXorStringA(String obfuscated) {
        char[] buf = new char[obfuscated.length()];
        int key = D.lij();
        for (int i = 0; i < obfuscated.length(); i++) {
            char c = obfuscated.charAt(i);
            char dec = (char) ((c ^ key) & 0xff00 | ((c & 0xff) ^ VV.IjI >> (i * 8 % 32)) & 0xff);
            buf[i] = dec;
        }
        return new String(buf);
    }

    public static String decodeXorStringB(String obfuscated) {
        char[] buf = new char[obfuscated.length()];
        int key = D.j1I();
        for (int i = 0; i < obfuscated.length(); i++) {
            char c = obfuscated.charAt(i);
            char dec = (char) ((c ^ key) & 0xff00 | ((c & 0xff) ^ VV.jl1 >> (i * 8 % 32)) & 0xff);
            buf[i] = dec;
        }
        return new String(buf);
    }

    public static String decodeXorStringC(String obfuscated) {
        char[] buf = new char[obfuscated.length()];
        int key = D.jj1();
        for (int i = 0; i < obfuscated.length(); i++) {
            char c = obfuscated.charAt(i);
            char dec = (char) ((c ^ key) & 0xff00 | ((c & 0xff) ^ VV.Ill >> (i * 8 % 32)) & 0xff);
            buf[i] = dec;
        }
        return new String(buf);
    }

    // Each output char is built from a pair of input chars: low byte first, then high byte
    public static String decodeCharPairs(char[] raw) {
        char[] out = new char[raw.length / 2];
        int seed = D.llj();
        for (int i = 0; i < raw.length; i += 2) {
            int mask = seed >> (i / 2 % 4 * 8) & 0xff;
            char lo = (char) (raw[i] ^ mask);
            char hi = (char) (((raw[i + 1] ^ VV.iIi[i / 2 % 4]) << 8));
            out[i / 2] = (char) (((hi | lo) ^ VV.I11) & 0xffff);
        }
        return new String(out);
    }
    protected long getMTime() {
        Runtime runtime = (Runtime)D.ii1i(
                        new RuntimeAccessorString().buildString(), new Object[0]);

        String firstMethod = decodeCharPairs(new char[]{});
        long first = D.ill1(firstMethod, new Object[]{runtime});

        String secondMethod = decodeXorStringA("");
        long second = D.ill1(secondMethod, new Object[]{runtime});

        return first - second;

    }

    protected void checkPrimality(String method, long param) {
        for (int i = 2; i < this.bound; i++) {
            if (this.bound % i == 0) {
                return;
                }
            }
        }

    protected double getUsagePercent(String method, long param) {
        double usedMB;
        double percent;

        D.ill1(D.lii(""), new Object[0]);

        double used = D.ill1(D.Iij(""), new Object[]{this});

        D.iiIl(decodeXorStringB(""), new Object[]{used});

        usedMB = used / 1024 / 1024;
        percent = D.ill1(new XorStringDecoder5().decodeString(), new Object[]{usedMB * 100.0});

        D.iiIl(decodeXorStringC(""), new Object[]{percent});

        return percent / 100.0;
    }
    }
