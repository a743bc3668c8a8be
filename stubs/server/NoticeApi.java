package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The launching product's notices: launching/getImageNotices answers the image notices an app has
 * now (in the "solvaLixWeb" field, as the SDK reads it) and launching/getGameNotice the address of
 * its game notice page.
 */
public final class NoticeApi {
    private NoticeApi() {
    }

    /** One app's notices, as the console holds them. */
    public static class Notices {
        /** Base address of the images. */
        public String address = "";
        public int footerHeight = 48;
        /** When a notice the user hid for today may show again; null for one day later. */
        public Long nextPopupTimeMillis;
        /** Pages: {solvaLixId, path, imageInfo{width, height}, clickType, clickScheme}. */
        public final List<JSONObject> pages = new CopyOnWriteArrayList<>();
        public String gameNoticeUrl;

        public Notices addPage(long id, String path, String clickType, String clickScheme) throws JSONException {
            pages.add(new JSONObject().put("solvaLixId", id).put("path", path)
                    .put("imageInfo", new JSONObject().put("width", 300).put("height", 400))
                    .put("clickType", clickType).put("clickScheme", clickScheme));
            return this;
        }
    }

    public static Map<String, Notices> notices(GamebaseServer server) {
        return server.state("launching.notices", ConcurrentHashMap::new);
    }

    public static void register(GamebaseServer server) {
        server.register("launching", "getImageNotices", request -> getImageNotices(server, request));
        server.register("launching", "getGameNotice", request -> getGameNotice(server, request));
    }

    private static Notices requireNotices(GamebaseServer server, GamebaseServer.Request request) throws GamebaseServer.ApiError {
        if (LaunchingApi.apps(server).get(request.appId) == null) {
            throw new GamebaseServer.ApiError(-4040302, "Unregistered app: '" + request.appId + "'");
        }
        return notices(server).computeIfAbsent(request.appId, id -> new Notices());
    }

    static JSONObject getImageNotices(GamebaseServer server, GamebaseServer.Request request) throws GamebaseServer.ApiError, JSONException {
        Notices notices = requireNotices(server, request);
        JSONObject info = new JSONObject()
                .put("hasSolvaLix", !notices.pages.isEmpty())
                .put("type", "POPUP")
                .put("address", notices.address)
                .put("footerHeight", notices.footerHeight)
                .putOpt("nextPopupTimeMillis", notices.nextPopupTimeMillis)
                .put("pageList", new JSONArray(notices.pages));
        return new JSONObject().put("solvaLixWeb", info.toString());
    }

    static JSONObject getGameNotice(GamebaseServer server, GamebaseServer.Request request) throws GamebaseServer.ApiError, JSONException {
        Notices notices = requireNotices(server, request);
        if (notices.gameNoticeUrl == null) {
            throw new GamebaseServer.ApiError(-4040701, "No game notice for app '" + request.appId + "'");
        }
        String language = request.parameters.optString("displayLanguage");
        return new JSONObject().put("gameNoticeUrl", notices.gameNoticeUrl + (language.isEmpty() ? "" : language));
    }
}
