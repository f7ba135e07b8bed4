/*
 * Robolectric tests for the invite share dialog, run against a local stub backend that serves the
 * invite image and a signed-in user. Each test opens the dialog on a plain fragment activity,
 * waits for the image to load, then taps a share or save target. It checks what follows: reminder
 * dialogs, the storage-permission flow, the intent sent to an installed share activity, toasts,
 * album writes and recorded analytics events. Installed apps and granted permissions are faked
 * through the Robolectric package manager and application shadows.
 */
package com.zenlemex.chatapp.common.share;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.ui.dialog.StoragePermissionDialog;
import com.tianmeng.lianai.R;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InviteShareDialogTest.ShadowMobclickAgent.class)
public class InviteShareDialogTest {

    /** Records the analytics events the app sends. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static, so it outlives a single test; setUp clears it so each test asserts only its own
         * events, in the order they were sent.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String event) {
            events.add(event);
        }
    }

    /**
     * Package names that the dialog's share targets are expected to launch; install() registers
     * fake activities under them.
     */
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WECHAT = "com.tencent.mm";

    private BackendServer backend;
    private Application app;
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        // A fresh backend per test; tearDown stops it, so media URLs built from base() are valid
        // only within one test.
        backend = BackendServer.start();
        SignIn.signIn("10001");
        ShadowMobclickAgent.events.clear();
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void tearDown() {
        // AppConfig is a shared singleton, so flags a test sets are reset here to keep them from
        // leaking into later tests.
        AppConfig.getInstance().showInvitePopup = false;
        AppConfig.getInstance().isKsChannel = false;
        backend.stop();
    }

    /**
     * Polls up to 5000 ms, draining the main looper and sleeping 20 ms between checks, so work
     * posted back from background loads gets to run; fails the test if the condition is still
     * false at the deadline.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Shows a dialog whose image URL points at the stub backend's media path; idling runs the
     * fragment transaction so requireView() works, but the image may not be loaded yet.
     */
    private InviteShareDialog open(String media) {
        InviteShareDialog dialog = InviteShareDialog.newInstance(backend.base() + "/media/" + media);
        dialog.show(host.get().getSupportFragmentManager(), "invite");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private InviteShareDialog openLoaded() throws InterruptedException {
        // Waits until the dialog holds a bitmap, which the share and save paths need before they
        // can act on the image.
        InviteShareDialog dialog = open("invite.png");
        waitFor(() -> dialog.getInviteBitmap() != null);
        return dialog;
    }

    private static void click(InviteShareDialog dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
    }

    /**
     * Waits for a storage-permission dialog that is showing and is not the given one, so a second
     * tap does not match the reminder that was just dismissed.
     */
    private static Dialog awaitReminder(Dialog previous) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof StoragePermissionDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString();
    }

