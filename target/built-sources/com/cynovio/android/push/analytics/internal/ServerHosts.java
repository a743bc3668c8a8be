package com.cynovio.android.push.analytics.internal;

import app.util.StringMerger;

public class ServerHosts {

    /**
     * Hosts are built at class load by interleaving two fragments. ReceiptUrlBuilder uses primary
     * for ALPHA, secondary for BETA, tertiary otherwise.
     */
    public static final String primaryHost = StringMerger.interleave("ntfcto-tt-lh.p.hcodevc.o", "oiiainsasapaainnlusriecm");
    public static final String secondaryHost = StringMerger.interleave("ntfcto-tt-eaainnlusriecm", "oiiainsasbt.p.hcodevc.o");
    public static final String tertiaryHost = StringMerger.interleave("ntfcto-tt.p.hcodevc.o", "oiiainsasainnlusriecm");

    private ServerHosts() {
    }
}
