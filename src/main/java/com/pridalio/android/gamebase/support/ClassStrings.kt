package com.pridalio.android.gamebase.support

import java.lang.reflect.Modifier

/**
 * Reads the static String constants of a class found by name, such as the store codes of the
 * in-app purchase SDK.
 */
object ClassStrings {
    /** The values of the static String fields; an absent class gives an empty list. */
    @JvmStatic
    fun getStringsInClass(className: String, publicOnly: Boolean): List<String> {
        val fields = try {
            Class.forName(className).declaredFields
        } catch (e: ClassNotFoundException) {
            return emptyList()
        }
        return fields.filter { isConstant(it.modifiers, publicOnly) && it.type == String::class.java }
            .mapNotNull { it.isAccessible = true; it.get(null) as String? }
    }

    internal fun isConstant(modifiers: Int, publicOnly: Boolean): Boolean =
        Modifier.isStatic(modifiers) && (!publicOnly || Modifier.isPublic(modifiers))
}

object SupportUtils {
    /** The value of the named static String field, or null when the class or field is absent. */
    @JvmStatic
    fun getStringValue(className: String, fieldName: String, publicOnly: Boolean): String? = try {
        val field = Class.forName(className).getDeclaredField(fieldName)
        field.isAccessible = true
        if (ClassStrings.isConstant(field.modifiers, publicOnly)) field.get(null) as String? else null
    } catch (e: Exception) {
        null
    }
}
