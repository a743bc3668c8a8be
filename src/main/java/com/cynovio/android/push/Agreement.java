/*
 * Holds three consent flags that can't change once built and can only be made through Builder.
 * Notification consent is fixed when the builder is created, and the two advertising flags stay
 * false unless a setter turns them on.
 */
package com.cynovio.android.push;

import androidx.annotation.NonNull;

/** The user's consent to notifications, advertising pushes and night-time advertising pushes. */
public class Agreement {
    private final boolean notificationAgreement;
    private final boolean adAgreement;
    private final boolean nightAdAgreement;

    /**
     * Copies the builder's values, so changing the builder afterwards leaves this Agreement
     * unchanged.
     */
    private Agreement(@NonNull Builder builder) {
        this.notificationAgreement = builder.notificationAgreement;
        this.adAgreement = builder.adAgreement;
        this.nightAdAgreement = builder.nightAdAgreement;
    }

    /** Notifications on, advertising off. */
    @NonNull
    public static Agreement getDefault() {
        return newBuilder(true).build();
    }

    @NonNull
    public static Builder newBuilder(boolean notificationAgreement) {
        return new Builder(notificationAgreement);
    }

    public boolean isNotificationAgreement() {
        return notificationAgreement;
    }

    public boolean isAdAgreement() {
        return adAgreement;
    }

    public boolean isNightAdAgreement() {
        return nightAdAgreement;
    }

    @NonNull
    @Override
    public String toString() {
        return "Agreement{notification=" + notificationAgreement + ", ad=" + adAgreement
                + ", nightAd=" + nightAdAgreement + "}";
    }

    /**
     * The constructor is package-private, so outside code starts a builder with newBuilder.
     * Setters return the builder for chaining and may be called any number of times, with the last
     * value winning.
     */
    public static class Builder {
        private final boolean notificationAgreement;
        private boolean adAgreement;
        private boolean nightAdAgreement;

        Builder(boolean notificationAgreement) {
            this.notificationAgreement = notificationAgreement;
        }

        @NonNull
        public Builder setAdAgreement(boolean adAgreement) {
            this.adAgreement = adAgreement;
            return this;
        }

        @NonNull
        public Builder setNightAdAgreement(boolean nightAdAgreement) {
            this.nightAdAgreement = nightAdAgreement;
            return this;
        }

        /**
         * Each call makes a new Agreement from the current values, so one builder can produce
         * several.
         */
        @NonNull
        public Agreement build() {
            return new Agreement(this);
        }
    }
}
