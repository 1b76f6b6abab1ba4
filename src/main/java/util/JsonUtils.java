/*
 * One shared Gson instance, used directly by Store, plus a parse of a single object.
 */
package util;

import com.google.gson.Gson;

public class JsonUtils {
    public static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
