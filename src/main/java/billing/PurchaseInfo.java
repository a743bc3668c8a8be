package billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What receipts and subscription statuses share: the product ids and the user that bought it.
 */
public interface PurchaseInfo {
    @Nullable
    String getGamebaseProductId();

    @NonNull
    String getMarketItemId();

    @NonNull
    String getUserId();

    void setGamebaseProductId(@Nullable String gamebaseProductId);

    void setUserId(@NonNull String userId);
}
