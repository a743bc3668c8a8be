/*
 * Talks to the MOBILL payment server. Each blocking method builds a request object against the URL
 * resolved from the service zone and the sandbox flag, logs it, and sends it through execute. It
 * turns a failed server result into a MobillException carrying any trace error, and otherwise
 * returns the parsed payload. Each Async variant queues the matching blocking call on one
 * background thread and hands an ApiResult plus any data to a callback. execute keeps transport
 * failures apart from failures the server reports, and setDebug only affects requests whose URL is
 * resolved after it is called.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.HttpClient;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.http.SimpleHttpResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * MOBILL API Client.
 */
class MobillApiClient implements MobillService {
    /**
     * Sent with every request as the app key, whether or not that request also carries the access
     * token.
     */
    private final String appKey;
    private final String packageName;
    /**
     * Passed to the product, purchase, reservation and verification requests, but not to the
     * status-change, subscription, log or consume requests, which are built from their request
     * object and the app key only.
     */
    private final String accessToken;
    /**
     * Returned by getServiceZone and resolved into a URL by getUrl on every call.
     */
    private final ServiceZone config;
    /**
     * A single-thread executor, so Async calls run one at a time in the order they were submitted,
     * and a slow request delays every call queued behind it.
     */
    private final ExecutorService executor;

    /**
     * Read by getUrl for every request; it stays false until setDebug is called.
     */
    private boolean sandbox;

    /**
     * Constant for debug.
     */
    private static final String TAG = "MobillClient";

