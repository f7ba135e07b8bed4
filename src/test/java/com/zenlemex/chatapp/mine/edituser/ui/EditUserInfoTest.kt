/*
 * Runs the profile edit page under Robolectric against a backend server started fresh for each
 * test. Each test signs in a seeded user, builds EditUserInfoActivity, and waits until the gallery
 * and dynamic lists have loaded. It then taps rows, hands results back through shadow activity
 * results, and checks views, toasts, dialogs, and the backend's stored user and received requests.
 * The main looper is paused, so the helpers advance it explicitly, and network work is awaited by
 * polling. Some tests change the process-wide AppConfig and MFConfig singletons, and tearDown
 * resets them.
 */
package com.zenlemex.chatapp.mine.edituser.ui

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.Tag
import com.gj.basemodule.model.TagNew
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.select_photo.CropImageActivity
import com.tianmeng.lianai.R
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.permission.bridge.BridgeActivity
import com.yanzhenjie.permission.bridge.BridgeService
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.model.BaseInfoModel
import com.zenlemex.login.model.MFConfig
import com.zenlemex.stub.BackendServer
import com.zenlemex.stub.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** The profile edit page (EditUserInfoActivity + EditUserInfoFragment) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditUserInfoTest {

    private lateinit var backend: BackendServer
    private lateinit var controller: ActivityController<EditUserInfoActivity>
    /**
     * Getters that re-read the controller on every use, so they only work after open() has
     * assigned it; page assumes the fragment sits in android.R.id.content.
     */
    private val host get() = controller.get()
    private val page get() = host.supportFragmentManager.findFragmentById(android.R.id.content) as EditUserInfoFragment

    @Before
    fun setUp() {
        backend = BackendServer.start()
    }

    @After
    fun tearDown() {
        // Later tests in the same process would otherwise see the status and doorType values that
        // the gated-upload tests set.
        AppConfig.getInstance().status = 0
        MFConfig.getInstance().doorType = 0
        backend.stop()
    }

    /**
     * Runs the tasks that fall due within ms of simulated time; with the default 0 only tasks
     * already due run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Each of the 300 rounds advances the clock 10 ms and sleeps 10 ms of real time, so responses
     * from other threads can post back; the total is about three seconds of each before the
     * assertion fails.
     */
    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 300) {
            idle(10)
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    /**
     * edit is applied to the stored user's JsonObject before sign-in, so a test can alter the
     * seeded profile; the default leaves it as seeded.
     */
    private fun open(uid: String, edit: com.google.gson.JsonObject.() -> Unit = {}) {
        backend.users[uid]!!.edit()
        SignIn.signIn(uid)
        // The count is taken before the activity exists, so the wait below needs a gallery request
        // from this page, not one from sign-in or an earlier step.
        val loads = backend.received(ApiUrls.galleryListPath).size
        controller = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup()
        // A list counts as loaded when it has items or its add tile is visible; an empty profile
        // shows only the tile, which is why the tile adds one.
        waitUntil { backend.received(ApiUrls.galleryListPath).size > loads && count(R.id.recyclerView_gallery) + (if (shown(R.id.iv_add_photo)) 1 else 0) > 0 }
        waitUntil { count(R.id.recyclerView_dynamic) + (if (shown(R.id.iv_add_dynamic)) 1 else 0) > 0 }
    }

    private fun <T : View> v(id: Int): T = host.findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun shown(id: Int) = v<View>(id).visibility == View.VISIBLE
    /**
     * Assumes every child is a TextView; any other child throws ClassCastException.
     */
    private fun ViewGroup.texts() = (0 until childCount).map { getChildAt(it) as TextView }
    private fun tags(id: Int) = v<ViewGroup>(id).texts().map { it.text.toString() }
    private fun count(id: Int) = v<RecyclerView>(id).adapter!!.itemCount
    /**
     * Advances a second of simulated time before the click, then runs what the click posted.
     */
    private fun tap(id: Int) {
        idle(1000)
        v<View>(id).performClick()
        idle()
    }

    /**
     * Reads the message of the most recent dialog; it must have a tvMessage view.
     */
    private fun dialogText(): String = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMessage).text.toString()

    /**
     * Writes a blank RGB PNG of the given size to a temp file; only its dimensions matter to the
     * avatar checks.
     */
    private fun picture(width: Int, height: Int): String {
        val file = File.createTempFile("pic", ".png")
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file)
        return file.path
    }

    @Test
    fun openingShowsMyProfile() {
        open("10011")
        // The video list fills separately from the lists that open() waits for, so it gets its own
        // wait.
        waitUntil { count(R.id.recyclerView_video) == 1 }
        assertEquals("林夕", text(R.id.tv_nickname))
        assertEquals("喜欢旅行和猫", text(R.id.tv_bio))
        assertEquals("女", text(R.id.tv_gender))
        assertEquals("1997-08-23", text(R.id.tv_birthday))
        assertEquals("处女座", text(R.id.tv_constellation))
        assertFalse(shown(R.id.tvAuthing))
        assertEquals(listOf("温柔", "爱笑"), tags(R.id.fl_personality_tags))
        assertEquals(listOf("瑜伽", "民谣", "科幻片", "海边"), tags(R.id.fl_interest_tags))
        val interests = v<ViewGroup>(R.id.fl_interest_tags)
        // Interest tag colour follows the tag's category: here the first tag uses the sport colour
        // and the fourth the travel colour.
        assertEquals(host.getColor(R.color.tag_sport), (interests.getChildAt(0) as TextView).currentTextColor)
        assertEquals(host.getColor(R.color.tag_travel), (interests.getChildAt(3) as TextView).currentTextColor)
        assertEquals(listOf("身高：165cm", "学历：本科", "职业：设计师"), tags(R.id.fl_base_data))
        // The three verification rows in order: real person, real name, phone.
        assertEquals(listOf("已认证", "审核中", "已认证"), listOf(text(R.id.tv_real), text(R.id.tv_real_name), text(R.id.tv_phone_num)))
        assertEquals("92分", text(R.id.tvSocialNormNum))
        assertEquals("12''", text(R.id.tv_record_time))
        assertEquals("五年平面设计经验", text(R.id.tv_individual_resume))
        assertEquals("+20金币", text(R.id.tv_attestation_reward))
        assertFalse(shown(R.id.tv_dynamic_reward))
        assertEquals("资料完成度80%，完善资料更容易被喜欢哦", text(R.id.tvPlan))
        // The row shows four photos, while the editor intent for the same user later carries five
        // ids.
        assertEquals(4, count(R.id.recyclerView_gallery))
        assertEquals(3, count(R.id.recyclerView_dynamic))
        assertTrue(shown(R.id.rl_video))
    }

    @Test
    fun openingAnEmptyMaleProfile() {
        open("10012")
        // The drawable must be a BitmapDrawable; its centre pixel is compared with a fixed ARGB
        // value.
        val avatar = (v<ImageView>(R.id.iv_avatar).drawable as android.graphics.drawable.BitmapDrawable).bitmap
        assertEquals(0xFF4A90E2.toInt(), avatar.getPixel(avatar.width / 2, avatar.height / 2))
        assertTrue(shown(R.id.tv_unset_bio))
        assertTrue(shown(R.id.tv_unset_interest_tags))
        assertEquals(listOf("审核中", "未认证", "未认证"), listOf(text(R.id.tv_real), text(R.id.tv_real_name), text(R.id.tv_phone_num)))
        assertEquals(listOf("未答题", "未录制", "未设置"), listOf(text(R.id.tvSocialNormNum), text(R.id.tv_record_time), text(R.id.tv_individual_resume)))
        assertFalse(shown(R.id.rl_video))
        // With no photos and no dynamics, only the add tiles show.
        assertTrue(shown(R.id.iv_add_photo) && shown(R.id.iv_add_dynamic))
    }

    @Test
    fun genderIsLockedAndBirthdayPickerSaves() {
        open("10011")
        tap(R.id.rl_gender)
        assertEquals("性别不能修改", ShadowToast.getTextOfLatestToast())

        tap(R.id.rl_birthday)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so 7 here is the eighth month and updateDate with
        // month 0 picks January, which the row shows as month 01.
        assertEquals(listOf(1997, 7, 23), picker.datePicker.run { listOf(year, month, dayOfMonth) })
        picker.updateDate(2000, 0, 25)
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick()
        waitUntil { text(R.id.tv_birthday) == "2000-01-25" }
        assertEquals("水瓶座", text(R.id.tv_constellation))
        assertEquals("2000-01-25", backend.users["10011"]!!.get("birthday").asString)

        // Reopening the picker and cancelling must send no second edit request: the count stays at
        // one and the row keeps the saved value.
        tap(R.id.rl_birthday)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).cancel()
        idle(500)
        assertEquals(1, backend.received(ApiUrls.editInfoPath).size)
        assertEquals("2000-01-25", text(R.id.tv_birthday))
    }

    /**
     * Asserts that the album picker was started, then calls the static sResult callback on its
     * class by reflection with one AlbumFile, as if the user had picked it; the picker activity
     * itself never runs.
     */
    private fun pickFromAlbum(path: String) {
        val picker = shadowOf(host).nextStartedActivity.component!!.className
        assertEquals("com.yanzhenjie.album.app.album.AlbumActivity", picker)
        @Suppress("UNCHECKED_CAST")
        (Class.forName(picker).getField("sResult").get(null) as Action<ArrayList<AlbumFile>>)
            .onAction(arrayListOf(AlbumFile().apply { this.path = path }))
    }

    @Test
    fun avatarIsCheckedCroppedUploadedAndShown() {
        open("10011")
        val app = RuntimeEnvironment.getApplication()
        // With both storage permissions granted, the avatar tap goes straight to the album, with
        // no permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(R.id.rl_avatar)
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        // 400×900 fails the size check because the width is under 500: a toast is shown and no
        // crop is started.
        pickFromAlbum(picture(400, 900))
        idle()
        assertEquals("图片太小，请选择宽高都不小于500像素的图片", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(host).peekNextStartedActivity())

        tap(R.id.rl_avatar)
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        // 600×800 passes, so the page starts the crop for a result.
        pickFromAlbum(picture(600, 800))
        val crop = shadowOf(host).nextStartedActivityForResult
        assertEquals(4128, crop.requestCode)
        // Runs the crop activity on the page's own intent, confirms it, and hands its result code
        // and intent back to the page.
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get()
        cropper.findViewById<View>(R.id.tv_crop_confirm).performClick()
        shadowOf(host).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        // The upload is done once an edit request has arrived and the under-review label is
        // visible.
        waitUntil { backend.received(ApiUrls.editInfoPath).isNotEmpty() && shown(R.id.tvAuthing) }
        val avatar = backend.users["10011"]!!.get("headPic").asString
        assertEquals(avatar, UserInfoConfig.getInstance().headPic)
        val (name, bytes) = backend.uploads.entries.single()
        assertTrue(avatar.endsWith("/media/$name"))
        // The uploaded image has 600×600 = 360000 pixels, so the 600×800 source was cropped down.
        assertEquals(600 * 600, ImageIO.read(bytes.inputStream()).run { width * height })
    }

    @Test
    fun avatarFromTheCameraGoesOnToTheCrop() {
        // User 10012 has no avatar, so the add-dynamic tile first shows the upload-avatar prompt;
        // confirming it opens the photo sheet.
        open("10012")
        tap(R.id.iv_add_dynamic)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        idle()
        (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        val camera = shadowOf(host).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The output Uri's last path segment is resolved in cacheDir; copying a picture there
        // stands for the camera writing its photo.
        val photo = File(host.cacheDir, camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
        File(picture(700, 700)).copyTo(photo)
        // A cancelled capture must start nothing; only RESULT_OK goes on to the crop, with
        // source_path set to that file.
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_CANCELED, null)
        assertEquals(null, shadowOf(host).peekNextStartedActivityForResult())
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val crop = shadowOf(host).nextStartedActivityForResult
        assertEquals(4128, crop.requestCode)
        assertEquals(photo.path, crop.intent.getStringExtra("source_path"))
    }

    @Test
    fun avatarWithoutStorageShowsTheStorageDialog() {
        open("10011")
        val app = RuntimeEnvironment.getApplication()
        // Binds the permission library's BridgeService so its request goes through a
        // BridgeActivity the test can drive.
        val bridge = Robolectric.setupService(BridgeService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BridgeService::class.java), bridge.onBind(null))
        tap(R.id.rl_avatar)
        // The prompt is started from the application context, so it is read from the application's
        // shadow, not the activity's.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        controller.pause()
        val prompt = Robolectric.buildActivity(BridgeActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Answers request code 1 by denying both permissions; -1 is
        // PackageManager.PERMISSION_DENIED.
        prompt.get().onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(-1, -1))
        // The host is paused while the prompt is in front and resumed after it closes, following
        // the real lifecycle order.
        prompt.pause().stop().destroy()
        controller.resume()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("没有存储权限，无法上传图片，请在设置中开启", dialogText())
    }

    /**
     * Builds an AlbumBean whose URL is under the backend's media path; type defaults to 1, and the
     * video rows use 2.
     */
    private fun album(id: Int, status: Int, type: Int = 1) = AlbumBean(id, "${backend.base()}/media/photo$id.png", null, status, type)

    @Test
    fun albumAndVideoRowsOpenTheAlbumEditor() {
        open("10011")
        tap(R.id.rl_gallery)
        val gallery = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(EditAlbumActivity::class.java.name, gallery.component!!.className)
        assertEquals(listOf(11, 12, 13, 14, 15), gallery.getParcelableArrayListExtra<AlbumBean>("gallery")!!.map { it.id })
        val editor = Robolectric.buildActivity(EditAlbumActivity::class.java, gallery).setup().get()
        assertEquals(6, editor.findViewById<RecyclerView>(R.id.edit_photo_list).adapter!!.itemCount)   // five photos and the add tile
        val albums = arrayListOf(album(1, 1), album(2, -1), album(3, 1))
        // Three albums come back, with statuses 1, -1 and 1, and the row then shows two.
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, Intent().putExtra("albums", albums).putExtra("full", "1"))
        idle()
        assertEquals(2, count(R.id.recyclerView_gallery))

        tap(R.id.rl_video)
        val videos = shadowOf(host).nextStartedActivityForResult.intent
        assertTrue(videos.getBooleanExtra("isVideo", false))
        assertEquals(1, videos.getParcelableArrayListExtra<AlbumBean>("videos")!!.size)
        val edited = arrayListOf(album(21, 1, 2), album(22, 1, 2))
        // isVideo in the result sends the returned list to the video row instead of the gallery.
        shadowOf(host).receiveResult(videos, Activity.RESULT_OK, Intent().putExtra("isVideo", true).putExtra("videos", edited))
        idle()
        assertEquals(2, count(R.id.recyclerView_video))

        // Drains the queue of started activities, so the null check at the end only sees starts
        // from the gated taps.
        while (shadowOf(host).nextStartedActivity != null) continue
        // With isTPAuth 0 the video row shows the verification dialog; after AppConfig status
        // becomes 1 the add-video tile shows a different prompt; neither starts an activity.
        UserInfoConfig.getInstance().isTPAuth = 0
        tap(R.id.rl_video)
        assertEquals("完成真人认证后才能上传视频、发布动态", dialogText())
        AppConfig.getInstance().status = 1
        tap(R.id.iv_add_video)
        assertEquals("请先完成认证", dialogText())
        assertEquals(null, shadowOf(host).peekNextStartedActivity())
    }

    @Test
    fun dynamicsGoThroughTheUploadCheckInOrder() {
        open("10012")
        tap(R.id.iv_add_dynamic)
        assertEquals("发布动态前请先上传头像", dialogText())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        idle()
        val sheet = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals(listOf("拍照", "从相册选择", "取消"), sheet.texts().map { it.text.toString() })

        // Each step changes one more setting, and the assertion shows which prompt the page gives
        // at that point.
        UserInfoConfig.getInstance().femaleAuditDoor = false
        tap(R.id.rl_dynamic)
        assertEquals("你的资料正在审核，审核通过后才能发布动态", dialogText())

        UserInfoConfig.getInstance().sex = 2
        MFConfig.getInstance().doorType = 1
        tap(R.id.iv_add_dynamic)
        assertEquals("完成真人认证后才能上传视频、发布动态", dialogText())
        assertEquals(null, shadowOf(host).peekNextStartedActivity())
    }

    @Test
    fun backFinishes() {
        open("10012")
        tap(R.id.rlBack)
        assertTrue(host.isFinishing)
    }

    private fun tag(name: String) = Tag().apply { this.name = name }

    @Test
    fun interestTagsMergeTheTwoFormats() {
        open("10012")
        val old = listOf(tag("看书"))
        // Old-format tags with an empty TagNew are shown in grey (#666666).
        page.showInterestTags(old, TagNew())
        assertEquals(listOf("看书"), tags(R.id.fl_interest_tags))
        assertEquals(android.graphics.Color.parseColor("#666666"), (v<ViewGroup>(R.id.fl_interest_tags).getChildAt(0) as TextView).currentTextColor)
        // Setting sport to an empty list alone hides the old-format tags and shows the unset
        // label.
        page.showInterestTags(old, TagNew().apply { sport = listOf() })
        assertTrue(shown(R.id.tv_unset_interest_tags))
        assertFalse(shown(R.id.fl_interest_tags))
        // Duplicate names are kept, and each tag is coloured by the category it came from.
        page.showInterestTags(null, TagNew().apply { music = listOf(tag("摇滚")); movie = listOf(tag("摇滚"), tag("喜剧")) })
        assertEquals(listOf("摇滚", "摇滚", "喜剧"), tags(R.id.fl_interest_tags))
        val colors = v<ViewGroup>(R.id.fl_interest_tags).texts().map { it.currentTextColor }
        assertEquals(listOf(R.color.tag_music, R.color.tag_music, R.color.tag_movie).map { host.getColor(it) }, colors)
    }

    @Test
    fun baseInfoShowsSixChosenEntries() {
        open("10012")
        // Eight entries, with the second having no option: entries without an option are skipped,
        // and only six are shown, so t8 is dropped.
        val list = (1..8).map { BaseInfoModel.BaseInfo("t$it", if (it == 2) null else BaseInfoModel.SelectOption("o$it")) }
        page.showBaseInfo(list)
        assertEquals(listOf("t1：o1", "t3：o3", "t4：o4", "t5：o5", "t6：o6", "t7：o7"), tags(R.id.fl_base_data))
        assertFalse(shown(R.id.tv_unset_base_data))
        // A list whose only entry has no option counts as unset.
        page.showBaseInfo(listOf(BaseInfoModel.BaseInfo("t1", null)))
        assertTrue(shown(R.id.tv_unset_base_data))
    }
}
