package com.cynovio.android.logger.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.LogLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceConfig {
    private static final String statusKey = "status";
    private static final String resultKey = "result";
    private static final String apiVersionKey = "api-version";
    private static final String logKey = "log";
    private static final String sessionKey = "session";
    private static final String crashKey = "crash";
    private static final String enableKey = "enable";
    private static final String filterKey = "filter";
    private static final String logLevelFilterKey = "logLevelFilter";
    private static final String logTypeFilterKey = "logTypeFilter";
    private static final String logDuplicateFilterKey = "logDuplicateFilter";
    private static final String logLevelKey = "logLevel";
    private static final String logTypeKey = "logType";
    private static final String expiredTimeKey = "expiredTime";
    private static final String networkInsightsKey = "networkinsights";
    private static final String urlsKey = "urls";

    private final JSONObject response;

    ServiceConfig(@Nullable String response) throws JSONException {
        this.response = new JSONObject(response);
    }

    @NonNull
    private static JSONObject getFilterObject(@NonNull JSONObject object, @NonNull String name) throws JSONException {
        return object.getJSONObject(filterKey).getJSONObject(name);
    }

    private static boolean isEnabled(@NonNull JSONObject object) throws JSONException {
        return object.getBoolean(enableKey);
    }

    private boolean isFilterEnabled(@NonNull String filter) throws JSONException {
        return isEnabled(getResult().getJSONObject(filter));
    }

    private JSONObject getNetworkInsights() throws JSONException {
        return getResult().getJSONObject(networkInsightsKey);
    }

    private JSONObject getResult() throws JSONException {
        return response.getJSONObject(resultKey);
    }

    @Nullable
    public String getApiVersion() throws JSONException {
        return getResult().optString(apiVersionKey);
    }

    @NonNull
    public DuplicateFilterConfig getDuplicateFilterConfig() throws JSONException {
        JSONObject duplicateFilter = getFilterObject(getResult(), logDuplicateFilterKey);
        return new DuplicateFilterConfig(duplicateFilter);
    }

    @NonNull
    public LogLevelFilterConfig getLogLevelFilterConfig() throws JSONException {
        JSONObject duplicateFilter = getFilterObject(getResult(), logLevelFilterKey);
        return new LogLevelFilterConfig(duplicateFilter);
    }

    @NonNull
    public LogTypeFilterConfig getLogTypeFilterConfig() throws JSONException {
        JSONObject duplicateFilter = getFilterObject(getResult(), logTypeFilterKey);
        return new LogTypeFilterConfig(duplicateFilter);
    }

    @NonNull
    public List<String> getUrls() throws JSONException {
        JSONArray urlsArray = getNetworkInsights().optJSONArray(urlsKey);
        List<String> urls = new ArrayList<>();

        if (null != urlsArray) {
            for (int i = 0; i < urlsArray.length(); i++) {
                String url = urlsArray.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
            }
        }

        return urls;
    }

    public int getStatus() throws JSONException {
        return response.getInt(statusKey);
    }

    public boolean isCrashEnabled() throws JSONException {
        return isFilterEnabled(crashKey);
    }

    public boolean isNetworkInsightsEnabled() throws JSONException {
        return isFilterEnabled(networkInsightsKey);
    }

    public boolean isLogEnabled() throws JSONException {
        return isFilterEnabled(logKey);
    }

    public boolean isSessionEnabled() throws JSONException {
        return isFilterEnabled(sessionKey);
    }

    public boolean isSuccess() throws JSONException {
        return getStatus() == 200;
    }

    private static class FilterConfig {
        private final JSONObject object;

        FilterConfig(@NonNull JSONObject object) {
            this.object = object;
        }

        @NonNull
        JSONObject getObject() {
            return object;
        }

        public boolean isEnabled() throws JSONException {
            return ServiceConfig.isEnabled(object);
        }
    }

    public static class DuplicateFilterConfig extends FilterConfig {

        DuplicateFilterConfig(@NonNull JSONObject object) {
            super(object);
        }

        public long getExpiredTime() throws JSONException {
            return getObject().getLong(expiredTimeKey);
        }
    }

    public static class LogLevelFilterConfig extends FilterConfig {

        LogLevelFilterConfig(@NonNull JSONObject object) {
            super(object);
        }

        @NonNull
        public LogLevel getLogLevel() throws JSONException {
            return LogLevel.findOrDefault(getObject().getString(logLevelKey), LogLevel.DEBUG);
        }
    }

    public static class LogTypeFilterConfig extends FilterConfig {

        LogTypeFilterConfig(@NonNull JSONObject object) {
            super(object);
        }

        @NonNull
        public List<String> getLogTypes() throws JSONException {
            JSONArray logTypes = getObject().getJSONArray(logTypeKey);
            List<String> types = new ArrayList<>();
            for (int i = 0; i < logTypes.length(); i++) {
                String type = logTypes.optString(i);
                if (!TextUtils.isEmpty(type)) {
                    types.add(type);
                }
            }
            return types;
        }
    }
}
