/*
 * Maps a launching status code to what the player sees, then signals the caller through
 * PopupCallback.onFinished when that UI is done. Some codes finish at once or after a toast.
 * Others show dialogs whose buttons open the store, the maintenance page or a web view, or close
 * the app's activities. Store and maintenance screens are started for a result, so their close is
 * only seen when the host activity forwards its results to onActivityResult. Each helper keeps one
 * pending close callback, so a new open replaces an earlier one that has not yet fired.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCore;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

/**
 * {@link com.pridalio.android.gamebase.Gamebase#Launching} 모듈로 부터 얻은 {@link LaunchingStatus} 별로 Popup을 보여주기 위한 구현체로 형성된 클래스
 */
public final class LaunchingStatusPopup {

    /**
     * Both helpers are created once per popup instance and keep the pending callback and request
     * code between the open call and the later activity result, so results must be forwarded to
     * this same instance.
     */
    private final MarketOpener marketOpener = new MarketOpener();
    private final MaintenancePageView maintenancePageView = new MaintenancePageView();

    /**
     * {@link com.pridalio.android.gamebase.Gamebase#Launching} 모듈로 부터 얻은 {@link LaunchingInfo} 안의 {@link LaunchingStatus} 별로
     * Popup을 보여준 뒤 호출되는 Callback.
     */
    public interface PopupCallback {
        /**
         * Callback 종료
         */
        void onFinished();
    }

    /**
     * Chooses the wording of the required-update dialog: REQUIRED_UPDATE keeps the update-required
     * title and update-now label, while UNREGISTERED_CLIENT_VERSION swaps in the
     * unregistered-version title and go-to-store label.
     */
    public enum RequiredUpdatePopupType {
        REQUIRED_UPDATE, UNREGISTERED_CLIENT_VERSION
    }

    /**
     * Activity의 onActivityResult 결과를 market 화면과 점검 페이지에 전달한다.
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
        // Each helper acts only when requestCode equals the code it last opened with, and the two
        // use 38291 and 38292, so a given result reaches at most one close callback.
        marketOpener.onActivityResult(requestCode, resultCode, data);
        maintenancePageView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The positive button always leads to the store, and callback runs only once the store screen
     * returns a result or fails to open; a detail button is added when a detail URL is present.
     */
    public void showUpdateRequiredPopup(@NonNull final Activity activity, @NonNull final UpdateInfo updateInfo,
            @NonNull final RequiredUpdatePopupType requiredUpdatePopupType, @NonNull final PopupCallback callback) {
        final GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        final String title = language.getLocalizedStringValue("launching_update_required_title");
        String updateText = language.getLocalizedStringValue("launching_update_now_label");
        String updateRequiredTitle = title;
        // Only UNREGISTERED_CLIENT_VERSION replaces the defaults; for REQUIRED_UPDATE the title
        // fetched above is kept.
        if (requiredUpdatePopupType.equals(RequiredUpdatePopupType.UNREGISTERED_CLIENT_VERSION)) {
            updateRequiredTitle = language.getLocalizedStringValue("launching_unregistered_client_version");
            updateText = language.getLocalizedStringValue("launching_goto_store");
        }
        Logger.d("LaunchingStatusPopup", "showUpdateRequiredPopup(" + updateInfo + ")");

        // Not cancelable, so the back key or an outside touch cannot dismiss the dialog and skip
        // the callback; it closes only through its buttons.
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity)
                .setTitle(updateRequiredTitle)
                .setMessage(updateInfo.message)
                .setPositiveButton(updateText, (dialog, which) -> onRequiredUpdateClicked(activity, updateInfo, callback, dialog, which))
                .setCancelable(false);

        // The detail button is only added when LogFormatter.isNullOrEmpty reports false for
        // detailUrl; otherwise the store button is the single way out.
        if (!LogFormatter.isNullOrEmpty(updateInfo.detailUrl)) {
            alertBuilder.setNegativeButton(language.getLocalizedStringValue("common_show_detail_button"),
                    (dialog, which) -> openUpdateDetailWebView(activity, updateInfo, callback, dialog, which));
        }

        final Runnable showPopupAction = () -> showBuilderDialog(alertBuilder);

