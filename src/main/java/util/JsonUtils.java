package util;

import androidx.annotation.Nullable;

import com.cynovio.android.http.HttpResponse;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains several general-purpose functions for json.
 */
public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Return description of a HTTP response.
     *
     * @param response A HTTP response
     * @return Returns description of a HTTP response
     */
    public static String describe(HttpResponse response) {
        String body = response.getBody();
        // A null body prints as "(empty)" rather than the word null.
        body = (body == null) ? "(empty)" : body;

        // For example, code 404 gives "(404) ", then the text of b(), a newline, and the body.
        return String.format(Locale.getDefault(), "(%d) %s\n%s", response.getCode(), response.getMessage(), body);
    }

    /**
     * Converts the specified object to a json object.
     *
     * <p>If the string form of the specified object parses as a {@link JSONObject}
     * this method returns a {@link JSONObject} object otherwise returns a {@link String} object.
     * A null object gives the string of {@link JSONObject#NULL}.</p>
     *
     * @param o A object to convert
     * @return Returns json object if parsing is successful otherwise {@link String} object
     */
    public static Object toJsonObject(@Nullable Object o) {
        if (o == null) {
            return JSONObject.NULL.toString();
        }

        try {
            // Any string that is not a JSON object, including a JSON array, ends up in the string
            // fallback below.
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            return o.toString();
        }
    }

    /**
     * Returns a formatted json string.
     *
     * @param json A {@link JSONObject} object to format
     * @return Returns a formatted json string
     */
    public static String toPrettyString(@Nullable JSONObject json) {
        try {
            // The catch is reached only with a non-null json, because the null branch cannot
            // throw; it falls back to the compact form.
            return json == null ? JSONObject.NULL.toString() : json.toString(2);
        } catch (JSONException e) {
            return json.toString();
        }
    }

}
