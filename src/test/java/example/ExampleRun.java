/*
 * Builds a local platform server with launching, terms, ticket, notice, auth and IAP data for one
 * app, plus a payment API server and a store SKU. It then starts ExampleGameActivity with the
 * server address in its intent. Each later step waits, through await, for a line or state that the
 * activity's callbacks produce. The order is: initialize, guest login and purchase, display
 * language, a server push, a network change seen by the observer, then the terms and contact
 * queries. Last come the game notice and image notice dialogs, each closed through the SDK, before
 * both servers stop.
 */
package example;

import static com.pridalio.android.gamebase.StandInServerRule.await;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.billingclient.api.PlayStoreForTests;
import com.pridalio.android.gamebase.Gamebase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

import org.json.JSONObject;

import server.AuthApi;
import server.GamebaseServer;
import server.IapApi;
import server.LaunchingApi;
import server.NoticeApi;
import server.PaymentApiServer;
import server.TermsApi;
import server.TicketApi;

/**
 * Runs the example game under Robolectric against the stand-in platform server and prints what
 * each call returned: mvn -B -o test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        GamebaseServer server = new GamebaseServer();
        LaunchingApi.register(server);
        LaunchingApi.App app = LaunchingApi.apps(server).add("exampleApp");
        // The key matches the appVersion extra passed to the activity below.
        app.versions.put("1.0.0", 200);
        // "ko" is also the intent's language extra, and the test later waits for
        // getDisplayLanguageCode to return it.
        app.languages.add("ko");
        app.app.put("customerService", new org.json.JSONObject().put("type", "GAMEBASE").put("url", "https://127.0.0.1/cs"));
        TermsApi.register(server);
        TermsApi.Terms terms = new TermsApi.Terms().addContent(1, "Terms of service", true).addContent(2, "Night push", false);
        TermsApi.terms(server).put("exampleApp", terms);
        TicketApi.register(server);
        NoticeApi.register(server);
        // computeIfAbsent reuses any Notices already stored for the app rather than replacing
        // them.
        NoticeApi.Notices notices = NoticeApi.notices(server).computeIfAbsent("exampleApp", id -> new NoticeApi.Notices());
        notices.gameNoticeUrl = "https://127.0.0.1/notice/";
        notices.addPage(1, "https://127.0.0.1/img/1.png", "openUrl", "https://127.0.0.1/event");
        AuthApi.register(server);
        // A guest entry under idP, since the activity logs in with "guest".
        app.app.put("idP", new JSONObject().put("guest", new JSONObject().put("clientId", "guest-client")));
        // The shop: a product on the platform, in the payment API and in the (unpaid) store.
        IapApi.register(server);
        IapApi.products(server, "exampleApp").add(new IapApi.Product("gold100", "item.gold100", 1));
        // Keyed by store code "GG", the same store code the activity's configuration builder is
        // given.
        IapApi.configure(app, "exampleIapKey", Collections.singletonMap("GG", "exampleIapId"));
        // The activity prints isSandbox after initialize, which shows this type.
        app.typeCode = "SANDBOX";
        PaymentApiServer payment = new PaymentApiServer(RuntimeEnvironment.getApplication().getPackageName());
        payment.addProduct("item.gold100", "1", "CONSUMABLE", "Gold 100", true);
        // Set before the activity is built, so the property already holds the payment server's
        // address when the SDK starts.
        System.setProperty("gamebase.iap.serverUrl", payment.getUrl());
        // The same product id the payment server lists, registered as an inapp SKU priced in KRW.
        PlayStoreForTests.addSku("item.gold100", "inapp", 1_200_000_000L, "KRW");
        System.out.println("[example] stand-in server at " + server.getUrl());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                .putExtra("serverUrl", server.getUrl())
                .putExtra("appId", "exampleApp")
                .putExtra("appVersion", "1.0.0")
                .putExtra("language", "ko");
        // setup() takes the activity through create, start and resume, so initialize is already
        // under way when the waits begin.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
        // The waits follow the callback chain: initialize, then login, then purchase.
        await(() -> game.initialized);
        await(() -> game.lines.stream().anyMatch(line -> line.startsWith("login(guest)")));
        await(() -> game.lines.stream().anyMatch(line -> line.startsWith("Purchase.requestPurchase")));

        // Polled rather than read once, since the language may only settle after initialize
        // returns.
        await(() -> "ko".equals(Gamebase.getDisplayLanguageCode()));
        System.out.println("[example] getDisplayLanguageCode: " + Gamebase.getDisplayLanguageCode());

        // The platform pushes a message; then the device moves to a mobile network.
        server.push("noticeUpdated", false, false, false, false, null);
        // The push must reach the activity's server-push handler before the network changes.
        await(() -> game.lines.stream().anyMatch(line -> line.startsWith("serverPush")));
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Replacing the shadow's network info notifies no one. The connectivity broadcast that
        // follows is what registered receivers see, and the observer line is awaited after it.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> game.lines.stream().anyMatch(line -> line.startsWith("observer")));
        game.queryPlatformPages();
        // Counts both prefixes, so the wait ends once the terms and contact callbacks have each
        // printed a line.
        await(() -> game.lines.stream().filter(line -> line.startsWith("queryTerms") || line.startsWith("requestContactURL")).count() == 2);
        game.openGameNotice();
        // openGameNotice shows a dialog. Waiting until it is showing makes closeWebView act on an
        // open notice, whose close callback the next wait looks for.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Gamebase.WebView.closeWebView(game);
        await(() -> game.lines.stream().anyMatch(line -> line.startsWith("openGameNotice closed")));
        game.showImageNotices();
        // No null check here, since the game notice has already left a latest dialog.
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        Gamebase.SolvaLix.closeImageNotices(game);
        await(() -> game.lines.stream().anyMatch(line -> line.startsWith("showImageNotices closed")));
        server.shutdown();
        payment.stop();
    }
}
