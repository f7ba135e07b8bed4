package com.zenlemex.chatapp.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the own profile page opens, each started as EditUserInfoFragment starts it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDestinationsTest {

    private BackendServer backend;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void signIn(String uid) {
        SignIn.signIn(uid);
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject user(String uid) {
        return backend.users.get(uid);
    }

    @Test
    public void dynamicsListsTheUsersTextsAndImagesUnderTheNickname() throws Exception {
        signIn("10002");
        DynamicActivity.Companion.startForResult(page, UserInfoConfig.getInstance().id, UserInfoConfig.getInstance().nickname, 109);
        DynamicActivity list = opened(DynamicActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        waitFor(() -> recycler.getChildCount() == 2);
        assertEquals("阿杰的动态", text(list, R.id.tvTitle));
        assertEquals("周末去爬山了", ((TextView) recycler.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
        assertEquals(2, ((LinearLayout) recycler.getChildAt(0).findViewById(R.id.llImages)).getChildCount());
        assertEquals(0, ((LinearLayout) recycler.getChildAt(1).findViewById(R.id.llImages)).getChildCount());
    }

    @Test
    public void publishingUploadsThePictureAndSavesTheDynamicBackChangesNothing() throws Exception {
        signIn("10001");
        ReleaseDynamicActivity.Companion.startForResult(page, 108);
        tap(opened(ReleaseDynamicActivity.class), R.id.rlBack);
        assertFalse(user("10001").has("moments"));

        ReleaseDynamicActivity.Companion.startForResult(page, 108);
        ReleaseDynamicActivity release = opened(ReleaseDynamicActivity.class);
        type(release, R.id.etContent, "今天天气真好");
        tap(release, R.id.tvAddPicture);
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
        assertEquals(1, ((LinearLayout) release.findViewById(R.id.llPictures)).getChildCount());

        release.findViewById(R.id.tvPublish).performClick();
        assertTrue(DynamicPublishManager.getInstance().isPublishing());
        waitFor(release::isFinishing);
        assertFalse(DynamicPublishManager.getInstance().isPublishing());
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
        JsonObject moment = user("10001").getAsJsonArray("moments").get(0).getAsJsonObject();
        assertEquals("今天天气真好", moment.get("content").getAsString());
        String url = moment.getAsJsonArray("images").get(0).getAsString();
        assertArrayEquals(bytes, backend.uploads.get(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void savedResumeIsUnderReview() throws Exception {
        signIn("10001");
        EditIndividualResumeActivity.Companion.start(page);
        EditIndividualResumeActivity resume = opened(EditIndividualResumeActivity.class);
        type(resume, R.id.etResume, "五年产品经理，喜欢旅行");
        tap(resume, R.id.tvSave);
        waitFor(resume::isFinishing);
        assertEquals(0, UserInfoConfig.getInstance().profile.getStatus());
        assertEquals("五年产品经理，喜欢旅行", UserInfoConfig.getInstance().profile.getContent());
        assertEquals(0, user("10001").getAsJsonObject("profile").get("status").getAsInt());
    }

    @Test
    public void webPagesLoadTheAddressGiven() throws Exception {
        signIn("10001");
        for (String path : new String[]{WebConstants.MAKEFRIENDS_NORMS, WebConstants.REAL_NAME + "?status=0"}) {
            String url = WebConstants.getFullWebMDomain(path);
            UrlActivity.start(page, url);
            WebView web = opened(UrlActivity.class).findViewById(R.id.webView);
            assertEquals(backend.base() + path, shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void phoneBindsWithTheCodeSentAndRefusesAWrongOne() throws Exception {
        signIn("10001");
        PhoneBindActivity.start(page, false);
        PhoneBindActivity bind = opened(PhoneBindActivity.class);
        type(bind, R.id.etPhone, "13900001111");
        tap(bind, R.id.tvGetCode);
        waitFor(() -> backend.verifyCodes.containsKey("13900001111"));
        String code = backend.verifyCodes.get("13900001111");

        type(bind, R.id.etCode, code.equals("123456") ? "654321" : "123456");
        tap(bind, R.id.tvBind);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertFalse(UserInfoConfig.getInstance().isAuthMobile);

        type(bind, R.id.etCode, code);
        tap(bind, R.id.tvBind);
        waitFor(bind::isFinishing);
        assertTrue(UserInfoConfig.getInstance().isAuthMobile);
        assertEquals("13900001111", user("10001").get("mobile").getAsString());
    }

    @Test
    public void accountSecurityShowsTheMaskedPhoneAndRealNameState() throws Exception {
        signIn("10002");
        AccountSaleActivity.start(page);
        AccountSaleActivity account = opened(AccountSaleActivity.class);
        waitFor(() -> text(account, R.id.tvPhone).length() > 0);
        assertEquals("手机号：138****5678", text(account, R.id.tvPhone));
        assertEquals("实名认证：已认证", text(account, R.id.tvRealName));
    }

    @Test
    public void realPersonPhotoIsUploadedAndPending() throws Exception {
        signIn("10001");
        RealAuthHelper.Companion.startRealAuth();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RealAuthActivity.class.getName(), intent.getComponent().getClassName());
        RealAuthActivity auth = Robolectric.buildActivity(RealAuthActivity.class, intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(auth, R.id.tvTakePhoto);
        ShadowActivity.IntentForResult[] camera = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {   // the permission check ends on a background task
            ShadowActivity.IntentForResult started = shadowOf(auth).getNextStartedActivityForResult();
            if (started != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) camera[0] = started;
            return camera[0] != null;
        });
        byte[] photo = {1, 2, 3, 4};
        Files.write(new File(auth.getCacheDir(), "real_auth.jpg").toPath(), photo);
        shadowOf(auth).receiveResult(camera[0].intent, Activity.RESULT_OK, null);
        waitFor(auth::isFinishing);
        assertEquals(1, UserInfoConfig.getInstance().isTPAuth);
        String url = user("10001").get("authPic").getAsString();
        assertArrayEquals(photo, backend.uploads.get(url.substring(url.lastIndexOf('/') + 1)));
    }
}
