package com.zenlemex.chatapp.mine;

import com.gj.basemodule.api.ApiUrls;
import com.zenlemex.chatapp.friends.model.UserVideoModel;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.rx.ResponseTransformer;

/**
 * 编辑资料相关请求
 */
public class MineRepository {

    private static final MineRepository instance = new MineRepository();

    public static MineRepository getInstance() {
        return instance;
    }

    public static class UserRequest extends BaseRequest {
        public String userId;
    }

    /** 用户的约会视频列表（编辑资料的额外信息） */
    public Observable<UserVideoModel> getVideoList(String uid) {
        return Observable.fromCallable((Callable<UserRequest>) () -> {
            UserRequest request = new UserRequest();
            request.url = ApiUrls.serverUrl(ApiUrls.extraInfoPath);
            request.userId = uid;
            return request;
        })
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(UserVideoModel.class))
                .map(response -> response.data)
                .compose(new ResponseTransformer<>());
    }
}
