/*
 * Robolectric tests for another user's profile page and the screens it opens, backed by a stub
 * server that serves user records and media while the viewer is signed in as 10001. Each test
 * starts the page through its own start helper or route, and the next() helper takes the intent
 * each click starts and launches the target activity from it. loaded() waits until either the
 * content or the error view shows. The tests cover the header badges, the auto-advancing media
 * banner, the voice intro, follower lists, angel dialogs, and the image browser and video player.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.efeizao.feizao.imagebrowser.ImageBrowserActivity;
import com.efeizao.feizao.user.act.FollowersActivity;
import com.gj.rong.activity.RongConversationActivity;
import com.opensource.svgaplayer.SVGAImageView;
import com.tianmeng.lianai.R;
import com.zenlemex.chatapp.mine.others.FollowingActivity;
import com.zenlemex.stub.BackendServer;
import com.zenlemex.stub.LiveRoomActivity;
import com.zenlemex.stub.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherInfoActivityTest {

    private BackendServer backend;
    private String media;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        // Media URLs that the expected values are built from; they must match the URLs the stub
        // returns for the same files.
        media = backend.base() + "/media/";
        SignIn.signIn("10001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls for up to 5000 ms, draining the main looper and sleeping 20 ms between checks so
     * results from background network loads are delivered; asserts at the end so a timeout fails
     * the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Moves the main looper's clock forward, firing delayed posts such as the banner's
     * auto-advance timers without real waiting.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the resource id the view's drawable was created from, so badge images can be
     * compared with R.drawable ids.
     */
    static int res(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Takes the next intent started by from, asserts it targets type, then builds and resumes that
     * activity from it; each call consumes one started intent.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private OtherInfoActivity open(String uid) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OtherInfoActivity.start(caller, uid);
        return loaded(next(caller, OtherInfoActivity.class));
    }

    private static <T extends Activity> T loaded(T page) throws InterruptedException {
        // Either view showing counts as loaded, so the same helper serves both found and unknown
        // users.
        waitFor(() -> page.findViewById(R.id.svContent).isShown() || page.findViewById(R.id.tvError).isShown());
        return page;
    }

    /**
     * Lets pending scroll work settle for 100 ms, then picks the child whose left edge equals the
     * pager's scroll offset, the page currently on screen.
     */
    private static View currentPage(ViewPager pager) {
        idleFor(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no current page");
    }

    private static List<String> items(Activity list) {
        ListView view = list.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) names.add((String) view.getAdapter().getItem(i));
        return names;
    }

    @Test
    public void j1_headerBannerAndSoundOfAUserWithVideosAndPhotos() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer shadow as it is created, so the test can read the voice
        // player's state later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers a 3000 ms duration for the voice file so the shadow player can prepare and
        // start it; without media info for that source the shadow cannot play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "voice_intro.wav"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OtherInfoActivity.startWithType(caller, "10002", OtherInfoActivity.TYPE_GUESS_YOU_LIKE);
        OtherInfoActivity page = loaded(next(caller, OtherInfoActivity.class));

        TextView gender = page.findViewById(R.id.tv_gender);
        // The shown age is the current year minus 1996, so the expectation stays correct whatever
        // year the test runs in.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1996), gender.getText().toString());
        assertEquals(R.drawable.icon_boy_social, shadowOf(gender.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals("双子座", ((TextView) page.findViewById(R.id.tv_constellation)).getText().toString());
        assertEquals(R.drawable.icon_vip_season, res(page.findViewById(R.id.ivVipLogo)));
        assertEquals(R.drawable.icon_friends_sfok, res(page.findViewById(R.id.ivAuth)));
        assertEquals(R.drawable.icon_friends_shiming_ok, res(page.findViewById(R.id.ivRealName)));
        assertEquals(R.drawable.icon_friends_phone_ok, res(page.findViewById(R.id.ivPhoneNum)));
        assertTrue(page.findViewById(R.id.tv_online).isShown());
        assertTrue(page.findViewById(R.id.ivNewOne).isShown());

        // videos, head picture, first five of six photos: 8 pages; page 0 is the first video, playing
        ViewPager pager = page.findViewById(R.id.viewPager);
        ViewGroup dots = page.findViewById(R.id.pagerIndicator);
        // The adapter reports 800 items against 8 indicator dots, which is 100 times the page
        // count.
        assertEquals(800, pager.getAdapter().getCount());
        assertEquals(8, dots.getChildCount());
        View video = pager.findViewWithTag("video_container_0");
        // Both overlays hidden means the first video is playing rather than waiting to be tapped.
        waitFor(() -> !video.findViewById(R.id.vPlay).isShown() && !video.findViewById(R.id.vPicture).isShown());
        idleFor(3100);  // video_a lasts 3 s
        assertEquals(1, pager.getCurrentItem());
        assertTrue(dots.getChildAt(1).isSelected());
        idleFor(4100);  // video_b lasts 4 s, then the head picture
        assertEquals(2, pager.getCurrentItem());
        // The head picture is an image page, and it advances after about 5 s.
        idleFor(5100);
        assertEquals(3, pager.getCurrentItem());
        // Once a drag is in progress, auto-advance stops: 6 s later the pager is still on page 3.
        pager.beginFakeDrag();
        idleFor(6000);
        assertEquals(3, pager.getCurrentItem());

        View sound = page.findViewById(R.id.lySound);
        SVGAImageView svga = page.findViewById(R.id.ivSvga);
        // The first tap starts the voice player and swaps the static icon for the running SVGA
        // animation.
        sound.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertTrue(svga.isShown() && svga.isAnimating());
        assertFalse(page.findViewById(R.id.ivImg).isShown());
        // The second tap stops playback; the shadow reporting END means the player was released,
        // and the static icon comes back.
        sound.performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertFalse(svga.isAnimating());
        assertTrue(page.findViewById(R.id.ivImg).isShown());
    }

    @Test
    public void j1_unknownUserShowsErrorAndRouteOpensThePage() throws Exception {
        // An unknown uid shows the error view and hides the content.
        OtherInfoActivity missing = open("99999");
        assertTrue(missing.findViewById(R.id.tvError).isShown());
        assertFalse(missing.findViewById(R.id.svContent).isShown());

        // The route is started from the application context, so its intent is read from the
        // application shadow, not from an activity.
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", "10002").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OtherInfoActivity page = loaded(Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get());
        assertEquals("阿杰", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void j2_countAndLabelOpenFollowersAndFollowing() throws Exception {
        OtherInfoActivity page = open("10002");
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_followers_count)).getText().toString());
        // The count itself is clickable; the following label is tested below, so both the number
        // and the text open lists.
        page.findViewById(R.id.tv_followers_count).performClick();
        FollowersActivity followers = next(page, FollowersActivity.class);
        // The lists load from the backend, so the test waits for the expected number of rows
        // before checking their names.
        waitFor(() -> items(followers).size() == 2);
        assertEquals(Arrays.asList("小雨", "晓晓"), items(followers));
        assertEquals("TA的粉丝", ((TextView) followers.findViewById(R.id.tvTitle)).getText().toString());

        page.findViewById(R.id.tv_following).performClick();
        FollowingActivity following = next(page, FollowingActivity.class);
        waitFor(() -> items(following).size() == 1);
        assertEquals("晓晓", items(following).get(0));
    }

    private static Dialog tapAngel(Activity page) {
        page.findViewById(R.id.ivAngelBorder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void j3_angelDialogsToastsAndChat() throws Exception {
        OtherInfoActivity noAngel = open("10002");
        assertEquals("天使", ((TextView) noAngel.findViewById(R.id.tvAngelName)).getText().toString());
        assertEquals(R.drawable.btn_others_guade, res(noAngel.findViewById(R.id.ivAngelBorder)));
        // 10002 has no angel, so the tap shows a dialog with the intimacy required and the current
        // value, and confirming it opens a chat with that user.
        Dialog become = tapAngel(noAngel);
        assertEquals("亲密值达到520可成为TA的天使", text(become, R.id.tvRequire));
        assertEquals("当前亲密值：120", text(become, R.id.tvCurrentValue));
        become.findViewById(R.id.tvConfirm).performClick();
        assertFalse(become.isShowing());
        RongConversationActivity chat = next(noAngel, RongConversationActivity.class);
        assertEquals("阿杰", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());

        // 10003 already has an angel, so the border drawable changes and the dialog names that
        // angel instead.
        OtherInfoActivity withAngel = open("10003");
        assertEquals("大伟", ((TextView) withAngel.findViewById(R.id.tvAngelName)).getText().toString());
        assertEquals(R.drawable.img_others_angle_lv8, res(withAngel.findViewById(R.id.ivAngelBorder)));
        Dialog angel = tapAngel(withAngel);
        assertEquals("TA的天使：大伟", text(angel, R.id.tvAngelNickname));
        assertEquals("当前亲密值：300", text(angel, R.id.tvCurrentValue));
        angel.findViewById(R.id.tvCancel).performClick();
        assertFalse(angel.isShowing());

        // These two users produce only a toast and no dialog; 10001 is the signed-in user, so that
        // tap targets the viewer's own profile.
        tapAngel(open("10004"));
        assertEquals("你已经是TA的天使啦", ShadowToast.getTextOfLatestToast());
        tapAngel(open("10001"));
        assertEquals("不能成为自己的天使哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j4_imagePageOpensBrowserVideoPageOpensPlayerLiveOpensRoom() throws Exception {
        OtherInfoActivity page = open("10002");
        ViewPager pager = page.findViewById(R.id.viewPager);
        // Page 2 is the head picture; setCurrentItem without smooth scroll jumps there at once,
        // and currentPage finds its view by scroll offset.
        pager.setCurrentItem(2, false);
        currentPage(pager).performClick();
        Intent browse = shadowOf(page).peekNextStartedActivity();
        // The browser gets every banner image: one cover per video, then the head picture, then
        // photos 1 to 5, making eight URLs.
        List<String> expected = new ArrayList<>(Arrays.asList(media + "cover.png", media + "cover.png", media + "head.png"));
        for (int i = 1; i <= 5; i++) expected.add(media + "photo" + i + ".png");
        assertEquals(expected, browse.getStringArrayListExtra(ImageBrowserActivity.EXTRA_IMAGE_URL));
        ImageBrowserActivity browser = next(page, ImageBrowserActivity.class);
        // Page index 2 is shown one-based, as 3 of the 8 images; deletion is not offered when the
        // browser is opened from a profile.
        assertEquals("3/8", ((TextView) browser.findViewById(R.id.tvIndicator)).getText().toString());
        assertFalse(browser.findViewById(R.id.ivDelete).isShown());

        pager.setCurrentItem(1, false);
        currentPage(pager).performClick();
        VideoPlayerActivity player = next(page, VideoPlayerActivity.class);
        // Page 1 is the second video, so the player gets video_b's URL.
        assertEquals(media + "video_b.mp4", player.getIntent().getStringExtra(VideoPlayerActivity.KEY_VIDEO_URL));
        idleFor(4100);
        // After its 4 s length the player shows the play button again.
        assertTrue(player.findViewById(R.id.vPlay).isShown());  // played to the end

        TextView live = page.findViewById(R.id.tvLive);
        assertEquals("直播中", live.getText().toString());
        live.performClick();
        assertEquals("8801", shadowOf(page).getNextStartedActivity().getStringExtra(LiveRoomActivity.EXTRA_ROOM_ID));
    }

    @Test
    public void imageBrowserDeletesWhenAllowedAndReturnsTheDeletedUrls() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens at index 1 with deletion allowed, so b.png is the image shown when delete is
        // tapped.
        ImageBrowserActivity.start(caller, new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png")), 1, true);
        ImageBrowserActivity browser = next(caller, ImageBrowserActivity.class);
        browser.findViewById(R.id.ivDelete).performClick();
        // Removing b.png leaves two images, and the view stays at index 1, shown as 2/2.
        assertEquals("2/2", ((TextView) browser.findViewById(R.id.tvIndicator)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        // The result carries the deleted URLs, so the caller can drop them from its own list.
        assertEquals(Arrays.asList("b.png"), shadowOf(browser).getResultIntent().getStringArrayListExtra(ImageBrowserActivity.RESULT_DEL_URLS));
    }
}
