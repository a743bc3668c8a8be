package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.webprotocol.MaintenanceProtocol;
import com.pridalio.android.gamebase.webview.WebViewActivity;
import com.pridalio.android.gamebase.webviewintent.WebViewIntent;

import java.io.IOException;
import java.io.InputStream;

/**
 * 점검 상세 페이지를 열도록 돕는 class
 *
 * <p>page type이 URL 또는 URL_PARAM이면 외부 화면으로 열고, 그 외에는 {@link WebViewActivity}에서 아래 순서로 찾은 page를 연다.</p>
 * <ul>
 * <li>AndroidManifest.xml에 등록된 remote maintenance page</li>
 * <li>asset에 해당되는 local maintenance page</li>
 * <li>기본 maintenance page</li>
 * </ul>
 *
 * <p>maintenancePage URL</p>
 * <pre>{@code
 *     <application>
 *         ...
 *         <meta-data
 *             android:name="com.gamebase.maintenance.detail.url"
 *             android:value="https://maintenance.example/path">
 *         </meta-data>
 *         ...
 *     </application>
 * }</pre>
 * <p>{@link #show(Activity, String, LaunchingMaintenanceInfo, MaintenanceCloseCallback, int)}로 열고,
 * {@link #onActivityResult(int, int, Intent)}로 닫힘을 처리한다.</p>
 */
final class MaintenancePageView {

    /**
     * This holds the request code from the latest show(). It is 0 before any call, and a result
     * with code 0 then only logs, because closeCallback is still null.
     */
    private int requestCode;

    /**
     * The callback is cleared after its first call, so each page close is reported once.
     */
    private MaintenanceCloseCallback closeCallback;

    public interface MaintenanceCloseCallback {
        /**
         * Maintenance view가 닫혔을 때 호출되는 Callback 함수
         */
        void onClosed();
    }

    /**
     * close이벤트를 로그로 출력하고 추가적으로 closing callback을 호출하기 위해 사용된 helper 함수
     */
    private void onMaintenanceClosed() {
        Logger.d("MaintenancePage", "Closed popup");
        // This check covers a null callback given to show() and a repeated result after the first
        // close.
        if (closeCallback != null) {
            closeCallback.onClosed();
            closeCallback = null;
        }
    }

    /**
     * Activity 결과를 전달받아 request code가 같으면 닫힘을 처리한다.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == this.requestCode) {
            Logger.d("MaintenancePage",
                    "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")"
            );

            onMaintenanceClosed();
        }
    }

    /**
     * open the detail page view.
     */
    public void show(@NonNull final Activity activity, @NonNull final String message,
            @NonNull final LaunchingMaintenanceInfo info, @Nullable final MaintenanceCloseCallback callback, final int requestCode) {
        Logger.d("MaintenancePage", "show()");

        final String launchUrl = info.getUrl();
        Logger.i("MaintenancePage", "url: " + launchUrl);
        // The callback and code are stored before any activity starts, so the result of that
        // activity finds them.
        this.closeCallback = callback;
        this.requestCode = requestCode;

        final String typeCode = info.getPageTypeCode();
        // URL and URL_PARAM open info.getUrl with ACTION_VIEW. Other types ignore that URL and
        // load a page in WebViewActivity.
        if (typeCode.equalsIgnoreCase("URL") || typeCode.equalsIgnoreCase("URL_PARAM")) {
            openDetailInBrowser(activity, launchUrl);
        } else {
            String pageUrl;
            final MaintenanceDetailUrlReader maintenanceDetailUrlReader = new MaintenanceDetailUrlReader(activity);
            // The page source is chosen in order: manifest meta-data first, then the app's own
            // asset, then the bundled default page.
            if (maintenanceDetailUrlReader.hasDetailUrl()) {
                pageUrl = maintenanceDetailUrlReader.getDetailUrl();
            } else if (hasAsset(activity.getApplicationContext(), "Gamebase/gamebase-maintenance.html", false)) {
                pageUrl = "file:///android_asset/Gamebase/gamebase-maintenance.html";
            } else {
                pageUrl = "file:///android_asset/Gamebase/html/maintenance/default-gamebase-maintenance.html";
            }
            showDetailWebView(activity, message, pageUrl, info);
        }
    }

    private void openDetailInBrowser(@NonNull final Activity activity, @NonNull final String launchUrl) {
        Logger.d("MaintenancePage", "showDetailExternalView()");

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(launchUrl));

        activity.startActivityForResult(intent, requestCode);
    }

    private void showDetailWebView(
            @NonNull final Activity activity,
            @NonNull final String launchingMessage,
            @NonNull final String pageUrl,
            @NonNull final LaunchingMaintenanceInfo info
    ) {
        Logger.d("MaintenancePage", "showDetailWebView()");

        final MaintenanceProtocol maintenanceProtocol = new MaintenanceProtocol(
                launchingMessage,
                info.getMessage(),
                info.getBeginDate(),
                info.getEndDate(),
                info.getTimezone(),
                info.getLocalBeginDate(),
                info.getLocalEndDate(),
                info.getPageTypeCode(),
                info.isHideDate()
        );
        final WebProtocolHandler protocolHandler = new WebProtocolHandler();
        // MaintenanceProtocol is registered under "gamebase" / "getMaintenanceInfo" so the loaded
        // page can query the maintenance fields.
        protocolHandler.setProtocol("gamebase", "getMaintenanceInfo", maintenanceProtocol);

        final String htmlString = info.getMessage();
        final String title = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("launching_maintenance_title");
        final WebViewIntent webViewIntent = new WebViewIntent(activity, WebViewActivity.class);
        webViewIntent.setWebProtocols(protocolHandler);
        webViewIntent.setUrl(pageUrl);
        webViewIntent.setHtmlString(htmlString);
        webViewIntent.setPageTypeCode(info.getPageTypeCode());
        // Without a back button the page closes through the activity, and the close arrives as a
        // result carrying requestCode.
        webViewIntent.setBackButtonVisible(false);
        webViewIntent.setTitleText(title);
        webViewIntent.setDebugMode(Gamebase.isDebugMode());

        activity.startActivityForResult(webViewIntent, requestCode);
    }


    /**
     * AndroidManifest.xml의 meta-data에서 detail URL을 읽는다.
     */
    private static class MaintenanceDetailUrlReader {

        /**
         * This stays null when there is no PackageManager, no meta-data bundle, no matching key,
         * or the package is not found. hasDetailUrl treats null and empty alike.
         */
        private String detailUrl;

        public MaintenanceDetailUrlReader(@NonNull final Context context) {
            try {
                final PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    final Bundle bundle = applicationInfo.metaData;
                    if (bundle != null) {
                        detailUrl = bundle.getString("com.gamebase.maintenance.detail.url");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // The failure is printed and detailUrl stays null, so show() falls through to the
                // asset checks.
                e.printStackTrace();
            }
        }

        public boolean hasDetailUrl() {
            return !TextUtils.isEmpty(detailUrl);
        }

        public String getDetailUrl() {
            return detailUrl;
        }
    }

    /**
     * Returns true only if the asset opens. The stream is always closed, and close failures are
     * printed only when verbose.
     */
    private boolean hasAsset(final Context context, final String fileName, final boolean verbose) {
        final AssetManager assetManager = context.getResources().getAssets();

        InputStream inputStream = null;

        try {
            inputStream = assetManager.open(fileName);
            return inputStream != null;
        } catch (IOException e) {
            if (verbose) {
                e.printStackTrace();
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeException) {
                    if (verbose) {
                        closeException.printStackTrace();
                    }
                }
            }
        }

        return false;
    }
}
