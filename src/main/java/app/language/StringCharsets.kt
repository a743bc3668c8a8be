package app.language

import java.nio.charset.Charset

/** String files are read as UTF-8. */
object StringCharsets {
    fun defaultCharset(): Charset = Charsets.UTF_8
}
