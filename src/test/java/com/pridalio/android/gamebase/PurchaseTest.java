package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.PlayStoreForTests;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import server.AnalyticsApi;
import server.IapApi;
import server.PaymentApiServer;

/**
 * Gamebase.Purchase after initialize and a guest login, against the stand-in platform server, the
 * payment API stand-in and the billing stand-in (which answers unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @Rule
    public StandInServerRule rule = new StandInServerRule();
    /**
     * Static, so the count survives the new test instance JUnit makes for each method. Keys run
     * iapAppKey1, iapAppKey2 and so on.
     */
    private static int iapAppKeys;
    private PaymentApiServer payment;
    private Activity activity;

    /** The console: a product on sale and a retired one, in the platform and in the store. */
    @Before
    public void start() throws Exception {
        rule.allowGuestLogin();
        IapApi.register(rule.server);
        // The number given for a product is its item seq: requestPurchase with 1L buys gold100.
        IapApi.products(rule.server, "testApp").add(new IapApi.Product("gold100", "item.gold100", 1));
        IapApi.Product retired = new IapApi.Product("gold1", "item.gold1", 2);
        retired.active = false;
        IapApi.products(rule.server, "testApp").add(retired);
        // A new IAP app key for each test, so that the purchase adapter starts again.
        IapApi.configure(rule.app, "iapAppKey" + (++iapAppKeys), Collections.singletonMap("GG", "iapId"));
        rule.app.typeCode = "SANDBOX";

        PlayStoreForTests.reset();
        // Prices are in micro-units: 1,200,000,000 / 1,000,000 gives the 1200 asserted for
        // gold100.
        PlayStoreForTests.addSku("item.gold100", "inapp", 1_200_000_000L, "KRW");
        PlayStoreForTests.addSku("item.gold1", "inapp", 100_000_000L, "KRW");
        payment = new PaymentApiServer(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        payment.addProduct("item.gold100", "1", "CONSUMABLE", "Gold 100", true);
        payment.addProduct("item.gold1", "2", "CONSUMABLE", "Gold 1", false);
        System.setProperty("gamebase.iap.serverUrl", payment.getUrl());
    }

    /** Initializes the SDK. */
    private void initialize() {
        rule.initialize(rule.configuration("testApp", "1.0.0").build());
        activity = rule.activity.get();
    }

    /** Initializes the SDK and logs in as a guest. */
    private void startAndLogin() {
        initialize();
        Reply<AuthToken> login = new Reply<>();
        Gamebase.login(activity, "guest", login::set);
        // Purchase tests depend on a successful login, so a login error fails here.
        assertNull(login.await().error);
    }

    @After
    public void stop() {
        // Only log out if a user is logged in; requestsAreCheckedBeforeTheyReachTheStore never
        // logs in.
        if (Gamebase.getUserID() != null) {
            Reply<Void> logout = new Reply<>();
            Gamebase.logout(activity, e -> logout.set(null, e));
            logout.await();
        }
        payment.stop();
        System.clearProperty("gamebase.iap.serverUrl");
    }

    /**
     * Holds one callback answer. set writes data and error before the volatile done. Once the test
     * thread sees done, it also sees the value and the error.
     */
    private static class Reply<T> {
        final AtomicReference<T> data = new AtomicReference<>();
        volatile GamebaseException error;
        volatile boolean done;

        void set(T value, GamebaseException exception) {
            data.set(value);
            error = exception;
            done = true;
        }

        Reply<T> await() {
            StandInServerRule.await(() -> done);
            // If the wait ends without an answer, this fails with "no answer" instead of a later
            // null error.
            assertTrue("no answer", done);
            return this;
        }
    }

    @Test
    public void itemListsJoinThePlatformsProductsWithTheStores() throws Exception {
        // On sale in the store, but retired on the platform or not registered there.
        IapApi.Product retiredOnPlatform = new IapApi.Product("gold50", "item.gold50", 3);
        retiredOnPlatform.active = false;
        IapApi.products(rule.server, "testApp").add(retiredOnPlatform);
        for (String item : new String[] {"item.gold50", "item.gold500"}) {
            payment.addProduct(item, item.equals("item.gold50") ? "3" : "4", "CONSUMABLE", item, true);
            PlayStoreForTests.addSku(item, "inapp", 500_000_000L, "KRW");
        }
        startAndLogin();
        Reply<List<PurchasableItem>> valid = new Reply<>();
        // The purchasable list keeps only gold100: gold1 and gold50 are retired on the platform,
        // and gold500 is not there at all.
        Gamebase.Purchase.requestItemListPurchasable(activity, valid::set);
        List<PurchasableItem> items = valid.await().data.get();
        assertEquals(1, items.size());
        assertEquals("gold100", items.get(0).gamebaseProductId);
        assertEquals(1200f, items.get(0).price, 0f);

        Reply<List<PurchasableItem>> all = new Reply<>();
        // The facade list keeps all four products, inactive ones included; the retired gold1 is
        // fourth.
        PurchaseFacade.getPurchasableItems(activity, all::set);
        items = all.await().data.get();
        assertEquals(4, items.size());
        assertEquals("gold1", items.get(3).gamebaseProductId);
        assertEquals(false, items.get(3).isActive);
    }

    @Test
    public void purchasesEndUnpaidAndUnknownProductsFail() {
        startAndLogin();
        Reply<PurchasableReceipt> bySeq = new Reply<>();
        Gamebase.Purchase.requestPurchase(activity, 1L, bySeq::set);
        assertEquals(GamebaseError.PURCHASE_USER_CANCELED, bySeq.await().error.getCode());

        Reply<PurchasableReceipt> withPayload = new Reply<>();
        Gamebase.Purchase.requestPurchase(activity, "gold100", "my payload", withPayload::set);
        assertEquals(GamebaseError.PURCHASE_USER_CANCELED, withPayload.await().error.getCode());
        // A failed purchase gives no receipt.
        assertNull(withPayload.data.get());

        Reply<PurchasableReceipt> unknown = new Reply<>();
        Gamebase.Purchase.requestPurchase(activity, "nothing", unknown::set);
        assertEquals(GamebaseError.PURCHASE_NOT_EXIST_PRODUCT_ID, unknown.await().error.getCode());

        Reply<PurchasableReceipt> retired = new Reply<>();
        Gamebase.Purchase.requestPurchase(activity, "gold1", retired::set);
        // A product that exists but is retired fails with its own code, not as a missing ID.
        assertEquals(GamebaseError.PURCHASE_INACTIVE_PRODUCT_ID, retired.await().error.getCode());
    }

    @Test
    public void paidPurchaseComesBackAsAReceiptAndIsCompleted() throws Exception {
        AnalyticsApi.register(rule.server);
        startAndLogin();
        // From here on, purchase flows end paid.
        PlayStoreForTests.setFlowsPaid(true);
        Reply<PurchasableReceipt> bought = new Reply<>();
        Gamebase.Purchase.requestPurchase(activity, "gold100", "my payload", bought::set);
        PurchasableReceipt receipt = bought.await().data.get();
        assertEquals("gold100", receipt.gamebaseProductId);
        assertEquals("my payload", receipt.payload);
        String userId = Gamebase.getUserID();
        // Completion is reported after the receipt arrives, so the test waits for a record for the
        // user that holds the payment seq.
        StandInServerRule.await(() -> AnalyticsApi.users(rule.server).containsKey(userId)
                && AnalyticsApi.users(rule.server).get(userId).completedPurchases.length() > 0);
        assertTrue(AnalyticsApi.users(rule.server).get(userId).completedPurchases.toString().contains(receipt.paymentSeq));
    }

    @Test
    public void paidPurchaseByItemSeqFromAnotherScreenCarriesTheProductId() {
        startAndLogin();
        Activity shop = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        PlayStoreForTests.setFlowsPaid(true);
        Reply<PurchasableReceipt> bought = new Reply<>();
        // Buying from a second activity still yields the product ID for seq 1.
        Gamebase.Purchase.requestPurchase(shop, 1L, bought::set);
        assertEquals("gold100", bought.await().data.get().gamebaseProductId);
        // The purchase module's later steps (promotions, a store change) use the caller's screen.
        assertEquals(shop, GamebaseCore.getInstance().getLastCachedActivity());
    }

    @Test
    public void configurationAsksForOtherStoresAndExpiredSubscriptions() throws Exception {
        payment.addProduct("item.vip", "3", "AUTO_RENEWABLE", "VIP", true);
        PlayStoreForTests.addSku("item.vip", "subs", 5_500_000_000L, "KRW");
        startAndLogin();
        // pay records a store purchase without a purchase flow.
        PlayStoreForTests.pay("item.vip", "token-vip");
        Reply<List<PurchasableReceipt>> bought = new Reply<>();
        Gamebase.Purchase.requestActivatedPurchases(activity, PurchasableConfiguration.newBuilder().build(), bought::set);
        assertEquals(1, bought.await().data.get().size());

        JSONObject subscription = payment.getPayments().get(0);
        subscription.put("marketId", "ONESTORE");
        Reply<List<PurchasableReceipt>> allStores = new Reply<>();
        Gamebase.Purchase.requestActivatedPurchases(activity,
                PurchasableConfiguration.newBuilder().setAllStores(true).build(), allStores::set);
        assertEquals(1, allStores.await().data.get().size());

        // An expiry of 0 makes it expired; it is counted only because expired subscriptions are
        // asked for.
        subscription.put("expiryTimeMillis", 0L);
        Reply<List<PurchasableSubscriptionStatus>> expired = new Reply<>();
        Gamebase.Purchase.requestSubscriptionsStatus(activity,
                PurchasableConfiguration.newBuilder().setIncludeExpiredSubscriptions(true).build(), expired::set);
        assertEquals(1, expired.await().data.get().size());
    }

    @Test
    public void queriesAnswerFromTheStore() throws Exception {
        IapApi.products(rule.server, "testApp").add(new IapApi.Product("month", "item.month", 3));
        PlayStoreForTests.addSku("item.month", "subs", 5_500_000_000L, "KRW");
        payment.addProduct("item.month", "3", "AUTO_RENEWABLE", "Monthly", true);
        startAndLogin();
        // A purchase paid in the store but not consumed shows up with the logged-in user's ID.
        PlayStoreForTests.pay("item.gold100", "token-1");
        PurchasableConfiguration configuration = PurchasableConfiguration.newBuilder().build();
        Reply<List<PurchasableReceipt>> notConsumed = new Reply<>();
        Gamebase.Purchase.requestItemListOfNotConsumed(activity, configuration, notConsumed::set);
        List<PurchasableReceipt> receipts = notConsumed.await().data.get();
        assertEquals(1, receipts.size());
        assertEquals("item.gold100", receipts.get(0).marketItemId);
        assertEquals(Gamebase.getUserID(), receipts.get(0).userId);

        PlayStoreForTests.setFlowsPaid(true);
        Reply<PurchasableReceipt> subscribed = new Reply<>();
        Gamebase.Purchase.requestPurchase(activity, "month", subscribed::set);
        assertNull(subscribed.await().error);
        Reply<List<PurchasableReceipt>> activated = new Reply<>();
        Gamebase.Purchase.requestActivatedPurchases(activity, configuration, activated::set);
        assertEquals("item.month", activated.await().data.get().get(0).marketItemId);

        Reply<List<PurchasableSubscriptionStatus>> subscriptions = new Reply<>();
        // A configuration parsed from JSON by ValueObject.fromJson works like one from the
        // builder.
        Gamebase.Purchase.requestSubscriptionsStatus(activity,
                ValueObject.fromJson("{\"includeExpiredSubscriptions\":true}", PurchasableConfiguration.class), subscriptions::set);
        assertEquals(1, subscriptions.await().data.get().size());
    }

    @Test
    public void promotionBroadcastRaisesPurchaseUpdated() throws Exception {
        startAndLogin();
        List<GamebaseEventMessage> events = new CopyOnWriteArrayList<>();
        Gamebase.addEventHandler(events::add);
        // A purchase made outside any flow, followed by a broadcast, raises purchaseUpdated with
        // purchaseType "Promo".
        PlayStoreForTests.pay("item.gold100", "promo-1");
        GamebaseCore.getInstance().getApi().onReceivedBroadcast();
        StandInServerRule.await(() -> !events.isEmpty());
        assertEquals("purchaseUpdated", events.get(0).category);
        assertTrue(events.get(0).data.contains("\"purchaseType\":\"Promo\""));
    }

    @Test
    public void requestsAreCheckedBeforeTheyReachTheStore() {
        // No login here, on purpose.
        initialize();
        Reply<PurchasableReceipt> notLoggedIn = new Reply<>();
        Gamebase.Purchase.requestPurchase(activity, "gold100", notLoggedIn::set);
        assertEquals(GamebaseError.NOT_LOGGED_IN, notLoggedIn.await().error.getCode());

        Reply<PurchasableReceipt> badSeq = new Reply<>();
        // Bad parameters give INVALID_PARAMETER even without a login, so parameters are checked
        // before login. Seq 0 and a null configuration are both refused.
        Gamebase.Purchase.requestPurchase(activity, 0L, badSeq::set);
        assertEquals(GamebaseError.INVALID_PARAMETER, badSeq.await().error.getCode());
        Reply<List<PurchasableReceipt>> noConfiguration = new Reply<>();
        Gamebase.Purchase.requestActivatedPurchases(activity, null, noConfiguration::set);
        assertEquals(GamebaseError.INVALID_PARAMETER, noConfiguration.await().error.getCode());
    }

    @Test
    public void storeCodeFollowsTheConsoleAndAStoreNotStartedFails() throws Exception {
        Map<String, String> stores = new HashMap<>();
        stores.put("GG", "iapId");
        stores.put("ONESTORE", "iapId2");
        // Two stores under a new app key, so the purchase adapter starts again with both.
        IapApi.configure(rule.app, "iapAppKey" + (++iapAppKeys), stores);
        startAndLogin();
        // An unknown store code is ignored and GG stays in force.
        Gamebase.Purchase.setStoreCode("XX");
        assertEquals("GG", Gamebase.Purchase.getStoreCode());
        Gamebase.Purchase.setStoreCode("ONESTORE");
        assertEquals("ONESTORE", Gamebase.Purchase.getStoreCode());

        // The purchase adapter starts again for ONESTORE, whose store adapter is not in the build.
        Reply<List<PurchasableItem>> items = new Reply<>();
        Gamebase.Purchase.requestItemListPurchasable(activity, items::set);
        assertEquals(GamebaseError.PURCHASE_NOT_INITIALIZED, items.await().error.getCode());
        Gamebase.Purchase.setStoreCode("GG");
    }
}
