package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.security.Hasher;

import java.security.NoSuchAlgorithmException;

class LogEntry implements Comparable<LogEntry> {
    private final String hash;
    private final long createTime;

    /**
     * Create an entry holding the MD5 digest of the log contents.
     *
     * @param logType      which type of log
     * @param logLevel     log level of logging
     * @param body         log message body
     * @param createTime   point of time when the log was created
     * @throws NoSuchAlgorithmException if the MD5 message digest isn't available.
     */
    LogEntry(@NonNull String logType, @NonNull LogLevel logLevel, @NonNull String body, long createTime) throws NoSuchAlgorithmException {
        String dataString = logType + logLevel + body;

        this.hash = Hasher.md5().digest(dataString).toString();
        this.createTime = createTime;
    }

    @NonNull
    private String getHash() {
        return hash;
    }

    @Override
    public int compareTo(@NonNull LogEntry other) {
        if (createTime < other.getCreateTime()) {
            return -1;
        } else if (createTime > other.getCreateTime()) {
            return 1;
        } else {
            return 0;
        }
    }

    long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this.getClass() != o.getClass()) {
            return false;
        }
        if (this == o) {
            return true;
        }

        LogEntry that = (LogEntry) o;

        return this.hash.equals(that.getHash());
    }

    @Override
    public int hashCode() {
        int result = 31 + hash.hashCode();
        result = 31 * result + Long.valueOf(createTime).hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "{\n" +
                "\thashMd5= " + hash + "\n" +
                "\tcreateTime= " + createTime + "\n" +
                '}';
    }
}
