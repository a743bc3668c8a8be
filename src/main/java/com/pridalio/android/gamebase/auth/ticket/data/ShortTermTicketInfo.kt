package com.pridalio.android.gamebase.auth.ticket.data

import com.pridalio.android.gamebase.base.ValueObject

/** The gateway's reply to a ticket request. */
class ShortTermTicketInfo(val ticket: String?) : ValueObject() {
    companion object {
        /** Null when the reply is not such JSON. */
        @JvmStatic
        fun fromJson(json: String): ShortTermTicketInfo? =
            try { ValueObject.fromJson(json, ShortTermTicketInfo::class.java) } catch (e: Exception) { null }
    }
}

/** A ticket the caller already holds, for opening the customer service page with it. */
class ShortTermTicketInfoForContact(val ticket: String, val purpose: String, val userId: String) : ValueObject()
