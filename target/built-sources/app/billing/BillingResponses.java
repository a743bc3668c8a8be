package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.StringUtils;

public class BillingResponses {
    // Known billing response codes pass through unchanged; anything else becomes 9999.
    public static int toResponseCode(int billingResponseCode) {
        // The listed cases are the known codes; a code added here also needs a message in
        // getErrorMessage, or it reads "Unknown error." there.
        switch (billingResponseCode) {
            case 0: return 0;
            case 1: return 1;
            case 6: return 6;
            case 5: return 5;
            case 7: return 7;
            case 8: return 8;
            case -1: return -1;
            case 2: return 2;
            case 12: return 12;
            case 3: return 3;
            case 4: return 4;
            case -2: return -2;
            case -3: return -3;
            // 9999 matches no listed case, so getErrorMessage(9999, null) gives "Unknown error.".
            default: return 9999;
        }
    }

    /**
     * A debugMessage that StringUtils.isNullOrEmpty rejects falls back to the fixed text for the
     * code; any other debugMessage is returned unchanged, even for code 0.
     */
    public static @NonNull String getErrorMessage(int responseCode, @Nullable String debugMessage) {
        if (StringUtils.isNullOrEmpty(debugMessage)) {
            switch (responseCode) {
                case 0:
                    return "Success.";
                case 1:
                    return "User canceled.";
                case 2:
                    return "Service is unavailable.";
                case 3:
                    return "API version is not supported.";
                case 4:
                    return "Requested product is unavailable.";
                case 5:
                    return "Developer error.";
                case 6:
                    return "Fatal error during the API action.";
                case 7:
                    return "Failure to purchase since product is already owned.";
                case 8:
                    return "Failure to consume since product is not owned.";
                case -1:
                    return "Store service is not connected.";
                case -2:
                    return "Requested feature is not supported.";
                case -3:
                    return "Timeout communicating with service.";
                case 12:
                    return "A network error occurred during the operation.";
                default: return "Unknown error.";
            }
        } else {
            return debugMessage;
        }
    }
}
