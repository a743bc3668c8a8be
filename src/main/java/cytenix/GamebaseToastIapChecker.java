/*
 * Validates the arguments of each in-app purchase request, then either reports a parameter or
 * initialization error through the caller's callback or forwards the call unchanged to the
 * GamebaseToastIap instance. Every method runs the same fixed sequence and stops at the first
 * failure: the callback first, then the activity, then any method-specific argument, and the iap
 * instance last. The class holds no state, so its methods can be called in any order.
 */
package cytenix;

import android.app.Activity;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus;
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap;

import java.util.List;

/**
 * Static guards that check arguments before delegating to GamebaseToastIap. Once a callback is
 * present, each call either reports exactly one error through it or hands it to iap, never both.
 * Errors use the domain string "com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
 * so callers matching on it depend on that exact text.
 */
public class GamebaseToastIapChecker {

    /**
     * Purchases by item sequence number. itemSeq must be at least 1, so 0 and every negative value
     * fail with INVALID_PARAMETER while 1 is forwarded. Because the activity is checked first, a
     * call with a null activity and itemSeq 0 reports the activity message, not the itemSeq one.
     */
    public static void requestPurchase(GamebaseToastIap iap, Activity activity, long itemSeq, GamebaseDataCallback<PurchasableReceipt> callback) {
        // A null callback leaves no channel to report through, so the failure is only logged as a
        // warning. The delegate is then never reached, even if iap and every other argument are
        // valid.
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestPurchase() failed : callback is null");
            return;
        }

