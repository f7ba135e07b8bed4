/*
 * Exercises VideoDateSettingViewModel against the stub backend: its settings loads and switches,
 * refusal handling, the reaction to losing the network, and the pick, sign, upload, save and list
 * flow built on VideoDateRepository. Each test starts a backend and signs in 10001; me is that
 * user's JSON record, which tests both seed, for example with datingRefusal or videos, and read
 * back after calls. Media files are copied from test resources into temp files so the upload code
 * gets real paths. Asynchronous results are observed by polling LiveData values, toasts or the
 * backend's log of received requests.
 */
package com.zenlemex.chatapp.match

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.config.AppLocalConfig
import com.gj.basemodule.model.UserInfoConfig
import com.google.gson.JsonParser
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.Action
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.match.dating.VideoDateRepository
import com.zenlemex.stub.BackendServer
import com.zenlemex.stub.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class VideoDateSettingTest {

    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = BackendServer.start()
        SignIn.signIn("10001")
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * A getter, so each use reads 10001's current record from the backend.
     */
    private val me get() = backend.users["10001"]!!

    private fun json(text: String) = JsonParser.parseString(text)

    /**
     * The resource name becomes the temp file's suffix, so names such as video_a.mp4 keep their
     * extension; the bytes come from /media on the test classpath.
     */
    private fun mediaFile(name: String): File = File.createTempFile("media", name).apply {
        writeBytes(BackendServer::class.java.getResourceAsStream("/media/$name")!!.readBytes())
        deleteOnExit()
    }

    @Test
    fun settingsCallsFillDataAndFlipSwitches() {
        val vm = VideoDateSettingViewModel()
        vm.getDateSetting()
        vm.getStatistics()
        // The two loads run at the same time and the test waits for both values.
        waitUntil { vm.settingData.value != null && vm.statisticsData.value != null }

        // Turning video dating on sets the LiveData, shows a toast and stores datingStatus 1 both
        // on the backend and in the local UserInfoConfig.
        vm.switchVideoDate(true)
        waitUntil { vm.isVideoDateOpen.value == true }
        assertEquals("视频约会已开启", ShadowToast.getTextOfLatestToast())
        assertEquals(1, me["datingStatus"].asInt)
        assertEquals(1, UserInfoConfig.getInstance().datingStatus)

        // switchSpeedDating takes no argument and toggles: the first call sets matching to 1 on
        // the backend, the second back to 0.
        vm.switchSpeedDating()
        waitUntil { vm.videoSpeedDatingStatus.value == 1 }
        assertEquals(1, me["matching"].asInt)
        vm.switchSpeedDating()
        waitUntil { vm.videoSpeedDatingStatus.value == 0 }
        assertEquals(0, me["matching"].asInt)

        // Recommend toggles the same way; signing in again reloads the user and shows
        // autoCallStatus was kept as true.
        vm.switchVideoRecommend()
        waitUntil { vm.videoRecommendStatus.value == 1 }
        assertEquals(1, me["autoCallStatus"].asInt)
        SignIn.signIn("10001")
        assertTrue(UserInfoConfig.getInstance().autoCallStatus)
    }

    @Test
    fun switchRefusedRevertsOnScreenCodesAndShowsMessageOnOthers() {
        // For each of these codes the switch stays at true, the opposite of the requested false,
        // the code appears in status, and no toast is shown.
        for (code in listOf(50202, 50213, 50214, 50215, 60003)) {
            // JsonObject.add replaces the existing member, so each round seeds only its own
            // refusal.
            me.add("datingRefusal", json("""{"code":$code,"msg":"refused"}"""))
            ShadowToast.reset()
            // A new view model each round, so the status left by the previous round cannot satisfy
            // the wait.
            val vm = VideoDateSettingViewModel()
            vm.switchVideoDate(false)
            waitUntil { vm.status.value == code }
            assertEquals(true, vm.isVideoDateOpen.value)
            assertNull(ShadowToast.getLatestToast())
        }
        // Any other code shows the server's message as a toast, leaves the switch at false, the
        // opposite of the requested true, and sets no status.
        me.add("datingRefusal", json("""{"code":40001,"msg":"操作太频繁"}"""))
        val vm = VideoDateSettingViewModel()
        vm.switchVideoDate(true)
        waitUntil { ShadowToast.getTextOfLatestToast() == "操作太频繁" }
        assertEquals(false, vm.isVideoDateOpen.value)
        assertNull(vm.status.value)
    }

    @Test
    fun networkLossShowsOfflineForStoredMatchingOfFemaleUsersOnly() {
        val context = RuntimeEnvironment.getApplication()
        val setting = context.getSharedPreferences(AppLocalConfig.SP_NAME, Context.MODE_PRIVATE)
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        // matching is created with 10001 signed in and stored setting 1, idle with setting 0, and
        // male after signing in 10002 with setting 1 again.
        setting.edit().putInt(AppLocalConfig.KEY_VIDEO_SETTING, 1).commit()
        val matching = VideoDateSettingViewModel()
        setting.edit().putInt(AppLocalConfig.KEY_VIDEO_SETTING, 0).commit()
        val idle = VideoDateSettingViewModel()
        SignIn.signIn("10002")
        setting.edit().putInt(AppLocalConfig.KEY_VIDEO_SETTING, 1).commit()
        val male = VideoDateSettingViewModel()
        // the stored setting 1 is read again when the change arrives
        connectivity.setActiveNetworkInfo(null)
        // Fires onLost on every registered callback, iterating over a copy of the list.
        connectivity.networkCallbacks.toList().forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        shadowOf(Looper.getMainLooper()).idle()
        // With 10002 signed in the loss changes neither: male keeps 1 and idle keeps 0.
        assertEquals(1, male.videoSpeedDatingStatus.value)
        assertEquals(0, idle.videoSpeedDatingStatus.value)

        SignIn.signIn("10001")
        connectivity.networkCallbacks.toList().forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        shadowOf(Looper.getMainLooper()).idle()
        // Only with 10001 signed in does the same loss set the stored-matching view model to -1.
        assertEquals(-1, matching.videoSpeedDatingStatus.value)

        SignIn.signIn("10002")
        // For 10002 the toggle sends nothing to the match path; the sleep gives a stray request
        // time to arrive before the empty check.
        male.switchSpeedDating()
        Thread.sleep(200)
        assertTrue(backend.received(ApiUrls.videoMatchPath).isEmpty())
    }

    @Test
    fun pickSignUploadSaveAndListVideos() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val video = mediaFile("video_a.mp4")
        val cover = mediaFile("cover.png")
        val vm = VideoDateSettingViewModel()
        // openVideo launches the album picker from the given activity.
        vm.openVideo(activity)
        val picker = shadowOf(activity).nextStartedActivity.component!!.className
        assertEquals("com.yanzhenjie.album.app.album.AlbumActivity", picker)
        // the picker hands its result to the Action that start() left on the picker's class
        @Suppress("UNCHECKED_CAST")
        val result = Class.forName(picker).getField("sResult").get(null) as Action<ArrayList<AlbumFile>>
        // Delivering one picked file puts its path into videoLiveData.
        result.onAction(arrayListOf(AlbumFile().apply { path = video.path }))
        waitUntil { vm.videoLiveData.value == video.path }

        // Two signatures, one for each upload below.
        val signs = await(vm.getUploadVideoSign(2)).signList
        assertEquals(2, signs.size)
        var finished = 0
        // Both outcomes count toward finished, so the wait ends whether each upload succeeds or
        // fails.
        val callback = object : VideoDateRepository.PublishCallback {
            override fun onSuccess() { finished++ }
            override fun onFailure(videoPath: String?, coverPath: String?) { finished++ }
        }
        val uploaded = AlbumBean(0, null, video.path, 0, 2).apply { imgUrl = cover.path }
        // This path names a file that does not exist, so its upload fails.
        val unreadable = AlbumBean(0, null, File(video.parent, "missing.mp4").path, 0, 2)
        vm.uploadVideoToList(activity, uploaded, signs[0].sign, signs[0].token, callback)
        vm.uploadVideoToList(activity, unreadable, signs[1].sign, signs[1].token, callback)
        waitUntil { finished == 2 }
        // Success sets status 1, stores the signature's token as code and replaces the local paths
        // with URLs whose bytes match the files; the failed bean gets status -1.
        assertEquals(1, uploaded.status)
        assertEquals(signs[0].token, uploaded.code)
        assertTrue(URL(uploaded.videoUrl).readBytes().contentEquals(video.readBytes()))
        assertTrue(URL(uploaded.imgUrl).readBytes().contentEquals(cover.readBytes()))
        assertEquals(-1, unreadable.status)

        // Saving returns code 0, and listing 10001's videos then yields that single entry with the
        // same fileId and URL, with loading back at false.
        assertEquals(0, await(vm.saveMultiVideo(listOf(uploaded))).code)
        vm.getVideoList("10001")
        waitUntil { vm.getVideoListLiveData().value != null }
        val listed = vm.getVideoListLiveData().value!!.single()
        assertEquals(uploaded.fileId, listed.fileId)
        assertEquals(uploaded.videoUrl, listed.videoUrl)
        assertEquals(false, vm.getLoadingState().value)
    }

    @Test
    fun saveMultiVideoSendsKeptVideosByIdAndNewOnesWithUrls() {
        // 10001 starts with video 7 already saved.
        me.add("videos", json("""[{"id":7,"fileId":"f7","code":"c7","videoUrl":"http://v/7.mp4","imgUrl":"http://v/7.png","mediaType":2}]"""))
        // kept has id 7 but URLs unlike the stored ones.
        val kept = AlbumBean(7, "http://elsewhere.png", "http://elsewhere.mp4", 1, 2).apply { fileId = "f7"; code = "c7" }
        val added = AlbumBean(0, "http://v/new.png", "http://v/new.mp4", 1, 2).apply { fileId = "f9"; code = "c9" }
        val vm = VideoDateSettingViewModel()
        await(vm.saveMultiVideo(listOf(added, kept)))
        // The videos parameter is a JSON string listing the beans in the order passed, added first
        // and kept second.
        val sent = json(backend.received(ApiUrls.saveMultiVideoPath).last().params["videos"]!!).asJsonArray
        assertEquals("http://v/new.mp4", sent[0].asJsonObject["videoUrl"].asString)
        // A bean with a non-zero id is sent by id without videoUrl, while the id 0 bean is sent
        // with its URLs.
        assertTrue(!sent[1].asJsonObject.has("videoUrl") && sent[1].asJsonObject["id"].asInt == 7)
        val saved = me["videos"].asJsonArray
        // The backend keeps its own URL for video 7, not the elsewhere one, and gives the new
        // video a fresh id.
        assertEquals(listOf("http://v/new.mp4", "http://v/7.mp4"), saved.map { it.asJsonObject["videoUrl"].asString })
        assertTrue(saved[0].asJsonObject["id"].asInt !in listOf(0, 7))

        var error: Throwable? = null
        // An id the backend has no record of fails with code -1, and the stored list stays at two.
        vm.saveMultiVideo(listOf(AlbumBean(8, null, null, 1, 2))).subscribe({}, { error = it })
        waitUntil { error != null }
        assertEquals(-1, (error as tv.zenlemex.core.network.exception.ApiException).code)
        assertEquals(2, me["videos"].asJsonArray.size())
    }

    @Test
    fun startUploadSignsUploadsThenSubmitSavesAndClearedPathOnlyStores() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val video = mediaFile("video_a.mp4")
        val cover = mediaFile("cover.png")
        var succeeded = 0
        val callback = object : VideoDateRepository.PublishCallback {
            override fun onSuccess() { succeeded++ }
            override fun onFailure(videoPath: String?, coverPath: String?) = throw AssertionError("$videoPath")
        }
        val vm = VideoDateSettingViewModel()
        // The call with 2 reports success and leaves a publishResult on the repository.
        vm.startUpload(activity, video.path, cover.path, 2, video.length(), false, callback)
        waitUntil { succeeded == 1 }
        val result = VideoDateRepository.getInstance().publishResult
        // The call with 3 saves that kept result: the one stored video carries its URL, a success
        // toast shows and publishResult is cleared.
        vm.startUpload(activity, video.path, cover.path, 3, video.length(), false, callback)
        waitUntil { succeeded == 2 }
        assertEquals(result.videoURL, me["videos"].asJsonArray.single().asJsonObject["videoUrl"].asString)
        assertEquals("success", ShadowToast.getTextOfLatestToast())
        assertNull(VideoDateRepository.getInstance().publishResult)

        vm.startUpload(activity, video.path, cover.path, 2, video.length(), false, callback)
        waitUntil { succeeded == 3 }
        // cleanUpload between the calls drops the kept result, so the call with 3 that follows
        // saves nothing; the sleep and idle give a stray save request time to land before the
        // count.
        vm.cleanUpload()
        vm.startUpload(activity, video.path, cover.path, 3, video.length(), false, callback)
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, backend.received(ApiUrls.datingSaveVideoPath).size)
        // Another call with 3 then completes and adds a second saved video.
        vm.startUpload(activity, video.path, cover.path, 3, video.length(), false, callback)
        waitUntil { succeeded == 4 }
        assertEquals(2, me["videos"].asJsonArray.size())
    }
}
