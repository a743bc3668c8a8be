package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;

/**
 * market URL을 열고, 닫힘을 callback으로 알리는 market Opener class
 *
 * <p>{@link #openMarket(Activity, String, MarketCloseCallback, int)}로 열고, {@link #onActivityResult(int, int, Intent)}로 닫힘을 처리함</p>
 */
final class MarketOpener {
    private static final String TAG = "MarketOpener";

    /**
     * This holds the request code from the latest openMarket(); results with any other code are
     * ignored.
     */
    private int requestCode;

    /**
     * The callback is cleared after one call, so each open reports closing at most once.
     */
    private MarketCloseCallback callback;

    public interface MarketCloseCallback {
        /**
         * market 화면이 닫혔거나 열지 못했을 때 호출됨.
         */
        void onClosed();
    }

    /**
     * close callback을 호출하고, 종료되었음을 로그로 남기기 위한 helper method
     */
    private void onMarketClosed() {
        Logger.d(TAG, "Closed");
        if (callback != null) {
            callback.onClosed();
            callback = null;
        }
    }

    /**
     * Activity의 onActivityResult(int, int, Intent) 결과를 전달받아 request code가 같으면 닫힘을 처리한다.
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
            Logger.d(TAG,
                    "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")"
            );

            onMarketClosed();
        }
    }

    public void showMarketNotFoundToast(@NonNull final Activity activity) {
        final GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        final String launchingMarketAppNotExistText = language.getLocalizedStringValue("android_launching_market_app_not_exist_message");
        Gamebase.Util.showToast(activity.getApplicationContext(), launchingMarketAppNotExistText, Toast.LENGTH_LONG);
    }

    /**
     * market URL을 연다.
     *
     * @param marketUrl    market url
     * @param callback     close callback
     * @param requestCode1 이 activity에 대한 request Code
     */
    void openMarket(
            @NonNull final Activity activity,
            @NonNull final String marketUrl,
            @Nullable final MarketCloseCallback callback,
            final int requestCode1
    ) {
        Logger.d(TAG, "openMarket(" + marketUrl + ")");
        // The callback and code are stored before starting, so both catch paths below can report
        // closing through onMarketClosed.
        this.callback = callback;
        this.requestCode = requestCode1;

        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUrl));

            activity.startActivityForResult(intent, this.requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, "openMarket(" + marketUrl + ") occur the exception");
            Logger.w(TAG, e.getMessage());
            Logger.w(TAG, "This device may do not have the market application.");

            showMarketNotFoundToast(activity);

            onMarketClosed();
        } catch (Exception e) {
            Logger.w(TAG, "openMarket(" + marketUrl + ") occur the exception");
            Logger.w(TAG, e.getMessage());

            onMarketClosed();
        }
    }
}
