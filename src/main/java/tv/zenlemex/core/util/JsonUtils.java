/*
 * Shares one Gson through a singleton; fromJsonByType takes a Type, such as one from TypeToken,
 * for generic targets like lists, and null text gives null.
 */
package tv.zenlemex.core.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {

    private static final JsonUtils instance = new JsonUtils();
    private final Gson gson = new Gson();

    public static JsonUtils getInstance() {
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public <T> T fromJsonByType(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
