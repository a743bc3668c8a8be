package com.cynovio.android.push.fcm;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * The type Token provider factory.
 */
class TokenProviderFactory {

    private static TokenProvider createProvider() {
        try {
            // Whether FirebaseMessaging has a public method "getToken" decides the provider. Only
            // NoSuchMethodException is caught; without the method, the reflective provider is
            // used.
            FirebaseMessaging.class.getMethod("getToken");
            return new FirebaseMessagingTokenProvider();
        } catch (NoSuchMethodException exception) {
            // fall-thru
        }

        return new ReflectiveTokenProvider();
    }

    /**
     * Gets provider.
     *
     * @return TokenProvider
     */
    static synchronized TokenProvider getProvider() {
        // The provider is chosen once, on the first call, and reused for the rest of the process.
        return ProviderHolder.PROVIDER;
    }

    /**
     * The type Provider holder, Holder 객체를 이용해 Lazy Initialization 진행하도록 함
     */
    private static class ProviderHolder {

        /** TokenProvider TokenProviderFactory.createProvider() 반환값 */
        static final TokenProvider PROVIDER = TokenProviderFactory.createProvider();
    }
}
