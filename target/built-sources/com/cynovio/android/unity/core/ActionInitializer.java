package com.cynovio.android.unity.core;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.cynovio.android.unity.core.actions.GetUserIdCoreAction;
import com.cynovio.android.unity.core.actions.InitializeCoreAction;
import com.cynovio.android.unity.core.actions.IsDebugModeCoreAction;
import com.cynovio.android.unity.core.actions.SetDebugModeCoreAction;
import com.cynovio.android.unity.core.actions.SetOptionalPoliciesCoreAction;
import com.cynovio.android.unity.core.actions.SetUserIdCoreAction;

import app.util.ReflectionUtils;

/**
 * The component that registers actions.
 */
class ActionInitializer {
    private static final String TAG = "a";

    /**
     * Optional modules are looked up by class name, so the core plug-in still works when they are
     * absent from the build.
     */
    private static final String LOGGER_CLASS_NAME = "com.cynovio.android.unity.logger.CynoVioUnityLogger";
    private static final String IAP_CLASS_NAME = "com.cynovio.android.unity.iap.CynoVioUnityIap";

    /**
     * Registers action to execute when a message is received from unity.
     *
     * @param activity activity
     */
    static void registerActions(@NonNull Activity activity) {
        // register default unity actions
        UnityActionRegistry.registerAction(new InitializeCoreAction(activity));
        UnityActionRegistry.registerAction(new GetUserIdCoreAction());
        UnityActionRegistry.registerAction(new SetUserIdCoreAction());
        UnityActionRegistry.registerAction(new IsDebugModeCoreAction());
        UnityActionRegistry.registerAction(new SetDebugModeCoreAction());
        UnityActionRegistry.registerAction(new SetOptionalPoliciesCoreAction());

        loadModule(LOGGER_CLASS_NAME);
        loadModule(IAP_CLASS_NAME);
    }

    /**
     * Invokes the module's static initialize(). Any exception, including a missing class, is
     * logged as a warning that names only the exception class, and registration carries on with
     * the next module.
     */
    private static void loadModule(String className) {
        try {
            ReflectionUtils.invokeStaticByName(className, "initialize");
        } catch (Exception e) {
            UnityLog.w(TAG, String.format(
                    "Fail to load %s class. If you want to use a module that includes this class, check your dependencies. (caused by %s)",
                    className, e.getClass().getName()));
        }
    }
}
