/*
 * Gets the token through the FirebaseInstanceId API purely by reflection, so this class has no
 * compile-time reference to that API. It calls getInstance and getInstanceId by name and attaches
 * a completion listener to the returned Task on the caller's executor. It then reads getToken from
 * the result. Any failure, in the lookup or in reading the result, reaches the callback as a
 * TokenResult with a null token and the exception.
 */
package com.cynovio.android.push.fcm;

import androidx.annotation.NonNull;

import app.util.ReflectionUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;

/**
 * The type Reflective token provider.
 */
class ReflectiveTokenProvider implements TokenProvider {

    /**
     * The Instance id class.
     */
    static final String INSTANCE_ID_CLASS = "com.google.firebase.iid.FirebaseInstanceId";
    /**
     * The Instance id result class.
     */
    static final String INSTANCE_ID_RESULT_CLASS = "com.google.firebase.iid.InstanceIdResult";

    ReflectiveTokenProvider() {
    }

    @Override
    public void requestToken(@NonNull final Executor executor, @NonNull final TokenCallback callback) {
        try {
            Class<?> firebaseInstanceIdClass = Class.forName(INSTANCE_ID_CLASS);

            Object instanceIdInstance = firebaseInstanceIdClass
                    .getMethod("getInstance")
                    .invoke(null);

            Object instanceIdTask = firebaseInstanceIdClass
                    .getMethod("getInstanceId")
                    .invoke(instanceIdInstance);

            // addOnCompleteListener(Executor, OnCompleteListener) is also found and invoked by
            // reflection, as a declared method of Task.
            Method onCompleteListenerMethod = ReflectionUtils.getDeclaredMethodWithParams(Task.class, "addOnCompleteListener", Executor.class, OnCompleteListener.class);
            ReflectionUtils.invokeMethodWithArgs(instanceIdTask, onCompleteListenerMethod, executor, new OnCompleteListener() {
                @Override
                public void onComplete(@NonNull Task task) {
                    // 실제 Task type 값은 InstanceIdResult 이라 Object 타입으로 지정한다
                    String token = null;
                    // A successful task with a null result leaves the token null, so the callback
                    // gets a result whose isSuccessful is false.
                    if (task.isSuccessful() && task.getResult() != null) {
                        Object result = task.getResult();
                        try {
                            Method getTokenMethod = Class.forName(INSTANCE_ID_RESULT_CLASS).getMethod("getToken");
                            token = (String) getTokenMethod.invoke(result);
                        } catch (Exception exception) {
                            callback.onTokenResult(new TokenResult(null, exception));
                            return;
                        }
                    }

                    callback.onTokenResult(new TokenResult(token, task.getException()));
                }
            });
        } catch (final Exception exception) {
            // Lookup and invocation failures also go through the executor, so the callback runs
            // there just as it does on the listener path, rather than on the calling thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenResult(new TokenResult(null, exception));
                }
            });
        }
    }
}
