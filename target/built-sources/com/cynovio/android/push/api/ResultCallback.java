package com.cynovio.android.push.api;

import com.cynovio.android.push.CynoVioPushException;

/**
 * Callback to be invoked on the result request to the REST API of NHN Cloud Push.
 *
 * @param <T> The type of result.
 * @see PushApiClient#queryPushToken(String, QueryRequest, ResultCallback)
 * @see PushApiClient#register(String, PushRegistration, ResultCallback)
 * @see PushApiClient#unregister(String, UnregisterRequest, ResultCallback)
 */
public interface ResultCallback<T> {

    /**
     * Returns the result of a successful request to the REST API of NHN Cloud Push.
     *
     * @param result The result of a successful request.
     */
    void onSuccess(T result);

    /**
     * Called when an error occurs during a request to the REST API of NHN Cloud Push.
     *
     * @param e A object containing information about the error that occurred.
     */
    void onError(CynoVioPushException e);
}
