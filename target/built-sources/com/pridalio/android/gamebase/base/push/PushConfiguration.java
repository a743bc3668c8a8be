package com.pridalio.android.gamebase.base.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.log.Logger;

import org.json.JSONObject;

/**
 * Push and ad consent settings, made with the Builder or parsed from JSON by from().
 */
public class PushConfiguration extends ValueObject {

    /**
     * The JSON is accepted in two shapes: the terms form keyed by "agreePush", or the field form
     * that must contain "pushEnabled".
     */
    private static final String MANDATORY_PUSH_KEY = "pushEnabled";
    private static final String TERMS_PUSH_KEY = "agreePush";

    /**
     * Push enable or disable
     */
    public boolean pushEnabled;

    /**
     * ad enable or disable
     */
    public boolean adAgreement;

    /**
     * ad-night enabled or disable
     */
    public boolean adAgreementNight;

    /**
     * language code for ad, ex) ko, en, jp
     */
    @Nullable
    public String displayLanguageCode = null;

    /**
     * Defaults to true, and the Builder uses the same default, so a caller has to turn it off
     * explicitly.
     */
    public boolean requestNotificationPermission = true;

    public static class Builder {
        private boolean pushEnabled;

        private boolean adAgreement;

        private boolean adAgreementNight;

        private String displayLanguageCode = null;

        private boolean requestNotificationPermission = true;

        private Builder() {
        }

        /**
         * The no-argument Builder leaves all three flags false; this one sets them up front.
         */
        private Builder(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
            this.pushEnabled = pushEnabled;
            this.adAgreement = adAgreement;
            this.adAgreementNight = adAgreementNight;
        }

        public Builder setDisplayLanguageCode(String displayLanguageCode) {
            this.displayLanguageCode = displayLanguageCode;
            return this;
        }

        public Builder enablePush(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
            return this;
        }


        public Builder enableAdAgreement(boolean enable) {
            this.adAgreement = enable;
            return this;
        }

        public Builder enableAdAgreementNight(boolean enable) {
            this.adAgreementNight = enable;
            return this;
        }

        public Builder enableRequestNotificationPermission(boolean enable) {
            this.requestNotificationPermission = enable;
            return this;
        }

        public PushConfiguration build() {
            return new PushConfiguration(this);
        }
    }

    /**
     * Private, so outside code goes through newBuilder() or from().
     */
    private PushConfiguration() {
    }

    private PushConfiguration(@NonNull Builder builder) {
        this.pushEnabled = builder.pushEnabled;
        this.adAgreement = builder.adAgreement;
        this.adAgreementNight = builder.adAgreementNight;
        this.displayLanguageCode = builder.displayLanguageCode;
        this.requestNotificationPermission = builder.requestNotificationPermission;
    }

    @Nullable
    public static PushConfiguration from(@Nullable GamebaseDataContainer container) {
        // A null container gives null; otherwise its data string is parsed like any other JSON.
        if (container == null) return null;

        return from(container.getData());
    }

    @Nullable
    public static PushConfiguration from(@Nullable String json) {
        // Null input and malformed JSON both return null after logging.
        if (json == null) return null;

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);

        } catch (Exception e) {
            e.printStackTrace();

            Logger.w("PushConfiguration", "PushConfiguration.from(" + json + ")\n : " + e.getMessage());
            return null;
        }

        // Configuration given in the terms form (agreePush value)
        if (jsonObject.has(TERMS_PUSH_KEY)) {
            Builder builder = PushConfiguration.newBuilder(true, false, false);

            String agreePush;
            try {
                // If "agreePush" cannot be read as a string, the whole result is null.
                agreePush = jsonObject.getString(TERMS_PUSH_KEY);

            } catch (Exception e) {
                e.printStackTrace();

                Logger.w("PushConfiguration", "PushConfiguration.from(" + json + ")\n : " + e.getMessage());
                return null;
            }

            // Compared case-insensitively: "DAY" turns on ads only, "NIGHT" night ads only, "ALL"
            // both. Any other value leaves both off. E.g. {"agreePush":"night"} gives
            // pushEnabled=true, adAgreement=false, adAgreementNight=true.
            if (agreePush.equalsIgnoreCase("DAY")) {
                builder.enableAdAgreement(true);
            } else if (agreePush.equalsIgnoreCase("NIGHT")) {
                builder.enableAdAgreementNight(true);
            } else if (agreePush.equalsIgnoreCase("ALL")) {
                builder.enableAdAgreement(true).enableAdAgreementNight(true);
            }

            return builder.build();
        }

        // JSON with neither key gives null, not a default configuration.
        if (!jsonObject.has(MANDATORY_PUSH_KEY)) return null;

        try {
            return ValueObject.fromJson(json, PushConfiguration.class);

        } catch (Exception e) {
            e.printStackTrace();

            Logger.w("PushConfiguration", "PushConfiguration.from(" + json + ")\n : " + e.getMessage());
            return null;
        }
    }

    /**
     * Does not touch requestNotificationPermission, so the deprecated constructors keep its
     * initial value true.
     */
    @Deprecated
    void setAll(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight, @Nullable String displayLanguageCode) {
        this.pushEnabled = pushEnabled;
        this.adAgreement = adAgreement;
        this.adAgreementNight = adAgreementNight;
        this.displayLanguageCode = displayLanguageCode;
    }

    /**
     * Class Constructor
     *
     * @param pushEnabled          push enable or disable
     * @param adAgreement      ad enable or disable
     * @param adAgreementNight ad-night enabled or disable
     */
    @Deprecated
    public PushConfiguration(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
        setAll(pushEnabled, adAgreement, adAgreementNight, null);
    }

    /**
     * Class Constructor
     *
     * @param pushEnabled          push enable or disable
     * @param adAgreement      ad enable or disable
     * @param adAgreementNight ad-night enabled or disable
     * @param displayLanguageCode language code for ad, ex) ko, en, jp
     */
    @Deprecated
    public PushConfiguration(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight, String displayLanguageCode) {
        setAll(pushEnabled, adAgreement, adAgreementNight, displayLanguageCode);
    }

    public static PushConfiguration.Builder newBuilder() {
        return new PushConfiguration.Builder();
    }

    /**
     * Pre-sets the three flags; displayLanguageCode stays null and requestNotificationPermission
     * true until changed.
     */
    public static PushConfiguration.Builder newBuilder(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
        return new PushConfiguration.Builder(pushEnabled, adAgreement, adAgreementNight);
    }
}
