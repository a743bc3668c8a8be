package google.constants;

import androidx.annotation.NonNull;

import annotations.meta.a_2;

/**
 * The string values are action and extra names for Google Play services intents.
 */
@a_2
public interface PlusConstants {
    @a_2
    int MODE = 2;

    @NonNull
    @a_2
    String PRESELECTED_FILTER_EXTRA = "com.google.android.gms.extras.PRESELECTED_FILTER";

    @NonNull
    @a_2
    String MANAGE_APPS_ACTION = "com.google.android.gms.plus.action.MANAGE_APPS";
}
