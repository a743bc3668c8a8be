/*
 * Turns Logger calls into LogData records and hands them to a LogDispatcher that the constructor
 * creates and configures. Every level-specific method goes through write() into log(). log() adds
 * the current user ID, merges global and per-call fields, renames them through
 * LogFields.toSafeFieldName and stores them under USER_FIELDS_KEY. DeviceFieldProvider supplies
 * device fields for a log, and network insight events become logs that go straight to the
 * dispatcher. Dispatcher outcomes come back through DispatcherListener and reach the interceptor
 * as Log objects. start() does the remaining setup on a worker thread: it loads settings, adds
 * filters, starts the dispatcher and, if enabled, network insights.
 */
package com.cynovio.android.logger;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CoreManager;
import com.cynovio.android.SdkInfo;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.application.ApplicationUtils;
import com.cynovio.android.logger.filter.CrashLogFilter;
import com.cynovio.android.logger.filter.DuplicateLogFilter;
import com.cynovio.android.logger.filter.LogFilter;
import com.cynovio.android.logger.filter.LogLevelFilter;
import com.cynovio.android.logger.filter.LogTypeFilter;
import com.cynovio.android.logger.filter.NormalLogFilter;
import com.cynovio.android.logger.filter.SessionLogFilter;
import com.cynovio.android.logger.settings.LoggerSettings;
import com.cynovio.android.networkinsights.NetworkInsights;
import com.pridalio.android.gamebase.base.NetworkManager;

import device.DeviceInfo;
import provider.FieldProvider;
import app.telephony.TelephonyInfo;
import util.LocaleUtils;
import app.util.StringUtils;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * {@link Logger}의 기본 구현. 로그를 만들어 {@link LogDispatcher}에 전달한다.
 */
class DefaultLogger implements Logger {
    /**
     * Key under which log() stores the renamed user fields inside LogData; toLogEvent removes it
     * from a copy to rebuild the listener-facing user fields.
     */
    private static final String USER_FIELDS_KEY = "_userFields";
    /**
     * The same version goes to the dispatcher and to settings.load in start(), so the loaded
     * settings match the version the dispatcher sends with.
     */
    private static final ApiVersion DEFAULT_API_VERSION = ApiVersion.VERSION_2;
    private final Context context;
    private final LogDispatcher logDispatcher;
    private final LoggerSettings settings;
    private final ServiceZone environment;
    private final String apiKey;
    @NonNull
    private final Map<String, Object> extraFields;
    /**
     * Assigned on the worker thread in start() only when settings enable network insights; it
     * stays null otherwise.
     */
    private NetworkInsights networkInsights;

    @NonNull
    private NetworkInsights.Listener networkInsightsListener = new NetworkInsights.Listener() {
        @Override
        public void onNetworkEvent(@NonNull final NetworkInsights.Event event) {
            // Events with status -1 produce no log at all.
            if (event.getStatus() == -1) {
                return;
            }

            // This log goes straight to logDispatcher.addLog rather than through log(), so it gets
            // no USER_FIELDS_KEY entry and no global fields. For example, url "u", status 200 and
            // latency 35 give the body "NETWORKINSIGHTS [u, 200, 35ms]".
            LogData niLog = new LogData();
            String url = event.getUrl();
            int status = event.getStatus();
            long latency = event.getLatency();

            niLog.setLogType("NETWORKINSIGHTS");
            niLog.setLogLevel(LogLevel.NONE);
            niLog.setBody("NETWORKINSIGHTS [" + url + ", " + status + ", " + latency + "ms]");

            // NIVersion comes from the loaded settings; this listener is handed out only in
            // start(), after settings.load has run.
            niLog.put("NIVersion", settings.getApiVersion());
            niLog.put("Url", event.getUrl());
            niLog.put("Latency", event.getLatency());
            niLog.put("Status", event.getStatus());
            niLog.put("StatusMessage", event.getStatusMessage());
            // The user ID is read at event time and omitted when null, as log() does.
            String userId = CoreManager.getInstance().getUserId();
            if (userId != null) {
                niLog.put("UserID", userId);
            }

            logDispatcher.addLog(niLog);
        }
    };

    /**
     * Receives dispatcher outcomes through DispatcherListener and is assigned by setLoggerListener.
     * While it is null, those outcomes are not reported.
     */
    @Nullable
    private LoggerListener interceptor;

