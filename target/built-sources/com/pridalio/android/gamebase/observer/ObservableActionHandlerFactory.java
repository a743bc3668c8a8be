package com.pridalio.android.gamebase.observer;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.observer.heartbeat.HeartbeatObserverAction;

import network.NetworkObserverAction;
import app.purchase.observer.ObserverEvent;

public class ObservableActionHandlerFactory {
    public ObservableActionHandlerFactory() {
    }

    /**
     * Matching is case-insensitive and the first matching type wins. A null type throws
     * NullPointerException at equalsIgnoreCase.
     */
    @NonNull
    public ObservableActionHandler createHandler(@NonNull ObserverData observerData) {
        final String observerType = observerData.type;
        if (observerType.equalsIgnoreCase("network")) {
            return new NetworkObserverAction(observerData);
        } else if (observerData.type.equalsIgnoreCase("heartbeat")) {
            return new HeartbeatObserverAction(observerData);
        } else if (observerData.type.equalsIgnoreCase("launching")) {
            return new ObserverEvent(observerData);
        }
        {
            // Unknown types get a handler that only reports back without doing anything
            return new ObservableActionHandler(observerData) {
                @Override
                public void handle(ObservableActionHandler.ObservableActionResultListener resultListener) {
                    Logger.w("ObservableActionHandlerFactory", "The ObservableActionType(" + observerType + ") is not defined internally. Therefore, there is nothing to do.");

                    // The result listener is optional; the result is only delivered when one is
                    // given.
                    if (null != resultListener) {
                        resultListener.onResult(getResult());
                    }
                }
            };
        }
    }
}
