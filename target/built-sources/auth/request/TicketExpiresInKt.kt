package auth.request

// Keeps a ticket lifetime within 1..300.
internal fun Int.clamp(): Int = coerceIn(1, 300)
