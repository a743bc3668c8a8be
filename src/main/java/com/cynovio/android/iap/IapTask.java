/*
 * Base for background work whose call() yields a value or throws IapException; deliverResult turns
 * either outcome into a result-and-value callback.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

import java.util.function.BiConsumer;

@SuppressWarnings("squid:S2326")
public abstract class IapTask<T> implements Callable<T> {
    public void deliverResult(@NonNull BiConsumer<IapResult, T> callback) {
        try {
            callback.accept(IapResultFactory.SUCCESS, call());
        } catch (IapException exception) {
            // On failure the value passed is null; exceptions other than IapException are not
            // caught here.
            callback.accept(exception.getResult(), null);
        }
    }

    @NonNull
    @Override
    public abstract T call() throws IapException;
}
