/*
 * Creates the store service that matches the configuration's store code. The code is matched to a
 * store-specific class name, ignoring case. That class's static factory method is then called by
 * reflection with the configuration, and the result is cast to the type the caller expects. An
 * unknown code, or any failure to find or call the method, ends in IllegalArgumentException.
 */
package com.cynovio.android.iap;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

import app.util.ReflectionUtils;

/**
 * Factory of {@link IapServiceBase} classes.
 *
 */
public class IapServices {

    /**
     * Each store class must declare a static method with this name that takes exactly one
     * IapConfiguration.
     */
    private static final String FACTORY_METHOD_NAME = "newService";

    /**
     * Creates a service for store.
     *
     * @param configuration A configuration information.
     * @return A store service.
     * @throws IllegalArgumentException If the store code was not supported.
     */
    @NonNull
    public static <T extends IapServiceBase> T newService(@NonNull IapConfiguration configuration) {
        String storeCode = configuration.getStoreCode();
        String className = null;
        // Matching ignores case, so "gg", "Gg" and "GG" all select the same class.
        if ("GG".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.google.GoogleIapService";
        } else if ("ONESTORE".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.onestore.OneStoreIapService";
        } else if ("GALAXY".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.galaxy.GalaxyIapService";
        } else if ("AMAZON".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.amazon.AmazonIapService";
        } else if ("HUAWEI".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.huawei.HuaweiIapService";
        } else if ("MYCARD".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.mycard.MyCardIapService";
        }

        // The name is still null when no store matched, and the code goes straight to the
        // exception.
        if (!TextUtils.isEmpty(className)) {
            try {
                // The store service is created through its static factory method, looked up by name.
                return (T) ReflectionUtils.invokeStaticMethodWithArgs(
                        ReflectionUtils.getMethodByClassNameWithParams(className, FACTORY_METHOD_NAME, IapConfiguration.class),
                        configuration);
            } catch (ClassNotFoundException e) {
                // Reflection failures are only printed before falling through to the same
                // exception. So a known store code whose class or method cannot be reached is
                // reported as unsupported.
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // For example, the code "XYZ" gives the message "XYZ" (in quotes) followed by "is not
        // supported store code."
        throw new IllegalArgumentException("\"" + storeCode + "\" is not supported store code.");
    }
}
