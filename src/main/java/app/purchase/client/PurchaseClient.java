package app.purchase.client;

public interface PurchaseClient {
    void setListener(Listener listener);

    String getToken();

    void setUserId(String userId);

    boolean isReady();

    void disconnect();

    String getName();

    void track(String event, long delay);

    /**
     * Every callback receives the client, so one listener can serve several clients and still tell
     * them apart.
     */
    interface Listener {
        void onSuccess(PurchaseClient client, String payload);

        void onError(PurchaseClient client, int errorCode, String errorMessage);

        void onException(PurchaseClient client, Exception error);

        void onCancel(PurchaseClient client);
    }
}
