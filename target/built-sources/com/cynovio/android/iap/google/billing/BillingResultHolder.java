package com.cynovio.android.iap.google.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;

/**
 * A holder for a {@link BillingClient} result.
 *
 * @param <T> The data type of response.
 */
@SuppressWarnings("WeakerAccess")
class BillingResultHolder<T> {
    /**
     * Milliseconds passed to Object.wait. The no-arg constructor passes 0, which makes awaitResult
     * wait with no time limit until setResult is called.
     */
    private final long timeout;
    private final Object lock = new Object();
    private @Nullable BillingResult result;
    private @Nullable T data;

    /**
     * Create a new instance of the result holder.
     */
    BillingResultHolder() {
        this(0L);
    }

    /**
     * Create a new instance of the result holder with a timeout.
     *
     * @param timeout the timeout.
     */
    BillingResultHolder(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Await a result.
     *
     * @return a result value.
     * @throws InterruptedException the interrupted exception when the waiting is interrupted.
     * @throws BillingException     the billing exception with a billing result that indicates
     *                              the failure result.
     */
    @Nullable
    T awaitResult() throws BillingException, InterruptedException {
        synchronized (this.lock) {
            // Waits only while no result is set, so a result delivered before awaitResult is
            // called is not lost.
            if (this.result == null) {
                this.lock.wait(this.timeout);
            }
        }

        BillingResult result = this.result;
        // A null result after waking means the timeout passed without setResult being called.
        if (result == null) {
            throw new BillingException(BillingResultConstants.NO_RESPONSE);
        }
        // Every code except OK is thrown. A normal return therefore means the result was OK,
        // though the data may still be null.
        if (BillingResultHelper.isFailure(result)) {
            throw new BillingException(this.result);
        }
        return this.data;
    }

    /**
     * Set the result and notify the awaiting result.
     *
     * @param result the request result.
     * @param data   the response data.
     */
    void setResult(@NonNull BillingResult result, @Nullable T data) {
        synchronized (this.lock) {
            // The result and data are written together under the lock before any waiter is woken.
            this.result = result;
            this.data = data;
            this.lock.notifyAll();
        }
    }
}