    /**
     * Creates the dispatcher but does not start it. Filters, settings loading and dispatching
     * begin only in start().
     */
    DefaultLogger(@NonNull Context context, @NonNull LoggerOptions options) throws MalformedURLException {

        String cloudEnvironment = options.getCloudEnvironment();
        ServiceZone zone = options.getZone();
        String appKey = options.getAppKey();

        // A null or empty version name falls back to "0.0.0", so the dispatcher is always built
        // with a non-empty version.
        String appVersion = ApplicationUtils.getVersionName(context);
        if (StringUtils.isNullOrEmpty(appVersion)) {
            appVersion = "0.0.0";
        }

        this.context = context;
        this.apiKey = appKey;
        this.environment = zone;
        this.logDispatcher = new LogDispatcher(context, cloudEnvironment, environment,
                DEFAULT_API_VERSION, apiKey, appVersion);
        // The listener and field provider are set here in the constructor, before start() can add
        // filters or start the dispatcher.
        this.logDispatcher.setListener(new DispatcherListener());
        this.logDispatcher.setFieldProvider(new DeviceFieldProvider());
        // Settings are stored here but loaded only in start(), on the worker thread.
        this.settings = options.getSettings();

        extraFields = new HashMap<>();
    }

    /**
     * Converts each dispatcher callback to a Log and passes it on. The interceptor is read at
     * callback time, so setting it later affects only later callbacks.
     */
    private class DispatcherListener implements LogDispatcher.Listener {

        @Override
        public void onLogCreated(@NonNull LogData log) {
            if (interceptor != null) {
                interceptor.onLogSaved(DefaultLogger.this, toLogEvent(log));
            }
        }

        @Override
        public void onLogFiltered(@NonNull LogData log, @NonNull LogFilter filter) {
            if (interceptor != null) {
                interceptor.onLogFiltered(DefaultLogger.this, toLogEvent(log), filter);
            }
        }

        @Override
        public void onLogSent(@NonNull LogData log) {
            if (interceptor != null) {
                interceptor.onLogDropped(DefaultLogger.this, toLogEvent(log));
            }
        }

        @Override
        public void onLogFailed(@NonNull LogData log, @NonNull Exception error) {
            if (interceptor != null) {
                interceptor.onLogFailed(DefaultLogger.this, toLogEvent(log), error);
            }
        }
    }

    /**
     * Every map it returns holds DeviceID, Platform, launchedID and SdkVersion. Platform joins OS
     * name and version with a space, so "X" and "1.0" give "X 1.0".
     */
    private class DeviceFieldProvider implements FieldProvider {

        @Override
        public Map<String, Object> getDeviceFields(@NonNull LogData log) {
            String osName = DeviceInfo.getOsName();
            String osVersion = DeviceInfo.getOsVersion();
            String platform = osName + " " + osVersion;
            String logType = log.getLogType();

            Map<String, Object> fields = new HashMap<>();
            fields.put("DeviceID", CoreManager.getInstance().getDeviceId(context));
            fields.put("Platform", platform);
            fields.put("launchedID", CoreManager.getInstance().getLaunchId());
            fields.put("SdkVersion", SdkInfo.getVersion());

            // Only these six log types, compared case-insensitively, also get model, carrier,
            // country and network type. A null log type matches none of them, because
            // equalsIgnoreCase(null) returns false.
            if ("SESSION".equalsIgnoreCase(logType)
                    || "NETWORKINSIGHTS".equalsIgnoreCase(logType)
                    || "CRASH".equalsIgnoreCase(logType)
                    || "HANDLED".equalsIgnoreCase(logType)
                    || "CRASH_FROM_INACTIVATED_STATE".equalsIgnoreCase(logType)
                    || "CRASH_FROM_UNITY".equalsIgnoreCase(logType)) {

                String carrierName = TelephonyInfo.getNetworkOperatorName(context);
                String countryIso = TelephonyInfo.getSimCountryIso(context);

                // An empty SIM country falls back to the default locale's country. If that is
                // empty too, "unknown" is stored; otherwise the code is upper-cased.
                if (TextUtils.isEmpty(countryIso)) {
                    countryIso = LocaleUtils.getDefaultCountryCode();
                }

                String network = null;
                // Network type 0 maps to "Cellular" and 1 maps to "Wi-Fi". Any other value leaves
                // network null, which is then recorded as "unknown".
                switch (NetworkManager.getNetworkType(context)) {
                    case 0:
                        network = "Cellular";
                        break;
                    case 1:
                        network = "Wi-Fi";
                        break;
                }


                String unknown = "unknown";

                fields.put("DeviceModel", DeviceInfo.getModel());
                fields.put("Carrier", TextUtils.isEmpty(carrierName) ? unknown : carrierName);
                fields.put("CountryCode", TextUtils.isEmpty(countryIso) ? unknown : countryIso.toUpperCase());
                fields.put("NetworkType", TextUtils.isEmpty(network) ? unknown : network);
            }
            return fields;
        }
    }

