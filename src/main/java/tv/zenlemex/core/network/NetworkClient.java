/*
 * Sends POST requests built from request objects and returns the response body text. fields turns
 * a request into name/value pairs; send posts them as a URL-encoded form, upload as a multipart
 * form with files. Both defer the work into fromCallable, so nothing is sent until subscription
 * and it runs on the subscriber's scheduler. One client and in-memory cookie jar serve every call,
 * so cookies from one response go out with later requests to the same host. A non-2xx status or a
 * network failure reaches the subscriber through onError as an IOException.
 */
package tv.zenlemex.core.network;

import com.gj.basemodule.api.CookieInterceptor;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 网络请求客户端：请求的公开字段以表单提交，返回响应体文本
 */
public class NetworkClient {

    private static final NetworkClient instance = new NetworkClient();

    private final Gson gson = new Gson();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .cookieJar(new MemoryCookieJar())
            // 在 Cookie 加入请求之后执行，才能去掉它
            .addNetworkInterceptor(new CookieInterceptor())
            .build();

    public static NetworkClient getInstance() {
        return instance;
    }

    public Observable<String> send(BaseRequest request) {
        return Observable.fromCallable(() -> {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> field : fields(request).entrySet()) {
                body.add(field.getKey(), field.getValue());
            }
            return post(request.url, body.build());
        });
    }

    /** 上传文件：请求的公开字段与文件（同一字段名）以 multipart 表单提交 */
    public Observable<String> upload(BaseRequest request, String fileField, List<File> files) {
        return Observable.fromCallable(() -> {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> field : fields(request).entrySet()) {
                body.addFormDataPart(field.getKey(), field.getValue());
            }
            for (File file : files) {
                body.addFormDataPart(fileField, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            }
            return post(request.url, body.build());
        });
    }

    /** 请求的公开字段（不含 url），非简单值为 JSON 文本 */
    private Map<String, String> fields(BaseRequest request) {
        // Gson takes every non-static, non-transient field and leaves out null ones, so an unset
        // field is not sent.
        JsonObject json = gson.toJsonTree(request).getAsJsonObject();
        // url only addresses the request and is not sent as a parameter.
        json.remove("url");
        Map<String, String> fields = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> field : json.entrySet()) {
            JsonElement value = field.getValue();
            // A primitive goes as its text (pager 0 becomes "0", true becomes "true"); an array or
            // object goes as JSON text such as "[1,2]".
            fields.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return fields;
    }

    private String post(String url, RequestBody body) throws java.io.IOException {
        Request httpRequest = new Request.Builder().url(url).post(body).build();
        // try-with-resources closes the response after its body has been read into a string.
        try (Response response = client.newCall(httpRequest).execute()) {
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code() + " " + url);
            }
            return response.body().string();
        }
    }

    private static class MemoryCookieJar implements CookieJar {
        /**
         * Cookies are keyed by host only, so a cookie goes out with every later request to the
         * host that set it.
         */
        private final Map<String, List<Cookie>> store = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Works on a copy, then drops an old cookie of the same name before adding the new
            // one: stored [sid=1, lang=zh] plus a new sid=2 becomes [lang=zh, sid=2].
            List<Cookie> list = new ArrayList<>(loadForRequest(url));
            for (Cookie cookie : cookies) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).name().equals(cookie.name())) {
                        list.remove(i);
                    }
                }
                list.add(cookie);
            }
            store.put(url.host(), list);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> list = store.get(url.host());
            // A host with nothing stored gets a fresh empty list.
            return list == null ? new ArrayList<>() : list;
        }
    }
}
