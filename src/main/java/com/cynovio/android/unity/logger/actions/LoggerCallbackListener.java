/*
 * Relays a logger's event callbacks back to the Unity side as JSON messages. Each of the four
 * LogEventListener callbacks builds a NativeMessage whose URI ends in the event name and which
 * carries the owning action's transaction id and the log as JSON. The callback then sends the
 * message's string form to the Unity callback name that CallbackNames holds for that event.
 * CallbackNames is read once from a JSON object keyed by the same four event strings, so one
 * string links an event both to its URI and to its callback target.
 */
package com.cynovio.android.unity.logger.actions;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.Log;
import com.cynovio.android.logger.LogEventListener;
import com.cynovio.android.logger.filter.LogFilter;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnitySendMessageCallback;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;
import com.cynovio.android.unity.logger.LogFilterJsonMapper;
import com.cynovio.android.unity.logger.LogRecordJsonMapper;

import org.json.JSONException;
import org.json.JSONObject;

final class LoggerCallbackListener implements LogEventListener {
    /**
     * Each of these strings is both the last segment of the message URI and the key read from the
     * callback JSON in CallbackNames.
     */
    private static final String SUCCESS_EVENT = "success";
    private static final String FILTER_EVENT = "filter";
    private static final String SAVE_EVENT = "save";
    private static final String ERROR_EVENT = "error";

    /**
     * The action is kept only so that each event message can carry its transaction id.
     */
    private UnityAction action;
    private CallbackNames callbacks;

    LoggerCallbackListener(@NonNull UnityAction action, @NonNull CallbackNames callbacks) {
        this.action = action;
        this.callbacks = callbacks;
    }

    private NativeMessage.Builder createEventBuilder(@NonNull Log log, @NonNull String event) {
        // The message is built from a URI and the action's transaction id rather than from a
        // request. For example, onSaved yields the URI of("logger", "listener", "save") with the
        // log JSON under "log".
        return NativeMessage.newBuilder(CynoVioUnityUri.of("logger", "listener", event).toString(),
                action.getTransactionId())
                .put("log", LogRecordJsonMapper.toJson(log));
    }

    @Override
    public void onError(@NonNull Log log, @NonNull Exception e) {
        final NativeMessage.Builder builder = createEventBuilder(log, ERROR_EVENT)
                .put("errorMessage", e.getMessage());
        new UnitySendMessageCallback(callbacks.getError()).onCallback(builder.build().toString());
    }

    @Override
    public void onFiltered(@NonNull Log log, @NonNull LogFilter filter) {
        final NativeMessage.Builder builder = createEventBuilder(log, FILTER_EVENT);
        // The filter that dropped the log is added as JSON, so the Unity side can see which filter
        // matched.
        builder.put("filter", LogFilterJsonMapper.toJson(filter));
        // A new UnitySendMessageCallback is made per event, aimed at the name given for that
        // event; no callback object is kept between events.
        new UnitySendMessageCallback(callbacks.getFilter()).onCallback(builder.build().toString());
    }

    @Override
    public void onSent(@NonNull Log log) {
        final NativeMessage.Builder builder = createEventBuilder(log, SUCCESS_EVENT);
        new UnitySendMessageCallback(callbacks.getSuccess()).onCallback(builder.build().toString());
    }

    @Override
    public void onSaved(@NonNull Log log) {
        final NativeMessage.Builder builder = createEventBuilder(log, SAVE_EVENT);
        new UnitySendMessageCallback(callbacks.getSave()).onCallback(builder.build().toString());
    }

    static final class CallbackNames {
        private String filter;
        private String success;
        private String save;
        private String error;

        /**
         * getString throws JSONException if any of the four keys is missing, so no CallbackNames,
         * and so no listener, exists with only some callback names.
         */
        CallbackNames(JSONObject json) throws JSONException {
            success = json.getString(SUCCESS_EVENT);
            filter = json.getString(FILTER_EVENT);
            save = json.getString(SAVE_EVENT);
            error = json.getString(ERROR_EVENT);
        }

        String getFilter() {
            return filter;
        }

        String getSuccess() {
            return success;
        }

        String getSave() {
            return save;
        }

        String getError() {
            return error;
        }
    }
}
