/*
 * Copies a JSONArray into a List of Long in index order; getLong throws for an element it cannot
 * read as a number.
 */
package helper

import org.json.JSONArray

object JsonArrayUtil {
    @JvmStatic
    fun toLongList(array: JSONArray): List<Long> = List(array.length()) { array.getLong(it) }
}