        // The dialog is created and shown on the activity's main looper: from any other thread the
        // action is posted there, on the main thread it runs at once.
        if (Looper.myLooper() != activity.getMainLooper()) {
            new Handler(activity.getMainLooper()).post(showPopupAction);
        } else {
            showPopupAction.run();
        }
    }

    /**
     * The code is appended to the localized text, so status 500 gives a message ending in "(500)".
     */
    private void showCommonErrorPopup(final Activity activity, final int code, final PopupCallback callback) {
        final GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        final String title = language.getLocalizedStringValue("common_error_label");
        final String message = language.getLocalizedStringValue("common_unknown_error_message") + "(" + code + ")";
        final String button = language.getLocalizedStringValue("common_ok_button");

        Logger.d("LaunchingStatusPopup", "showCommonErrorPopup(\"" + message + "\")");
        showAlertDialog(activity, title, message, button, callback);
    }

    private void showServiceClosedPopup(@NonNull final Activity activity, @NonNull final String message, @NonNull final PopupCallback callback) {
        final GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        final String title = language.getLocalizedStringValue("launching_service_closed_title");
        final String button = language.getLocalizedStringValue("common_close_button");

        Logger.d("LaunchingStatusPopup", "showServiceClosedPopup(" + message + ")");
        // The button does more than finish: the callback is wrapped so the activity is closed as
        // well.
        showAlertDialog(activity, title, message, button, () -> confirmServiceClosed(callback, activity));
    }

    /**
     * The caller is notified first, then finishAffinity finishes this activity and those below it
     * in the task that share its affinity.
     */
    private static void confirmServiceClosed(final PopupCallback callback, final Activity activity) {
        callback.onFinished();
        ActivityCompat.finishAffinity(activity);
    }

    /**
     * Forms a loop: "update now" opens the store, and when the store closes or cannot open, the
     * same popup is shown again. Only "update later" calls callback, so the flow never finishes
     * while the player keeps choosing to update.
     */
    private void showUpdateRecommendedPopup(@NonNull final Activity activity, @NonNull final String message, @NonNull final String marketUrl, @NonNull final PopupCallback callback) {
        Logger.d("LaunchingStatusPopup", "showUpdateRecommendedPopup(" + message + ")");

        // The popup is posted rather than shown directly, so it appears after the current click or
        // result dispatch returns. This also applies when openMarket fails at once and calls the
        // callback from inside the click handler.
        final MarketOpener.MarketCloseCallback marketCloseCallback = () -> postUpdateRecommendedPopup(activity, message, marketUrl, callback);

        final GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        final String title = language.getLocalizedStringValue("launching_update_recommended_title");
        final String positiveButton = language.getLocalizedStringValue("launching_update_now_label");
        final String negativeButton = language.getLocalizedStringValue("launching_update_later_label");

        SimpleAlertDialog.show(activity, title, message, positiveButton, (dialog, which) -> onUpdateNowClicked(activity, marketUrl, marketCloseCallback, dialog, which),
                negativeButton, (dialog, which) -> onUpdateLaterClicked(callback, dialog, which), false);
    }

    /**
     * The only exit from the update-recommended loop; dialog and which are unused.
     */
    private static void onUpdateLaterClicked(final PopupCallback callback, final DialogInterface dialog, final int which) {
        Logger.d("LaunchingStatusPopup", "Clicked update later button.");
        callback.onFinished();
    }

    private void onUpdateNowClicked(final Activity activity, final String marketUrl, final MarketOpener.MarketCloseCallback marketCloseCallback, final DialogInterface dialog, final int which) {
        Logger.d("LaunchingStatusPopup", "Clicked update now button.");
        // This request code must match the one MarketOpener.onActivityResult compares, and it is
        // shared with the required-update path.
        marketOpener.openMarket(activity, marketUrl, marketCloseCallback, 38291);
    }

    /**
     * Uses the process main looper, not the activity's, so the re-show is queued behind the event
     * currently being handled.
     */
    private void postUpdateRecommendedPopup(final Activity activity, final String message, final String marketUrl, final PopupCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> runUpdateRecommendedPopup(activity, message, marketUrl, callback));
    }

    /**
     * Re-enters showUpdateRecommendedPopup with the same arguments, which builds a fresh dialog
     * and a fresh close callback.
     */
    private void runUpdateRecommendedPopup(final Activity activity, final String message, final String marketUrl, final PopupCallback callback) {
        showUpdateRecommendedPopup(activity, message, marketUrl, callback);
    }

    private void showBlockedUserPopup(@NonNull final Activity activity, @NonNull final String message, @NonNull final PopupCallback callback) {
        final GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        final String title = language.getLocalizedStringValue("launching_blocked_user_title");
        final String button = language.getLocalizedStringValue("common_close_button");

        Logger.d("LaunchingStatusPopup", "showBlockedUserPopup(" + message + ")");
        showAlertDialog(activity, title, message, button, callback);
    }

    /**
     * callback.onFinished becomes the page's close callback, so the flow finishes when a result
     * with 38292 comes back through onActivityResult.
     */
    private void openMaintenancePage(final Activity activity, final String message, final LaunchingMaintenanceInfo maintenanceInfo, final PopupCallback callback) {
        maintenancePageView.show(activity, message, maintenanceInfo, callback::onFinished, 38292);
    }

    /**
     * process to update.
     */
    private void onRequiredUpdateClicked(final Activity activity, final UpdateInfo updateInfo, final PopupCallback callback, final DialogInterface dialog, final int which) {
        // Unlike the recommended path, closing the store does not show the popup again: the close
        // callback finishes the flow directly, and a failed store launch finishes it at once.
        marketOpener.openMarket(activity, updateInfo.installUrl, callback::onFinished, 38291);
    }

    /**
     * The single detail button opens the maintenance page instead of finishing, so callback waits
     * until that page reports it has closed.
     */
    private void showMaintenancePopup(@NonNull final Activity activity, @NonNull final String message, @NonNull final LaunchingMaintenanceInfo launchingMaintenanceInfo, @NonNull final PopupCallback callback) {
        final GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        final String title = language.getLocalizedStringValue("launching_maintenance_title");
        final String button = language.getLocalizedStringValue("common_show_detail_button");

        Logger.d("LaunchingStatusPopup", "showServiceCheckPopup(" + message + ")");
        showAlertDialog(activity, title, message, button, () -> openMaintenancePage(activity, message, launchingMaintenanceInfo, callback));
    }

    /**
     * Shared single-button helper: the one button's click is routed to onAlertDismissed, which
     * finishes the caller's callback.
     */
    private static void showAlertDialog(@NonNull final Activity activity, @NonNull final String title,
            @NonNull final String message, @Nullable final String confirmLabel, @NonNull final PopupCallback callback) {
        SimpleAlertDialog.show(activity, title, message, confirmLabel, (dialog, which) -> onAlertDismissed(callback, dialog, which), false);
    }

    /**
     * The clicked button and dialog are ignored; any click counts as done.
     */
    private static void onAlertDismissed(final PopupCallback callback, final DialogInterface dialog, final int which) {
        callback.onFinished();
    }

    private static void showBuilderDialog(final AlertDialog.Builder alertBuilder) {
        alertBuilder.create().show();
    }

    /**
     * The exception is ignored; however showWebView invokes this callback, the required-update
     * flow is finished.
     */
    private static void onWebViewError(final PopupCallback callback, final GamebaseException gamebaseException) {
        callback.onFinished();
    }

    /**
     * Opens detailUrl in the Gamebase web view instead of the store; the required-update dialog is
     * not shown again from here.
     */
    private static void openUpdateDetailWebView(final Activity activity, final UpdateInfo updateInfo, final PopupCallback callback, final DialogInterface dialog, final int which) {
        Gamebase.WebView.showWebView(activity, updateInfo.detailUrl, null, gamebaseException -> onWebViewError(callback, gamebaseException), null, null);
    }

    /**
     * Handle the launching status information and show the corresponding popup by status.
     * It will call the callback function.
     *
     * @param launchingInfo {@link LaunchingInfo}
     * @param callback      {@link PopupCallback}
     */
    public void handleLaunchingStatus(@NonNull final Activity activity, @NonNull final LaunchingInfo launchingInfo, @NonNull final PopupCallback callback) {
        // The status code alone chooses the branch; message, market URL and maintenance info are
        // only read by the branches that use them.
        final LaunchingStatus launchingStatus = launchingInfo.getStatus();
        final int statusCode = launchingStatus.getCode();

        switch (statusCode) {
            case 200:
            case 203:
            case 204:
                // Codes 200, 203 and 204 show nothing and finish immediately.
                callback.onFinished();
                return;
            case 202:
            case 205:
                // The toast does not block, so callback runs right after it is queued while the
                // message is still visible.
                SimpleToast.showToast(activity, launchingStatus.getMessage(), Toast.LENGTH_LONG);
                callback.onFinished();
                return;
            case 201:
                // callback is not finished here; it is passed on and only runs when the player
                // picks "update later".
                showUpdateRecommendedPopup(activity, launchingStatus.getMessage(), launchingInfo.getMarketUrl(), callback);
                return;
            case 300:
                // Builds UpdateInfo from the status message, market URL and force-update detail
                // URL; this switch always uses REQUIRED_UPDATE.
                showUpdateRequiredPopup(activity, UpdateInfo.from(launchingStatus.getMessage(), launchingInfo.getMarketUrl(), launchingInfo.getForceUpdateDetailUrl()), RequiredUpdatePopupType.REQUIRED_UPDATE, callback);
                return;
            case 301:
                showBlockedUserPopup(activity, launchingStatus.getMessage(), callback);
                return;
            case 303:
            case 304:
                // Codes 303 and 304 share the maintenance flow; getMaintenanceInfo is passed to a
                // @NonNull parameter, so these codes expect it to be present.
                showMaintenancePopup(activity, launchingStatus.getMessage(), launchingInfo.getMaintenanceInfo(), callback);
                return;
            case 302:
                showServiceClosedPopup(activity, launchingStatus.getMessage(), callback);
                return;
            case 500:
                showCommonErrorPopup(activity, statusCode, callback);
                return;
            default:
                // Unlisted codes defer to GamebaseCore.isPlayable: a playable code logs a warning
                // and finishes, any other shows the common error with the code, so an unplayable
                // 399 gives a message ending in "(399)".
                if (GamebaseCore.isPlayable(statusCode)) {
                    Logger.w("LaunchingStatusPopup", "launchingInfo status: playable but undefined status code (" + statusCode + ")");
                    callback.onFinished();
                } else {
                    showCommonErrorPopup(activity, statusCode, callback);
                }
        }
    }
}
