package helper

/** When the image notice [solvaLixId] may show again; null keeps what is stored. */
data class NextPopupTimeInfo(val solvaLixId: Long, val nextPopupTimeMs: Long?)
