/*
 * Asks the server to place a one-to-one call, through a single shared instance. startCall builds a
 * CallRequest holding the target id and call type. It sends the request in an RxJava chain that is
 * tied to the calling activity's lifecycle, and reports success with a toast.
 */
package com.feizao.audiochat.onevone.common;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.observer.BaseObserver;
import com.tianmeng.lianai.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import androidx.lifecycle.Lifecycle;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.rx.ResponseTransformer;
import tv.zenlemex.core.util.UiUtils;

/**
 * 一对一通话：向服务器发起呼叫
 */
public class CallHelper {

    private static final CallHelper instance = new CallHelper();

    public static CallHelper getInstance() {
        return instance;
    }

    public static class CallRequest extends BaseRequest {
        public String toUid;
        /** 2 视频通话 */
        public int type;
    }

    public void startCall(BaseMFragmentActivity activity, String toUid, int type) {
        // A null activity or a null target id drops the call without any feedback.
        if (activity == null || toUid == null) {
            return;
        }
        // fromCallable delays building the request until subscription. The chain then sends it,
        // parses the response body as a plain Object and passes it through ResponseTransformer
        // before it reaches the observer.
        Observable.fromCallable(() -> {
            CallRequest request = new CallRequest();
            request.url = ApiUrls.serverUrl(ApiUrls.requestCallPath);
            request.toUid = toUid;
            request.type = type;
            return request;
        })
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(Object.class))
                .compose(new ResponseTransformer<>())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onNext(Object result) {
                        // A successful response only shows the calling toast; the body itself is
                        // ignored.
                        UiUtils.showToast(R.string.call_calling);
                    }
                });
    }
}
