/*
 * Checks the code, then converts the whole response JSON into a BaseResponse whose data is read as
 * a Response; the TypeToken keeps that type argument so Gson knows what data holds.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 把响应文本整体解析为 BaseResponse（不取出 data）；code 不为 0 时抛出 ApiException
 */
public class RawResponseParser implements ObservableTransformer<String, BaseResponse<Response>> {

    private static final Gson gson = new Gson();

    @Override
    public ObservableSource<BaseResponse<Response>> apply(Observable<String> upstream) {
        return upstream.map(body -> gson.fromJson(ObjectResponseParser.check(body),
                new TypeToken<BaseResponse<Response>>() {
                }.getType()));
    }
}
