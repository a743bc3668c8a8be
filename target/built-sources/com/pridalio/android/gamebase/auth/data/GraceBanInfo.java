package com.pridalio.android.gamebase.auth.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

public class GraceBanInfo extends ValueObject {

    long gracePeriodDate;

    @NonNull
    String message;

    @Nullable
    PaymentStatus paymentStatus;

    @Nullable
    ReleaseRuleCondition releaseRuleCondition;

    public long getGracePeriodDate() {
        return gracePeriodDate;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @Nullable
    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    @Nullable
    public ReleaseRuleCondition getReleaseRuleCondition() {
        return releaseRuleCondition;
    }

    /**
     * Both nested types pair an amount with a count and a currency code. The amount is a double,
     * so it is not exact for decimal money.
     */
    public static class PaymentStatus {

        double amount;

        int count;

        @NonNull
        String currency;

        public double getAmount() {
            return amount;
        }

        public int getCount() {
            return count;
        }

        @NonNull
        public String getCurrency() {
            return currency;
        }
    }

    public static class ReleaseRuleCondition {

        double amount;

        @NonNull
        String conditionType;

        int count;

        @NonNull
        String currency;

        public double getAmount() {
            return amount;
        }

        @NonNull
        public String getConditionType() {
            return conditionType;
        }

        public int getCount() {
            return count;
        }

        @NonNull
        public String getCurrency() {
            return currency;
        }
    }
}
