package com.pridalio.android.gamebase.util2

import java.util.ArrayDeque

/**
 * The last [capacity] entries, oldest first; adding to a full buffer drops the oldest. Its text is
 * one entry per line, for error reports.
 */
class HistoryBuffer<E>(private val capacity: Int) {
    private val entries = ArrayDeque<E>()

    @Synchronized
    fun add(entry: E) {
        if (entries.size >= capacity) {
            entries.pollFirst()
        }
        entries.addLast(entry)
    }

    @Synchronized
    fun clear() = entries.clear()

    @Synchronized
    override fun toString(): String = entries.joinToString("\n")
}
