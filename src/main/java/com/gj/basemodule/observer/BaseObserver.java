/*
 * Handles RxJava errors for network requests, then toasts the message unless a subclass handles
 * it. API errors and I/O errors go to overridable hooks that have opposite return meanings.
 * Success and completion are left to subclasses.
 */
package com.gj.basemodule.observer;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.UiUtils;

/**
 * 请求结果的订阅者：接口错误交给 onApiFailed（返回 true 时仍按默认方式提示），网络错误交给
 * onNetworkError（返回 true 表示已处理），未处理时提示错误信息
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        boolean handled;
        if (e instanceof ApiException) {
            // Negated: onApiFailed returning true means not handled. The default returns true, so
            // API errors are toasted.
            handled = !onApiFailed((ApiException) e);
        } else if (e instanceof IOException) {
            // Only IOException counts as a network error; it is wrapped before being passed on.
            // The default returns false, so it is toasted.
            handled = onNetworkError(new NetworkException(e));
        } else {
            handled = false;
        }
        // Errors with a null message are never toasted.
        if (!handled && e.getMessage() != null) {
            UiUtils.showToast(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }

    protected boolean onApiFailed(ApiException e) {
        return true;
    }

    protected boolean onNetworkError(NetworkException e) {
        return false;
    }
}
