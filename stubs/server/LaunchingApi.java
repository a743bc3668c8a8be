package server;

import com.pridalio.android.gamebase.util.EncryptUtilKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The stand-in server's launching product: launching/getLaunching answers an app's launching info
 * (encrypted with the app id, as the SDK decrypts it) and launching/getLaunchingStatus its status,
 * both from the apps registered here. The status follows the client version (or the app-wide
 * status while one is set), the display language follows the languages the app has, a notice is
 * sent while it is newer than the client last checked, and each device that launches is kept.
 */
public final class LaunchingApi {
    private LaunchingApi() {
    }

    /** One app of the platform's console. */
    public static class App {
        public final String appId;
        public String typeCode = "REAL";
        public String defaultLanguage = "en";
        public final Set<String> languages = new CopyOnWriteArraySet<>();
        /** Client versions the console knows, with their status code (200 playable, 300 update required...). */
        public final Map<String, Integer> versions = new ConcurrentHashMap<>();
        /** An app-wide status (303 maintenance...) that overrides the versions' while it is set. */
        public Integer status;
        public String installUrl = "market://details?id=example.game";
        public String detailUrl;
        public JSONObject notice;
        public long noticeTime;
        public JSONObject maintenance;
        public String logPolicy;
        /** launching.tcgbClient.stability (useFlag, appKey, logLevel) for the SDK's internal reports, when set. */
        public JSONObject stability;
        public final Set<String> testDevices = new CopyOnWriteArraySet<>();
        /** Extra launching.app fields (customerService, termsService, idP...) that other products set. */
        public final JSONObject app = new JSONObject();
        /** Extra top-level launching fields (tcProduct, tcIap...) that other products set. */
        public final JSONObject top = new JSONObject();
        /** Device key to the number of launches from that device. */
        public final Map<String, Integer> devices = new ConcurrentHashMap<>();

        App(String appId) {
            this.appId = appId;
            languages.add("en");
        }
    }

    /** The apps by id. */
    public static class Apps {
        private final Map<String, App> apps = new ConcurrentHashMap<>();

        public App add(String appId) {
            return apps.computeIfAbsent(appId, App::new);
        }

        public App get(String appId) {
            return appId == null ? null : apps.get(appId);
        }
    }

    public static Apps apps(GamebaseServer server) {
        return server.state("launching.apps", Apps::new);
    }

    public static void register(GamebaseServer server) {
        server.register("launching", "getLaunching", request -> getLaunching(server, request));
        server.register("launching", "getLaunchingStatus", request -> getLaunchingStatus(server, request));
    }

    static String statusMessage(int code) {
        switch (code) {
            case 200: return "Playable";
            case 201: return "Update recommended";
            case 202: return "Playable (under inspection)";
            case 203: return "Playable (test)";
            case 204: return "Playable (maintenance test)";
            case 300: return "Update required";
            case 301: return "Blocked user";
            case 302: return "Terminated service";
            case 303: return "Under maintenance";
            case 304: return "Under maintenance (server)";
            default: return "Internal error";
        }
    }

    private static App requireApp(GamebaseServer server, GamebaseServer.Request request) throws GamebaseServer.ApiError {
        App app = apps(server).get(request.parameters.optString("appId", request.appId));
        if (app == null) {
            throw new GamebaseServer.ApiError(-4040302, "Unregistered app: '" + request.appId + "'");
        }
        return app;
    }

    private static int statusCode(App app, GamebaseServer.Request request) throws GamebaseServer.ApiError, JSONException {
        String clientVersion = request.parameters.optString("clientVersion");
        Integer code = app.versions.get(clientVersion);
        if (code == null) {
            JSONObject updateInfo = new JSONObject()
                    .put("message", "The client version '" + clientVersion + "' is not registered.")
                    .put("installUrl", app.installUrl).putOpt("detailUrl", app.detailUrl);
            throw new GamebaseServer.ApiError(-4040303, "Unregistered client version: '" + clientVersion + "'",
                    new JSONObject().put("updateInfo", updateInfo).put("launching", new JSONObject()
                            .put("app", new JSONObject().put("language", language(app, request)))));
        }
        return app.status != null ? app.status : code;
    }

