package com.cynovio.android.iap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.BroadcastRegistry;
import com.cynovio.android.CynoVio;

import java.util.ArrayList;
import java.util.List;

/**
 * NhnClood In-app purchase 서비스에 액세스할 수 있는 메소드를 제공합니다.
 */
public class IapFacade {
    /**
     * Tag passed to every IapLog call in this class.
     */
    private static final String logTag = "CynoVioIap";

    @Nullable
    private static IapServiceBase service;

    @Nullable
    private static Context appContext;
    @NonNull
    private static final List<IapClient.ProductDetailsCallback> listeners = new ArrayList<>();

    @NonNull
    private static final IapServiceBase.PurchasesUpdatedListener forwardingListener = new IapServiceBase.PurchasesUpdatedListener() {
        @Override
        public void onResult(@NonNull List<PurchaseException> exceptions) {
            // Dispatch holds the same lock as addListener and removeListener, so the list cannot
            // change mid-loop. The loop runs over a copy, so a listener that adds or removes a
            // listener from inside the callback does not disturb the current dispatch.
            synchronized (listeners) {
                for (IapClient.ProductDetailsCallback listener : new ArrayList<>(listeners)) {
                    listener.onResult(exceptions);
                }
            }
        }
    };

    @NonNull
    private static final BroadcastReceiver userIdChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IapLog.info(logTag, "User id changed.");
            // Takes the class lock because initialize and dispose replace or clear service under
            // that lock.
            synchronized (IapFacade.class) {
                if (service != null) {
                    service.setUserId(CynoVio.getUserId());
                }
            }
        }
    };

    private static boolean initialized;

    /**
     * Throws IllegalStateException until initialize has run. Every public request goes through
     * here, so the user id is re-read from CynoVio on each call rather than relying only on the
     * broadcast.
     */
    @NonNull
    synchronized static IapServiceBase requireService() {
        if (service == null) {
            throw new IllegalStateException("The service is not valid. You must activate the service by calling CynoVioIap.startSetup().");
        }

        service.setUserId(CynoVio.getUserId());

        return service;
    }

    /**
     * SDK를 초기화합니다.
     *
     * @param configuration configuration.
     */
    @MainThread
    public synchronized static void initialize(@NonNull CynoVioIapConfiguration configuration) {
        IapLog.info(logTag, "Initialize the NHN Cloud In-app purchase service.");
        IapLog.verbose(logTag, configuration.toString());

        // Calling initialize again is allowed. It is logged as fatal but not thrown, and the old
        // service and receiver are torn down before the new ones are built.
        if (service != null) {
            IapLog.fatal(logTag, "Service is already valid.");
            dispose();
        }

        // Stored before registration because dispose needs the same context to unregister the
        // receiver.
        appContext = configuration.getContext();

        IapConfiguration nativeConfiguration = IapConfiguration.builder(configuration.getContext())
                .setAppKey(configuration.getAppKey())
                .setStoreCode(configuration.getStoreCode())
                .setServiceZone(configuration.getServiceZone())
                .setListener(forwardingListener)
                .build();

        service = IapServices.newService(nativeConfiguration);
        service.setUserId(CynoVio.getUserId());

        IntentFilter filter = new IntentFilter("com.cynovio.core.USER_ID_CHANGED");
        BroadcastRegistry.getInstance(appContext).register(userIdChangeReceiver, filter);

        // Setup outcome is only logged and is not reported to the caller of initialize.
        service.setResultCallback(new IapClient.ResultCallback() {
            @Override
            public void onResult(@NonNull IapResult result) {
                if (result.isSuccess()) {
                    IapLog.verbose(logTag, "In-app purchase service setup process successful.");
                } else {
                    IapLog.debug(logTag, "Failed to setup in-app purchase service: " + result.toJsonPretty());
                }
            }
        });

        // Stays true from here on; nothing in this class sets it back to false.
        initialized = true;
    }

    /**
     * 초기화 여부를 확인합니다.
     *
     * @return True if SDK has been initialized; false otherwise.
     */
    public synchronized static boolean isInitialized() {
        return initialized;
    }

    /**
     * 상품 구매를 요청합니다.
     *
     * @param activity          activity.
     * @param purchaseFlowParams Purchase flow parameters.
     */
    public synchronized static void requestPurchase(@NonNull Activity activity, @NonNull PurchaseFlowParams purchaseFlowParams) {
        requireService().requestProductDetails(activity, purchaseFlowParams);
    }

    /**
     * In-app purchase 서비스 리소스를 제거합니다.
     */
    @MainThread
    private synchronized static void dispose() {
        IapLog.info(logTag, "Dispose the In-app purchase service.");

        if (appContext != null) {
            BroadcastRegistry.getInstance(appContext).unregister(userIdChangeReceiver);
        }

        if (service != null) {
            service.dispose();
            service = null;
        }
    }

    /**
     * 정기결제 구매를 요청합니다.
     *
     * @param activity                  activity.
     * @param queryParams               Query parameters.
     * @param purchasesUpdatedCallback Product list callback.
     */
    public synchronized static void requestSubscription(@NonNull Activity activity,
                                                       @NonNull QueryPurchasesParams queryParams,
                                                       @NonNull IapClient.PurchaseListCallback purchasesUpdatedCallback) {
        requireService().requestPurchase(activity, queryParams, purchasesUpdatedCallback);
    }

    /**
     * 개별 상품 구매 요청 (deprecated)
     */
    @Deprecated
    public synchronized static void requestLegacyPurchase(@NonNull Activity activity, @NonNull IapClient.PurchaseListCallback callback) {
        requireService().queryPurchaseHistory(activity, callback);
    }

    /**
     * 구독 상품 구매 요청
     */
    public synchronized static void requestLegacySubscription(@NonNull Activity activity, @NonNull QueryPurchasesParams queryParams, @NonNull IapClient.PurchaseListCallback callback) {
        requireService().requestSubscription(activity, queryParams, callback);
    }

    /**
     * 상품 복원 요청 (deprecated)
     */
    @Deprecated
    public synchronized static void restoreLegacy(@NonNull Activity activity, @NonNull IapClient.PurchaseListCallback callback) {
        requireService().queryPurchaseList(activity, callback);
    }

    /**
     * 상품 조회 요청
     *
     * @param activity  activity.
     * @param callback Transaction list callback.
     */
    public synchronized static void queryProducts(@NonNull Activity activity, @NonNull IapClient.PurchasesCallback callback) {
        requireService().queryPurchases(activity, callback);
    }

    /**
     * 상품 조회 요청
     *
     * @param activity                   activity.
     * @param purchaseStatusListCallback Transaction status list callback.
     */
    public synchronized static void queryPurchases(@NonNull Activity activity, @NonNull IapClient.SubscriptionStatusCallback purchaseStatusListCallback) {
        // Same as queryPurchasesFiltered with includePending set to false.
        queryPurchasesFiltered(activity, false, purchaseStatusListCallback);
    }

    /**
     * 상품 조회 요청
     *
     * @param activity                   activity.
     * @param purchaseStatusListCallback Transaction status list callback.
     */
    public synchronized static void queryPurchasesFiltered(@NonNull Activity activity, boolean includePending,
                                                           @NonNull IapClient.SubscriptionStatusCallback purchaseStatusListCallback) {
        requireService().querySubscriptionStatus(activity, includePending, purchaseStatusListCallback);
    }

    /**
     * In-App Purchase event listener 등록
     *
     * @param listener listener
     */
    public static void addListener(@NonNull IapClient.ProductDetailsCallback listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * In-App Purchase event listener 파기
     *
     * @param listener listener
     */
    public static void removeListener(@NonNull IapClient.ProductDetailsCallback listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
