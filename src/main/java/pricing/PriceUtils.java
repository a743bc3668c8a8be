package pricing;

/**
 * Converts a store's micros (millionths of the currency unit) to the price in units.
 */
public final class PriceUtils {
    private PriceUtils() {
    }

    public static float microsToPrice(long micros) {
        return micros / 1000000f;
    }
}
