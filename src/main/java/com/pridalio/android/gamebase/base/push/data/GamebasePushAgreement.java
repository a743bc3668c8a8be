package com.pridalio.android.gamebase.base.push.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The agreements a push token is registered with, named as in PushConfiguration.
 */
public class GamebasePushAgreement extends ValueObject {

    public final boolean pushEnabled;

    public final boolean adAgreement;

    public final boolean adAgreementNight;

    public GamebasePushAgreement(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
        this.pushEnabled = pushEnabled;
        this.adAgreement = adAgreement;
        this.adAgreementNight = adAgreementNight;
    }
}
