/*
 * Drives the SDK's start-up sequence from one activity and records every result as a text line
 * that a test can poll. onCreate builds the configuration from intent extras and registers the
 * observer, event and server-push handlers before calling initialize. The initialize callback
 * chains the work: launching info leads to a guest login, and a successful login leads to
 * purchase. Device information lines and the initialized flag follow in that same callback. The
 * public methods are called later by a test to open terms, contact, game notice and image notice
 * flows.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game: it starts the SDK with its configuration, pointed at the server given in the
 * "serverUrl" extra, listens to status changes and server pushes, and writes down what each call
 * returned.
 */
public class ExampleGameActivity extends Activity {
    /**
     * SDK callbacks add lines while the test thread streams over them. A copy-on-write list lets
     * that iteration run without a concurrent-modification failure.
     */
    public final List<String> lines = new CopyOnWriteArrayList<>();
    /**
     * volatile so the test thread's polling sees the write made inside the initialize callback.
     */
    public volatile boolean initialized;

    private void print(String line) {
        lines.add(line);
        System.out.println("[example] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String serverUrl = getIntent().getStringExtra("serverUrl");
        // The anonymous subclass's instance initializer assigns mServerUrl before
        // setDisplayLanguageCode and build run. serverUrl is final so the initializer can capture
        // it.
        GamebaseConfiguration configuration = new GamebaseConfiguration.Builder(
                getIntent().getStringExtra("appId"), getIntent().getStringExtra("appVersion"), "GG") {{
            mServerUrl = serverUrl;
        }}.setDisplayLanguageCode(getIntent().getStringExtra("language")).build();

        Gamebase.addObserver(data -> print("observer: " + data));
        Gamebase.addEventHandler(message -> print("event: " + message.category + " " + message.data));
        Gamebase.addServerPushEvent(message -> print("serverPush: " + message));
        Gamebase.initialize(this, configuration, (launchingInfo, exception) -> {
            // isSuccess picks the text: launching info on success, otherwise the exception.
            print("initialize: " + (Gamebase.isSuccess(exception) ? launchingInfo : "error " + exception));
            // The test is on launchingInfo, not on success, so login runs whenever launching info
            // came back, even if an exception was reported too.
            if (launchingInfo != null) {
                print("isSandbox: " + Gamebase.isSandbox());
                print("Launching.getLaunchingStatus: " + Gamebase.Launching.getLaunchingStatus());
                Gamebase.login(this, "guest", (authToken, error) -> {
                    print("login(guest): " + (error == null ? "userId " + Gamebase.getUserID() : "error " + error));
                    if (error == null) {
                        purchase();
                    }
                });
            }
            // These lines are printed on either outcome of initialize.
            print("getSDKVersion: " + Gamebase.getSDKVersion());
            print("getDeviceLanguageCode: " + Gamebase.getDeviceLanguageCode());
            print("getCountryCode: " + Gamebase.getCountryCode());
            print("getCarrierName: " + Gamebase.getCarrierName());
            print("isDebugMode: " + Gamebase.isDebugMode());
            // Set last in the callback, so once a test sees it, every line above has been
            // recorded; login and purchase lines may still be pending.
            initialized = true;
        });
    }

    /** The shop: the items on sale, then a purchase of one by its Gamebase product id. */
    private void purchase() {
        // requestPurchase is issued inside the list callback and runs even when the list request
        // reported an error.
        Gamebase.Purchase.requestItemListPurchasable(this, (items, error) -> {
            print("Purchase.requestItemListPurchasable: " + (error == null ? items : "error " + error));
            Gamebase.Purchase.requestPurchase(this, "gold100", (receipt, purchaseError) ->
                    print("Purchase.requestPurchase(gold100): " + (purchaseError == null ? receipt : "error " + purchaseError)));
        });
    }

    /** The platform's terms and customer service page address. */
    public void queryPlatformPages() {
        // The two requests are independent. The contact line prints only the error code, not the
        // whole exception.
        Gamebase.Terms.queryTerms(this, (terms, e) -> print("queryTerms: " + (e == null ? terms : "error " + e)));
        Gamebase.Contact.requestContactURL((url, e) -> print("requestContactURL: " + (e == null ? url : "error " + e.getCode())));
    }

    public void openGameNotice() {
        Gamebase.GameNotice.openGameNotice(this, e -> print("openGameNotice closed: " + (e == null ? "ok" : "error " + e.getCode())));
    }

    public void showImageNotices() {
        // The first callback reports the notices closing; the second prints the scheme of each
        // image notice event.
        Gamebase.SolvaLix.showImageNotices(this, null,
                e -> print("showImageNotices closed: " + (e == null ? "ok" : "error " + e.getCode())),
                (scheme, e) -> print("image notice event: " + scheme));
    }
}
