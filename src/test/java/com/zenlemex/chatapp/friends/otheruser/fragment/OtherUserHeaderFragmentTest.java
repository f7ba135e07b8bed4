/*
 * Robolectric tests that attach OtherUserHeaderFragment to a bare FragmentActivity, feed it
 * OtherUserBean, Angel and UserVideo values through its setters, and read the resulting views back
 * by resource id. setUp adds the fragment with commitNow, so requireView works at once in every
 * test. The banner tests change a bean's gallery after setUserInfo and then call setVideos, and
 * the banner reflects those changes, so the header reads the same bean object when it builds the
 * banner. Drawables are checked by the resource id Robolectric records for them, not by pixels.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.tianmeng.lianai.R;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.UserVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The header's rules, on beans handed to it as OtherUserFragment does. */
@RunWith(RobolectricTestRunner.class)
public class OtherUserHeaderFragmentTest {

    /**
     * Read at run time so the expected age can be derived as this year minus the birth year
     * instead of being fixed.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private OtherUserHeaderFragment header;

    @Before
    public void setUp() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        header = new OtherUserHeaderFragment();
        // commitNow creates the fragment's view synchronously, which view() relies on through
        // requireView.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, header).commitNow();
        header.setUserId("10002");
    }

    /**
     * Sets only the three fields the profile text uses, pushes the bean through setUserInfo with
     * false, and returns the same object so a test can keep changing it afterwards.
     */
    private OtherUserBean user(String sex, String birthday, String signature) {
        OtherUserBean user = new OtherUserBean();
        user.sex = sex;
        user.birthday = birthday;
        user.signature = signature;
        header.setUserInfo(user, false);
        return user;
    }

