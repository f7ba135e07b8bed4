/*
 * Robolectric tests for the read-only base-info screen. The list is packed into an intent by the
 * activity's own start() helper, and the test launches the activity from that intent. Each entry
 * becomes one RecyclerView row showing its title and its selected option. A launch without the
 * list falls back to an empty adapter.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tianmeng.lianai.R;
import com.zenlemex.chatapp.model.BaseInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherBaseInfoActivityTest {

    /**
     * Builds one entry whose title is paired with a single selected option, matching what each row
     * displays.
     */
    private static BaseInfoModel.BaseInfo info(String title, String option) {
        return new BaseInfoModel.BaseInfo(title, new BaseInfoModel.SelectOption(option));
    }

    private OtherBaseInfoActivity open(Intent intent) {
        // setup() runs create through resume; idling the main looper lets the RecyclerView lay out
        // its rows before children are counted.
        OtherBaseInfoActivity activity = Robolectric.buildActivity(OtherBaseInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTitleAndOneRowPerEntryAndBackFinishes() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<BaseInfoModel.BaseInfo> list = new ArrayList<>();
        list.add(info("身高", "170cm"));
        list.add(info("职业", "设计师"));
        OtherBaseInfoActivity.start(caller, list);
        // Launching from the intent that start() produced checks that start() packs the list in
        // the form the activity reads back.
        OtherBaseInfoActivity activity = open(shadowOf(caller).getNextStartedActivity());

        assertEquals("基础信息", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // getChildCount counts laid-out rows; with two short entries both fit on screen, so it
        // equals the list size.
        assertEquals(2, rows.getChildCount());
        assertEquals("职业", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("设计师", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_option)).getText().toString());

        activity.findViewById(R.id.rlBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutListShowsEmptyList() {
        OtherBaseInfoActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), OtherBaseInfoActivity.class));
        // No list extra reaches the activity, so the adapter must still exist and report zero
        // items rather than fail.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
