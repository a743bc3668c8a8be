package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Logs stored and sent together; the id names the storage file.
 */
public class LogBatch extends ArrayList<LogData> {
    private static final long serialVersionUID = 6010311418389214471L;

    @NonNull
    private final UUID id;

    public LogBatch(@NonNull UUID id, @NonNull List<LogData> logs) {
        super(logs);
        this.id = id;
    }

    @NonNull
    public UUID getId() {
        return id;
    }
}
