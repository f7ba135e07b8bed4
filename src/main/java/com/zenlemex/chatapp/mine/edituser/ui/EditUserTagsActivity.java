/*
 * Base for the tag editors, including the interest and base-info pages. initData loads the choice
 * sets from extraInfoPath and then calls showChoices, and the save button calls save only after
 * that load has set choices. Subclasses override titleRes, showChoices and save. addGroup draws a
 * three-column grid of check boxes into the shared layout, and checked maps the ticked boxes back
 * to tags by index. Used directly, the class edits personality tags and saves them as the
 * character JSON field.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.TagNew;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.google.gson.Gson;
import com.tianmeng.lianai.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.rx.ResponseTransformer;

/**
 * 个性标签：从后台给出的标签里勾选，保存后更新 UserInfoConfig.character，以 RESULT_OK 带回
 * "extra_full"。选项分组的显示也供兴趣、基础资料的编辑页使用。
 */
public class EditUserTagsActivity extends BaseMFragmentActivity {

    /** 编辑资料的可选项（extraInfoPath） */
    static class Choices {
        /**
         * Personality tag options for this class's own editor; interestNew and baseInfo serve the
         * other editors.
         */
        List<Tag> character;
        TagNew interestNew;
        List<BaseInfoChoice> baseInfo;
    }

    /** 一项基础资料与它的可选项 */
    static class BaseInfoChoice {
        String title;
        List<String> options;
    }

    /**
     * Shared with subclasses to build the JSON strings they send.
     */
    protected final Gson gson = new Gson();
    /**
     * Null until the load returns, and the save button does nothing before then.
     */
    protected Choices choices;
    private LinearLayout groupsLayout;
    /**
     * Set by this class's own showChoices; subclasses keep their own box lists.
     */
    private List<CheckBox> characterBoxes;

    /** The profile page passes isRegister false and type 1 (personality tags). */
    public static void startForResult(Activity activity, boolean isRegister, int type, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditUserTagsActivity.class), requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_tags;
    }

    /**
     * Hook read by initWidgets for the page title.
     */
    protected int titleRes() {
        return R.string.edit_tags_title;
    }

    @Override
    protected void initWidgets() {
        ((TextView) findViewById(R.id.tvTitle)).setText(titleRes());
        groupsLayout = findViewById(R.id.ll_groups);
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        findViewById(R.id.tvSave).setOnClickListener(v -> {
            // Holds back save until the choices have loaded, which also means the box lists exist.
            if (choices != null) save();
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.serverUrl(ApiUrls.extraInfoPath);
        // If the load fails, onNext never runs, so choices stays null and save stays inactive.
        Observable.just(request)
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(Choices.class))
                .map(r -> r.data)
                .compose(new ResponseTransformer<>())
                .subscribe(new BaseObserver<Choices>() {
                    @Override
                    public void onNext(Choices loaded) {
                        choices = loaded;
                        // showChoices runs only after choices is set, so overrides can read it
                        // without null checks.
                        showChoices();
                    }
                });
    }

    protected void showChoices() {
        // A null title means the group has no heading; stored character tags are ticked by name.
        characterBoxes = addTagGroup(null, choices.character, UserInfoConfig.getInstance().character);
    }

    protected void save() {
        EditNicknameActivity.EditInfoRequest request = new EditNicknameActivity.EditInfoRequest();
        // The ticked tags are serialized as a JSON array.
        request.character = gson.toJson(checked(choices.character, characterBoxes));
        EditNicknameActivity.saveInfo(this, request, RESULT_OK);
    }

    /** A group of tags, those named in chosen ticked. */
    protected List<CheckBox> addTagGroup(String title, List<Tag> tags, List<Tag> chosen) {
        // Tags are compared by name, so a stored tag matches an option with an equal name even
        // when it is a different object.
        List<String> chosenNames = new ArrayList<>();
        if (chosen != null) {
            for (Tag tag : chosen) chosenNames.add(tag.name);
        }
        List<String> names = new ArrayList<>();
        // A null tag list gives a group with no boxes.
        if (tags != null) {
            for (Tag tag : tags) names.add(tag.name);
        }
        return addGroup(title, names, chosenNames, false);
    }

    /** A titled group with one box per option; with single, ticking one unticks the others. */
    protected List<CheckBox> addGroup(String title, List<String> options, Collection<String> chosen, boolean single) {
        if (title != null) {
            TextView titleView = new TextView(this);
            titleView.setText(title);
            titleView.setTextColor(0xFF333333);
            titleView.setPadding(0, 24, 0, 8);
            groupsLayout.addView(titleView);
        }
        GridLayout group = new GridLayout(this);
        // With three columns, seven options take three rows.
        group.setColumnCount(3);
        List<CheckBox> boxes = new ArrayList<>();
        for (String option : options) {
            CheckBox box = new CheckBox(this);
            box.setText(option);
            box.setChecked(chosen.contains(option));
            if (single) {
                // The listener reads boxes at click time, after every box has been added. The
                // clicked box toggles itself, so clicking a ticked one leaves none ticked.
                box.setOnClickListener(v -> {
                    for (CheckBox other : boxes) {
                        if (other != v) other.setChecked(false);
                    }
                });
            }
            // Box order matches option order, which checked relies on.
            boxes.add(box);
            group.addView(box);
        }
        groupsLayout.addView(group);
        return boxes;
    }

    /** The tags whose boxes are ticked. */
    protected static List<Tag> checked(List<Tag> tags, List<CheckBox> boxes) {
        List<Tag> list = new ArrayList<>();
        // Walks the boxes, not the tags, pairing them by index; tags [a, b, c] with boxes 1 and 2
        // ticked give [b, c].
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) list.add(tags.get(i));
        }
        return list;
    }
}