    /**
     * Builds the listener-facing Log from a copy of the map, so removing USER_FIELDS_KEY leaves
     * the dispatched LogData intact. Only type, level, body, transaction ID and user fields are
     * carried over. A value that is not a Map gives null user fields.
     */
    private static Log toLogEvent(@NonNull LogData log) {
        Map<String, Object> fields = new HashMap<>(log);
        Map<String, Object> userFields = null;
        if (fields.containsKey(USER_FIELDS_KEY)) {
            Object fieldsObj = fields.remove(USER_FIELDS_KEY);
            if (fieldsObj instanceof Map) {
                //noinspection unchecked
                userFields = new HashMap<>((Map<String, Object>) fieldsObj);
            }
        }

        return Log.builder()
                .setLogType(log.getLogType())
                .setLevel(log.getLogLevel())
                .setBody(log.getBody())
                .setTransactionId(log.getTransactionId())
                .setUserFields(userFields)
                .build();
    }

    /**
     * Every level method ends here and differs only in the LogLevel it passes; logType and message
     * are used as given, with no checks here.
     */
    private void write(String logType, LogLevel level, String message, Map<String, Object> fields) {
        log(Log.builder()
                .setLogType(logType)
                .setLevel(level)
                .setBody(message)
                .setUserFields(fields)
                .build());
    }

    @Override
    public void errorWithFields(String logType, String message, Map<String, Object> extraFields) {
        write(logType, LogLevel.ERROR, message, extraFields);
    }

    @Override
    public void debug(String logType, String message) {
        write(logType, LogLevel.DEBUG, message, null);
    }

