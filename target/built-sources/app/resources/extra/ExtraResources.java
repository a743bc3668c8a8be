package app.resources.extra;

public final class ExtraResources {

    private ExtraResources() {
    }

    public static final class StringIds {
        /**
         * A compile-time constant, so callers copy this number in and need a recompile if it
         * changes.
         */
        public static final int APP_ID = 2131231077;

        private StringIds() {
        }
    }
}
