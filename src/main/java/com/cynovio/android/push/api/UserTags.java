package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.PushLog;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용자 태그 정보
 *
 * <p>
 * 푸시를 수신하는 사용자가 속한 사용자 태그 리스트입니다.
 * </p>
 */
public class UserTags {
    private static final String TAG = "nncih";
    private final @Nullable Set<String> tags;
    private final @NonNull String userId;

    /**
     * The set is stored by reference, not copied. Null is allowed and changes what toJson returns.
     */
    public UserTags(@NonNull String userId, @Nullable Set<String> tags) {
        this.userId = userId;
        this.tags = tags;
    }

    /**
     * 태그 ID 목록을 반환합니다.
     *
     * @return 태그 ID 목록.
     */
    public @Nullable Set<String> getTags() {
        return tags;
    }

    /**
     * 사용자 ID를 반환합니다.
     *
     * @return 사용자 ID.
     */
    public @NonNull String getUserId() {
        return userId;
    }

    /**
     * Json 데이터를 반환합니다.
     *
     * @return Json 데이터를 반환합니다.
     */
    public @Nullable JSONObject toJson() {
        // Null tags give a null result, not an empty object. An empty set gives {"tagIds": []}.
        if (tags == null) {
            return null;
        }

        try {
            // Only "tagIds" goes into the result. userId appears only in toString.
            return new JSONObject()
                    .put("tagIds", new JSONArray(tags));
        } catch (JSONException e) {
            PushLog.error(TAG, "fail to convert json object", e);
            return null;
        }
    }

    @Override
    public @NonNull String toString() {
        try {
            // userId is included here for logging. It never throws, because it falls back to
            // Object.toString on JSONException.
            return new JSONObject()
                    .put("userId", userId)
                    .put("tagIds", tags)
                    .toString(2);
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