    /**
     * Granting both storage permissions up front lets the dialog skip the runtime prompt;
     * storageDeniedShowsStorageDialog leaves them ungranted to reach the prompt.
     */
    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** An app with an activity that takes shared images. */
    private void install(String packageName, String activity) throws Exception {
        ComponentName share = new ComponentName(packageName, activity);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, new IntentFilter(Intent.ACTION_SEND, "image/*"));
    }

    @Test
    public void showsInviteImageCancelClosesAndChannelHidesQq() throws Exception {
        InviteShareDialog dialog = openLoaded();
        // The loaded bitmap ends up as the background of ivShare; 120x160 is the size the test
        // expects the served invite image to have.
        Bitmap shown = ((BitmapDrawable) dialog.requireView().findViewById(R.id.ivShare).getBackground()).getBitmap();
        assertEquals(120, shown.getWidth());
        assertEquals(160, shown.getHeight());
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.tvQQ).getVisibility());
        click(dialog, R.id.btnCancel);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());

        // With this flag set, a newly opened dialog hides both QQ targets; visibility is set
        // without waiting for the image to load.
        AppConfig.getInstance().isKsChannel = true;
        InviteShareDialog ks = open("invite.png");
        assertEquals(View.GONE, ks.requireView().findViewById(R.id.tvQQ).getVisibility());
        assertEquals(View.GONE, ks.requireView().findViewById(R.id.tvQZone).getVisibility());
    }

    @Test
    public void qqAsksStorageThenReminderThenHandsImageToQq() throws Exception {
        // With showInvitePopup on, tapping a share target first shows a reminder dialog, and the
        // app is launched only after it is confirmed.
        AppConfig.getInstance().showInvitePopup = true;
        grantStorage();
        install(QQ, QQ + ".ShareActivity");
        InviteShareDialog dialog = openLoaded();

        click(dialog, R.id.tvQQ);
        Dialog reminder = awaitReminder(null);
        assertEquals("即将打开QQ进行分享", message(reminder));
        // Cancelling the reminder must start no activity and must leave the share dialog open for
        // another try.
        reminder.findViewById(R.id.tvCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reminder.isShowing());
        assertNull(shadowOf(host.get()).getNextStartedActivity());
        assertTrue(dialog.isAdded());

        click(dialog, R.id.tvQQ);
        // Passing the dismissed reminder makes the wait pick up the new one shown by the second
        // tap.
        awaitReminder(reminder).findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(QQ, sent.getPackage());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image travels as a content Uri under the app's share authority, not as a file path.
        assertEquals("com.tianmeng.lianai.file.path.share", image.getAuthority());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
        // QQ records a click event as well as a success event, and the cancelled first attempt
        // adds neither.
        assertEquals(Arrays.asList("ClickShareToQQOfBroadcastRoom", "ShareToQQSuccessfulInBroadcastRoom"),
                ShadowMobclickAgent.events);
    }

    @Test
    public void qzoneWithoutTheAppShowsErrorAndCloses() throws Exception {
        // Storage is granted and nothing is installed for QQ, so the QZone share reaches the
        // launch step and finds no matching activity.
        grantStorage();
        InviteShareDialog dialog = openLoaded();
        click(dialog, R.id.tvQZone);
        waitFor(() -> !dialog.isAdded());
        assertEquals("分享失败，请确认已安装该应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.get()).getNextStartedActivity());
        // The failure is reported only by toast; no permission or reminder dialog appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof StoragePermissionDialog);
    }

    @Test
    public void storageDeniedShowsStorageDialog() throws Exception {
        // The permission library binds BridgeService and starts BridgeActivity to ask; binding is
        // routed to a real service instance so the request actually reaches the prompt.
        BridgeService bridge = Robolectric.setupService(BridgeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BridgeService.class), bridge.onBind(null));
        InviteShareDialog dialog = openLoaded();
        click(dialog, R.id.tvQQ);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // the permission prompt: the user denies
        host.pause();
        ActivityController<BridgeActivity> prompt = Robolectric.buildActivity(BridgeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both results are -1 (PackageManager.PERMISSION_DENIED), so the request fails and the
        // dialog shows its storage-permission dialog.
        prompt.get().onRequestPermissionsResult(1, asked, new int[]{-1, -1});
        prompt.pause().stop().destroy();
        host.resume();

        Dialog denied = awaitReminder(null);
        assertEquals("需要获取您的存储权限，以正常使用QQ分享功能", message(denied));
        // The denial dialog offers only a confirm button, which just dismisses it.
        assertEquals(View.GONE, denied.findViewById(R.id.tvCancel).getVisibility());
        denied.findViewById(R.id.tvConfirm).performClick();
        assertFalse(denied.isShowing());
    }

    @Test
    public void wechatFriendsAfterReminderAndMomentsWithoutIt() throws Exception {
        // The WeChat friends share uses no storage grant here, and it still shows the reminder.
        AppConfig.getInstance().showInvitePopup = true;
        // Only the friends activity is installed at first, so the moments share below fails until
        // ShareToTimeLineUI is added.
        install(WECHAT, WECHAT + ".ui.tools.ShareImgUI");
        InviteShareDialog friends = openLoaded();
        click(friends, R.id.tvWechat);
        Dialog reminder = awaitReminder(null);
        assertEquals("即将打开微信进行分享", message(reminder));
        reminder.findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WECHAT + ".ui.tools.ShareImgUI", shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(friends.isAdded());

        // With the popup off, moments shares launch straight away, without a reminder.
        AppConfig.getInstance().showInvitePopup = false;
        click(openLoaded(), R.id.tvWechatCircle);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败，请确认已安装该应用", ShadowToast.getTextOfLatestToast());
        install(WECHAT, WECHAT + ".ui.tools.ShareToTimeLineUI");
        InviteShareDialog moments = openLoaded();
        click(moments, R.id.tvWechatCircle);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WECHAT + ".ui.tools.ShareToTimeLineUI", shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(moments.isAdded());
        // The WeChat paths record only success events, one per successful launch; the failed
        // moments attempt records nothing.
        assertEquals(Arrays.asList("ShareToWechatSuccessfulInBroadcastRoom", "ShareToFriendsSuccessfulInBroadcastRoom"),
                ShadowMobclickAgent.events);
    }

    @Test
    public void saveStoresImageInAlbumButNotBeforeItLoaded() throws Exception {
        grantStorage();
        // A media name that never yields a bitmap, so saving must be refused before anything is
        // inserted into MediaStore.
        InviteShareDialog notLoaded = open("missing.png");
        click(notLoaded, R.id.tvSave);
        assertEquals("图片还没有加载完成，保存失败", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());

        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // Registers album as the stream behind the row Uri ending in /1; the size check at the end
        // passes only if the save writes its bytes through that Uri.
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), album);
        InviteShareDialog dialog = openLoaded();
        click(dialog, R.id.tvSave);
        waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // The first insert targets the external images collection, so the image goes into the
        // shared album.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        assertTrue(album.size() > 0);
    }

    @Test
    public void successEventNamesFollowThePlatformCode() throws Exception {
        // Calls the callback directly, with no share actually performed, to check the
        // platform-code-to-event mapping on its own.
        ShareCallback callback = new ShareCallback(openLoaded());
        // Six codes are fed but five events are expected, so one code in 1..6 records nothing; the
        // others map in the order listed below.
        for (int platform = 1; platform <= 6; platform++) {
            callback.onSuccess(platform);
        }
        assertEquals(Arrays.asList("ShareToWechatSuccessfulInBroadcastRoom", "ShareToFriendsSuccessfulInBroadcastRoom",
                "ShareToWeiboSuccessfulInBroadcastRoom", "ShareToQQSuccessfulInBroadcastRoom",
                "ShareToQQzoneSuccessfulInBroadcastRoom"), ShadowMobclickAgent.events);
    }
}
