package com.pridalio.android.gamebase;

/**
 * Where the SDK finds its optional services. The purchase module registers the IAP service, which
 * knows the store app ids set in the IAP console; without it no store code can be checked.
 */
final class ServiceLocator {
    interface IapService {
        String getIapId(String storeCode);
    }

    private static final ServiceLocator instance = new ServiceLocator();
    private IapService iapService;

    static ServiceLocator getInstance() {
        return instance;
    }

    IapService getIapService() {
        if (iapService == null) {
            throw new IllegalStateException("No IAP service is registered.");
        }
        return iapService;
    }

    void setIapService(IapService iapService) {
        this.iapService = iapService;
    }
}
