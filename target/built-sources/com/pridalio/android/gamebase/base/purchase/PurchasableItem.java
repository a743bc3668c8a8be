package com.pridalio.android.gamebase.base.purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * <p>
 * <b>Description</b><br>
 * This class contains the information about the purchasable item (product).
 * </p>
 */
public class PurchasableItem extends ValueObject {
    /**
     * Gamebase item sequence
     */
    public long itemSeq;
    /**
     * Market item Id
     */
    @NonNull
    public String marketItemId;
    /**
     * Gamebase product ID
     */
    @Nullable
    public String gamebaseProductId;
    /**
     * Transaction type
     */
    @NonNull
    public String productType;
    /**
     * Item name
     */
    @Nullable
    public String itemName;
    /**
     * Whether the item is active
     */
    public boolean isActive;
    /**
     * Item price
     * <p>The unit depends on your market.</p>
     */
    public float price;
    /**
     * Currency code
     */
    @Nullable
    public String currency;

    @Nullable
    public String localizedPrice;

    @Nullable
    public String localizedTitle;

    @Nullable
    public String localizedDescription;

    /**
     * Null or empty input returns null without parsing, and any parse error also returns null, so
     * callers cannot tell bad JSON from no JSON.
     */
    public static PurchasableItem from(@Nullable String json) {
        if (LogFormatter.isNullOrEmpty(json)) return null;

        try {
            return ValueObject.fromJson(json, PurchasableItem.class);

        } catch (Exception e) {
            return null;
        }
    }
}
