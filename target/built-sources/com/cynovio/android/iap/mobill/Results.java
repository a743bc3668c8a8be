package com.cynovio.android.iap.mobill;

import androidx.annotation.Nullable;

/**
 * Codes used: 0 for success, 1 for failure, 8 for app disabled, and 9 for both invalid package
 * name and internal error. Because 9 is shared, the code alone cannot tell those two apart; only
 * the message can.
 */
class Results {

    /**
     * Success results are shared instances. ApiResult has only final fields, and these carry no
     * cause.
     */
    static final ApiResult productDetailsSuccess = ResultBuilder.create().setCode(0).setMessage("Product details query was successful.").build();
    static final ApiResult reserveSuccess = ResultBuilder.create().setCode(0).setMessage("Purchase reservation was successful.").build();
    static final ApiResult verifySuccess = ResultBuilder.create().setCode(0).setMessage("Purchase verification was successful.").build();
    static final ApiResult consumableQuerySuccess = ResultBuilder.create().setCode(0).setMessage("Consumable purchases query was successful.").build();
    static final ApiResult activatedQuerySuccess = ResultBuilder.create().setCode(0).setMessage("Activated purchases query was successful.").build();
    static final ApiResult consumeSuccess = ResultBuilder.create().setCode(0).setMessage("Purchase consumption was successful.").build();
    static final ApiResult statusChangeSuccess = ResultBuilder.create().setCode(0).setMessage("Purchase status change was successful.").build();
    static final ApiResult statusQuerySuccess = ResultBuilder.create().setCode(0).setMessage("Purchase status query was successful.").build();
    static final ApiResult restoreSuccess = ResultBuilder.create().setCode(0).setMessage("Reservation restore was successful.").build();
    static final ApiResult subscriptionStatusSuccess = ResultBuilder.create().setCode(0).setMessage("Subscriptions status query was successful.").build();

    static final ApiResult appDisabled = ResultBuilder.create().setCode(8).setMessage("This app is disabled.").build();
    static final ApiResult invalidPackageName = ResultBuilder.create().setCode(9).setMessage("The package name is invalid.").build();

    /**
     * Built fresh on each call because the message and cause vary.
     */
    static ApiResult failure(@Nullable String message, @Nullable Throwable cause) {
        return ResultBuilder.create().setCode(1).setMessage(message).setCause(cause).build();
    }

    static ApiResult internalError(@Nullable String message, @Nullable Throwable cause) {
        return ResultBuilder.create().setCode(9).setMessage(message).setCause(cause).build();
    }

    /**
     * A builder left without setCode yields code 0, which ApiResult treats as success.
     */
    private static class ResultBuilder {
        private int code;
        @Nullable
        private String message;
        @Nullable
        private Throwable cause;

        private static ResultBuilder create() {
            return new ResultBuilder();
        }

        private ResultBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        private ResultBuilder setMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

        private ResultBuilder setCause(@Nullable Throwable cause) {
            this.cause = cause;
            return this;
        }

        private ApiResult build() {
            return new ApiResult(this.code, this.message, this.cause);
        }
    }
}
