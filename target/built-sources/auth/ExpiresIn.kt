package auth

/**
 * Bounds expiresIn to 1..300 inclusive. Values in range are returned unchanged.
 */
internal fun clampExpiresIn(expiresIn: Int) : Int {
    val minValue = 1 // 최소값
    val maxValue = 300 // 최대값
    return when {
        expiresIn < minValue -> minValue
        expiresIn > maxValue -> maxValue
        else -> expiresIn
    }
}
