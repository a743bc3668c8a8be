package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.filter.LogFilter;

/**
 * A log event callback interface
 */
@SuppressWarnings("UnusedDeclaration")
public interface LogEventListener {
    /**
     * An error has occurred while processing log.
     *
     * @param log       a log object
     * @param exception a thrown exception
     */
    void onError(@NonNull Log log, @NonNull Exception exception);

    /**
     * The log has been filtered.
     *
     * @param log    a log that has been filtered
     * @param filter the applied filter object
     */
    void onFiltered(@NonNull Log log, @NonNull LogFilter filter);

    /**
     * The log has been sent successfully.
     *
     * @param log a sent log object
     */
    void onSent(@NonNull Log log);

    /**
     * The log has been saved successfully.
     *
     * @param log a saved log object
     */
    void onSaved(@NonNull Log log);
}
