package gamebase.util

import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * For example, "h/p" with "&a=1" gives "h/p?a=1", and "h/p?x=2" with it gives "h/p?x=2&a=1".
 */
fun String.appendQuery(query: String?): String {
    val query = when {
        query != null && query.isNotEmpty() -> {
            if (query.startsWith("&")) query.substring(1)
            else query
        }
        else -> ""
    }

    var withQuestion = true
    try {
        val existQuery = URI(this).query
        withQuestion = existQuery == null || existQuery.isEmpty()
    } catch (e: Exception) {
        // If the URI cannot be parsed, a literal "?" decides the separator.
        withQuestion = !this.contains("?")
    }

    return when {
        query.isNotEmpty() -> {
            if (withQuestion) {
                "$this?$query"
            } else {
                "$this&$query"
            }
        }
        else -> this
    }
}

fun Map<String, String>?.buildQueryString(): String {
    // Each entry starts with "&", which appendQuery strips. For example, {a=1, b=2} gives
    // "&a=1&b=2".
    return if (this.isNullOrEmpty()) "" else this.entries.joinToString("") { "&${it.key}=${it.value}" }
}

@Throws(UnsupportedEncodingException::class)
fun String.urlEncodeIfNeeded(urlEncoding : String = "utf-8") : String {
    // A plus counts as itself, and text that does not decode, such as "50%", is encoded.
    val iv = runCatching { URLDecoder.decode(replace("+", "%2B"), urlEncoding) }.getOrDefault(this) // 기본 인코딩 utf-8;
    //이값을 Decode해서 원래 값과 일치하는지 확인 일치하면 인코딩이 안되어 있는 것임.

   return if(this == iv){
        try {
            URLEncoder.encode(this, urlEncoding)
        }catch (e : Exception){
            this
        }

    }else {
        this
    }
}
