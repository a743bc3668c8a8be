package app.util2

import java.net.URI

/**
 * Url에 쿼리 조합
 *
 * @param query    조합할 쿼리
 * @return Url 쿼리
 */
internal inline fun String.appendQuery(query: String?): String {
    var inner = this
    // 들어온 query에 &가 붙어있으면 서치에 예외처리
    var trim = query ?: ""
    if (trim.isNotEmpty()) {
        // Only one leading '&' is removed, because buildQuery output always starts with one.
        trim = when (trim.startsWith("&")) {
            true -> trim.substring(1)
            else -> trim
        }
    }

    // URI 클래스를 통한 쿼리 데이터 획득
    val missingQuery = try {
        // A string that is not a valid URI throws here. The catch then falls back to checking for
        // '?'.
        val curQuery = URI(inner).query
        curQuery.isNullOrEmpty()
    } catch (e: Exception) {
        // 예외가 발생하면 직접 '?' 포함 여부를 판단한다.
        !inner.contains("?")
    }

    if (trim.isNotEmpty()) {
        inner = if (missingQuery) {
            "$inner?$trim"
        } else {
            "$inner&$trim"
        }
    }

    return inner
}

/**
 * 쿼리파라매터 조합
 *
 * @param params 쿼리 파라매터
 * @return 조합된 쿼리
 */
internal inline fun buildQuery(params: Map<String, String>?): String {
    // 파라매터가 없으면 처리 안함
    return if (null == params || params.isEmpty()) {
        ""
    } else {
        // Each pair gets a leading '&', so {a=1, b=2} becomes "&a=1&b=2".
        params.map { "&${it.key}=${it.value}" }.reduce { acc, s -> "$acc$s" }
    }
}
