package com.cynovio.android.logger.storage;

/**
 * A storage operation failed on the storage thread.
 */
public class LogStorageException extends Exception {
    private static final long serialVersionUID = -3457416377263893442L;

    public LogStorageException(Throwable cause) {
        super(cause);
    }
}
