package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The gateway's short-term tickets, which the SDK adds to the customer service and community pages'
 * addresses so that those pages know the user: gateway/issueShortTermTicket (for the user whose
 * access token comes with it) and gateway/issueShortTermTicketWithoutLogin. A ticket lives
 * expiresIn seconds (1..300).
 */
public final class TicketApi {
    private TicketApi() {
    }

    /** A ticket that was issued. */
    public static class Ticket {
        public final String userId;
        public final String purpose;
        public final long expiresAtMillis;

        Ticket(String userId, String purpose, long expiresAtMillis) {
            this.userId = userId;
            this.purpose = purpose;
            this.expiresAtMillis = expiresAtMillis;
        }
    }

    public static Map<String, Ticket> tickets(GamebaseServer server) {
        return server.state("gateway.tickets", ConcurrentHashMap::new);
    }

    public static void register(GamebaseServer server) {
        server.register("gateway", "issueShortTermTicket", request -> issue(server, request, true));
        server.register("gateway", "issueShortTermTicketWithoutLogin", request -> issue(server, request, false));
    }

    /** The ticket's holder when it is still valid, else null. */
    public static Ticket redeem(GamebaseServer server, String ticket) {
        Ticket found = ticket == null ? null : tickets(server).remove(ticket);
        return found != null && found.expiresAtMillis > System.currentTimeMillis() ? found : null;
    }

    static JSONObject issue(GamebaseServer server, GamebaseServer.Request request, boolean login) throws GamebaseServer.ApiError, JSONException {
        String userId = request.parameters.optString("userId");
        String purpose = request.parameters.optString("purpose");
        if (userId.isEmpty() || purpose.isEmpty()) {
            throw new GamebaseServer.ApiError(-4000601, "userId and purpose are needed");
        }
        if (login && request.accessToken() == null) {
            throw new GamebaseServer.ApiError(-4010601, "An access token is needed");
        }
        int expiresIn = Math.max(1, Math.min(300, request.parameters.optInt("expiresIn", 10)));
        String ticket = UUID.randomUUID().toString();
        tickets(server).put(ticket, new Ticket(userId, purpose, System.currentTimeMillis() + expiresIn * 1000L));
        return new JSONObject().put("ticket", ticket);
    }
}
