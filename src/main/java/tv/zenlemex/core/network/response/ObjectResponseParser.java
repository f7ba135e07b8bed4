/*
 * Turns response text into a ResponseWrapper whose data is converted into the given class. The
 * static check is shared with the list and raw parsers and throws before any data is read when
 * code is not 0; an exception thrown inside map reaches the subscriber through onError.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * 把响应文本解析为 ResponseWrapper，data 为给定类型；code 不为 0 时抛出 ApiException
 */
public class ObjectResponseParser<T> implements ObservableTransformer<String, ResponseWrapper<T>> {

    private static final Gson gson = new Gson();
    private final Class<T> clazz;

    public ObjectResponseParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    static JsonObject check(String body) {
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        int code = json.get("code").getAsInt();
        // {"code":3,"msg":"x"} gives ApiException(3, "x"); without msg the message is null.
        if (code != 0) {
            throw new ApiException(code, json.has("msg") ? json.get("msg").getAsString() : null);
        }
        return json;
    }

    @Override
    public ObservableSource<ResponseWrapper<T>> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            JsonObject json = check(body);
            ResponseWrapper<T> response = new ResponseWrapper<>();
            // A JSON null and a missing data field both give null data.
            response.data = json.get("data") instanceof JsonNull ? null : gson.fromJson(json.get("data"), clazz);
            return response;
        });
    }
}
