package com.pridalio.android.gamebase.auth.transfer.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The factories fix the valid combinations. AUTO carries no credentials. MANUAL with a password
 * only targets PASSWORD, and with an id and password targets ID_PASSWORD.
 */
public final class TransferAccountRenewConfiguration extends ValueObject {

    @Nullable
    private String accountId;

    @Nullable
    private String accountPassword;

    @NonNull
    private final RenewalModeType renewalModeType;

    @NonNull
    private final RenewalTargetType renewalTargetType;

    /**
     * The password comes before the id here, unlike the public two-argument factory, so check
     * argument order when editing.
     */
    private TransferAccountRenewConfiguration(
        RenewalModeType renewalModeType,
        RenewalTargetType renewalTargetType,
        String accountPassword,
        String accountId
    ) {
        this.renewalModeType = renewalModeType;
        this.renewalTargetType = renewalTargetType;
        this.accountPassword = accountPassword;
        this.accountId = accountId;
    }

    public static TransferAccountRenewConfiguration newAutoRenewConfiguration(
        RenewalTargetType renewalTargetType
    ) {
        // Credentials stay null in auto mode.
        return new TransferAccountRenewConfiguration(
            RenewalModeType.AUTO,
            renewalTargetType,
            null,
            null
        );
    }

    public static TransferAccountRenewConfiguration newManualRenewConfiguration(
        String accountPassword
    ) {
        return new TransferAccountRenewConfiguration(
            RenewalModeType.MANUAL,
            RenewalTargetType.PASSWORD,
            accountPassword,
            null
        );
    }

    public static TransferAccountRenewConfiguration newManualRenewConfiguration(
        String accountId,
        String accountPassword
    ) {
        return new TransferAccountRenewConfiguration(
            RenewalModeType.MANUAL,
            RenewalTargetType.ID_PASSWORD,
            accountPassword,
            accountId
        );
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Nullable
    public String getAccountPassword() {
        return accountPassword;
    }

    @NonNull
    public RenewalModeType getRenewalModeType() {
        return renewalModeType;
    }

    @NonNull
    public RenewalTargetType getRenewalTargetType() {
        return renewalTargetType;
    }

    /**
     * The JSON output includes accountPassword when it is set.
     */
    @Override
    public String toString() {
        return toJsonString();
    }
}
