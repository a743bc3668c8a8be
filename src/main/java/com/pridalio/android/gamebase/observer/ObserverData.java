/*
 * Builds a status-change record whose fields cannot change. The Builder fixes the type when it is
 * created and lets code, message and extras be set in any order through chained calls. build then
 * copies all four into final fields.
 */
package com.pridalio.android.gamebase.observer;

import com.pridalio.android.gamebase.base.ValueObject;

/** One status change: its type ("network", "launching", "heartbeat"), code and message. */
public class ObserverData extends ValueObject {
    public final String type;
    public final int code;
    public final String message;
    public final String extras;

    /**
     * Being private, this constructor can be reached only through Builder.build.
     */
    private ObserverData(Builder builder) {
        type = builder.type;
        code = builder.code;
        message = builder.message;
        extras = builder.extras;
    }

    public static class Builder {
        private final String type;
        /**
         * code stays 0, and message and extras stay null, when their setters are never called.
         */
        private int code;
        private String message;
        private String extras;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setExtras(String extras) {
            this.extras = extras;
            return this;
        }

        public ObserverData build() {
            return new ObserverData(this);
        }
    }
}
