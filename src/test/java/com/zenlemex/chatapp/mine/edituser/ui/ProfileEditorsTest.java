/*
 * Drives each editor the profile page opens. A test taps a row on EditUserInfoActivity, builds the
 * activity the page started for a result from that same intent, works it, saves, and passes its
 * result back to the page. It then checks the returned intent, UserInfoConfig, the backend's
 * stored user and what the page shows. The page is paused while an editor runs and resumed once
 * the result is delivered. open() must come before save(), because the started request it records
 * is what save() answers.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tianmeng.lianai.R;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;
import com.zenlemex.stub.BackendServer;
import com.zenlemex.stub.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile page's editors, each started from its row on the page and read back by the page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditorsTest {

    private BackendServer backend;
    private ActivityController<EditUserInfoActivity> page;
    private Activity host;
    /**
     * The request recorded by open(); save() and the microphone test deliver results against its
     * intent.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        // Gives the stored user one base info entry before sign-in, so the base info editor opens
        // with 170cm already checked.
        me(backend).add("baseInfo", JsonParser.parseString("{\"身高\": \"170cm\"}"));
        SignIn.signIn("10001");
        page = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
        host = page.get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to five seconds of wall-clock time, advancing the looper 10 ms and sleeping
        // 10 ms each round; the final assertion fails if the condition never held.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps the row, opens the editor the page started (checking the request code the page reads, 0: the fragment's own). */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int row, int requestCode) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        host.findViewById(row).performClick();
        started = shadowOf(host).getNextStartedActivityForResult();
        if (requestCode > 0) assertEquals(requestCode, started.requestCode);
        // Pauses the page before the editor is created, as happens when one activity covers
        // another.
        page.pause();
        ActivityController<T> controller;
        try {
            // The editor class is read from the started intent's component; the cast to T is not
            // checked.
            controller = Robolectric.buildActivity((Class<T>) Class.forName(started.intent.getComponent().getClassName()), started.intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return controller.setup().get();
    }

    private static JsonObject me(BackendServer backend) {
        return backend.users.get("10001");
    }

    private static CheckBox box(Activity editor, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively on contained text; the first match is used,
        // and no match throws IndexOutOfBoundsException.
        editor.findViewById(R.id.ll_groups).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (CheckBox) found.get(0);
    }

    /** Saves, and the page gets the editor's result back. */
    private Activity save(Activity editor) throws InterruptedException {
        editor.findViewById(R.id.tvSave).performClick();
        // Saving may wait on the backend, so the editor is polled until it finishes.
        waitFor(editor::isFinishing);
        shadowOf(host).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        page.resume();
        return editor;
    }

    private String shown(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private List<TextView> tags(int id) {
        ViewGroup tags = host.findViewById(id);
        List<TextView> list = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) list.add((TextView) tags.getChildAt(i));
        return list;
    }

    private Intent edit(int row, int requestCode, String text) throws InterruptedException {
        Activity activity = open(row, requestCode);
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        save(activity);
        // The text editors answer with result code 100, not RESULT_OK.
        assertEquals(100, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void nicknameSaveReturns100WithFull() throws Exception {
        Intent result = edit(R.id.rl_nickname, 100, "雨天");
        assertEquals("0", result.getStringExtra("extra_full"));
        assertEquals("雨天", shown(R.id.tv_nickname));
        assertEquals("雨天", UserInfoConfig.getInstance().nickname);
        assertEquals("雨天", me(backend).get("nickname").getAsString());
    }

    @Test
    public void bioSaveReturns100WithFull() throws Exception {
        Intent result = edit(R.id.rl_bio, 101, "周末爱去海边");
        assertEquals("0", result.getStringExtra("extra_full"));
        assertEquals("周末爱去海边", shown(R.id.tv_bio));
        assertEquals("周末爱去海边", UserInfoConfig.getInstance().signature);
        assertEquals("周末爱去海边", me(backend).get("signature").getAsString());
    }

    @Test
    public void refusedNicknameShowsMessageAndStaysOpen() throws Exception {
        Activity editor = open(R.id.rl_nickname, 100);
        EditText input = editor.findViewById(R.id.et_content);
        assertEquals("小雨", input.getText().toString());
        // An empty nickname is refused: a toast is shown, the editor stays open, and neither the
        // local nor the backend nickname changes.
        input.setText("");
        editor.findViewById(R.id.tvSave).performClick();
        waitFor(() -> "昵称需为1-12个字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        assertEquals("小雨", UserInfoConfig.getInstance().nickname);
        assertEquals("小雨", me(backend).get("nickname").getAsString());
    }

    @Test
    public void interestsChosenByCategoryAreSaved() throws Exception {
        Activity editor = open(R.id.rl_interest_tags, 0);
        // The interest editor has loaded once it shows ten category groups.
        waitFor(() -> ((ViewGroup) editor.findViewById(R.id.ll_groups)).getChildCount() == 10);
        box(editor, "跑步").performClick();
        box(editor, "摇滚").performClick();
        save(editor);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("0", shadowOf(editor).getResultIntent().getStringExtra("extra_full"));
        UserInfoConfig me = UserInfoConfig.getInstance();
        assertEquals("跑步", me.interestNew.sport.get(0).name);
        assertEquals("摇滚", me.interestNew.music.get(0).name);
        assertTrue(me.interestNew.food.isEmpty());
        // The two chosen tags also appear in the flat interest list.
        assertEquals(2, me.interest.size());
        assertEquals("摇滚", me(backend).getAsJsonObject("interestNew").getAsJsonArray("music").get(0).getAsJsonObject().get("name").getAsString());
        List<TextView> shown = tags(R.id.fl_interest_tags);
        assertEquals("跑步", shown.get(0).getText().toString());
        assertEquals(host.getColor(R.color.tag_sport), shown.get(0).getCurrentTextColor());
        assertEquals(host.getColor(R.color.tag_music), shown.get(1).getCurrentTextColor());
    }

    @Test
    public void personalityTagsAreSaved() throws Exception {
        Activity editor = open(R.id.rl_personality_tags, 104);
        // Personality tags come in a single group.
        waitFor(() -> ((ViewGroup) editor.findViewById(R.id.ll_groups)).getChildCount() == 1);
        box(editor, "开朗").performClick();
        box(editor, "靠谱").performClick();
        save(editor);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("0", shadowOf(editor).getResultIntent().getStringExtra("extra_full"));
        assertEquals(2, UserInfoConfig.getInstance().character.size());
        // Selection order is kept: the second box clicked is at index 1.
        assertEquals("靠谱", UserInfoConfig.getInstance().character.get(1).name);
        assertEquals(2, me(backend).getAsJsonArray("character").size());
        assertEquals("靠谱", tags(R.id.fl_personality_tags).get(1).getText().toString());
    }

    @Test
    public void baseInfoOptionsChosenComeBackAsTheEditedList() throws Exception {
        Activity editor = open(R.id.rl_base_data, 107);
        // Eight groups once loaded; 170cm is checked from the seeded base info, and choosing 175cm
        // unchecks it, leaving one choice per group.
        waitFor(() -> ((ViewGroup) editor.findViewById(R.id.ll_groups)).getChildCount() == 8);
        assertTrue(box(editor, "170cm").isChecked());
        box(editor, "175cm").performClick();
        box(editor, "设计师").performClick();
        assertFalse(box(editor, "170cm").isChecked());
        save(editor);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ArrayList<BaseInfoModel.BaseInfo> edited = shadowOf(editor).getResultIntent().getParcelableArrayListExtra("EDIT_BASE_INFO_INFO_KEY");
        // The returned list has four entries: height with its new option, occupation, and a third
        // with no option chosen.
        assertEquals(4, edited.size());
        assertEquals("175cm", edited.get(0).selectOptions.option);
        assertEquals("职业", edited.get(1).title);
        assertEquals("设计师", edited.get(1).selectOptions.option);
        assertNull(edited.get(2).selectOptions);
        assertEquals("设计师", me(backend).getAsJsonObject("baseInfo").get("职业").getAsString());
        // The page shows each base info entry as title, full-width colon, option.
        assertEquals("职业：设计师", tags(R.id.fl_base_data).get(1).getText().toString());
    }

    @Test
    public void recordedVoiceIsPlayedSavedAndReturned() throws Exception {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity editor = open(R.id.rl_record, 106);
        waitFor(() -> ((TextView) editor.findViewById(R.id.tv_template)).getText().length() > 0);
        editor.findViewById(R.id.btn_record).performClick();
        // Five seconds of simulated time between the two clicks gives a recorded length of 5''.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        editor.findViewById(R.id.btn_record).performClick();
        assertEquals("5''", ((TextView) editor.findViewById(R.id.tv_length)).getText().toString());

        // Registers a 5000 ms duration for the file path, so the shadow media player can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(editor.getCacheDir() + "/voice_intro.m4a"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        TextView play = editor.findViewById(R.id.btn_play);
        play.performClick();
        assertEquals("播放中…", play.getText().toString());
        // After 5.1 s playback has ended and the button shows its idle label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals("试听", play.getText().toString());

        save(editor);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        AudioUrlsBean bean = shadowOf(editor).getResultIntent().getParcelableExtra("result");
        assertEquals(5, bean.getAudioLength());
        // After saving, the audio status is 0 on the device and the backend, and the page shows
        // the under-review label next to the length.
        assertEquals(0, UserInfoConfig.getInstance().audioStatus);
        assertEquals(5, UserInfoConfig.getInstance().audioLength);
        assertEquals(5, me(backend).get("audioLength").getAsInt());
        assertEquals(0, me(backend).get("audioStatus").getAsInt());
        assertEquals("5''", shown(R.id.tv_record_time));
        assertEquals("审核中", shown(R.id.tv_record_status));
    }

    @Test
    public void microphoneDeniedClosesWithoutResult() throws Exception {
        shadowOf(host.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Activity editor = open(R.id.rl_record, 106);
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // The editor asked for the microphone on start; the test answers with a denial.
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals("需要麦克风权限才能录音", ShadowToast.getTextOfLatestToast());
        // The audio status stays -1 and no saveAudio request is made.
        assertEquals(-1, UserInfoConfig.getInstance().audioStatus);
        assertTrue(backend.received("/mf/user/saveAudio").isEmpty());
        // Delivers the cancelled result with no intent, so the record row stays unrecorded.
        shadowOf(host).receiveResult(started.intent, shadowOf(editor).getResultCode(), null);
        page.resume();
        assertEquals("未录制", shown(R.id.tv_record_time));
    }
}
