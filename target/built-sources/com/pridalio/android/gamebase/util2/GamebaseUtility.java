package com.pridalio.android.gamebase.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.log.Logger;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Static helpers for resource lookup, identifiers, signing-key hashes and reading public String
 * fields by reflection.
 */
public class GamebaseUtility {

    /**
     * Matches the 0 that getIdentifier returns for no match, so callers can test one value, as
     * isNotZero does.
     */
    public static final int NONE = 0;

    @SuppressLint("DiscouragedApi")
    public static int getResourceId(
        @NonNull Context context,
        @NonNull String resourceName,
        @NonNull String resourceType
    ) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        boolean inValidate = resources == null || TextUtils.isEmpty(packageName);

        if (inValidate) {
            return NONE;
        }

        // A null name becomes "", which matches nothing, so the result is 0 (NONE).
        if (resourceName == null) {
            resourceName = "";
        }

        return resources.getIdentifier(resourceName, resourceType, packageName);
    }

    @NonNull
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns the Base64 SHA digest of the signing certificate, or null if the package or digest
     * lookup fails. Base64.DEFAULT wraps lines and ends with a newline. With several signatures,
     * each pass overwrites keyHash, so the last one is returned.
     */
    public static String getKeyHash(Context context) {
        String keyHash = null;
        try {
            String packageName = context.getPackageName();
            Logger.d("Utility", "PackageName: " + packageName);
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for(Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Logger.d("Utility", "KeyHash: " + keyHash);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return keyHash;
    }

    @Nullable
    public static String getResourceName(
        @NonNull Context context,
        int resourceId
    ) {
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }

        String resourceName = null;
        try {
            // An unknown id throws NotFoundException, which is caught, so the method returns null.
            resourceName = resources.getResourceEntryName(resourceId);
        } catch (Resources.NotFoundException e) {
            Logger.w("Utility", "Utility.getResourceName() Error : resourceId(" + resourceId + ") is not exist!");
        }

        return resourceName;
    }

    /**
     * Collects the non-null values of the class's public String fields, inherited ones included.
     * Never returns null: an empty list means the class could not be loaded or instantiated.
     */
    @NonNull
    public static List<String> getStringFieldValues(
        @NonNull String className,
        Boolean staticFieldsOnly
    ) {
        List<String> stringFieldValues = new ArrayList<>();

        Class<?> theClass = null;
        try {
            theClass = Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Utility", "ClassNotFoundException : " + className + " : " + e.getMessage());
            return stringFieldValues;
        }

        // Static fields are read without an instance
        Object classInstance = null;
        // Needs an accessible no-arg constructor; if instantiation fails, nothing is collected.
        if (staticFieldsOnly == false) {
            try {
                classInstance = theClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("Utility", "An error occurred in instantiating new class instance. : " + e.getMessage());
                return stringFieldValues;
            }
        }

        for (Field field : theClass.getFields()) {
            if (field.getType() != String.class) {
                continue;
            }

            try {
                // Static fields ignore the instance. An instance field read with a null instance
                // throws, and the field is logged and skipped.
                String fieldValue = (String)theClass.getField(field.getName()).get(classInstance);
                if (fieldValue != null) {
                    stringFieldValues.add(fieldValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("Utility", "An error occurred casting field to String. : " + e.getMessage());
            }
        }

        return stringFieldValues;
    }

    public static void openViewIntent(@NonNull Context context, @NonNull String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Throws ActivityNotFoundException when no installed app handles the parsed URI.
        context.startActivity(intent);
    }

    public static boolean isNotZero(int integer) {
        return integer != 0;
    }

    /**
     * Reads instance fields too, so the class must be instantiable or this returns false.
     */
    public static boolean containsStringField(
        @NonNull String className,
        @NonNull String value
    ) {
        return containsStringFieldValue(className, value, false);
    }

    public static boolean containsStringFieldValue(
        @NonNull String className,
        @NonNull String value,
        Boolean staticFieldsOnly
    ) {
        List<String> stringFieldValues = getStringFieldValues(className, staticFieldsOnly);
        // Exact, case-sensitive comparison against the collected values.
        return stringFieldValues.contains(value);
    }

    @Nullable
    public static String getStringFieldValue(
        @NonNull String className,
        @NonNull String fieldName
    ) {
        return getStringFieldValue(className, fieldName, false);
    }

    /**
     * Returns null when the class is missing, cannot be instantiated, lacks the public field, or
     * the field is not a String (the failed cast is caught).
     */
    @Nullable
    public static String getStringFieldValue(
        @NonNull String className,
        @NonNull String fieldName,
        Boolean staticFieldsOnly
    ) {
        Class<?> theClass = null;
        try {
            theClass = Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Utility", "ClassNotFoundException : " + className + " : " + e.getMessage());
            return null;
        }

        Object classInstance = null;
        if (staticFieldsOnly == false) {
            try {
                classInstance = theClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("Utility", "An error occurred in instantiating new class instance. : " + e.getMessage());
                return null;
            }
        }

        try {
            return (String)theClass.getField(fieldName).get(classInstance);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Utility", "An error occurred casting field to String. : " + e.getMessage());
        }

        return null;
    }

}
