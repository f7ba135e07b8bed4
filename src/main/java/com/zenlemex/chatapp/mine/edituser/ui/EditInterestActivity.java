/*
 * Five-category interest editor built on EditUserTagsActivity's hooks. categories turns a TagNew
 * into a fixed list in sport, music, food, movie, travel order. showChoices, save and the titles
 * array all index that same order, so adding a category means changing all three together. Save
 * sends the grouped tags as interestNew and every ticked tag in one flat list as interest.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.widget.CheckBox;

import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.TagNew;
import com.gj.basemodule.model.UserInfoConfig;
import com.tianmeng.lianai.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 兴趣爱好：按分类（运动、音乐、美食、电影、旅行）从后台给出的标签里勾选，保存后更新
 * UserInfoConfig.interestNew 与不分类的 interest，以 RESULT_OK 带回 "extra_full"
 */
public class EditInterestActivity extends EditUserTagsActivity {

    /**
     * One box list per category, index-aligned with categories(choices.interestNew).
     */
    private final List<List<CheckBox>> categoryBoxes = new ArrayList<>();

    @Override
    protected int titleRes() {
        return R.string.edit_interest_title;
    }

    @Override
    protected void showChoices() {
        TagNew mine = UserInfoConfig.getInstance().interestNew;
        // A missing stored value is replaced by a new TagNew, so categories has an object to read.
        if (mine == null) mine = new TagNew();
        int[] titles = {R.string.interest_sport, R.string.interest_music, R.string.interest_food,
                R.string.interest_movie, R.string.interest_travel};
        List<List<Tag>> options = categories(choices.interestNew);
        List<List<Tag>> chosen = categories(mine);
        for (int i = 0; i < titles.length; i++) {
            // Stored tags are matched to options by name inside addTagGroup.
            categoryBoxes.add(addTagGroup(getString(titles[i]), options.get(i), chosen.get(i)));
        }
    }

    @Override
    protected void save() {
        List<List<Tag>> options = categories(choices.interestNew);
        List<List<Tag>> picked = new ArrayList<>();
        List<Tag> all = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            // checked pairs each option with its box by index. For example, music options [a, b,
            // c] with b and c ticked give [b, c], which also go into all.
            picked.add(checked(options.get(i), categoryBoxes.get(i)));
            all.addAll(picked.get(i));
        }
        TagNew interestNew = new TagNew();
        // Positions 0 to 4 follow the order that categories returns.
        interestNew.sport = picked.get(0);
        interestNew.music = picked.get(1);
        interestNew.food = picked.get(2);
        interestNew.movie = picked.get(3);
        interestNew.travel = picked.get(4);
        EditNicknameActivity.EditInfoRequest request = new EditNicknameActivity.EditInfoRequest();
        request.interestNew = gson.toJson(interestNew);
        // interest carries the same tags as interestNew, but without grouping; sport [a] and music
        // [b, c] give [a, b, c].
        request.interest = gson.toJson(all);
        EditNicknameActivity.saveInfo(this, request, RESULT_OK);
    }

    private static List<List<Tag>> categories(TagNew tags) {
        List<List<Tag>> list = new ArrayList<>();
        for (List<Tag> category : Arrays.asList(tags.sport, tags.music, tags.food, tags.movie, tags.travel)) {
            // Null categories become empty lists, so callers can index all five without null
            // checks.
            list.add(category == null ? new ArrayList<>() : category);
        }
        return list;
    }
}