        // Declared once and assigned by whichever check fails; each error path passes null as the
        // result value alongside it.
        GamebaseException error;
        if (activity == null) {
            error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.INVALID_PARAMETER, "requestPurchase() failed : activity is null");
            callback.onCallback(null, error);
            return;
        }

        if (itemSeq < 1) {
            error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.INVALID_PARAMETER, "requestPurchase() failed : itemSeq < 1");
            callback.onCallback(null, error);
            return;
        }

        // The instance is checked after the parameters, so a caller with both a missing iap and a
        // bad argument gets INVALID_PARAMETER rather than NOT_INITIALIZED. This error is built
        // with newError, so unlike the others it carries no appended message naming the method.
        if (iap == null) {
            error = GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.NOT_INITIALIZED);
            callback.onCallback(null, error);
            return;
        }

        iap.requestPurchase(activity, itemSeq, callback);
    }

    /**
     * Fetches the item list with only two checks, activity then iap, since there is no further
     * argument to validate. The log and error messages spell the method
     * "requestItemListAtIAPConsole", matching the delegate's name rather than this method's.
     */
    public static void requestItemListAtIapConsole(GamebaseToastIap iap, Activity activity, GamebaseDataCallback<List<PurchasableItem>> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestItemListAtIAPConsole() failed : callback is null");
            return;
        }

        GamebaseException error;
        if (activity == null) {
            error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.INVALID_PARAMETER, "requestItemListAtIAPConsole() failed : activity is null");
            callback.onCallback(null, error);
            return;
        }

        if (iap == null) {
            error = GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.NOT_INITIALIZED);
            callback.onCallback(null, error);
            return;
        }

        iap.requestItemListAtIAPConsole(activity, callback);
    }

    /**
     * Adds a configuration check between the activity and iap checks. A null configuration is
     * reported as "purchasableConfiguration is null" with INVALID_PARAMETER, and only a non-null
     * one is passed to the delegate.
     */
    public static void requestActivatedPurchases(GamebaseToastIap iap, Activity activity, PurchasableConfiguration configuration, GamebaseDataCallback<List<PurchasableReceipt>> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestActivatedPurchases() failed : callback is null");
            return;
        }

        GamebaseException error;
        if (activity == null) {
            error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.INVALID_PARAMETER, "requestActivatedPurchases() failed : activity is null");
            callback.onCallback(null, error);
            return;
        }

        if (configuration == null) {
            error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.INVALID_PARAMETER, "requestActivatedPurchases() failed : purchasableConfiguration is null");
            callback.onCallback(null, error);
            return;
        }

        if (iap == null) {
            error = GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.NOT_INITIALIZED);
            callback.onCallback(null, error);
            return;
        }

        iap.requestActivatedPurchases(activity, configuration, callback);
    }

    /**
     * Purchases by product ID. gamebaseProductId must pass LogFormatter.isNullOrEmpty, so null and
     * "" are both rejected, while mappingProductId is not checked at all and reaches the delegate
     * as given, null included. The log and error messages name requestPurchase(), so these
     * failures read the same as those from the item-sequence method.
     */
    public static void requestPurchaseByProductId(GamebaseToastIap iap, Activity activity, String gamebaseProductId, String mappingProductId, GamebaseDataCallback<PurchasableReceipt> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestPurchase() failed : callback is null");
            return;
        }

        GamebaseException error;
        if (activity == null) {
            error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.INVALID_PARAMETER, "requestPurchase() failed : activity is null");
            callback.onCallback(null, error);
            return;
        }

        if (LogFormatter.isNullOrEmpty(gamebaseProductId)) {
            error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.INVALID_PARAMETER, "requestPurchase() failed : gamebaseProductId is empty");
            callback.onCallback(null, error);
            return;
        }

        if (iap == null) {
            error = GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.NOT_INITIALIZED);
            callback.onCallback(null, error);
            return;
        }

        iap.requestPurchase(activity, gamebaseProductId, mappingProductId, callback);
    }

    /**
     * Has the same two-check shape as requestItemListAtIapConsole; only the message text differs.
     */
    public static void requestItemListPurchasable(GamebaseToastIap iap, Activity activity, GamebaseDataCallback<List<PurchasableItem>> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestItemListPurchasable() failed : callback is null");
            return;
        }

        GamebaseException error;
        if (activity == null) {
            error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.INVALID_PARAMETER, "requestItemListPurchasable() failed : activity is null");
            callback.onCallback(null, error);
            return;
        }

        if (iap == null) {
            error = GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.NOT_INITIALIZED);
            callback.onCallback(null, error);
            return;
        }

        iap.requestItemListPurchasable(activity, callback);
    }

    /**
     * Uses the same argument rules as requestActivatedPurchases: activity, then configuration,
     * then iap. Each failure carries this method's own name in its message.
     */
    public static void requestItemListOfNotConsumed(GamebaseToastIap iap, Activity activity, PurchasableConfiguration configuration, GamebaseDataCallback<List<PurchasableReceipt>> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestItemListOfNotConsumed() failed : callback is null");
            return;
        }

        GamebaseException error;
        if (activity == null) {
            error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.INVALID_PARAMETER, "requestItemListOfNotConsumed() failed : activity is null");
            callback.onCallback(null, error);
            return;
        }

        if (configuration == null) {
            error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.INVALID_PARAMETER, "requestItemListOfNotConsumed() failed : purchasableConfiguration is null");
            callback.onCallback(null, error);
            return;
        }

        if (iap == null) {
            error = GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.NOT_INITIALIZED);
            callback.onCallback(null, error);
            return;
        }

        iap.requestItemListOfNotConsumed(activity, configuration, callback);
    }

    /**
     * Takes no argument beyond the activity, so a non-null activity and iap are enough to reach
     * requestRetryTransaction on the delegate.
     */
    public static void requestRetryTransaction(GamebaseToastIap iap, Activity activity, GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestRetryTransaction() failed : callback is null");
            return;
        }

        GamebaseException error;
        if (activity == null) {
            error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.INVALID_PARAMETER, "requestRetryTransaction() failed : activity is null");
            callback.onCallback(null, error);
            return;
        }

        if (iap == null) {
            error = GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.NOT_INITIALIZED);
            callback.onCallback(null, error);
            return;
        }

        iap.requestRetryTransaction(activity, callback);
    }

    /**
     * Follows the configuration-checking pattern. On success, the delegate receives the callback
     * typed for a list of subscription statuses, so any result comes from iap and not from this
     * guard.
     */
    public static void requestSubscriptionsStatus(GamebaseToastIap iap, Activity activity, PurchasableConfiguration configuration, GamebaseDataCallback<List<PurchasableSubscriptionStatus>> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestSubscriptionsStatus() failed : callback is null");
            return;
        }

        GamebaseException error;
        if (activity == null) {
            error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.INVALID_PARAMETER, "requestSubscriptionsStatus() failed : activity is null");
            callback.onCallback(null, error);
            return;
        }

        if (configuration == null) {
            error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.INVALID_PARAMETER, "requestSubscriptionsStatus() failed : purchasableConfiguration is null");
            callback.onCallback(null, error);
            return;
        }

        if (iap == null) {
            error = GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", GamebaseError.NOT_INITIALIZED);
            callback.onCallback(null, error);
            return;
        }

        iap.requestSubscriptionsStatus(activity, configuration, callback);
    }
}
