package com.pridalio.android.gamebase.auth.ticket.data

/** What a short-term ticket is asked for: whose, for what, and for how many seconds. */
data class ShortTermsTicketRequestInfo(val userId: String, val purpose: String, val expiresIn: Int)
