package app.atomic

import java.util.concurrent.atomic.AtomicInteger

/**
 * Shorter name only; identical to java.util.concurrent AtomicInteger.
 */
typealias AtomicInt = AtomicInteger
