/*
 * Declares the transfer-key operations and their callbacks. Three calls take the member's user id
 * and access token and answer with TransferAccountInfo. The fourth takes an account id, a
 * password, an IdP configuration and a credential, and answers with an AuthToken. Issue, query and
 * renew share TransferAccountCallback through three marker sub-interfaces that add nothing to it.
 */
package app.validation

import auth.AuthCredential
import auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Transfer keys (account id and password) of a member: issue, query, renew, and log in on another
 * device with a key.
 */
interface TransferAccountService {
    fun requestTransferAccountInfo(userId: String, accessToken: String, callback: TransferAccountInfoCallback)

    fun getTransferAccountInfo(userId: String, accessToken: String, callback: TransferAccountInfoListener)

    fun renewTransferAccount(
        userId: String, accessToken: String,
        configuration: TransferAccountRenewConfiguration, callback: RenewTransferCallback
    )

    fun requestTransferAccountToken(
        accountId: String, accountPassword: String,
        authProviderConfiguration: AuthProviderConfiguration, authCredential: AuthCredential,
        callback: TransferAccountTokenCallback
    )

    /**
     * onFailure may still receive the info parsed from a failed response, or null when nothing
     * could be parsed.
     */
    interface TransferAccountCallback {
        fun onSuccess(transferAccountInfo: TransferAccountInfo)
        fun onFailure(transferAccountInfo: TransferAccountInfo?, e: GamebaseException)
    }

    interface TransferAccountInfoCallback : TransferAccountCallback

    interface TransferAccountInfoListener : TransferAccountCallback

    interface RenewTransferCallback : TransferAccountCallback

    /**
     * This has the same success and failure shape as TransferAccountCallback, but the result is a
     * login token, not key info.
     */
    interface TransferAccountTokenCallback {
        fun onSuccess(authToken: AuthToken)
        fun onFailure(authToken: AuthToken?, exception: GamebaseException)
    }
}
