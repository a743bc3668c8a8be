package com.pridalio.android.gamebase.support

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Stack

internal class LoggingStack<E>(private val logQueue: LogQueue<String>) {
    private val stack = Stack<E>()

    private fun timestamp(): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())

    /**
     * Only the log is emptied. Elements already pushed stay on the stack.
     */
    fun clear() {
        logQueue.clear()
    }

    fun push(e: E) {
        stack.push(e)
        logQueue.add("${timestamp()} : push : $e")
    }

    fun dump(): String = logQueue.toString()

    fun isEmpty() = stack.isEmpty()

    /**
     * Like pop, this throws EmptyStackException when the stack is empty, so call isEmpty first.
     */
    fun peek(): E {
        val result = stack.peek()
        logQueue.add("${timestamp()} : peek : $result")
        return result
    }

    fun pop(): E {
        val result = stack.pop()
        logQueue.add("${timestamp()} : pop : $result")
        return result
    }
}
