/*
 * Phone binding screen where the user types a number, asks for a code, then submits the number
 * together with the code. Both buttons go through request, which reads the number field at click
 * time, sends it to the given path and turns a null data payload into an empty JSON object. A
 * successful bind copies the server's isAuthMobile and recordMobile into the cached user info and
 * closes the page. The isRealName extra changes only the tip text.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.google.gson.JsonObject;
import com.tianmeng.lianai.R;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.rx.ResponseTransformer;
import tv.zenlemex.core.util.UiUtils;

/**
 * 绑定手机号：输入手机号，获取验证码，填写后绑定；实名用户绑定的是实名本人的手机号
 */
public class PhoneBindActivity extends BaseMFragmentActivity {

    private static final String EXTRA_REAL_NAME = "isRealName";

    private EditText phoneView;
    private EditText codeView;

    /** 手机号和验证码 */
    public static class MobileRequest extends BaseRequest {
        /**
         * Null for the code request; carries the typed code for the bind request.
         */
        public String mobile;
        public String code;

        /**
         * Builds the full URL from a path, so callers pass only the path.
         */
        MobileRequest(String path, String mobile, String code) {
            this.url = ApiUrls.serverUrl(path);
            this.mobile = mobile;
            this.code = code;
        }
    }

    public static void start(Activity activity, boolean isRealName) {
        activity.startActivity(new Intent(activity, PhoneBindActivity.class).putExtra(EXTRA_REAL_NAME, isRealName));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_phone_bind;
    }

    @Override
    protected void initWidgets() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.phone_bind_title);
        ((TextView) findViewById(R.id.tvTip)).setText(getIntent().getBooleanExtra(EXTRA_REAL_NAME, false)
                ? R.string.phone_bind_tip_real_name : R.string.phone_bind_tip);
        phoneView = findViewById(R.id.etPhone);
        codeView = findViewById(R.id.etCode);
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        findViewById(R.id.tvGetCode).setOnClickListener(v -> getCode());
        findViewById(R.id.tvBind).setOnClickListener(v -> bind());
    }

    /**
     * There is nothing to load; the page waits for input.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * The number is read and trimmed when this is called, so each click sends whatever the field
     * holds at that moment.
     */
    private Observable<JsonObject> request(String path, String code) {
        // A null data payload becomes an empty JsonObject, so onNext always receives a non-null
        // object.
        return NetworkClient.getInstance().send(new MobileRequest(path, phoneView.getText().toString().trim(), code))
                .compose(new ObjectResponseParser<>(JsonObject.class))
                .map(r -> r.data == null ? new JsonObject() : r.data)
                .compose(new ResponseTransformer<>());
    }

    private void getCode() {
        // Sends null as the code; success only shows a toast.
        request(ApiUrls.mobileBindVCodePath, null).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onNext(JsonObject result) {
                UiUtils.showToast(R.string.phone_bind_code_sent);
            }
        });
    }

    private void bind() {
        // The code is trimmed the same way as the number.
        request(ApiUrls.recordMobilePath, codeView.getText().toString().trim()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onNext(JsonObject result) {
                Map<String, String> changed = new HashMap<>();
                // The reply must contain both keys; their string values replace the cached ones
                // through updateFromMap.
                changed.put("isAuthMobile", result.get("isAuthMobile").getAsString());
                changed.put("recordMobile", result.get("recordMobile").getAsString());
                UserInfoConfig.getInstance().updateFromMap(changed);
                UiUtils.showToast(R.string.phone_bind_done);
                finish();
            }
        });
    }
}
