package com.cynovio.android.push.fcm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * The interface Token provider.
 */
interface TokenProvider {

    /**
     * Request token.
     *
     * @param executor the executor
     * @param callback the callback
     */
    void requestToken(@NonNull Executor executor, @NonNull final TokenCallback callback);

    /**
     * The interface Token callback.
     */
    interface TokenCallback {

        /**
         * On token result.
         *
         * @param result the result
         */
        void onTokenResult(@NonNull TokenResult result);
    }

    /**
     * The type Token result.
     */
    class TokenResult {

        @Nullable
        private final String token;
        @Nullable
        private final Exception exception;

        /**
         * Instantiates a new Token result.
         *
         * @param token     the token
         * @param exception the exception
         */
        TokenResult(@Nullable String token, @Nullable Exception exception) {
            // Either field may be null; providers pass the task's exception alongside whatever
            // token they got.
            this.token = token;
            this.exception = exception;
        }

        /**
         * Gets exception.
         *
         * @return the exception
         */
        @Nullable
        public Exception getException() {
            return exception;
        }

        /**
         * Gets token.
         *
         * @return the token
         */
        @Nullable
        public String getToken() {
            return token;
        }

        /**
         * Is successful boolean.
         *
         * @return the boolean
         */
        public boolean isSuccessful() {
            // Success needs a token and no exception. A token together with an exception counts as
            // failure, and so do two nulls.
            return token != null && exception == null;
        }
    }
}
