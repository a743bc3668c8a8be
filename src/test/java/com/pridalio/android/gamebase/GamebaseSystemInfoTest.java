/*
 * Checks device values and localized strings. The test sets SIM and network details on
 * Robolectric's TelephonyManager, initializes Gamebase with display language ko, and then reads
 * country, carrier and language values and looks up localized strings.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class GamebaseSystemInfoTest {
    @Rule
    public StandInServerRule platform = new StandInServerRule();

    @Test
    public void systemInfoComesFromTheDeviceAndStringsFromTheLanguageFile() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = shadowOf(context.getSystemService(TelephonyManager.class));
        // Set before initialize; the USIM country comes back upper-cased, kr as KR.
        telephony.setSimCountryIso("kr");
        telephony.setSimOperator("45005");
        telephony.setNetworkOperatorName("Example Telecom");

        platform.initialize(platform.configuration("testApp", "1.0.0").setDisplayLanguageCode("ko").build());

        // en and US come from Robolectric's default locale, not from the SIM values.
        assertEquals("en", Gamebase.getDeviceLanguageCode());
        assertEquals("KR", Gamebase.getCountryCodeOfUSIM());
        assertEquals("US", Gamebase.getCountryCodeOfDevice());
        assertEquals("45005", Gamebase.getCarrierCode());
        assertEquals("Example Telecom", Gamebase.getCarrierName());

        GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        // Waits for the display language to read ko before checking the Korean string.
        StandInServerRule.await(() -> "ko".equals(Gamebase.getDisplayLanguageCode()));
        assertEquals("점검 중", language.getLocalizedStringValue("launching_maintenance_title"));
        // A language without strings falls back to the device language's.
        Gamebase.setDisplayLanguageCode("xx");
        assertEquals("Maintenance", language.getLocalizedStringValue("launching_maintenance_title"));
        // A missing key comes back as itself.
        assertEquals("no_such_key", language.getLocalizedStringValue("no_such_key"));
    }
}
