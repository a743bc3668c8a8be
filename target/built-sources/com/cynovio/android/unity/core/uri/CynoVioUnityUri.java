package com.cynovio.android.unity.core.uri;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route pattern for plugin actions, made of the toast scheme, a host and path segments. Each
 * segment is either a literal, stored lower-cased, or a {name} variable that matches any single
 * segment.
 */
public class CynoVioUnityUri {
    private static final String TOAST_SCHEME = "toast";
    private String mScheme;
    private String mHost;
    private List<PathSegment> mPathSegments;
    private int mVariableCount;

    private CynoVioUnityUri(String scheme, String host) {
        mScheme = scheme;
        mHost = host;
        mVariableCount = 0;

        mPathSegments = new ArrayList<>();
    }

    /**
     * isMatch compares incoming segments exactly against these lower-cased names. "getUserId" is
     * stored as "getuserid", and only a lower-case incoming segment matches it.
     */
    private void addPathWithLower(String path) {
        mPathSegments.add(new StringPathSegment(path.toLowerCase()));
    }

    private void addPathWithVariable(String pathName) {
        mPathSegments.add(new VariablePathSegment(pathName));
        mVariableCount++;
    }

    @NonNull
    public static CynoVioUnityUri of(@NonNull String host, String... path) {
        CynoVioUnityUri cynoVioUri = new CynoVioUnityUri(TOAST_SCHEME, host);
        for (String segment : path) {
            cynoVioUri.addPathWithLower(segment);
        }
        return cynoVioUri;
    }

    @NonNull
    public static CynoVioUnityUri parse(String uriString) {
        Uri uri = Uri.parse(uriString);
        // A URI with another scheme throws here, so a bad ACTION_URI constant fails when its class
        // is loaded. A string with no scheme gives a null getScheme and fails with
        // NullPointerException instead.
        if (!uri.getScheme().equals(TOAST_SCHEME)) {
            throw new RuntimeException(uriString + " MUST starts with " + TOAST_SCHEME + "://");
        }
        CynoVioUnityUri cynoVioUri = new CynoVioUnityUri(TOAST_SCHEME, uri.getHost());
        List<String> pathSegments = uri.getPathSegments();
        for (String segment : pathSegments) {
            // A segment written as {name} becomes a variable called name. "{}" gives a variable
            // with an empty name.
            if (segment.startsWith("{") && segment.endsWith("}")) {
                cynoVioUri.addPathWithVariable(segment.substring(1, segment.length() - 1));
            } else {
                cynoVioUri.addPathWithLower(segment);
            }
        }

        return cynoVioUri;
    }

    public Map<String, String> getPathVariables(String uriString) {
        Map<String, String> variables = new HashMap<>();
        Uri uri = Uri.parse(uriString);
        List<String> pathSegments = uri.getPathSegments();
        for (int i = 0; i < mPathSegments.size(); i++) {
            PathSegment pathSegment = mPathSegments.get(i);
            if (pathSegment.isVariable()) {
                variables.put(pathSegment.name(), pathSegments.get(i));
            }
        }
        return variables;
    }

    public int getVariablesCount() {
        return mVariableCount;
    }

    public boolean isMatch(String uriString) {
        Uri uri = Uri.parse(uriString);
        if (!uri.getScheme().equals(mScheme) || !uri.getHost().equals(mHost)) {
            return false;
        }

        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() != mPathSegments.size()) {
            return false;
        }

        for (int i = 0; i < mPathSegments.size(); i++) {
            PathSegment pathSegment = mPathSegments.get(i);
            if (!pathSegment.isVariable() && !pathSegment.name().equals(pathSegments.get(i))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        return toUriString();
    }

    public String toUriString() {
        StringBuilder uriBuilder = new StringBuilder(mScheme);
        uriBuilder
                .append("://")
                .append(mHost);

        for (PathSegment pathSegment : mPathSegments) {
            uriBuilder.append("/");
            if (pathSegment.isVariable()) {
                uriBuilder.append("{")
                        .append(pathSegment.name())
                        .append("}");
            } else {
                uriBuilder.append(pathSegment.name());
            }
        }
        return uriBuilder.toString();
    }
}
