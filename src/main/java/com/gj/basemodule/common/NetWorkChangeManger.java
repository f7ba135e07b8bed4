/*
 * Turns connectivity changes into an RxJava stream of status codes. Each subscription registers a
 * NetworkCallback. On every availability or loss the callback recomputes the status from the
 * active network and emits it. Delivery moves to the main thread, and disposing the subscription
 * unregisters the callback.
 */
package com.gj.basemodule.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 网络变化，以状态码通知：1 WiFi，2 移动网络，3 无网络
 */
public class NetWorkChangeManger {

    public static final int STATUS_WIFI = 1;
    public static final int STATUS_MOBILE = 2;
    public static final int STATUS_NONE = 3;

    private final ConnectivityManager manager;

    private NetWorkChangeManger(Context context) {
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetWorkChangeManger build(Context context) {
        return new NetWorkChangeManger(context);
    }

    /**
     * 每次网络可用或断开时发出当前的状态码，在主线程收到；取消订阅时注销监听
     */
    public Observable<Integer> getNetworkChangeObserve() {
        // Each subscriber gets its own callback. onAvailable and onLost ignore their Network
        // argument and recheck the active network instead.
        return Observable.<Integer>create(emitter -> {
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    emitter.onNext(currentStatus());
                }

                @Override
                public void onLost(Network network) {
                    emitter.onNext(currentStatus());
                }
            };
            // The default NetworkRequest is used, with no extra capability filters added.
            manager.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
            emitter.setCancellable(() -> manager.unregisterNetworkCallback(callback));
        }).observeOn(AndroidSchedulers.mainThread());
    }

    private int currentStatus() {
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as none.
        if (info == null || !info.isConnected()) {
            return STATUS_NONE;
        }
        // Any connected type other than WiFi, not only cellular, reports STATUS_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? STATUS_WIFI : STATUS_MOBILE;
    }
}