    /**
     * Constructor.
     *
     * @param appKey AppKey used for requesting in Mobill.
     * @param accessToken access token used for requesting in Mobill.
     * @param packageName The Android package name.
     * @param config The server zone information used to resolve the server URL.
     */
    MobillApiClient(final @NonNull String appKey, final @NonNull String accessToken,
            final @NonNull String packageName, final @NonNull ServiceZone config) {
        this.appKey = appKey;
        this.packageName = packageName;
        this.accessToken = accessToken;
        this.config = config;
        // Created once, in a final field, so isReady stays true for as long as this executor has
        // not been shut down.
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Executes the {@link Runnable} in background thread.
     *
     * @param runnable {@link Runnable} to execute.
     */
    private void runInBackground(final @NonNull Runnable runnable) {
        // If the executor has been shut down, the default policy throws RejectedExecutionException
        // here and the callback is never invoked.
        executor.execute(runnable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @WorkerThread
    public void initialize(final @NonNull PurchaseStatusRequest request) throws MobillException {
        try {
            // Builds the status-change request from the app key and the request object only; the
            // client's own access token is not passed.
            final BaseRequest httpRequest = new PaymentChangeRequest(getUrl(), appKey, request);

            DebugLog.log(TAG, "Request to change purchase status: " + httpRequest.toJsonString(2));

            // execute has already thrown for transport errors, so reaching this point means the
            // server answered and its body was parsed into a GenericResponse.
            final GenericResponse httpResponse = execute(httpRequest, GenericResponse.class);

            // Logging happens before the failure check, so failed responses are logged too.
            DebugLog.log(TAG, "Response to change purchase status: " + httpResponse.toPrettyString(2));

            // A parsed body can still report failure; when it has a trace error, that error
            // becomes the cause of the thrown MobillException, so the caller gets both codes.
            if (httpResponse.isFailure()) {
                MobillTraceException traceException = null;

                if (httpResponse.hasTraceError()) {
                    traceException = new MobillTraceException(httpResponse.getTraceErrorCode(),
                                                              httpResponse.getTraceErrorMessage());
                }

                // The result code and message come from the server's body, not from the HTTP
                // status that execute checked.
                throw new MobillException(httpResponse.getResultCode(), httpResponse.getResultMessage(),
                                           traceException);
            }
        } catch (MalformedURLException e) {
            // A malformed resolved URL, or a JSONException from building, logging or reading, is
            // reported as an unknown error that keeps the original exception.
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        }
    }

    @Override
    public @NonNull List<SubscriptionStatus> getAppList(@NonNull final SubscriptionQuery request) throws MobillException {
        try {
            // Queries subscription status, built without the access token, unlike the purchase
            // queries.
            final BaseRequest httpRequest = new UserSubscriptionsRequest(getUrl(), appKey, request);

            DebugLog.log(TAG, "Request to query subscriptions status: " + httpRequest.toJsonString(2));

            final SubscriptionsResponse httpResponse = execute(httpRequest, SubscriptionsResponse.class);

            DebugLog.log(TAG, "Response to query subscriptions status: " + httpResponse.toPrettyString(2));

            if (httpResponse.isFailure()) {
                MobillTraceException traceException = null;

                if (httpResponse.hasTraceError()) {
                    traceException = new MobillTraceException(httpResponse.getTraceErrorCode(),
                                                              httpResponse.getTraceErrorMessage());
                }

                throw new MobillException(httpResponse.getResultCode(), httpResponse.getResultMessage(),
                                           traceException);
            }

            // Reached only on success; the list is returned directly from the parsed response.
            return httpResponse.getSubscriptions();
        } catch (MalformedURLException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @WorkerThread
    public @NonNull List<Purchase2> getConsumablePurchases(
            final @NonNull UserLookup request
    ) throws MobillException {
        try {
            // Follows the same flow as the other blocking calls, using the access token and the
            // user lookup to build a consumable-purchases request.
            final BaseRequest httpRequest = new ConsumableUrlRequest(getUrl(), appKey, accessToken, request);

            DebugLog.log(TAG, "Request to query consumable purchases: " + httpRequest.toJsonString(2));

            final PurchasesResponse httpResponse = execute(httpRequest, PurchasesResponse.class);

            DebugLog.log(TAG, "Response to query consumable purchases: " + httpResponse.toPrettyString(2));

            if (httpResponse.isFailure()) {
                MobillTraceException traceException = null;

                if (httpResponse.hasTraceError()) {
                    traceException = new MobillTraceException(httpResponse.getTraceErrorCode(),
                            httpResponse.getTraceErrorMessage());
                }

                throw new MobillException(httpResponse.getResultCode(), httpResponse.getResultMessage(),
                        traceException);
            }

            // On success, the consumable purchases come from the response's product list.
            return httpResponse.getProducts();
        } catch (MalformedURLException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @NonNull MobillReservation requestPayment(
            final @NonNull ProductPrice request
    ) throws MobillException {
        try {
            // Reserves a payment for the given product price with the app key and access token.
            final BaseRequest httpRequest = new ReserveRequest(getUrl(), appKey, accessToken, request);

            DebugLog.log(TAG, "Request to reserve purchase: " + httpRequest.toJsonString(2));

            final ReservationResponse httpResponse = execute(httpRequest, ReservationResponse.class);

            DebugLog.log(TAG, "Response to reserve purchase: " + httpResponse.toPrettyString(2));

            if (httpResponse.isFailure()) {
                MobillTraceException traceException = null;

                if (httpResponse.hasTraceError()) {
                    traceException = new MobillTraceException(httpResponse.getTraceErrorCode(),
                                                              httpResponse.getTraceErrorMessage());
                }

                throw new MobillException(httpResponse.getResultCode(), httpResponse.getResultMessage(),
                                           traceException);
            }

            // The server's reservation is returned as parsed, with no further checks.
            return httpResponse.getReservation();
        } catch (MalformedURLException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @NonNull String getAppKey() {
        return appKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @NonNull ServiceZone getServiceZone() {
        return config;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isReady() {
        // Readiness reflects only the executor state; it does not check the network or the server.
        return !executor.isShutdown();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getProductDetailsAsync(
            final @NonNull ActivationInfo request,
            final @NonNull ProductDetailsListCallback callback
    ) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Starts as success and is replaced by the exception's result on failure, in which
                // case the callback gets a null list; the callback runs on the executor thread,
                // not on the caller's.
                ApiResult result = Results.productDetailsSuccess;
                List<ProductDetails> list = null;
                try {
                    list = getProductDetails(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                callback.onResult(result, list);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @NonNull String getPackageName() {
        return packageName;
    }

    /**
     * {@inheritDoc}
     */
    public @NonNull String getAccessToken() {
        return accessToken;
    }

    @Override
    public @NonNull String getStoreCode() {
        // The builder passes the store code as the second constructor argument.
        return accessToken;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @WorkerThread
    public @NonNull Purchase2 getPayment(final @NonNull PurchaseRequest request) throws MobillException {
        try {
            // Verifies through PaymentRequest. getPurchase does the same with VerifyRequest, and
            // both expect a ProductResponse.
            final BaseRequest httpRequest = new PaymentRequest(getUrl(), appKey, accessToken, request);

            DebugLog.log(TAG, "Request to Verify purchase: " + httpRequest.toJsonString(2));

            final ProductResponse httpResponse = execute(httpRequest, ProductResponse.class);

            DebugLog.log(TAG, "Response to verify purchase: " + httpResponse.toPrettyString(2));

            if (httpResponse.isFailure()) {
                MobillTraceException traceException = null;

                if (httpResponse.hasTraceError()) {
                    traceException = new MobillTraceException(httpResponse.getTraceErrorCode(),
                                                              httpResponse.getTraceErrorMessage());
                }

                throw new MobillException(httpResponse.getResultCode(), httpResponse.getResultMessage(),
                                           traceException);
            }

            return httpResponse.getProduct();
        } catch (MalformedURLException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        }
    }

    /**
     * Returns the URL to use for server communication.
     *
     * @return A Url object to use for server communication.
     * @throws MalformedURLException if no valid URL can be generated.
     */
    @Override
    public URL getUrl() throws MalformedURLException {
        // Resolved on each call, so a setDebug change applies to the next request, and a
        // MalformedURLException surfaces from whichever method asked.
        return ApiUrlResolver.resolveUrl(config, sandbox);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setupSdk(
            final @NonNull PaymentLog request
    ) throws MobillException {
        try {
            // Sends a purchase event log; only success or failure matters here, because the parsed
            // response is not returned.
            final PaymentLogRequest httpRequest = new PaymentLogRequest(getUrl(), appKey, request);

            DebugLog.log(TAG, "Request to log purchase event: " + httpRequest.toJsonString(2));

            final PurchaseEventResponse httpResponse = execute(httpRequest, PurchaseEventResponse.class);

            DebugLog.log(TAG, "Response to log purchase event: " + httpResponse.toPrettyString(2));

            if (httpResponse.isFailure()) {
                MobillTraceException traceException = null;

                if (httpResponse.hasTraceError()) {
                    traceException = new MobillTraceException(httpResponse.getTraceErrorCode(),
                                                              httpResponse.getTraceErrorMessage());
                }

                throw new MobillException(httpResponse.getResultCode(), httpResponse.getResultMessage(),
                                           traceException);
            }
        } catch (MalformedURLException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @WorkerThread
    public @NonNull List<Purchase2> getActivePurchases(
            final @NonNull UserQuery request
    ) throws MobillException {
        try {
            // Lists active purchases for the user query, sending the access token as well.
            final BaseRequest httpRequest = new ActivePurchasesUrlRequest(getUrl(), appKey, accessToken, request);

            DebugLog.log(TAG, "Request to query activated purchases: " + httpRequest.toJsonString(2));

            final PurchasesResponse httpResponse = execute(httpRequest, PurchasesResponse.class);

            DebugLog.log(TAG, "Response to query activated purchases: " + httpResponse.toPrettyString(2));

            if (httpResponse.isFailure()) {
                MobillTraceException traceException = null;

                if (httpResponse.hasTraceError()) {
                    traceException = new MobillTraceException(httpResponse.getTraceErrorCode(),
                                                              httpResponse.getTraceErrorMessage());
                }

                throw new MobillException(httpResponse.getResultCode(), httpResponse.getResultMessage(),
                                           traceException);
            }

            // On success, the active purchases come from the same product-list field that the
            // consumable query reads.
            return httpResponse.getProducts();
        } catch (MalformedURLException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @WorkerThread
    public void consumePurchase(final @NonNull ConsumeRequest request) throws MobillException {
        try {
            // Consumes through ServiceConsumeRequest, built from the app key and the
            // ConsumeRequest only.
            final BaseRequest httpRequest = new ServiceConsumeRequest(getUrl(), appKey, request);

            DebugLog.log(TAG, "Request to consume purchase: " + httpRequest.toJsonString(2));

            final GenericResponse httpResponse = execute(httpRequest, GenericResponse.class);

            DebugLog.log(TAG, "Response to consume purchase: " + httpResponse.toPrettyString(2));

            if (httpResponse.isFailure()) {
                MobillTraceException traceException = null;

                if (httpResponse.hasTraceError()) {
                    traceException = new MobillTraceException(httpResponse.getTraceErrorCode(),
                                                              httpResponse.getTraceErrorMessage());
                }

                throw new MobillException(httpResponse.getResultCode(), httpResponse.getResultMessage(),
                                           traceException);
            }
        } catch (MalformedURLException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        }
    }

    @Override
    public void getActivePurchasesAsync(
            final @NonNull UserQuery request,
            final @NonNull PurchaseListCallback callback
    ) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Reports the active-purchase success result, or the exception's result with a
                // null list.
                ApiResult result = Results.activatedQuerySuccess;
                List<Purchase2> list = null;
                try {
                    list = getActivePurchases(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                callback.onResult(result, list);
            }
        });
    }

    @Override
    public void getAppListAsync(@NonNull final SubscriptionQuery request,
                                        @NonNull final AppListCallback callback) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // On failure, the callback gets the exception's result and a null subscription
                // list.
                ApiResult result = Results.subscriptionStatusSuccess;
                List<SubscriptionStatus> list = null;
                try {
                    list = getAppList(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                callback.onResult(result, list);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getConsumablePurchasesAsync(
            final @NonNull UserLookup request,
            final @NonNull PurchaseListCallback callback
    ) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Same pattern as the other list wrappers: the consumable success result, or the
                // error result with a null list.
                ApiResult result = Results.consumableQuerySuccess;
                List<Purchase2> list = null;
                try {
                    list = getConsumablePurchases(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                callback.onResult(result, list);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getPaymentAsync(final @NonNull PurchaseRequest request, final @NonNull PurchaseCallback callback) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Reports verifySuccess on success, the same result getPurchaseAsync uses, so the
                // result alone does not show which verification path ran.
                ApiResult result = Results.verifySuccess;
                Purchase2 purchase = null;
                try {
                    purchase = getPayment(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                callback.onResult(result, purchase);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getPurchaseAsync(final @NonNull PurchaseRecord request, final @NonNull PurchaseCallback callback) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Shares verifySuccess with getPaymentAsync; on failure, the purchase passed to
                // the callback is null.
                ApiResult result = Results.verifySuccess;
                Purchase2 purchase = null;
                try {
                    purchase = getPurchase(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                callback.onResult(result, purchase);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestPaymentAsync(final @NonNull ProductPrice request, final @NonNull PaymentCallback callback) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // On failure, the callback receives the exception's result and a null reservation.
                ApiResult result = Results.reserveSuccess;
                MobillReservation reservation = null;
                try {
                    reservation = requestPayment(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                callback.onResult(result, reservation);
            }
        });
    }

    @Override
    public void initializeAsync(
            final @NonNull PurchaseStatusRequest request,
            final @NonNull CompletionCallback callback
    ) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // No data comes back from a status change, so the callback gets only the result.
                ApiResult result = Results.statusChangeSuccess;

                try {
                    initialize(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                callback.onResult(result);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void consumePurchaseAsync(final @NonNull ConsumeRequest request, final @NonNull ConsumeCallback callback) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // As with the status change, only the result reaches the callback.
                ApiResult result = Results.consumeSuccess;

                try {
                    consumePurchase(request);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                callback.onResult(result);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T extends BaseResponse> T execute(
            final @NonNull HttpRequest request, final @NonNull Class<T> resultClass
    ) throws MobillException {
        // Declared outside the first try so the parse step below can read the body.
        SimpleHttpResponse sendResult;
        try {
            // Transport step: a non-success HTTP response becomes a MobillException with its code
            // and message, and an IOException becomes an internal error.
            sendResult = HttpClient.execute(request, SimpleHttpResponse.class);
            if (!sendResult.isSuccess()) {
                throw new MobillException(sendResult.getCode(), sendResult.getMessage());
            }
        } catch (IOException e) {
            throw ExceptionFactory.newInternalError(e.toString(), e);
        }

        try {
            // Parse step: resultClass must declare a constructor that takes the body String; each
            // response type used above is built this way.
            return resultClass.getDeclaredConstructor(String.class).newInstance(sendResult.getBody());
        } catch (Exception e) {
            // Catches Exception broadly, so a missing constructor or any error thrown while
            // parsing the body becomes an unknown error.
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @WorkerThread
    public @NonNull List<ProductDetails> getProductDetails(
            final @NonNull ActivationInfo request
    ) throws MobillException {
        try {
            // Uses an AbstractMobillRequest, which signs itself in its headers and is logged with
            // toJson rather than toJsonString.
            final AbstractMobillRequest httpRequest = new ProductsUrlRequest(getUrl(), appKey, accessToken, request);

            DebugLog.log(TAG, "Request to query product details: " + httpRequest.toJson(2));

            final ProductDetailsResponse httpResponse = execute(httpRequest, ProductDetailsResponse.class);

            DebugLog.log(TAG, "Response to query product details: " + httpResponse.toPrettyString(2));

            if (httpResponse.isFailure()) {
                MobillTraceException traceException = null;

                if (httpResponse.hasTraceError()) {
                    traceException = new MobillTraceException(httpResponse.getTraceErrorCode(),
                                                              httpResponse.getTraceErrorMessage());
                }

                throw new MobillException(httpResponse.getResultCode(), httpResponse.getResultMessage(),
                                           traceException);
            }

            // Even a successful response is rejected below when the app is not in use or the
            // returned app id does not match packageName.
            final ProductDetailsResult result = httpResponse.getResult();

            // Checked before the package name, so for a disabled app only the appDisabled error is
            // thrown.
            if (!result.isAppUsing()) {
                throw ExceptionFactory.appDisabled;
            }

            // The returned app id must equal this client's package name, ignoring case. Otherwise
            // the shared invalid-package-name error is thrown and no product list is returned.
            if (!packageName.equalsIgnoreCase(result.getAppId())) {
                throw ExceptionFactory.invalidPackageName;
            }

            return result.getProductList();
        } catch (MalformedURLException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @WorkerThread
    public @NonNull Purchase2 getPurchase(final @NonNull PurchaseRecord request) throws MobillException {
        try {
            // VerifyRequest carries the purchase record together with the app key and the access
            // token.
            final BaseRequest httpRequest = new VerifyRequest(getUrl(), appKey, accessToken, request);

            DebugLog.log(TAG, "Request to Verify purchase: " + httpRequest.toJsonString(2));

            final ProductResponse httpResponse = execute(httpRequest, ProductResponse.class);

            DebugLog.log(TAG, "Response to verify purchase: " + httpResponse.toPrettyString(2));

            if (httpResponse.isFailure()) {
                MobillTraceException traceException = null;

                if (httpResponse.hasTraceError()) {
                    traceException = new MobillTraceException(httpResponse.getTraceErrorCode(),
                                                              httpResponse.getTraceErrorMessage());
                }

                throw new MobillException(httpResponse.getResultCode(), httpResponse.getResultMessage(),
                                           traceException);
            }

            // Returns the verified purchase parsed from the response.
            return httpResponse.getProduct();
        } catch (MalformedURLException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        } catch (JSONException e) {
            throw ExceptionFactory.newUnknownError(e.toString(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDebug(final boolean sandbox) {
        // Only stored here; it takes effect when the next getUrl call resolves the URL.
        this.sandbox = sandbox;
    }
}
