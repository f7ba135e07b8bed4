/*
 * Overrides three hooks of EditUserTagsActivity: titleRes, save, and showChoices, which runs once
 * the backend choices arrive. Entries are matched to the caller's list by title. entryBoxes keeps
 * one box list per entry in choices.baseInfo order, so save can pair the two by index. Only
 * entries with a ticked box go into the JSON sent to the backend, while the returned list keeps
 * every entry.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.tianmeng.lianai.R;
import com.zenlemex.chatapp.model.BaseInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.rx.ResponseTransformer;

/**
 * 基础资料：每一项从后台给出的选项里选一个（打开时选中传入的），保存到后台后以 RESULT_OK 带回
 * 编辑后的列表 "EDIT_BASE_INFO_INFO_KEY"
 */
public class EditBaseInfoTagsActivity extends EditUserTagsActivity {

    /**
     * Intent key for the caller's current base-info list, read back in showChoices.
     */
    private static final String EXTRA_BASE_INFO = "base_info";

    /** 基础资料保存（saveBaseInfoPath）：baseInfo 为 标题 -> 选中选项 的 JSON */
    public static class SaveBaseInfoRequest extends BaseRequest {
        public String baseInfo;
    }

    /**
     * One box list per entry, in choices.baseInfo order; filled only by showChoices.
     */
    private final List<List<CheckBox>> entryBoxes = new ArrayList<>();

    /**
     * The result comes back to the caller's onActivityResult under requestCode.
     */
    public static void startForResult(Activity activity, int requestCode, ArrayList<BaseInfoModel.BaseInfo> baseInfoList) {
        Intent intent = new Intent(activity, EditBaseInfoTagsActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_BASE_INFO, baseInfoList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int titleRes() {
        return R.string.edit_base_info_title;
    }

    @Override
    protected void showChoices() {
        // If the extra is missing, every group starts with nothing ticked.
        ArrayList<BaseInfoModel.BaseInfo> mine = getIntent().getParcelableArrayListExtra(EXTRA_BASE_INFO);
        for (BaseInfoChoice entry : choices.baseInfo) {
            String chosen = null;
            if (mine != null) {
                for (BaseInfoModel.BaseInfo info : mine) {
                    // There is no break, so when several passed entries share a title, the last
                    // one with a selection wins. An entry whose selectOptions is null is ignored.
                    if (entry.title.equals(info.title) && info.selectOptions != null) chosen = info.selectOptions.option;
                }
            }
            // When nothing matched, this is singleton(null), which contains no option text, so no
            // box starts ticked. The true argument makes the group single-choice.
            entryBoxes.add(addGroup(entry.title, entry.options, Collections.singleton(chosen), true));
        }
    }

    @Override
    protected void save() {
        ArrayList<BaseInfoModel.BaseInfo> list = new ArrayList<>();
        Map<String, String> chosen = new LinkedHashMap<>();
        // Index i pairs choices.baseInfo with entryBoxes, which showChoices built in the same
        // order.
        for (int i = 0; i < choices.baseInfo.size(); i++) {
            String title = choices.baseInfo.get(i).title;
            BaseInfoModel.SelectOption option = null;
            for (CheckBox box : entryBoxes.get(i)) {
                // The last ticked box wins. In these single-choice groups clicking one box clears
                // the rest, and with none ticked option stays null.
                if (box.isChecked()) option = new BaseInfoModel.SelectOption(box.getText().toString());
            }
            list.add(new BaseInfoModel.BaseInfo(title, option));
            // Unanswered entries stay in the returned list with a null option but are left out of
            // the JSON. LinkedHashMap keeps backend order, so entry A ticked "x" and entry B
            // unticked send {"A":"x"}.
            if (option != null) chosen.put(title, option.option);
        }
        SaveBaseInfoRequest request = new SaveBaseInfoRequest();
        request.url = ApiUrls.serverUrl(ApiUrls.saveBaseInfoPath);
        request.baseInfo = gson.toJson(chosen);
        Observable.just(request)
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(Object.class))
                .compose(new ResponseTransformer<>())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onNext(Object answer) {
                        // kept as sign-in keeps the backend's baseInfo, so a reopened page shows it
                        UserInfoConfig.getInstance().updateFromMap(Collections.singletonMap("baseInfo", request.baseInfo));
                        // The extra carries the list built above, one BaseInfo per backend entry.
                        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("EDIT_BASE_INFO_INFO_KEY", list));
                        finish();
                    }
                });
    }
}
