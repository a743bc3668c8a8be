/*
 * A log entry with type SESSION, level NONE and body SESSION, carrying the session ID under the
 * key SessionID. Instances come only from Builder.build, which rejects a null ID through
 * Preconditions before the private constructor runs.
 */
package com.cynovio.android.crash.session;

import androidx.annotation.NonNull;

import app.util.Preconditions;
import com.cynovio.android.logger.Log;
import com.cynovio.android.logger.LogLevel;

public class SessionLog extends Log {

    private SessionLog(@NonNull Builder builder) {
        super(Log.builder()
                .setLogType("SESSION")
                .setLevel(LogLevel.NONE)
                .setBody("SESSION")
                .build());

        put("SessionID", builder.sessionId);
    }

    public static final class Builder {

        private String sessionId;

        public Builder setSessionId(@NonNull String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public SessionLog build() {
            Preconditions.checkNotNull(sessionId, "Session id cannot be null.");
            return new SessionLog(this);
        }
    }
}
