package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.logger.LogBatch;
import com.cynovio.android.logger.LogData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.UUID;

// Storage class for file storage
class FileLogStorage implements LogStorage {
    // Extension of file to be saved
    private static final String EXTENSION = ".tlog";

    // Size in bytes below which a new batch may be appended to the last log file
    private static final long MAX_FILE_SIZE = 20 * 1024;

    /*
    Maximum limiting count of the log file
    * Files exceeding the limit will be deleted by the FIFO method
    * */
    private static final int MAX_FILE_COUNT = 100;

    @NonNull
    private final File directory;

    @NonNull
    private final LogFileQueue queue;

    /**
     * A failed directory creation is only printed, and the storage then starts empty. Existing
     * .tlog files are queued in path order.
     */
    FileLogStorage(@NonNull String directory) {
        this.directory = new File(directory);

        if (!this.directory.exists()) {
            if (!this.directory.mkdirs()) {
                System.out.println("Failed to create log storage directory.");
            }
        }

        LogFileList logFiles = new LogFileList(this.directory, new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The match ignores case, so ".TLOG" files are queued too.
                return name.toLowerCase().endsWith(EXTENSION);
            }
        });

        this.queue = new LogFileQueue(logFiles);
    }

    @NonNull
    private String buildFilePath(@NonNull UUID id) {
        // Gives <dir>/<id>.tlog. poll relies on the part before the extension being a UUID.
        return this.directory.getAbsolutePath() + File.separator + id + EXTENSION;
    }

    // Serialized size of the batch; MAX_FILE_SIZE if serialization fails
    @VisibleForTesting
    static long estimateSize(@NonNull LogBatch logBatch) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            for (LogData log : logBatch) {
                objectOutputStream.writeObject(log);
            }
            byte[] serializedObject = byteArrayOutputStream.toByteArray();
            return serializedObject.length;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returning the limit makes the "< MAX_FILE_SIZE" check in add fail, so the batch gets its
        // own file.
        return MAX_FILE_SIZE;
    }

    @Nullable
    @Override
    public synchronized LogBatch poll() throws Exception {
        // The file leaves the queue before it is read. It stays on disk until remove is called,
        // and it is not requeued if reading throws.
        LogFile logFile = this.queue.pollFirst();
        if (logFile != null && logFile.exists()) {
            String fileName = logFile.getName();
            // Strips the last extension: "x.tlog" becomes "x".
            String idString = fileName.replaceFirst("[.][^.]+$", "");
            try {
                // The batch carries the file's id and every log in it, which may include batches
                // that add appended.
                return new LogBatch(UUID.fromString(idString), logFile.readLogs());
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
        }
        if (this.queue.isEmpty()) {
            return null;
        }
        return poll();
    }

    @Override
    public synchronized void add(@NonNull LogBatch logBatch) throws Exception {
        String filePath = buildFilePath(logBatch.getId());
        LogFile logFile = new LogFile(filePath);
        // A file already named for this id is not rewritten, only queued again.
        if (!logFile.exists()) {
            LogFile lastFile = this.queue.peekLast();
            // A small batch goes into the last queued file while that file is under 20480 bytes,
            // and gets no file of its own.
            if (lastFile != null && lastFile.exists() && lastFile.length() < MAX_FILE_SIZE) {
                if (estimateSize(logBatch) < MAX_FILE_SIZE) {
                    lastFile.writeLogs(logBatch, true);
                    return;
                }
            }
            logFile.writeLogs(logBatch, false);
        }
        this.queue.addLast(logFile);
        // Delete the oldest file when the count exceeds the limit.
        if (this.queue.size() > MAX_FILE_COUNT) {
            File removedFile = this.queue.removeFirst();
            if (removedFile.exists() && !removedFile.delete()) {
                System.out.println("Failed to delete file.");
            }
        }
    }

    @Override
    public synchronized boolean remove(@NonNull LogBatch logBatch) {
        String filePath = buildFilePath(logBatch.getId());
        // Only deletes the file; poll already took the queue entry.
        return new LogFile(filePath).delete();
    }

    @Override
    public int size() {
        // Counts every directory entry, not only .tlog or queued files; 0 if listing fails.
        File[] files = this.directory.listFiles();
        if (files == null) {
            return 0;
        }
        return files.length;
    }
}
