package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatch action.
 */
public class UnityActionRegistry {
    // map containing the target action information to perform.
    private static final Map<String, UnityAction> sNonVariableActionTable = new HashMap<>();

    // list of actions with variables
    private static final List<UnityAction> sActionWithPathVariableList = new ArrayList<>();

    /**
     * An exact URI match wins. Otherwise patterned actions are tried in registration order and the
     * first match is returned. Null means nothing handles the URI.
     */
    @Nullable
    static UnityAction getAction(@NonNull final String fullUri) {

        // look for fixed uri
        UnityAction action = sNonVariableActionTable.get(fullUri);
        if (action != null) {
            return action;
        }

        // look for uri including path variables
        for (UnityAction a : sActionWithPathVariableList) {
            if (a.getUri().isMatch(fullUri)) {
                return a;
            }
        }

        return null;
    }

    /**
     * Registers action to execute when a message is received from unity.
     *
     * @param action unity event action
     */
    public static void registerAction(@NonNull UnityAction action) {
        CynoVioUnityUri uri = action.getUri();

        // Fixed URIs are keyed by their string, so registering one again replaces the earlier
        // action. Patterned actions are appended, and an earlier one shadows a later duplicate.
        if (uri.getVariablesCount() <= 0) {
            sNonVariableActionTable.put(uri.toUriString(), action);
        } else {
            sActionWithPathVariableList.add(action);
        }
    }
}
