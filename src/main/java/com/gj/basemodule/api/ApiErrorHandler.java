/*
 * Observer that only logs API failures for one request path; every other signal is ignored.
 */
package com.gj.basemodule.api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * 用于 doOnEach：接口 path 返回错误码时记录下来
 */
public class ApiErrorHandler implements Observer<Object> {

    private static final String TAG = "ApiErrorHandler";
    private final String path;

    public ApiErrorHandler(String path) {
        this.path = path;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
    }

    @Override
    public void onError(Throwable e) {
        // Only ApiException carries a server code. For path /a and code 5, for example, the log
        // reads "/a code=5 msg=" followed by the message.
        if (e instanceof ApiException) {
            LogUtils.e(TAG, path + " code=" + ((ApiException) e).code + " msg=" + e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}
