/*
 * Checks, under Robolectric against a stub backend, where each row of the own profile page leads
 * and what the page shows on return. Each test signs in a user through signIn, which also opens
 * the page and keeps its controller and activity in fields. opened then taps a row, asserts the
 * class of the screen the page started and builds that screen from the same intent. After acting
 * in the screen, back hands the screen's result to the page and pauses and resumes the page. A
 * fresh backend runs for each test, and tests read its stored users, requests and uploads to check
 * what the app sent.
 */
package com.zenlemex.chatapp.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.JsonObject;
import com.tianmeng.lianai.R;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.dynamic.DynamicPublishManager;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditIndividualResumeActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.setting.AccountSaleActivity;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.zenlemex.realauth.RealAuthActivity;
import com.zenlemex.realauth.RealAuthHelper;
import com.zenlemex.stub.BackendServer;
import com.zenlemex.stub.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the own profile page opens, each started from its row on the page, and the page when back. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDestinationsTest {

    /**
     * Tests both seed it, through user, and read back what the app sent: requests by path,
     * uploaded files by name and verification codes by phone.
     */
    private BackendServer backend;
    /**
     * Set by each signIn; a second signIn in one test replaces both this and page, so later
     * helpers act on the newest page.
     */
    private ActivityController<EditUserInfoActivity> controller;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void tearDown() {
        // JUnit runs this after a failing test too, so a failure does not leave the server running
        // into the next test.
        backend.stop();
    }

    /** Signs in and opens the profile page, its dynamics loaded. */
    private void signIn(String uid) throws InterruptedException {
        SignIn.signIn(uid);
        // setup() takes the activity through create, start and resume, so the page starts its
        // loads at once.
        controller = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
        page = controller.get();
        RecyclerView dynamics = page.findViewById(R.id.recyclerView_dynamic);
        // The page is ready when the dynamics strip has items or, for a user with none, the add
        // button shows; waiting for either covers both user 10002, who has two, and user 10001,
        // who has none.
        waitFor(() -> dynamics.getAdapter().getItemCount() > 0 || page.findViewById(R.id.iv_add_dynamic).getVisibility() == View.VISIBLE);
    }

    /** Back on the page from the screen, with its result when it was started for one. */
    private void back(Activity screen) throws InterruptedException {
        // Screens that save over the network finish only after the reply, so this waits rather
        // than checking once.
        waitFor(screen::isFinishing);
        ShadowActivity.IntentForResult started;
        do {   // the starts of all screens are recorded together: plain starts have request code -1
            // Each call removes the entry it returns, so the loop consumes plain starts and stops
            // at the first start that asked for a result, which is taken to be this screen's.
            started = shadowOf(page).getNextStartedActivityForResult();
        } while (started != null && started.requestCode < 0);
        // With no such start nothing is delivered, and the page only goes through the pause and
        // resume below; otherwise the page gets the screen's own result code and data, as on a
        // real return.
        if (started != null) shadowOf(page).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Runs the page's pause and resume callbacks, so any reload the page does on resume
        // happens; the dynamics test counts the extra userExtraInfo request this causes.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int dynamicImages() {
        return ((RecyclerView) page.findViewById(R.id.recyclerView_dynamic)).getAdapter().getItemCount();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 5 seconds, idling the main looper each round so callbacks posted from
        // background work run; the assert checks once more, so a timeout fails the test instead of
        // returning quietly.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps the page's row and opens the screen it started. */
    private <T extends Activity> T opened(int row, Class<T> type) {
        // Advances the looper's clock by a second first, so delayed work the page posted earlier
        // has run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        tap(page, row);
        // Removes the next plain start from the page's queue; a tap that starts nothing leaves it
        // null and the next line fails.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built apart from the page, so its finish and result reach the page only
        // through back.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's text watchers but sends no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs main-thread work the click posted; work on background threads may still be pending,
        // which is why tests follow with waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject user(String uid) {
        // Tests change this record before signIn, as with hasPic, and read it afterwards to see
        // what the app saved.
        return backend.users.get(uid);
    }

    @Test
    public void dynamicsRowOpensTheListAndReloadsWhenBack() throws Exception {
        signIn("10002");
        // User 10002 starts with two dynamic images in the strip.
        assertEquals(2, dynamicImages());
        DynamicActivity list = opened(R.id.rl_dynamic, DynamicActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        waitFor(() -> recycler.getChildCount() == 2);
        assertEquals("阿杰的动态", text(list, R.id.tvTitle));
        assertEquals("周末去爬山了", ((TextView) recycler.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
        assertEquals(2, ((LinearLayout) recycler.getChildAt(0).findViewById(R.id.llImages)).getChildCount());
        // Counts the loads so far, so the wait below proves a new load came after the return and
        // not only the first one.
        int loads = backend.received(ApiUrls.userExtraInfoPath).size();
        list.finish();
        back(list);
        waitFor(() -> backend.received(ApiUrls.userExtraInfoPath).size() > loads);
    }

    @Test
    public void withNoDynamicsTheRowGoesToPublishingAndThePictureShowsWhenBack() throws Exception {
        user("10001").addProperty("hasPic", true);
        signIn("10001");
        // With no dynamics, the same row that opens the list for user 10002 starts the publishing
        // screen.
        ReleaseDynamicActivity cancelled = opened(R.id.rl_dynamic, ReleaseDynamicActivity.class);
        tap(cancelled, R.id.rlBack);
        back(cancelled);
        // Leaving through the back button publishes nothing: no moments are stored and the strip
        // stays empty.
        assertFalse(user("10001").has("moments"));
        assertEquals(0, dynamicImages());

        ReleaseDynamicActivity release = opened(R.id.iv_add_dynamic, ReleaseDynamicActivity.class);
        type(release, R.id.etContent, "今天天气真好");
        tap(release, R.id.tvAddPicture);
        // The picker is never built; the test takes its start off the queue and answers through
        // AlbumActivity.sResult with a copy of a resource image, as a finished pick would.
        assertEquals(AlbumActivity.class.getName(), shadowOf(release).getNextStartedActivity().getComponent().getClassName());
        File picture = new File(release.getCacheDir(), "picked.png");
        byte[] bytes;
        try (InputStream in = BackendServer.class.getResourceAsStream("/media/photo3.png")) {
            bytes = in.readAllBytes();
        }
        Files.write(picture.toPath(), bytes);
        AlbumFile picked = new AlbumFile();
        picked.setPath(picture.getPath());
        AlbumActivity.sResult.onAction(new ArrayList<>(Arrays.asList(picked)));
        // No idle after this click, so the publish is still running when isPublishing is read and
        // when the page's add button is tapped, which gives the toast instead of a new screen.
        release.findViewById(R.id.tvPublish).performClick();
        assertTrue(DynamicPublishManager.getInstance().isPublishing());
        tap(page, R.id.iv_add_dynamic);
        assertEquals("当前有动态正在发布，请稍候", ShadowToast.getTextOfLatestToast());
        back(release);
        assertFalse(DynamicPublishManager.getInstance().isPublishing());
        // The strip shows the new picture only after the page reloads on return.
        waitFor(() -> dynamicImages() == 1);
        JsonObject moment = user("10001").getAsJsonArray("moments").get(0).getAsJsonObject();
        assertEquals("今天天气真好", moment.get("content").getAsString());
        String url = moment.getAsJsonArray("images").get(0).getAsString();
        // Uploads are keyed by the name after the URL's last slash, so a URL ending in /a.png is
        // looked up as a.png; equal bytes show the picked file was sent unchanged.
        assertArrayEquals(bytes, backend.uploads.get(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void savedResumeShowsUnderReview() throws Exception {
        signIn("10001");
        EditIndividualResumeActivity resume = opened(R.id.rl_individual_resume, EditIndividualResumeActivity.class);
        type(resume, R.id.etResume, "五年产品经理，喜欢旅行");
        tap(resume, R.id.tvSave);
        back(resume);
        assertEquals("审核中", text(page, R.id.tv_individual_resume));
        // Besides the row's label, the backend must hold status 0 on the profile the save wrote.
        assertEquals(0, user("10001").getAsJsonObject("profile").get("status").getAsInt());
    }

    @Test
    public void normsAndRealNameOpenTheirWebPages() throws Exception {
        signIn("10001");
        WebView norms = opened(R.id.rlSocialNorm, UrlActivity.class).findViewById(R.id.webView);
        assertEquals(backend.base() + WebConstants.MAKEFRIENDS_NORMS, shadowOf(norms).getLastLoadedUrl());
        // User 10001 gets a toast instead of a page, while 10002 below opens the real-name page
        // with status=1 added to its URL.
        tap(page, R.id.rl_real_name);
        assertEquals("请先完成真人认证后再操作", ShadowToast.getTextOfLatestToast());

        // Signing in again replaces controller and page, so the next opened acts on user 10002's
        // page.
        signIn("10002");
        WebView realName = opened(R.id.rl_real_name, UrlActivity.class).findViewById(R.id.webView);
        assertEquals(backend.base() + WebConstants.REAL_NAME + "?status=1", shadowOf(realName).getLastLoadedUrl());
    }

    @Test
    public void phoneBindsWithTheCodeSentAndTheRowShowsVerified() throws Exception {
        signIn("10001");
        PhoneBindActivity bind = opened(R.id.rl_phone_num, PhoneBindActivity.class);
        type(bind, R.id.etPhone, "13900001111");
        tap(bind, R.id.tvGetCode);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the backend, so the test needs no fixed code.
        String code = backend.verifyCodes.get("13900001111");

        // Types a code sure to differ from the sent one: if 123456 was sent, 654321 is typed,
        // otherwise 123456.
        type(bind, R.id.etCode, code.equals("123456") ? "654321" : "123456");
        tap(bind, R.id.tvBind);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the screen open, so back is used only after the right one.
        assertFalse(bind.isFinishing());

        type(bind, R.id.etCode, code);
        tap(bind, R.id.tvBind);
        back(bind);
        assertEquals("已认证", text(page, R.id.tv_phone_num));
        assertEquals("13900001111", user("10001").get("mobile").getAsString());
    }

    @Test
    public void realNameUserWithRecordedPhoneOpensAccountSecurity() throws Exception {
        signIn("10002");
        // For user 10002 the same phone row opens the account screen instead of binding.
        AccountSaleActivity account = opened(R.id.rl_phone_num, AccountSaleActivity.class);
        // The labels are filled after a load, so this waits for text before checking the masked
        // number.
        waitFor(() -> text(account, R.id.tvPhone).length() > 0);
        assertEquals("手机号：138****5678", text(account, R.id.tvPhone));
        assertEquals("实名认证：已认证", text(account, R.id.tvRealName));
    }

    @Test
    public void realPersonPhotoIsUploadedAndTheRowShowsPending() throws Exception {
        signIn("10001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        tap(page, R.id.rl_real);
        // This start is recorded on the application rather than on the page, so it is taken from
        // the application's queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RealAuthActivity.class.getName(), intent.getComponent().getClassName());
        RealAuthActivity auth = Robolectric.buildActivity(RealAuthActivity.class, intent).setup().get();
        // Granted before the tap, so the check that ends on a background task finds the camera
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(auth, R.id.tvTakePhoto);
        // A one-element array lets the lambda keep the start it found; starts of other kinds are
        // consumed and dropped while polling.
        ShadowActivity.IntentForResult[] camera = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {   // the permission check ends on a background task
            ShadowActivity.IntentForResult started = shadowOf(auth).getNextStartedActivityForResult();
            if (started != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) camera[0] = started;
            return camera[0] != null;
        });
        byte[] photo = {1, 2, 3, 4};
        // The photo is written to the screen's cache directory before the camera result arrives;
        // the last assert shows these bytes are what gets uploaded.
        Files.write(new File(auth.getCacheDir(), "real_auth.jpg").toPath(), photo);
        // RESULT_OK with no data, as a camera that writes its picture to a file returns it.
        shadowOf(auth).receiveResult(camera[0].intent, Activity.RESULT_OK, null);
        back(auth);
        assertEquals("审核中", text(page, R.id.tv_real));
        String url = user("10001").get("authPic").getAsString();
        assertArrayEquals(photo, backend.uploads.get(url.substring(url.lastIndexOf('/') + 1)));
    }
}