    private <T extends View> T view(int id) {
        return header.requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Robolectric's shadow reports which resource a drawable was created from, so icon and
     * background choices can be compared as ints.
     */
    private static int res(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void birthdaySplitsIntoAgeAndConstellation() {
        // Sex "2" with 25 January 2000 gives an age of this year minus 2000 and picks the female
        // constellation background.
        user("2", "2000-01-25", null);
        assertEquals(String.valueOf(year - 2000), text(R.id.tv_gender));
        assertEquals("水瓶座", text(R.id.tv_constellation));
        assertEquals(R.drawable.bg_user_constellation_female, res(view(R.id.tv_constellation).getBackground()));
        // 19 January falls on the other side of a sign boundary from 25 January, so the
        // constellation text changes.
        user("2", "2000-01-19", null);
        assertEquals("摩羯座", text(R.id.tv_constellation));
        user("2", (year + 1) + "-06-30", null);   // negative age keeps the old text
        assertEquals(String.valueOf(year - 2000), text(R.id.tv_gender));
        // The constellation is still updated from the month and day even though the age from this
        // future date was rejected.
        assertEquals("巨蟹座", text(R.id.tv_constellation));
        // A birthday with no day part hides the constellation view entirely.
        user("2", "2000-01", null);
        assertEquals(View.GONE, view(R.id.tv_constellation).getVisibility());
    }

    @Test
    public void sexFallsBackToMale() {
        // Sex "2" puts the girl icon in the left compound drawable slot and uses the female
        // background.
        user("2", null, null);
        TextView gender = view(R.id.tv_gender);
        assertEquals(R.drawable.icon_girl_social, res(gender.getCompoundDrawables()[0]));
        assertEquals(R.drawable.bg_user_female, res(gender.getBackground()));
        // Any other value, including "?" here and the empty string below, falls back to the male
        // icon, background and constellation background.
        user("?", null, null);
        assertEquals(R.drawable.icon_boy_social, res(gender.getCompoundDrawables()[0]));
        assertEquals(R.drawable.bg_user_male, res(gender.getBackground()));
        user("", "2000-01-25", null);
        assertEquals(R.drawable.bg_user_constellation_male, res(view(R.id.tv_constellation).getBackground()));
    }

    @Test
    public void blankSignatureShowsEmptyBioButNullShowsNothing() {
        // Newlines, a bidi control character and a space all count as blank, so the placeholder
        // text appears; null instead leaves the view empty.
        user("1", null, "\n\u202D\n ");
        assertEquals("这个人很懒，什么都没有留下", text(R.id.tv_sign));
        user("1", null, null);
        assertEquals("", text(R.id.tv_sign));
        user("1", null, "你好");
        assertEquals("你好", text(R.id.tv_sign));
    }

    @Test
    public void angelLevelIsClampedToOneToEight() {
        // Gson parses the lenient JSON, so fields left out stay at the Angel defaults.
        Gson gson = new Gson();
        // Level 11 lies above the range and is drawn with the level 8 colour, name background and
        // border.
        header.updateAngel(gson.fromJson("{uid:'10004',nickname:'大伟',intimacyLevel:11,levelName:'挚爱'}", Angel.class));
        TextView level = view(R.id.tvIntimacyLevelName);
        assertEquals(header.requireContext().getColor(R.color.color_intimacy_level_8), level.getCurrentTextColor());
        assertEquals(R.drawable.bg_others_guade_name_lv8, res(view(R.id.tvAngelName).getBackground()));
        assertEquals(R.drawable.img_others_angle_lv8, res(((ImageView) view(R.id.ivAngelBorder)).getDrawable()));
        // A negative level is raised to level 1.
        header.updateAngel(gson.fromJson("{uid:'10004',intimacyLevel:-3}", Angel.class));
        assertEquals(header.requireContext().getColor(R.color.color_intimacy_level_1), level.getCurrentTextColor());
        assertEquals(R.drawable.img_others_angle_lv1, res(((ImageView) view(R.id.ivAngelBorder)).getDrawable()));
        // Level 0 with uid "0" hides the level name as INVISIBLE rather than GONE.
        header.updateAngel(gson.fromJson("{uid:'0',intimacyLevel:0}", Angel.class));
        assertEquals(View.INVISIBLE, level.getVisibility());
        // An Angel with no fields set hides the whole angel group.
        header.updateAngel(new Angel());
        assertEquals(View.GONE, view(R.id.groupAngel).getVisibility());
    }

    @Test
    public void bannerPutsVideosFirstAndDoublesATwoItemList() {
        OtherUserBean user = user("1", null, null);
        user.headPic = "head.png";
        for (int i = 1; i <= 6; i++) user.gallery.add(new AlbumBean(i, "photo" + i + ".png", null, 1, 1));
        UserVideo video = new Gson().fromJson("{imgUrl:'cover.png',videoUrl:'v.mp4'}", UserVideo.class);
        // Two videos plus the head picture plus six photos make eight real pages, matching the
        // eight indicator dots.
        header.setVideos(Arrays.asList(video, video));
        // Runs queued main-thread work so the banner is built before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = view(R.id.viewPager);
        ViewGroup dots = view(R.id.pagerIndicator);
        // The adapter reports 100 times the real page count, 8 × 100 = 800, so the banner can
        // scroll as a loop.
        assertEquals(800, pager.getAdapter().getCount());
        assertEquals(8, dots.getChildCount());
        // The second video has its own container, found by its indexed tag.
        assertNotNull(pager.findViewWithTag("video_container_1"));

        // Removes photos two to six in place on the bean the header already holds.
        user.gallery.subList(1, 6).clear();
        header.setVideos(Collections.emptyList());   // head picture + one photo
        pager = view(R.id.viewPager);
        // Two real pages are doubled to four before the 100-fold loop, 4 × 100 = 400, yet only two
        // dots are drawn.
        assertEquals(400, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        // Item 3 is index 3 of the doubled list [head, photo, head, photo], which is the photo, so
        // the second dot is selected.
        pager.setCurrentItem(3);
        assertTrue(dots.getChildAt(1).isSelected());
    }

    @Test
    public void bannerTapOpensEachPictureOnce() {
        OtherUserBean user = user("1", null, null);
        user.headPic = "head.png";
        user.gallery.add(new AlbumBean(1, "photo1.png", null, 1, 1));
        header.setVideos(Collections.emptyList());   // head picture + one photo, doubled in the banner
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = view(R.id.viewPager);
        pager.setCurrentItem(3);
        // Every laid-out child is clicked, including the doubled copies of both pictures.
        for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).performClick();
        android.content.Intent browser = shadowOf(header.requireActivity()).getNextStartedActivity();
        assertEquals(Arrays.asList("file://head.png", "file://photo1.png"),
                browser.getStringArrayListExtra(com.efeizao.feizao.imagebrowser.ImageBrowserActivity.EXTRA_IMAGE_URL));
    }
}
