/*
 * Callback that receives a socket client and the GamebaseException reported for it.
 */
package app.purchase.client;

import com.pridalio.android.gamebase.base.GamebaseException;

public interface ErrorCallback {
    void onFailure(SocketClient client, GamebaseException error);
}
