/*
 * Turns each response text into a PagedResponse: ObjectResponseParser.check parses it and throws
 * ApiException for a nonzero code, then every element of the data array is converted with Gson
 * into the given class.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 把响应文本解析为 PagedResponse，data 为给定类型的列表
 */
public class ListResponseParser<T> implements ObservableTransformer<String, PagedResponse<T>> {

    private static final Gson gson = new Gson();
    private final Class<T> clazz;

    public ListResponseParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public ObservableSource<PagedResponse<T>> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            JsonObject json = ObjectResponseParser.check(body);
            PagedResponse<T> response = new PagedResponse<>();
            // A missing data field, or one that is not an array such as null or an object, leaves
            // an empty list.
            response.data = new ArrayList<>();
            if (json.has("data") && json.get("data").isJsonArray()) {
                for (JsonElement item : json.getAsJsonArray("data")) {
                    response.data.add(gson.fromJson(item, clazz));
                }
            }
            return response;
        });
    }
}
