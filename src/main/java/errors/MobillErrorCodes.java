package errors;

import com.cynovio.android.iap.IapResult;

/**
 * Maps a Mobill API result code to an {@link IapResult} code.
 */
public class MobillErrorCodes {
    // A code IapResult knows keeps its value; any other becomes UNDEFINED_ERROR.
    public static int toResultCode(int mobillCode) {
        return "Unknown error.".equals(IapResult.describeCode(mobillCode)) ? IapResult.UNDEFINED_ERROR : mobillCode;
    }
}