    @Override
    public void setLoggerListener(LoggerListener interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void debugFormatted(String logType, String format, Object... args) {
        // String.format runs before anything is logged, so a bad format string throws to the
        // caller and no log is created; the other formatted methods behave the same way.
        write(logType, LogLevel.DEBUG, String.format(format, args), null);
    }

    @Override
    public void putField(String key, Object value) {
        // A null key is ignored; a null value is stored, and a later call with the same key
        // overwrites the earlier value.
        if (key != null) {
            extraFields.put(key, value);
        }
    }

    @Override
    public void warn(String logType, String message) {
        write(logType, LogLevel.WARN, message, null);
    }

    @Override
    public void infoFormatted(String logType, String format, Object... args) {
        write(logType, LogLevel.INFO, String.format(format, args), null);
    }

    @Override
    public void warnWithFields(String logType, String message, Map<String, Object> fields) {
        write(logType, LogLevel.WARN, message, fields);
    }

    @Override
    public void warnFormatted(String logType, String format, Object... args) {
        write(logType, LogLevel.WARN, String.format(format, args), null);
    }

    @Override
    public void fatalWithFields(String logType, String message, Map<String, Object> fields) {
        write(logType, LogLevel.FATAL, message, fields);

    }

    @Override
    public void infoWithFields(String logType, String message, Map<String, Object> fields) {
        write(logType, LogLevel.INFO, message, fields);
    }

    @Override
    public void info(String logType, String message) {
        write(logType, LogLevel.INFO, message, null);
    }

    @Override
    public void fatal(String logType, String message) {
        write(logType, LogLevel.FATAL, message, null);
    }

    @Override
    public void fatalFormatted(String logType, String format, Object... args) {
        write(logType, LogLevel.FATAL, String.format(format, args), null);
    }

    @Override
    public void error(String logType, String message) {
        write(logType, LogLevel.ERROR, message, null);
    }

    @Override
    public void debugWithFields(String logType, String message, Map<String, Object> extraFields) {
        write(logType, LogLevel.DEBUG, message, extraFields);
    }

    @Override
    public void log(Log log) {
        // A null log is ignored without notifying the interceptor.
        if (log == null) {
            return;
        }

        LogData logData = new LogData(log.getData());

        // The current user ID is read on each call and added only when non-null. Because UserID is
        // a reserved name in LogFields, a user field called UserID does not overwrite it and
        // becomes reserved_UserID instead.
        String userId = CoreManager.getInstance().getUserId();
        if (userId != null) {
            logData.put("UserID", userId);
        }

        // 동적 로그 필드와, 이벤트에 설정된 필드를 합친다.
        Map<String, Object> safeFields = new HashMap<>(extraFields);
        // Per-call fields are added after the global ones, so the call's value wins for the same
        // key; a global level=1 with a call's level=2 gives level=2.
        if (log.getUserFields() != null) {
            safeFields.putAll(log.getUserFields());
        }

        // keyName 을 안전한 이름으로 교체한다.
        Map<String, Object> userFields = new HashMap<>();
        String logType = logData.getLogType();

        // Each key is trimmed, its spaces become underscores and reserved names gain a "reserved_"
        // prefix, so " my key " becomes "my_key". "Status" is reserved only for NETWORKINSIGHTS
        // logs. If two raw keys map to the same safe name, one value is kept, chosen by HashMap
        // iteration order.
        for (String key : safeFields.keySet()) {
            userFields.put(LogFields.toSafeFieldName(key, logType), safeFields.get(key));
        }

        // The map is stored even when empty, so toLogEvent finds USER_FIELDS_KEY on every log
        // built here.
        logData.put(USER_FIELDS_KEY, userFields);

        // 로그를 디스패처에 전달한다.
        logDispatcher.addLog(logData);
    }

    @Override
    public void errorFormatted(String logType, String format, Object... args) {
        write(logType, LogLevel.ERROR, String.format(format, args), null);
    }


    /**
     * Setup runs on a new thread, so start() returns at once and settings.load and filter creation
     * happen off the calling thread.
     */
    void start() {
        @SuppressWarnings("PMD")
        Thread workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                settings.load(context, DEFAULT_API_VERSION, environment, apiKey);

                // The normal, crash and session filters receive the negation of their enabled
                // setting. The level, type and duplicate filters receive their setting as is.
                LogFilter normalLogFilter = new NormalLogFilter(!settings.isEnabledNormalLog());
                LogFilter crashLogFilter = new CrashLogFilter(!settings.isEnabledCrashLog());
                LogFilter sessionLogFilter = new SessionLogFilter(!settings.isEnabledSessionLog());
                LogLevelFilter levelFilter = new LogLevelFilter(settings.isEnabledLogLevelFilter());
                LogTypeFilter typeFilter = new LogTypeFilter(settings.isEnabledLogTypeFilter());
                DuplicateLogFilter duplicateLogFilter =
                        new DuplicateLogFilter(settings.isEnabledDuplicateLogFilter());

                levelFilter.setLevel(settings.getFilterLogLevel());
                typeFilter.setTypes(settings.getFilterLogTypes());
                // The duplicate window setting is in seconds and is converted to milliseconds, so
                // 30 becomes 30000.
                duplicateLogFilter.setWindowMillis(TimeUnit.SECONDS.toMillis(settings.getDuplicateLogExpireTime()));

                // All filters are added before logDispatcher.start(), so dispatching begins with
                // the full set.
                logDispatcher.addFilter(normalLogFilter);
                logDispatcher.addFilter(crashLogFilter);
                logDispatcher.addFilter(sessionLogFilter);
                logDispatcher.addFilter(levelFilter);
                logDispatcher.addFilter(typeFilter);
                logDispatcher.addFilter(duplicateLogFilter);
                logDispatcher.start();

                // NetworkInsights is created only after logDispatcher.start(), with the URL list
                // from the loaded settings.
                if (settings.isEnabledNetworkInsights()) {
                    networkInsights = new NetworkInsights(context, networkInsightsListener);
                    List<String> networkInsightsUrls = settings.getNetworkInsightsUrls();
                    networkInsights.setUrls(networkInsightsUrls);
                }
            }
        });

        workerThread.start();
    }
}