    private static JSONObject language(App app, GamebaseServer.Request request) throws JSONException {
        String device = request.parameters.optString("deviceLanguage");
        return new JSONObject().put("defaultLanguage", app.defaultLanguage)
                .put("deviceLanguage", app.languages.contains(device) ? device : app.defaultLanguage);
    }

    private static JSONObject status(int code) throws JSONException {
        return new JSONObject().put("code", code).put("message", statusMessage(code));
    }

    static JSONObject getLaunching(GamebaseServer server, GamebaseServer.Request request) throws GamebaseServer.ApiError, JSONException {
        App app = requireApp(server, request);
        int code = statusCode(app, request);
        String deviceKey = request.parameters.optString("deviceKey");
        app.devices.merge(deviceKey, 1, Integer::sum);

        JSONObject appInfo = new JSONObject()
                .put("typeCode", app.typeCode)
                .put("install", new JSONObject().put("url", app.installUrl).putOpt("detailUrl", app.detailUrl))
                .put("language", language(app, request));
        // The platform's web login page (not served here: a run plays its part through
        // AuthApi.webLogin) and the appleid IdP that logs in on it, beside the IdPs the app sets.
        String web = "http" + server.getUrl().substring("ws".length());
        JSONObject idP = new JSONObject().put("appleid", new JSONObject()
                .put("clientId", "appleid-client").put("callbackUrl", web + "appleid/callback"));
        appInfo.put("loginUrls", new JSONObject().put("gamebaseUrl", web + "login")).put("idP", idP);
        for (Iterator<String> keys = app.app.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals("idP")) {
                JSONObject appIdP = app.app.getJSONObject(key);
                for (Iterator<String> idPCodes = appIdP.keys(); idPCodes.hasNext(); ) {
                    String idPCode = idPCodes.next();
                    idP.put(idPCode, appIdP.get(idPCode));
                }
            } else {
                appInfo.put(key, app.app.get(key));
            }
        }
        JSONObject launching = new JSONObject()
                .put("status", status(code))
                .put("app", appInfo)
                .put("user", new JSONObject().put("testDevice", new JSONObject()
                        .put("matchingFlag", app.testDevices.contains(deviceKey))
                        .put("matchingTypes", new JSONArray())));
        if (app.notice != null && app.noticeTime > request.parameters.optLong("lastCheckedNoticeTime")) {
            launching.put("notice", app.notice);
        }
        if (app.maintenance != null) {
            launching.put("maintenance", app.maintenance);
        }
        if (app.logPolicy != null) {
            launching.put("tcgbClient", new JSONObject().put("forceRemoteSettings", new JSONObject()
                    .put("log", new JSONObject().put("policy", app.logPolicy).put("reason", "console"))));
        }
        if (app.stability != null) {
            JSONObject tcgbClient = launching.optJSONObject("tcgbClient");
            launching.put("tcgbClient", (tcgbClient != null ? tcgbClient : new JSONObject()).put("stability", app.stability));
        }
        JSONObject info = new JSONObject().put("launching", launching);
        for (Iterator<String> keys = app.top.keys(); keys.hasNext(); ) {
            String key = keys.next();
            info.put(key, app.top.get(key));
        }
        return new JSONObject().put("result", EncryptUtilKt.encrypt(info.toString(), app.appId));
    }

    static JSONObject getLaunchingStatus(GamebaseServer server, GamebaseServer.Request request) throws GamebaseServer.ApiError, JSONException {
        App app = requireApp(server, request);
        return new JSONObject().put("launching", new JSONObject().put("status", status(statusCode(app, request))));
    }
}
