package com.cynovio.android.unity.logger;

import com.cynovio.android.unity.core.UnityActionRegistry;
import com.cynovio.android.unity.logger.actions.InitializeAction;
import com.cynovio.android.unity.logger.actions.InstanceInitializeAction;
import com.cynovio.android.unity.logger.actions.InstanceLogAction;
import com.cynovio.android.unity.logger.actions.InstanceSetUserFieldAction;
import com.cynovio.android.unity.logger.actions.LogAction;
import com.cynovio.android.unity.logger.actions.LogExceptionAction;
import com.cynovio.android.unity.logger.actions.SetLoggerListenerAction;
import com.cynovio.android.unity.logger.actions.SetUserFieldAction;

/**
 * The {@link CynoVioUnityLogger} class that performs the function to register an action of NHN Cloud logger library.
 */
public class CynoVioUnityLogger {

    /**
     * Only static members; this class is never instantiated.
     */
    private CynoVioUnityLogger() {
    }

    /**
     * Initialize NHN Cloud Logger unity plugin.
     */
    public static void initialize() {
        UnityActionRegistry.registerAction(new InitializeAction());
        UnityActionRegistry.registerAction(new LogAction());
        UnityActionRegistry.registerAction(new LogExceptionAction());
        UnityActionRegistry.registerAction(new SetUserFieldAction());
        UnityActionRegistry.registerAction(new SetLoggerListenerAction());

        UnityActionRegistry.registerAction(new InstanceInitializeAction());
        UnityActionRegistry.registerAction(new InstanceLogAction());
        UnityActionRegistry.registerAction(new InstanceSetUserFieldAction());
    }
}
