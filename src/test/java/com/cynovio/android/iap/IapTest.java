package com.cynovio.android.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.pridalio.android.gamebase.StandInServerRule.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.PlayStoreForTests;
import com.cynovio.android.CynoVio;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.google.legacy.LegacyPurchaseDatabase;
import com.cynovio.android.iap.mobill.ApiUrlConfig;
import com.cynovio.android.logger.LoggerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import server.PaymentApiServer;

@RunWith(RobolectricTestRunner.class)
public class IapTest {
    private PaymentApiServer server;
    private Activity activity;
    /**
     * The service under test, kept so tearDown can dispose it. A test that disposes it itself sets
     * this back to null.
     */
    private IapServiceBase service;
    /**
     * Filled by the purchases-updated listener given in startService. launch clears it before each
     * purchase, so entry 0 is that purchase's result.
     */
    private final List<PurchaseException> updates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new PaymentApiServer(activity.getPackageName());
        // The arguments are product ID, sequence, type, name and a usable flag. The later
        // assertions read the sequence and type back from gem100's ProductDetails.
        server.addProduct("gem100", "1001", "CONSUMABLE", "Gems", true);
        server.addProduct("sub_month", "1002", "AUTO_RENEWABLE", "Monthly", true);
        // Registered as unusable and never added to the store. The product list returns it among
        // the "others" rather than the details, and a purchase of it fails as deactivated.
        server.addProduct("old_item", "1003", "CONSUMABLE", "Old", false);
        ApiUrlConfig.setApiUrl(server.getUrl());
        // The SDK-usage audit goes to the shared log collector stand-in.
        LoggerTestSupport.start(activity.getApplication());
        PlayStoreForTests.reset();
        // The price is in micro-units: 1,200,000,000 / 1,000,000 = 1200 KRW.
        // productListJoinsStorePrices... asserts this value as getPrice() 1200.
        PlayStoreForTests.addSku("gem100", "inapp", 1_200_000_000L, "KRW");
        PlayStoreForTests.addSku("sub_month", "subs", 5_500_000_000L, "KRW");
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.dispose();
        }
        server.stop();
        // The cast picks the URL overload; the String overload is the one used to redirect to the
        // MockWebServer.
        ApiUrlConfig.setApiUrl((java.net.URL) null);
    }

    /**
     * Builds a service through IapServices.newService with a fixed app key, the REAL zone and a
     * listener that feeds updates. It then blocks on the setup result and fails the test unless
     * setup succeeded. An unknown store code throws IllegalArgumentException from newService,
     * before service is assigned.
     */
    private IapServiceBase startService(String storeCode) {
        IapServiceBase created = IapServices.newService(IapConfiguration.builder(activity)
                .setAppKey("app-key").setStoreCode(storeCode).setServiceZone(ServiceZone.REAL)
                .setListener(new IapServiceBase.PurchasesUpdatedListener() {
                    @Override
                    public void onResult(List<PurchaseException> exceptions) {
                        updates.addAll(exceptions);
                    }
                }).build());
        final AtomicReference<IapResult> setup = new AtomicReference<>();
        // Setup is reported asynchronously through this callback, so the AtomicReference is what
        // await waits on.
        created.setResultCallback(new IapClient.ResultCallback() {
            @Override
            public void onResult(IapResult result) {
                setup.set(result);
            }
        });
        assertTrue(await(setup).isSuccess());
        // The user ID is set only after a successful setup. Purchases made with a null user end in
        // DEVELOPER_ERROR.
        created.setUserId("user-1");
        service = created;
        return created;
    }

    /**
     * Pairs a callback's IapResult with its payload. The result sits in an AtomicReference so
     * await can wait for it; value is a plain field written before the result.
     */
    private static class Answer<T> {
        final AtomicReference<IapResult> result = new AtomicReference<>();
        T value;
    }

    /**
     * Fetches the purchase list through requestSubscription with default query params and returns
     * once the callback has answered.
     */
    private Answer<List<IapPurchase>> consumables(IapServiceBase s) {
        final Answer<List<IapPurchase>> answer = new Answer<>();
        s.requestSubscription(activity, QueryPurchasesParams.newBuilder().build(), new IapClient.PurchaseListCallback() {
            @Override
            public void onResult(IapResult result, List<IapPurchase> purchases) {
                // value is assigned before result.set. await returns as soon as the result
                // appears, so the list must already be in place by then.
                answer.value = purchases;
                answer.result.set(result);
            }
        });
        await(answer.result);
        return answer;
    }

    @Test
    public void initializeSetsUpGoogleStoreAndRejectsUnknownStore() throws Exception {
        // The facade path needs the core SDK initialized and a user set before
        // IapFacade.initialize with store code "GG".
        CynoVio.initialize(activity);
        CynoVio.setUserId("user-1");
        IapFacade.initialize(CynoVioIapConfiguration.builder(activity).setAppKey("app-key").setStoreCode("GG").build());
        assertTrue(IapFacade.isInitialized());
        final AtomicReference<IapResult> result = new AtomicReference<>();
        IapFacade.queryPurchases(activity, new IapClient.SubscriptionStatusCallback() {
            @Override
            public void onResult(IapResult r, List<IapSubscriptionStatus> status) {
                result.set(r);
            }
        });
        assertTrue(await(result).isSuccess());

        try {
            // Store code "XX" must make the builder path throw IllegalArgumentException. Reaching
            // the next line means it was accepted, and the test fails.
            startService("XX");
            throw new AssertionError("unknown store accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void productListJoinsStorePricesAndFailsOnServerGates() {
        IapServiceBase s = startService("GG");
        final Answer<List<ProductDetails>> answer = new Answer<>();
        final List<IapProduct> invalid = new ArrayList<>();
        IapClient.PurchasesCallback callback = new IapClient.PurchasesCallback() {
            @Override
            public void onResult(IapResult result, List<ProductDetails> details, List<IapProduct> others) {
                answer.value = details;
                if (others != null) {
                    invalid.addAll(others);
                }
                answer.result.set(result);
            }
        };
        // With the app status "STOP", the product query answers APP_NOT_ACTIVE instead of a list.
        server.setAppUsingStatus("STOP");
        s.queryPurchases(activity, callback);
        assertEquals(IapResult.APP_NOT_ACTIVE, await(answer.result).getCode());

        server.setAppUsingStatus("USE");
        // A server app ID that differs from the package name makes the query fail as
        // NETWORK_ERROR.
        server.setAppId("com.example.other");
        // The reference is reset so await waits for this new query's result rather than returning
        // the previous one.
        answer.result.set(null);
        s.queryPurchases(activity, callback);
        assertEquals(IapResult.NETWORK_ERROR, await(answer.result).getCode());

        server.setAppId(activity.getPackageName());
        answer.result.set(null);
        s.queryPurchases(activity, callback);
        assertTrue(await(answer.result).isSuccess());
        // gem100 and sub_month come back as details. old_item is usable on neither side and goes
        // to the others list checked below.
        assertEquals(2, answer.value.size());
        ProductDetails gem = answer.value.get(0);
        assertEquals("gem100", gem.getProductId());
        assertEquals("1001", gem.getProductSequence());
        assertEquals("CONSUMABLE", gem.getProductType());
        // 1200 is the store's 1,200,000,000 micro-units joined onto the server's product row.
        assertEquals(1200f, gem.getPrice(), 0.001f);
        assertEquals("old_item", invalid.get(0).getProductId());
    }

    /**
     * The same query as the test's callback, but it keeps only the details and the result, for
     * tests that need just a count or a code.
     */
    private Answer<List<ProductDetails>> productList(IapServiceBase s) {
        final Answer<List<ProductDetails>> answer = new Answer<>();
        s.queryPurchases(activity, new IapClient.PurchasesCallback() {
            @Override
            public void onResult(IapResult result, List<ProductDetails> details, List<IapProduct> others) {
                answer.value = details;
                answer.result.set(result);
            }
        });
        await(answer.result);
        return answer;
    }

    @Test
    public void productListAndPurchasesFollowTheConsole() throws Exception {
        IapServiceBase s = startService("GG");
        // The list grows from 2 to 3 only after gem500 is registered on both the server and the
        // store.
        assertEquals(2, productList(s).value.size());
        server.addProduct("gem500", "1004", "CONSUMABLE", "More gems", true);
        PlayStoreForTests.addSku("gem500", "inapp", 4_000_000_000L, "KRW");
        assertEquals(3, productList(s).value.size());
        assertEquals(IapResult.USER_CANCELED, launch(s, "gem500").getCode());
        server.setAppUsingStatus("STOP");
        assertEquals(IapResult.APP_NOT_ACTIVE, productList(s).result.get().getCode());
    }

    @Test
    public void paymentClientFailuresGetTheSdksCodesAndKeepLegacyPurchases() throws Exception {
        IapServiceBase s = startService("GG");
        LegacyPurchaseDatabase database = new LegacyPurchaseDatabase(activity);
        database.createTable();
        // A legacy row for gem100 with purchaseState 1, keyed by user-1 and store GG. It must
        // survive the failed query below.
        database.insertPurchase("legacy-seq", "{\"orderId\":\"GPA.legacy\",\"productIds\":[\"gem100\"],"
                + "\"purchaseToken\":\"token-3\",\"purchaseState\":1}", "sig", "gem100", "user-1", "GG", "PURCHASED", "0");
        server.setAppUsingStatus("STOP");
        // With the app stopped the query fails, and the legacy row is still there afterwards
        // (count 1).
        consumables(s);
        assertEquals(1, database.queryPurchases().size());

        MockWebServer unreadable = new MockWebServer();
        // A single well-formed but empty JSON body makes the product list fail as FATAL_API_ERROR.
        // After shutdown the same port refuses connections, which gives NETWORK_ERROR.
        unreadable.enqueue(new MockResponse().setBody("{}"));
        // Port 0 lets the system pick a free port, which getPort then reports for the URL.
        unreadable.start(InetAddress.getByName("127.0.0.1"), 0);
        ApiUrlConfig.setApiUrl("http://127.0.0.1:" + unreadable.getPort());
        assertEquals(IapResult.FATAL_API_ERROR, productList(s).result.get().getCode());
        unreadable.shutdown();
        assertEquals(IapResult.NETWORK_ERROR, productList(s).result.get().getCode());
    }

    @Test
    public void purchaseIsReservedAndEndsUnpaid() {
        IapServiceBase s = startService("GG");
        assertEquals(IapResult.USER_CANCELED, launch(s, "gem100").getCode());
        boolean reserved = false;
        for (org.json.JSONObject log : server.getPaymentLogs()) {
            // ORed over all payment logs, so any one RESERVED entry with stepCode "success" is
            // enough.
            reserved |= "RESERVED".equals(log.optString("status")) && "success".equals(log.optString("stepCode"));
        }
        assertTrue(reserved);
        // The purchase was reserved on the server but, ending as USER_CANCELED, recorded no
        // payment.
        assertTrue(server.getPayments().isEmpty());
    }

    /**
     * Starts a purchase flow for one product and returns the first PurchaseException the listener
     * delivers. The loop idles the main looper so queued callbacks run, and gives up after 10 s so
     * a missing update fails the assertion instead of hanging.
     */
    private PurchaseException launch(IapServiceBase s, String productId) {
        updates.clear();
        s.requestProductDetails(activity, PurchaseFlowParams.newBuilder().withProductId(productId).build());
        long end = System.currentTimeMillis() + 10_000;
        while (updates.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no purchase update", !updates.isEmpty());
        return updates.get(0);
    }

    @Test
    public void purchaseOfUnusableProductOrWithoutUserFailsBeforeReserving() {
        IapServiceBase s = startService("GG");
        PurchaseException unknown = launch(s, "no_such_item");
        assertEquals(IapResult.PRODUCT_UNAVAILABLE, unknown.getCode());
        // The message separates an unregistered product from the deactivated old_item below; both
        // share the code PRODUCT_UNAVAILABLE.
        assertTrue(unknown.getMessage().contains("unregistered"));
        PurchaseException stopped = launch(s, "old_item");
        assertEquals(IapResult.PRODUCT_UNAVAILABLE, stopped.getCode());
        assertTrue(stopped.getMessage().contains("deactivated"));
        s.setUserId(null);
        assertEquals(IapResult.DEVELOPER_ERROR, launch(s, "gem100").getCode());
        // No payment log at all shows that none of the three failed launches reached reservation.
        assertTrue(server.getPaymentLogs().isEmpty());
    }

    @Test
    public void purchaseOfProductUnknownToServerStaysOwned() throws Exception {
        IapServiceBase s = startService("GG");
        PlayStoreForTests.addSku("unlisted", "inapp", 1_000_000L, "KRW");
        // A store purchase of a SKU the server does not know. The query reports success with an
        // empty list and leaves the purchase owned, with no payment recorded.
        PlayStoreForTests.pay("unlisted", "token-9");
        Answer<List<IapPurchase>> answer = consumables(s);
        assertTrue(answer.result.get().isSuccess());
        assertTrue(answer.value.isEmpty());
        assertEquals(1, PlayStoreForTests.ownedCount());
        assertTrue(server.getPayments().isEmpty());
    }

    @Test
    public void paidPurchasesAreReprocessedIncludingLegacyStore() throws Exception {
        IapServiceBase s = startService("GG");
        PlayStoreForTests.pay("gem100", "token-1");
        PlayStoreForTests.pay("sub_month", "token-2");
        // A billing-library Purchase is built only to get its JSON for the legacy row, using
        // token-3 for gem100.
        com.android.billingclient.api.Purchase legacy = new com.android.billingclient.api.Purchase(
                "{\"orderId\":\"GPA.legacy\",\"productIds\":[\"gem100\"],\"purchaseToken\":\"token-3\",\"purchaseState\":1}", "sig");
        LegacyPurchaseDatabase database = new LegacyPurchaseDatabase(activity);
        database.createTable();
        // insertPurchase returns a non-negative value when the row was stored.
        assertTrue(database.insertPurchase("legacy-seq", legacy.getOriginalJson(), "sig", "gem100", "user-1", "GG", "PURCHASED", "0") >= 0);

        Answer<List<IapPurchase>> answer = consumables(s);
        assertTrue(answer.result.get().isSuccess());
        // The list has two entries with gem100 first. The legacy table is emptied, and of the two
        // paid store purchases one is still owned afterwards.
        assertEquals(2, answer.value.size());
        assertEquals("gem100", answer.value.get(0).getProductId());
        assertTrue(database.queryPurchases().isEmpty());
        assertEquals(1, PlayStoreForTests.ownedCount());

        final Answer<List<IapPurchase>> activated = new Answer<>();
        // requestPurchase returns the subscription purchase sub_month. Its status query then
        // reports ACTIVE.
        s.requestPurchase(activity, QueryPurchasesParams.newBuilder().build(), new IapClient.PurchaseListCallback() {
            @Override
            public void onResult(IapResult result, List<IapPurchase> purchases) {
                activated.value = purchases;
                activated.result.set(result);
            }
        });
        assertTrue(await(activated.result).isSuccess());
        assertEquals("sub_month", activated.value.get(0).getProductId());

        final Answer<List<IapSubscriptionStatus>> status = new Answer<>();
        s.querySubscriptionStatus(activity, false, new IapClient.SubscriptionStatusCallback() {
            @Override
            public void onResult(IapResult result, List<IapSubscriptionStatus> list) {
                status.value = list;
                status.result.set(result);
            }
        });
        assertTrue(await(status.result).isSuccess());
        assertEquals(IapSubscriptionStatus.SubscriptionStatusCode.ACTIVE, status.value.get(0).getStatusCode());
    }

    @Test
    public void disposedServiceAnswersNotConnected() {
        IapServiceBase s = startService("GG");
        s.dispose();
        // Already disposed, so it is cleared to keep tearDown from disposing it again.
        service = null;
        Answer<List<IapPurchase>> answer = consumables(s);
        // Any call on a disposed service answers STORE_SERVICE_NOT_CONNECTED.
        assertEquals(IapResult.STORE_SERVICE_NOT_CONNECTED, answer.result.get().getCode());
    }

    @Test
    public void listenerThatRemovesItselfLetsTheNextListenerHearThePurchaseUpdate() {
        CynoVio.initialize(activity);
        CynoVio.setUserId("user-1");
        IapFacade.initialize(CynoVioIapConfiguration.builder(activity).setAppKey("app-key").setStoreCode("GG").build());
        final List<PurchaseException> heard = new ArrayList<>();
        // This listener removes itself while the update is being delivered. The test checks that
        // the listener registered after it still receives the same update.
        IapFacade.addListener(new IapClient.ProductDetailsCallback() {
            @Override
            public void onResult(List<PurchaseException> exceptions) {
                IapFacade.removeListener(this);
            }
        });
        IapClient.ProductDetailsCallback next = new IapClient.ProductDetailsCallback() {
            @Override
            public void onResult(List<PurchaseException> exceptions) {
                heard.addAll(exceptions);
            }
        };
        IapFacade.addListener(next);
        try {
            IapFacade.requestPurchase(activity, PurchaseFlowParams.newBuilder().withProductId("no_such_item").build());
            long end = System.currentTimeMillis() + 10_000;
            while (heard.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no purchase update", !heard.isEmpty());
            assertEquals(IapResult.PRODUCT_UNAVAILABLE, heard.get(0).getCode());
        } finally {
            // IapFacade holds listeners statically, so the remaining one is removed even when an
            // assertion fails.
            IapFacade.removeListener(next);
        }
    }
}
