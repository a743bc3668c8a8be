// Stand-in for the platform server's auth APIs ("gateway" and "presence" products): members,
// their IdP mappings, access tokens, bans, temporary withdrawals, forcing-mapping tickets and
// transfer keys, kept in the server's state across requests.
package server

import server.GamebaseServer.ApiError
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class AuthApi {
    /**
     * userId is 16 uppercase hex characters. authList holds at most one key per idPCode and keeps
     * insertion order, which is the order memberBody lists them in. A non-null gracePeriodDate
     * marks a temporary withdrawal.
     */
    private class Member(val userId: String, val regDate: Long) {
        var lastLoginDate = regDate
        val authList = LinkedHashMap<String, String>() // idPCode -> IdP user key
        var gracePeriodDate: Long? = null
    }

    /**
     * A ban refuses requests only while now < endDate. beginDate is only reported, and an expired
     * ban stays in the map.
     */
    private class Ban(val message: String, val beginDate: Long, val endDate: Long)
    /**
     * A ticket is stored under its forcingMappingKey. mappedUserId is the member that owned the
     * IdP key when the ticket was made.
     */
    private class Ticket(val idPCode: String, val idpKey: String, val mappedUserId: String, val accessToken: String, val expirationDate: Long)
    /**
     * id and password change on renewal, so the entry in transferKeys must be moved to the new id.
     */
    private class TransferKey(var id: String, var password: String, val userId: String, var expirationDate: Long)

    private val members = HashMap<String, Member>()
    /**
     * Each entry points back to a member whose authList holds that idPCode and key. map writes
     * both sides, and every removal path clears both.
     */
    private val idpIndex = HashMap<String, String>() // "idPCode:key" -> userId
    /**
     * A member may hold several tokens, one per login. logout, tokenLogin and endSession each
     * remove one token; withdraw removes all of them.
     */
    private val tokens = HashMap<String, String>() // accessToken -> userId
    private val bans = HashMap<String, Ban>()
    private val tickets = HashMap<String, Ticket>()
    private val transferKeys = HashMap<String, TransferKey>() // account id -> key
    /**
     * idpKey takes a session out with remove, so each session works once.
     */
    private val webSessions = HashMap<String, String>() // one-time session of the web login -> IdP account

    /** Bans the member for the given period; their logins and heartbeats then fail. */
    @Synchronized
    fun ban(userId: String, message: String, beginDate: Long, endDate: Long) {
        /**
         * This replaces any earlier ban of the member.
         */
        bans[userId] = Ban(message, beginDate, endDate)
    }

    /** Ends the session of the access token, as when the member's login expires on the server. */
    @Synchronized
    fun endSession(accessToken: String) {
        // Only this token ends. Other tokens of the same member stay valid.
        tokens.remove(accessToken)
    }

    /**
     * The web login page's part (the page is not served): the account signs in on it and gets a
     * one-time session, which the page sends to the game's callback URL; idPLogin/addMapping take it once.
     */
    @Synchronized
    fun webLogin(account: String): String = ("ws-" + UUID.randomUUID()).also { webSessions[it] = account }

    /** The member that holds the access token, or null. */
    @Synchronized
    fun userOf(accessToken: String?): String? = tokens[accessToken]

    /** Answers one request: the reply's body, or an ApiError. */
    @Synchronized
    fun handle(request: GamebaseServer.Request): JSONObject {
        // now is read once per request, so every expiry check and stored date in one request uses
        // the same instant.
        val now = System.currentTimeMillis()
        val parameters = request.parameters
        val payload = request.payload
        val accessToken = request.accessToken()
        // Dispatch is on "product/api". Any pair not listed fails with -4040101.
        return when ("${request.productId}/${request.apiId}") {
            "gateway/idPLogin" -> idPLogin(payload, now)
            "gateway/tokenLogin" -> tokenLogin(payload, now)
            "gateway/addMapping" -> addMapping(parameters, payload, accessToken, now)
            "gateway/addMappingForcibly" -> addMappingForcibly(parameters, payload, accessToken, now)
            "gateway/removeMapping" -> removeMapping(parameters, accessToken)
            "gateway/logout" -> withMember(parameters, accessToken) { tokens.remove(accessToken); ok() }
            "gateway/withdraw" -> withMember(parameters, accessToken) { withdraw(it); ok() }
            "gateway/temporaryWithdrawal" -> withMember(parameters, accessToken) {
                // The grace period ends 7 days from now. The reply keeps the caller's token and
                // reports valid "T". accessToken is non-null here, because withMember only runs
                // the block when tokens holds it.
                it.gracePeriodDate = now + GRACE_PERIOD_MS
                ok(memberBody(it, accessToken!!))
            }
            "gateway/cancelTemporaryWithdrawal" -> withMember(parameters, accessToken) {
                // fail has type Nothing, so both branches fit the block's JSONObject result.
                if (it.gracePeriodDate == null) fail(-4130402, "not in temporary withdrawal")
                else { it.gracePeriodDate = null; ok() }
            }
            "gateway/issueTransferAccount" -> withMember(parameters, accessToken) {
                // If the member already has a key, it is returned unchanged, even an expired one.
                // Otherwise a new key gets a 10-character id and password and lasts 30 days.
                ok(transferBody(transferKeys.values.firstOrNull { k -> k.userId == it.userId }
                    ?: TransferKey(randomKey(), randomKey(), it.userId, now + TRANSFER_KEY_MS).also { k -> transferKeys[k.id] = k }))
            }
            "gateway/queryTransferAccount" -> withMember(parameters, accessToken) {
                transferKeys.values.firstOrNull { k -> k.userId == it.userId }?.let { k -> ok(transferBody(k)) }
                    ?: fail(-4040403, "no transfer account")
            }
            "gateway/renewTransferAccount" -> withMember(parameters, accessToken) { renewTransferAccount(it, payload, now) }
            "gateway/transferAccountWithIdPLogin" -> transferAccountWithIdPLogin(payload, now)
            "presence/heartbeat" -> heartbeat(payload, accessToken, now)
            else -> fail(-4040101, "not supported api")
        }
    }

    private fun ok(body: JSONObject = JSONObject()): JSONObject = body

    /**
     * ApiError carries the code, the message and optional errorExtras. Because fail returns
     * Nothing, `return fail(...)` works in any function.
     */
    private fun fail(code: Int, message: String, errorExtras: JSONObject? = null): Nothing =
        throw ApiError(code, message, errorExtras)

    /**
     * The key is the first non-empty of accessToken, authorizationCode and the web session's
     * account. The session is looked up, and used up, only when both others are empty. The key is
     * the raw credential, so two logins to "google" with different access tokens make two members.
     */
    private fun idpKey(idpInfo: JSONObject): String =
        idpInfo.optString("accessToken").ifEmpty { idpInfo.optString("authorizationCode") }
            .ifEmpty { webSessions.remove(idpInfo.optString("session")) ?: "" }

    private fun memberBody(member: Member, accessToken: String): JSONObject {
        val authList = JSONArray()
        member.authList.forEach { (idPCode, key) -> authList.put(JSONObject().put("idPCode", idPCode).put("userId", key)) }
        // valid is "Y", or "T" while a grace period is set. Each authList entry carries the IdP
        // key under "userId".
        val json = JSONObject().put("userId", member.userId).put("valid", if (member.gracePeriodDate == null) "Y" else "T")
            .put("regDate", member.regDate).put("lastLoginDate", member.lastLoginDate).put("authList", authList)
        member.gracePeriodDate?.let { json.put("temporaryWithdrawal", JSONObject().put("gracePeriodDate", it)) }
        return JSONObject().put("member", json).put("token", JSONObject().put("accessToken", accessToken))
    }

    private fun transferBody(key: TransferKey) = JSONObject()
        .put("account", JSONObject().put("id", key.id).put("password", key.password))
        .put("condition", JSONObject().put("transferAccountType", "ONE_TIME").put("expirationDate", key.expirationDate))

    /**
     * Gives the first 10 hex characters of a random UUID.
     */
    private fun randomKey() = UUID.randomUUID().toString().replace("-", "").substring(0, 10)

    /** A login of a member: refused while banned, else a new access token. */
    private fun loginOf(member: Member, now: Long): JSONObject {
        // Only a ban that has not ended refuses the login. Its details go into the error's extras
        // as "ban".
        bans[member.userId]?.takeIf { now < it.endDate }?.let {
            val ban = JSONObject().put("userId", member.userId).put("message", it.message)
                .put("beginDate", it.beginDate).put("endDate", it.endDate)
            return fail(-4000405, "banned member", JSONObject().put("ban", ban))
        }
        // Each login adds a new token and leaves older tokens of the member valid.
        member.lastLoginDate = now
        val token = "gb-" + UUID.randomUUID()
        tokens[token] = member.userId
        return ok(memberBody(member, token))
    }

    private fun idPLogin(payload: JSONObject, now: Long): JSONObject {
        val idpInfo = payload.optJSONObject("idPInfo") ?: return fail(-4000001, "idPInfo is missing")
        val idPCode = idpInfo.optString("idPCode")
        val key = idpKey(idpInfo)
        if (idPCode.isEmpty() || key.isEmpty()) return fail(-4000001, "idPInfo is invalid")
        // An unknown (idPCode, key) pair makes a new member and maps the pair to it before logging
        // in.
        val userId = idpIndex["$idPCode:$key"] ?: newMember(now).also { map(it, idPCode, key) }.userId
        return loginOf(members.getValue(userId), now)
    }

    private fun tokenLogin(payload: JSONObject, now: Long): JSONObject {
        val tokenInfo = payload.optJSONObject("tokenInfo") ?: return fail(-4000001, "tokenInfo is missing")
        val oldToken = tokenInfo.optString("accessToken")
        // An unknown token gives members[null], which is null, so the old token is removed only
        // after a member is found.
        val member = members[tokens[oldToken]] ?: return fail(-4010203, "invalid access token")
        tokens.remove(oldToken)
        return loginOf(member, now)
    }

    private fun newMember(now: Long): Member {
        val member = Member(UUID.randomUUID().toString().replace("-", "").substring(0, 16).uppercase(), now)
        members[member.userId] = member
        return member
    }

    /**
     * This overwrites the member's key for idPCode but not the idpIndex entry of the old key.
     * transferAccountWithIdPLogin clears that entry first.
     */
    private fun map(member: Member, idPCode: String, key: String) {
        member.authList[idPCode] = key
        idpIndex["$idPCode:$key"] = member.userId
    }

    /**
     * The token must belong to a member that still exists, and the userId parameter must name that
     * same member.
     */
    private fun withMember(parameters: JSONObject, accessToken: String?, block: (Member) -> JSONObject): JSONObject {
        val member = members[tokens[accessToken]] ?: return fail(-4010003, "invalid access token")
        if (member.userId != parameters.optString("userId")) return fail(-4000402, "userId does not match the token")
        return block(member)
    }

    private fun addMapping(parameters: JSONObject, payload: JSONObject, accessToken: String?, now: Long) =
        withMember(parameters, accessToken) { member ->
            val idpInfo = payload.optJSONObject("idPInfo") ?: return@withMember fail(-4000001, "idPInfo is missing")
            val idPCode = idpInfo.optString("idPCode")
            val key = idpKey(idpInfo)
            val owner = idpIndex["$idPCode:$key"]
            // The cases are checked in order. For example, A asks for facebook key f1, which B
            // owns: without forcing, a ticket is stored and -4120401 returns it. Retrying with
            // forcing=true and that forcingMappingKey moves f1 from B to A.
            when {
                owner == member.userId || member.authList.containsKey(idPCode) -> fail(-4120402, "already has $idPCode")
                owner == null -> { map(member, idPCode, key); ok(memberBody(member, accessToken!!)) }
                // The ticket is removed on any forcing attempt, even when it does not match or has
                // expired. `== true` also covers a key with no ticket.
                parameters.optBoolean("forcing") && tickets.remove(parameters.optString("forcingMappingKey"))
                    ?.let { it.idPCode == idPCode && it.idpKey == key && now < it.expirationDate } == true ->
                    moveMapping(member, idPCode, key, owner, accessToken!!)
                else -> {
                    val forcingMappingKey = randomKey()
                    // The ticket's token is never put into tokens. It only serves
                    // addMappingForcibly as proof of the ticket.
                    tickets[forcingMappingKey] = Ticket(idPCode, key, owner, "gb-ticket-" + UUID.randomUUID(), now + TICKET_MS)
                    val ticket = JSONObject().put("forcingMappingKey", forcingMappingKey).put("idPCode", idPCode)
                        .put("mappedUserId", owner).put("accessToken", tickets.getValue(forcingMappingKey).accessToken)
                        .put("expirationDate", now + TICKET_MS)
                    fail(-4120401, "already mapped to another member", JSONObject().put("forcingMappingTicket", ticket))
                }
            }
        }

    private fun addMappingForcibly(parameters: JSONObject, payload: JSONObject, accessToken: String?, now: Long) =
        withMember(parameters, accessToken) { member ->
            val tokenInfo = payload.optJSONObject("tokenInfo")
            val ticket = tickets[parameters.optString("forcingMappingKey")]
            when {
                // Here the ticket is removed only on success, so a failed check leaves it usable
                // until it expires.
                ticket == null -> fail(-4040404, "no such forcing mapping key")
                now >= ticket.expirationDate -> fail(-4100405, "forcing mapping key expired")
                // A missing tokenInfo gives null, which never equals the ticket's token, so the
                // request fails as a mismatch.
                tokenInfo?.optString("accessToken") != ticket.accessToken || tokenInfo.optString("idPCode") != ticket.idPCode ->
                    fail(-4000411, "ticket does not match")
                else -> {
                    tickets.remove(parameters.optString("forcingMappingKey"))
                    moveMapping(member, ticket.idPCode, ticket.idpKey, ticket.mappedUserId, accessToken!!)
                }
            }
        }

    /**
     * Only the old owner's authList entry is removed. map then points the idpIndex entry at the
     * new member. The old owner can be left with no mapping at all.
     */
    private fun moveMapping(member: Member, idPCode: String, key: String, owner: String, accessToken: String): JSONObject {
        members[owner]?.authList?.remove(idPCode)
        map(member, idPCode, key)
        return ok(memberBody(member, accessToken))
    }

    private fun removeMapping(parameters: JSONObject, accessToken: String?) = withMember(parameters, accessToken) { member ->
        val idPCode = parameters.optString("idPCode")
        val key = member.authList[idPCode]
        when {
            key == null -> fail(-4000404, "$idPCode is not mapped")
            // A member always keeps at least one mapping.
            member.authList.size == 1 -> fail(-4060401, "the last mapped IdP can not be removed")
            else -> {
                member.authList.remove(idPCode)
                idpIndex.remove("$idPCode:$key")
                ok(memberBody(member, accessToken!!))
            }
        }
    }

    /**
     * Withdrawal takes effect at once, including the caller's own token. Bans and forcing tickets
     * are left in place.
     */
    private fun withdraw(member: Member) {
        members.remove(member.userId)
        member.authList.forEach { (idPCode, key) -> idpIndex.remove("$idPCode:$key") }
        tokens.values.removeAll { it == member.userId }
        transferKeys.values.removeAll { it.userId == member.userId }
    }

    private fun renewTransferAccount(member: Member, payload: JSONObject, now: Long): JSONObject {
        val key = transferKeys.values.firstOrNull { it.userId == member.userId } ?: return fail(-4040403, "no transfer account")
        val account = payload.optJSONObject("account") ?: JSONObject()
        val manual = payload.optString("renewalModeType") == "MANUAL"
        val renewId = payload.optString("renewalTargetType") == "ID_PASSWORD"
        // ID_PASSWORD renews the id as well; any other target keeps it. MANUAL takes the new
        // values from "account"; any other mode draws random ones. For example, PASSWORD with AUTO
        // keeps the id and draws a new password.
        val newId = if (!renewId) key.id else if (manual) account.optString("id") else randomKey()
        val newPassword = if (manual) account.optString("password") else randomKey()
        if (newId.isEmpty() || newPassword.isEmpty()) return fail(-4000001, "account is invalid")
        // The clash check is skipped when the id stays the same, so renewing only the password
        // cannot fail here.
        if (newId != key.id && transferKeys.containsKey(newId)) return fail(-4000925, "id already exists")
        transferKeys.remove(key.id)
        key.id = newId
        key.password = newPassword
        // Every renewal sets the expiry to 30 days from now, even for a key that has already
        // expired.
        key.expirationDate = now + TRANSFER_KEY_MS
        transferKeys[newId] = key
        return ok(transferBody(key))
    }

    /** Moves the member of a transfer key to this device's guest key; the key is used up. */
    private fun transferAccountWithIdPLogin(payload: JSONObject, now: Long): JSONObject {
        val account = payload.optJSONObject("account") ?: JSONObject()
        val key = transferKeys[account.optString("id")] ?: return fail(-4040403, "no transfer account")
        if (key.password != account.optString("password")) return fail(-4000927, "invalid password")
        if (now >= key.expirationDate) return fail(-4100403, "transfer account expired")
        val member = members[key.userId] ?: return fail(-4040401, "no such member")
        val idpInfo = payload.optJSONObject("idPInfo") ?: return fail(-4000001, "idPInfo is missing")
        val idPCode = idpInfo.optString("idPCode")
        val guestKey = idpKey(idpInfo)
        // Whoever held this guest key loses that idPCode. The member's own previous key for that
        // idPCode is then unindexed before the new mapping.
        idpIndex["$idPCode:$guestKey"]?.let { previous -> members[previous]?.authList?.remove(idPCode) }
        member.authList[idPCode]?.let { idpIndex.remove("$idPCode:$it") }
        map(member, idPCode, guestKey)
        // The key is used up before loginOf runs. So if the member is banned, the move and the key
        // removal have already happened when the ban error is thrown.
        transferKeys.remove(key.id)
        return loginOf(member, now)
    }

    private fun heartbeat(payload: JSONObject, accessToken: String?, now: Long): JSONObject {
        // Unlike withMember, this reads userId from the payload. A temporary withdrawal does not
        // stop a heartbeat.
        val userId = tokens[accessToken] ?: return fail(-4010003, "invalid access token")
        if (userId != payload.optString("userId") || !members.containsKey(userId)) return fail(-4010204, "invalid member")
        if (bans[userId]?.let { now < it.endDate } == true) return fail(-4010205, "banned member")
        return ok()
    }

    companion object {
        /**
         * Each name here is registered under "gateway" and must match a case in handle; a name
         * without a case gets -4040101.
         */
        private val GATEWAY_APIS = listOf(
            "idPLogin", "tokenLogin", "addMapping", "addMappingForcibly", "removeMapping", "logout", "withdraw",
            "temporaryWithdrawal", "cancelTemporaryWithdrawal", "issueTransferAccount", "queryTransferAccount",
            "renewTransferAccount", "transferAccountWithIdPLogin"
        )

        /** The auth state of the server, made on first use. */
        @JvmStatic
        fun of(server: GamebaseServer): AuthApi = server.state("auth") { AuthApi() }

        /**
         * Every registered api shares the one AuthApi held in the server's state.
         */
        @JvmStatic
        fun register(server: GamebaseServer) {
            val api = of(server)
            GATEWAY_APIS.forEach { apiId -> server.register("gateway", apiId) { api.handle(it) } }
            server.register("presence", "heartbeat") { api.handle(it) }
        }

        /**
         * These are 604,800,000 ms for 7 days, 2,592,000,000 ms for 30 days and 600,000 ms for 10
         * minutes.
         */
        private const val GRACE_PERIOD_MS = 7L * 24 * 3600 * 1000
        private const val TRANSFER_KEY_MS = 30L * 24 * 3600 * 1000
        private const val TICKET_MS = 10L * 60 * 1000
    }
}
