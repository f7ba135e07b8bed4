/*
 * Read-only account security page that fetches the current user's info once in initData and fills
 * two text rows from the JSON. The phone row masks an 11-character number. The real-name row maps
 * the verify status to one of four strings. Missing fields fall back to an empty number and the
 * account_security_none text.
 */
package com.zenlemex.chatapp.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.observer.BaseObserver;
import com.google.gson.JsonObject;
import com.tianmeng.lianai.R;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.rx.ResponseTransformer;

/**
 * 账号安全（实名用户）：绑定的手机号（中间四位隐藏）和实名认证状态，取自服务端
 */
public class AccountSaleActivity extends BaseMFragmentActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountSaleActivity.class));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_account_sale;
    }

    @Override
    protected void initWidgets() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.account_security_title);
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The request is built in fromCallable, so nothing is sent until the subscribe call at the
        // end of this chain.
        Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiUrls.serverUrl(ApiUrls.myInfoPath);
                    return request;
                })
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(JsonObject.class))
                .map(r -> r.data)
                .compose(new ResponseTransformer<>())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject user) {
                        // A missing mobile field yields an empty string, which is shown as is.
                        String mobile = user.has("mobile") ? user.get("mobile").getAsString() : "";
                        // Only exactly 11 characters are masked, keeping the first 3 and the last
                        // 4: abcdefghijk becomes abc****hijk. Any other length is shown unmasked.
                        if (mobile.length() == 11) {
                            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
                        }
                        ((TextView) findViewById(R.id.tvPhone)).setText(getString(R.string.account_security_phone, mobile));
                        // 1 means verified, 0 pending and 2 failed. A missing status becomes -2,
                        // which, like any other value, selects account_security_none.
                        int status = user.has("identityVerifyStatus") ? user.get("identityVerifyStatus").getAsInt() : -2;
                        int state = status == 1 ? R.string.account_security_verified : status == 0 ? R.string.account_security_pending
                                : status == 2 ? R.string.account_security_failed : R.string.account_security_none;
                        ((TextView) findViewById(R.id.tvRealName)).setText(getString(R.string.account_security_real_name, getString(state)));
                    }
                });
    }
}
