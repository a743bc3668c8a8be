package app.resids;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class ResourceId {
        public static final int resourceId = 2131231070;

        private ResourceId() {
        }
    }
}
