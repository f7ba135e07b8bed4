/*
 * Singleton that issues requests about the current user. getStatistics returns a cold Observable
 * that builds the statistics request only when subscribed and emits the parsed StatisticsBean.
 */
package com.zenlemex.chatapp.repository;

import com.gj.basemodule.api.ApiUrls;
import com.zenlemex.chatapp.friends.model.StatisticsBean;


import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.rx.ResponseTransformer;

/**
 * 当前用户相关请求
 */
public class UserRepository {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final UserRepository instance = new UserRepository();

    public static UserRepository getInstance() {
        return instance;
    }

    public Observable<StatisticsBean> getStatistics() {
        // Each subscription builds and sends a fresh request; nothing is sent until then.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.serverUrl(ApiUrls.statisticsPath);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(StatisticsBean.class))
                .map(response -> response.data)
                .compose(new ResponseTransformer<>());
    }
}
