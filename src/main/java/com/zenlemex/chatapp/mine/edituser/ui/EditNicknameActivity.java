/*
 * Single-field editor that also holds the shared save path for profile edits. initData picks the
 * starting text, save builds an EditInfoRequest with one field set, and the static saveInfo posts
 * it. EditBioActivity overrides currentText and save, and the tag editors call saveInfo directly
 * with RESULT_OK. After a successful save, saveInfo copies the request's own fields, not the
 * answer's, into UserInfoConfig.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tianmeng.lianai.R;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.rx.ResponseTransformer;

/**
 * 修改昵称：保存后更新 UserInfoConfig，以结果码 100 带回资料完整度 "extra_full"
 */
public class EditNicknameActivity extends BaseMFragmentActivity {

    /** 编辑资料保存（editInfoPath）：只发送设了值的字段，标签类字段为 JSON */
    public static class EditInfoRequest extends BaseRequest {
        /**
         * Field names double as UserInfoConfig keys, because saveInfo copies them by name after a
         * save.
         */
        public String nickname;
        public String signature;
        public String character;
        public String interest;
        public String interestNew;

        /**
         * Every instance targets editInfoPath, so callers only set the fields they change.
         */
        public EditInfoRequest() {
            url = ApiUrls.serverUrl(ApiUrls.editInfoPath);
        }
    }

    /**
     * Protected so that EditBioActivity can change its hint.
     */
    protected EditText contentView;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_text_info;
    }

    @Override
    protected void initWidgets() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.edit_nickname_title);
        contentView = findViewById(R.id.et_content);
        contentView.setHint(R.string.edit_nickname_hint);
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        findViewById(R.id.tvSave).setOnClickListener(v -> save(contentView.getText().toString().trim()));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // "person_info" is the text to start from; the profile page passes "" for the current one
        String info = getIntent().getStringExtra("person_info");
        // An empty or missing "person_info" falls back to currentText().
        contentView.setText(TextUtils.isEmpty(info) ? currentText() : info);
        // Puts the cursor after the last character.
        contentView.setSelection(contentView.length());
    }

    protected String currentText() {
        return UserInfoConfig.getInstance().nickname;
    }

    protected void save(String text) {
        EditInfoRequest request = new EditInfoRequest();
        request.nickname = text;
        saveInfo(this, request, 100);
    }

    /**
     * Saves on the backend; on success the sent fields go into UserInfoConfig and the editor
     * finishes with resultCode and the answer's "full" as "extra_full". An error code shows its
     * message and the editor stays open.
     */
    static void saveInfo(Activity activity, EditInfoRequest request, int resultCode) {
        Observable.just(request)
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(JsonObject.class))
                .map(r -> r.data)
                .compose(new ResponseTransformer<>())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject answer) {
                        Map<String, String> saved = new HashMap<>();
                        // Gson leaves out null fields by default, so fields the caller left unset
                        // are not copied and keep their stored values.
                        for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(request).getAsJsonObject().entrySet()) {
                            saved.put(field.getKey(), field.getValue().getAsString());
                        }
                        // url is the endpoint, not profile data, so it is kept out of the store.
                        saved.remove("url");
                        UserInfoConfig.getInstance().updateFromMap(saved);
                        // The answer's "full" value is passed on as text under "extra_full".
                        activity.setResult(resultCode, new Intent().putExtra("extra_full", answer.get("full").getAsString()));
                        activity.finish();
                    }
                });
    }
}
