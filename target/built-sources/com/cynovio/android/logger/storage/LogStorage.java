package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.LogBatch;

/**
 * Persistent store of log batches; poll may return null when empty.
 */
public interface LogStorage {
    boolean remove(@NonNull LogBatch logBatch);

    void add(@NonNull LogBatch logBatch) throws Exception;

    @Nullable
    LogBatch poll() throws Exception;

    int size();
}
