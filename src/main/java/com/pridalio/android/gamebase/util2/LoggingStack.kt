/*
 * Wraps a java.util.Stack and appends a timestamped "push", "peek" or "pop" entry to the supplied
 * HistoryBuffer on each of those calls; getLog returns that buffer's text.
 */
package com.pridalio.android.gamebase.util2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Stack

class LoggingStack<E>(private val logQueue: HistoryBuffer<String>) {
    private val stack: Stack<E> = Stack()

    private fun currentTimestamp(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())
    }

    /**
     * Empties only the history; items on the stack stay.
     */
    fun clear() {
        logQueue.clear()
    }

    fun push(item: E) {
        stack.push(item)
        logQueue.add("${currentTimestamp()} : push : $item")
    }

    fun getLog(): String {
        return logQueue.toString()
    }

    fun isEmpty(): Boolean {
        return stack.isEmpty()
    }

    /**
     * On an empty stack, peek and pop throw EmptyStackException before any entry is logged.
     */
    fun peek(): E {
        val peekObject = stack.peek()
        logQueue.add("${currentTimestamp()} : peek : $peekObject")

        return peekObject
    }

    fun pop(): E {
        val popObject = stack.pop()
        logQueue.add("${currentTimestamp()} : pop : $popObject")

        return popObject
    }
}
