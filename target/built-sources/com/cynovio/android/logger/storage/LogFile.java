package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Typed view of an ObjectsFile holding LogData; reads and writes go through its per-instance
 * cache.
 */
class LogFile extends ObjectsFile<LogData> {
    private static final long serialVersionUID = 1405924571445849579L;

    LogFile(@NonNull String pathName) {
        super(pathName);
    }

    @NonNull
    List<LogData> readLogs() throws IOException, ClassNotFoundException {
        return getObjects();
    }

    /**
     * With append false the file is overwritten and the cache reset.
     */
    void writeLogs(@NonNull List<LogData> logs, boolean append) throws IOException, ClassNotFoundException {
        saveObjects(logs, append);
    }

    LogFile(@NonNull File file) {
        super(file.getAbsolutePath());
    }
}
