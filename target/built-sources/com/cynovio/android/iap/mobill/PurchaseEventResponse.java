package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * A response for requesting a payment event.
 */
public final class PurchaseEventResponse extends BaseResponse {

    /**
     * Package-private. Any JSONException from the base constructor reaches the caller unchanged.
     */
    PurchaseEventResponse(@NonNull String response) throws JSONException {
        super(response);
    }
}
