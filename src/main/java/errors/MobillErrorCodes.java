package errors;

import com.cynovio.android.iap.IapResult;

/**
 * Maps a Mobill API result code to an {@link IapResult} code.
 */
public class MobillErrorCodes {
    // The payment client's own codes (1 failure, 8 app disabled, 9 invalid package or network
    // error) become the SDK's codes; a server code IapResult knows keeps its value; any other
    // becomes UNDEFINED_ERROR.
    public static int toResultCode(int mobillCode) {
        switch (mobillCode) {
            case 1:
                return IapResult.FATAL_API_ERROR;
            case 8:
                return IapResult.APP_NOT_ACTIVE;
            case 9:
                return IapResult.NETWORK_ERROR;
            default:
                return "Unknown error.".equals(IapResult.describeCode(mobillCode)) ? IapResult.UNDEFINED_ERROR : mobillCode;
        }
    }
}
