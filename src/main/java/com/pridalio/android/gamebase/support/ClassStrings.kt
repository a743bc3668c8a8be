package com.pridalio.android.gamebase.support

import java.lang.reflect.Modifier

/**
 * The String constants a class declares, in declaration order.
 */
object ClassStrings {
    /**
     * Values of the class's static final String fields; with publicOnly, of its public ones only.
     * An unknown class gives an empty list.
     */
    @JvmStatic
    fun getStringsInClass(className: String, publicOnly: Boolean): List<String> {
        val cls = try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            return emptyList()
        }
        return cls.declaredFields
            .filter { Modifier.isStatic(it.modifiers) && Modifier.isFinal(it.modifiers) && it.type == String::class.java }
            .filter { !publicOnly || Modifier.isPublic(it.modifiers) }
            .mapNotNull { it.isAccessible = true; it.get(null) as String? }
    }
}
