package com.pridalio.android.gamebase.base;

/**
 * A class or member that was to be loaded by reflection could not be used.
 */
public class ReflectionException extends Exception {
    public ReflectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
