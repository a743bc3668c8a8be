package push.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.PushResult;

import java.util.Set;

/**
 * Receives the result of a push operation.
 */
public interface PushCallback {
    /**
     * The tags set may be null, so check it before iterating.
     */
    void onResult(@NonNull PushResult result, @Nullable Set<String> tags);
}
