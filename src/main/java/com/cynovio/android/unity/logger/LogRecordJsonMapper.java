/*
 * Serializes a logger Log record into a flat JSON object holding its type, level, message,
 * transaction id and creation time. It adds a nested userFields object when the record carries a
 * user field map.
 */
package com.cynovio.android.unity.logger;

import com.cynovio.android.logger.Log;
import com.cynovio.android.unity.core.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogRecordJsonMapper {
    private LogRecordJsonMapper(){
    }

    public static JSONObject toJson(Log log) {
        JSONObject object = new JSONObject();
        JsonUtils.putStringSafe(object, "type", log.getLogType());
        JsonUtils.putStringSafe(object, "level", log.getLevel().toString());
        JsonUtils.putStringSafe(object, "message", log.getBody());
        JsonUtils.putStringSafe(object, "transactionId", log.getTransactionId());
        JsonUtils.putLongSafe(object, "createTime", log.getCreateTime());
        Map<String, Object> userFields = log.getUserFields();

        // The userFields key is left out when the map is null, but an empty map still produces an
        // empty object.
        if(userFields != null){
            JSONObject jsonUserFields = new JSONObject();
            for(String key : userFields.keySet()){
                if(key == null){
                    continue;
                }
                Object value = userFields.get(key);
                if(value != null){
                    // Entries that JSONObject.put rejects, such as a non-finite number, are
                    // dropped one at a time so the remaining fields still serialize.
                    try {
                        jsonUserFields.put(key, value);
                    }catch (JSONException ignored){
                    }
                }
            }
            JsonUtils.putJSONObjectSafe(object, "userFields", jsonUserFields);
        }

        return object;
    }
}
