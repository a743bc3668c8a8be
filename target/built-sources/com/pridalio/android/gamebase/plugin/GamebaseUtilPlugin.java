package com.pridalio.android.gamebase.plugin;

import android.widget.Toast;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebaseJsonUtil;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import org.json.JSONObject;

/**
 * 게임베이스 Util 관련 API
 */

public class GamebaseUtilPlugin {
    /**
     * These are the values the engine sends in "duration". They are mapped to Toast.LENGTH_SHORT
     * or LENGTH_LONG, not passed through.
     */
    public static final int TOAST_LENGTH_SHORT = 0;
    public static final int TOAST_LENGTH_LONG = 1;

    private final String domain = GamebasePluginUtil.makeDomain(GamebaseUtilPlugin.class.getSimpleName());
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseUtilPlugin.class.getSimpleName());

    public GamebaseUtilPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.UTIL_API_SHOW_TOAST_WITH_TYPE, this::showToastWithType);
        DelegateManager.addAsyncDelegate(Scheme.UTIL_API_SHOW_ALERT, this::showAlert);
        DelegateManager.addAsyncDelegate(Scheme.UTIL_API_SHOW_ALERT_EVENT, this::showAlertEvent);
    }

    /**
     * Registered as async, but it never replies through the listener. Failures are only logged.
     */
    private void showAlert(String jsonMessage, GamebaseListener listener) {
        EngineMessage message = new Gson().fromJson(jsonMessage, EngineMessage.class);

        String title = "";
        String alertMessage = "";
        try {
            // Null or malformed jsonData makes this constructor throw, which ends the call in the
            // catch.
            JSONObject json = new JSONObject(message.jsonData);

            title = GamebaseJsonUtil.optString(json, "title");
            alertMessage = GamebaseJsonUtil.optString(json, "message");
        } catch (Exception ex) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, ex.toString()));
            return;
        }

        try {
            Gamebase.Util.showAlert(GamebaseEngine.getCurrentActivity(), title, alertMessage);
        } catch (Exception ex) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, ex.toString()));
        }
    }

    /**
     * Unlike showAlert, this handler replies once when a dialog button is clicked. It replies with
     * code 4 if the alert data cannot be read.
     */
    private void showAlertEvent(String jsonMessage, GamebaseListener listener) {
        EngineMessage message = new Gson().fromJson(jsonMessage, EngineMessage.class);

        String title = "";
        String alertMessage = "";
        try {
            JSONObject json = new JSONObject(message.jsonData);

            title = GamebaseJsonUtil.optString(json, "title");
            alertMessage = GamebaseJsonUtil.optString(json, "message");
        } catch (Exception ex) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, ex.toString()));
            listener.onSendMessage(jsonMessage,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle, 4, domain, ex));
            return;
        }

        try {
            // The click reply carries no error and no data; it only signals that the dialog was
            // answered.
            Gamebase.Util.showAlert(GamebaseEngine.getCurrentActivity(), title, alertMessage, (dialog, which) ->
                    listener.onSendMessage(jsonMessage, new NativeMessage(message.scheme, message.handle, null, null, null)));
        } catch (Exception ex) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, ex.toString()));
            listener.onSendMessage(jsonMessage,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle, 12001, domain, ex));
        }
    }

    private void showToastWithType(String jsonMessage, GamebaseListener listener) {
        EngineMessage message = new Gson().fromJson(jsonMessage, EngineMessage.class);

        String toastMessage = "";
        int toastType = 0;
        try {
            JSONObject json = new JSONObject(message.jsonData);

            toastMessage = GamebaseJsonUtil.optString(json, "message");
            // optInt gives 0 when "duration" is missing or not a number, so the toast falls back
            // to the short length.
            toastType = json.optInt("duration");
        } catch (Exception ex) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, ex.toString()));
            return;
        }

        // Any duration other than 0 or 1 shows no toast, and no reply is sent in any case.
        if (toastType == GamebaseUtilPlugin.TOAST_LENGTH_SHORT) {
            Gamebase.Util.showToast(GamebaseEngine.getCurrentActivity(), toastMessage, Toast.LENGTH_SHORT);
        } else if (toastType == GamebaseUtilPlugin.TOAST_LENGTH_LONG) {
            Gamebase.Util.showToast(GamebaseEngine.getCurrentActivity(), toastMessage, Toast.LENGTH_LONG);
        }
    }

    private class Scheme {
        public static final String UTIL_API_SHOW_TOAST_WITH_TYPE = "gamebase://showToastWithType";
        public static final String UTIL_API_SHOW_ALERT = "gamebase://showAlert";
        public static final String UTIL_API_SHOW_ALERT_EVENT = "gamebase://showAlertEvent";
    }
}
