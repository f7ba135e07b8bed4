/*
 * Checks the photo and video album editor under Robolectric against a stub backend, with user
 * 10002 signed in before each test. Photo mode gets its list through a gallery extra; video mode,
 * chosen by isVideo, loads the user's videos itself. Grid position 0 is the add tile, so list item
 * n sits at grid position n+1. Helpers tap the grid with raw touch events, answer the picker
 * through its static sResult callback and write real image and video files. The tests then check
 * item counts, started intents, toasts, backend requests and stored data, and the result intent
 * after saving with rlRightText.
 */
package com.zenlemex.chatapp.mine.edituser.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.efeizao.feizao.imagebrowser.ImageBrowserActivity
import com.gj.basemodule.api.ApiUrls
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.rtmp.TXVodPlayer
import com.tencent.ugcupload.demo.videoupload.TXUGCPublish
import com.tianmeng.lianai.R
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.mine.edituser.viewbinder.EditAlbumAdapter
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.nio.ByteBuffer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EditAlbumActivityTest {

    private lateinit var backend: BackendServer
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The duration scale is global state, so it is set to 0 here, making item and drag
        // animations end at once, and put back to 1 in tearDown for later tests.
        android.animation.ValueAnimator.setDurationScale(0f)
        backend = BackendServer.start()
        SignIn.signIn("10002")
    }

    @After
    fun tearDown() {
        android.animation.ValueAnimator.setDurationScale(1f)
        backend.stop()
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Up to 500 rounds; each advances the looper's clock 10 ms, running delayed posts, and sleeps
     * 10 ms so background threads progress, giving about 5 seconds of each before failing.
     */
    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 500) {
            idle(10)
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    /**
     * Parses the user's stored gallery array afresh on each call, so it reflects the backend at
     * that moment.
     */
    private fun gallery(): ArrayList<AlbumBean> =
        ArrayList(Gson().fromJson(backend.users["10002"]!!.get("gallery"), Array<AlbumBean>::class.java).toList())

    /**
     * Points the given intent at the editor, so callers pass only extras.
     */
    private fun open(intent: Intent): EditAlbumActivity =
        Robolectric.buildActivity(EditAlbumActivity::class.java, intent.setClass(app, EditAlbumActivity::class.java)).setup().get()

    private fun grid(activity: Activity) = activity.findViewById<RecyclerView>(R.id.edit_photo_list)

    /**
     * Sent to the RecyclerView itself, so its item touch handling sees the events as it would a
     * finger's.
     */
    private fun touch(list: RecyclerView, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /** A tap on the grid's item at position. */
    private fun tap(list: RecyclerView, position: Int) {
        // Lets delayed work from earlier steps run first; the down and up land 5 px inside the
        // item's corner with no time between them, so they read as a tap.
        idle(1000)
        // Holds only for an item that is laid out; an item off screen fails the test here.
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        touch(list, MotionEvent.ACTION_DOWN, item.left + 5f, item.top + 5f)
        touch(list, MotionEvent.ACTION_UP, item.left + 5f, item.top + 5f)
        idle()
    }

    /** The picker the app opened, answered with the given files. */
    private fun pick(activity: Activity, vararg paths: String): Intent {
        val picker = shadowOf(activity).nextStartedActivity
        assertEquals("com.yanzhenjie.album.app.album.AlbumActivity", picker.component!!.className)
        // The picker returns its pick through a static callback on its class, read by reflection;
        // calling it with files built from paths stands in for a user choosing them.
        @Suppress("UNCHECKED_CAST")
        val result = Class.forName(picker.component!!.className).getField("sResult").get(null) as Action<ArrayList<AlbumFile>>
        result.onAction(ArrayList(paths.map { AlbumFile().apply { path = it } }))
        idle()
        // Returned so tests can check the allowance and the preselected files the editor passed
        // in.
        return picker
    }

    private fun photoFile(name: String): File {
        val file = File(app.cacheDir, name)
        // A 400 by 400 bitmap filled with one colour and saved as PNG, so the file decodes as a
        // real image.
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun videoFile(name: String): File {
        val file = File(app.cacheDir, name)
        file.writeBytes(BackendServer::class.java.getResourceAsStream("/media/video_a.mp4")!!.readAllBytes())
        return file
    }

    /** A camera-style MP4: its movie header after 150,000 bytes of media, in a box with a 64-bit size. */
    private fun moovAtEndFile(name: String): File {
        val sample = BackendServer::class.java.getResourceAsStream("/media/video_a.mp4")!!.readAllBytes()
        // In the MP4 box layout a size field of 1 says a 64-bit size follows the type, here 16 +
        // 150,000 = 150,016, covering the 16-byte header and the 150,000 zero bytes allocate
        // leaves in place.
        val mdat = ByteBuffer.allocate(16 + 150_000).putInt(1).put("mdat".toByteArray()).putLong(16L + 150_000).array()
        // The box goes after the sample's first 28 bytes, so every later box of the sample, its
        // movie header included, now starts 150,016 bytes later.
        return File(app.cacheDir, name).apply { writeBytes(sample.copyOfRange(0, 28) + mdat + sample.copyOfRange(28, sample.size)) }
    }

    private fun statusOf(list: RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tv_album_status)

    @Test
    fun photosPickDragDeleteAndSave() {
        val urls = gallery().map { it.url }
        val activity = open(Intent().putParcelableArrayListExtra("gallery", gallery()))
        val list = grid(activity)
        val adapter = list.adapter as EditAlbumAdapter
        // Six stored photos plus the add tile.
        assertEquals(7, adapter.itemCount)

        tap(list, 0)
        val picked = photoFile("picked.png")
        // The picker's allowance is 33 less the grid count: 33 - 7 = 26. Only the file that exists
        // is added, since gone.png was never written, so the count goes from 7 to 8.
        assertEquals(33 - 7, pick(activity, picked.path, File(app.cacheDir, "gone.png").path).getIntExtra(Album.KEY_INPUT_LIMIT_COUNT, 0))
        assertEquals(8, adapter.itemCount)

        // long press photo 1 and drag it onto photo 2
        val first = list.findViewHolderForAdapterPosition(1)!!.itemView
        val x = first.left + first.width / 2f
        val y = first.top + first.height / 2f
        touch(list, MotionEvent.ACTION_DOWN, x, y)
        // Held past the long-press timeout, then moved six quarter-widths right to 1.5 widths,
        // which drops photo 1 on photo 2.
        idle(600)
        for (step in 1..6) touch(list, MotionEvent.ACTION_MOVE, x + step * first.width * 0.25f, y)
        touch(list, MotionEvent.ACTION_UP, x + first.width * 1.5f, y)
        idle(500)
        // adapter.data holds only photos, so data index 0 is grid position 1; the first two stored
        // photos have swapped.
        assertEquals(listOf(urls[1], urls[0], urls[2]), adapter.data.take(3).map { it.url })

        // the browser opens on photo 3 and comes back with it deleted
        tap(list, 3)
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(ImageBrowserActivity::class.java.name, browser.component!!.className)
        // Grid position 3 is photo index 2, which after the swap is the third stored photo.
        assertEquals(2, browser.getIntExtra(ImageBrowserActivity.EXTRA_POSITION, -1))
        val viewer = Robolectric.buildActivity(ImageBrowserActivity::class.java, browser).setup().get()
        viewer.findViewById<View>(R.id.ivDelete).performClick()
        viewer.findViewById<View>(R.id.rlBack).performClick()
        // The viewer's result goes back to the editor as on a real return, dropping the deleted
        // photo: 8 items back to 7.
        shadowOf(activity).receiveResult(browser, shadowOf(viewer).resultCode, shadowOf(viewer).resultIntent)
        assertEquals(7, adapter.itemCount)

        // Unsaved changes make back ask first; cancelling keeps the screen open.
        activity.onBackPressed()
        val ask = ShadowDialog.getLatestDialog()
        assertEquals("修改还未保存，确定离开吗？", ask.findViewById<TextView>(R.id.tvMessage).text.toString())
        ask.findViewById<View>(R.id.tvCancel).performClick()
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.rlRightText).performClick()
        // Saving deletes and uploads over the network, so this waits for the screen to finish.
        waitUntil { activity.isFinishing }
        // Only the deleted stored photo's id, 3, goes to the delete call.
        assertEquals("[3]", backend.received(ApiUrls.deletePicPath)[0].params["ids"])
        val saved = backend.users["10002"]!!.getAsJsonArray("gallery").map { (it as JsonObject).get("url").asString }
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(saved, result.getParcelableArrayListExtra<AlbumBean>("albums")!!.map { it.url })
        // The saved order keeps the drag and the deletion, and the picked photo follows as
        // saved[5], whose URL serves the uploaded bytes.
        assertEquals(listOf(urls[1], urls[0], urls[3], urls[4], urls[5]), saved.take(5))
        assertEquals("1", result.getStringExtra("full"))
        assertTrue(URL(saved[5]).readBytes().isNotEmpty())
        // The local picked file is left in place after the upload.
        assertTrue(picked.exists())
    }

    @Test
    fun photoAllowanceCountsEarlierPicksUpTo33() {
        val activity = open(Intent().putParcelableArrayListExtra("gallery",
            ArrayList((1..27).map { AlbumBean(it, "http://p/$it.png", null, 0, 1) })))
        val list = grid(activity)
        tap(list, 0)
        // 27 stored photos plus the tile make 28 items, so the allowance is 33 - 28 = 5.
        assertEquals(5, pick(activity, photoFile("a.png").path, photoFile("b.png").path).getIntExtra(Album.KEY_INPUT_LIMIT_COUNT, 0))
        tap(list, 0)
        val again = pick(activity, *(1..5).map { photoFile("c$it.png").path }.toTypedArray())
        // Earlier picks count back into the allowance, 33 - 30 + 2 = 5, and come preselected in
        // the checked list. The five new picks replace those two, so 27 + 5 photos and the tile
        // make 33.
        assertEquals(33 - 30 + 2, again.getIntExtra(Album.KEY_INPUT_LIMIT_COUNT, 0))
        assertEquals(2, again.getParcelableArrayListExtra<AlbumFile>(Album.KEY_INPUT_CHECKED_LIST)!!.size)
        assertEquals(33, list.adapter!!.itemCount)
        tap(list, 0)
        // At 33 items the tile opens no picker and shows the limit toast instead.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals("相册照片已达上限", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deleteSendsOnlyStoredPhotoIds() {
        val activity = open(Intent().putParcelableArrayListExtra("gallery", gallery()))
        val list = grid(activity)
        tap(list, 0)
        val local = photoFile("local.png")
        pick(activity, local.path)
        tap(list, 1)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(ImageBrowserActivity.RESULT_DEL_URLS, arrayListOf("file://" + local.path, gallery()[1].url)))
        // Six stored photos, one local and the tile make 8; removing two leaves 6.
        assertEquals(6, list.adapter!!.itemCount)
        activity.findViewById<View>(R.id.rlRightText).performClick()
        waitUntil { activity.isFinishing }
        // The local file sends no delete and is never uploaded; only stored id 2 is sent.
        assertEquals("[2]", backend.received(ApiUrls.deletePicPath).single().params["ids"])
        assertTrue(backend.received(ApiUrls.galleryUploadPath).isEmpty())
        assertEquals(listOf(1, 3, 4, 5, 6), backend.users["10002"]!!.getAsJsonArray("gallery").map { (it as JsonObject).get("id").asInt })
    }

    private fun addVideos(count: Int) {
        val videos = backend.users["10002"]!!.getAsJsonArray("videos")
        // Each copy is a deep copy, so the added entries are separate JSON objects.
        for (i in 0 until count) videos.add(videos[0].deepCopy())
    }

    @Test
    fun videosPreviewDeleteAddAndSave() {
        addVideos(3)
        val activity = open(Intent().putExtra("isVideo", true))
        val list = grid(activity)
        // Two stored videos plus three copies and the tile make six items.
        waitUntil { list.adapter!!.itemCount == 6 }
        tap(list, 0)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        // At five videos the tile refuses with a toast and starts nothing.
        assertEquals("最多只能上传5个视频", ShadowToast.getTextOfLatestToast())

        tap(list, 2)
        val open = shadowOf(activity).nextStartedActivity
        // Grid position 2 is video index 1, shown 1-based in the indicator as 2/5.
        assertEquals(1, open.getIntExtra(VideoPreviewActivity.EXTRA_POSITION, -1))
        val preview = Robolectric.buildActivity(VideoPreviewActivity::class.java, open).setup().get()
        val pager = preview.findViewById<ViewPager2>(R.id.viewPager)
        val indicator = preview.findViewById<TextView>(R.id.tvIndicator)
        waitUntil { indicator.text.toString() == "2/5" }
        // Jumps straight to index 2; the page view is then reached through ViewPager2's inner
        // RecyclerView, its first child.
        pager.setCurrentItem(2, false)
        waitUntil { indicator.text.toString() == "3/5" }
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(2)!!.itemView
        // Once the icon has hidden, each click on the video toggles it.
        waitUntil { page.findViewById<View>(R.id.ivPlayPause).visibility == View.GONE }
        page.findViewById<View>(R.id.videoView).performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ivPlayPause).visibility)
        page.findViewById<View>(R.id.videoView).performClick()
        assertEquals(View.GONE, page.findViewById<View>(R.id.ivPlayPause).visibility)
        preview.findViewById<View>(R.id.ivDelete).performClick()
        // Deleting index 2 of 5 leaves the pager on index 2 of 4, shown as 3/4.
        assertEquals("3/4", indicator.text.toString())
        preview.findViewById<View>(R.id.rlBack).performClick()
        assertTrue(preview.isFinishing)
        shadowOf(activity).receiveResult(open, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        // The preview's result removes that video from the grid: 6 items become 5.
        assertEquals(5, list.adapter!!.itemCount)

        tap(list, 0)
        pick(activity, videoFile("picked.mp4").path)
        waitUntil { list.adapter!!.itemCount == 6 }
        // The new video sits last, at position 5, with the status it shows before upload.
        assertEquals("待上传", statusOf(list, 5).text.toString())

        activity.findViewById<View>(R.id.rlRightText).performClick()
        waitUntil { activity.isFinishing }
        // One signature is asked for, for the one new video; the four stored videos are skipped.
        assertEquals("1", backend.received(ApiUrls.datingMultiVideoSignPath).single().params["num"])
        val result = shadowOf(activity).resultIntent
        assertTrue(result.getBooleanExtra("isVideo", false))
        val saved = backend.users["10002"]!!.getAsJsonArray("videos").map { (it as JsonObject).get("videoUrl").asString }
        assertEquals(saved, result.getParcelableArrayListExtra<AlbumBean>("videos")!!.map { it.videoUrl })
        assertEquals(5, saved.size)
        // A second copy of the sample gives the bytes to compare the uploaded video with.
        assertTrue(URL(saved[4]).readBytes().contentEquals(videoFile("again.mp4").readBytes()))
    }

    @Test
    fun previewDeleteStopsEachPlayerItDrops() {
        // Five videos that all point at the backend's sample, opened on index 3.
        val videos = ArrayList((0 until 5).map { AlbumBean(it, null, backend.base() + "/media/video_a.mp4", 1, 2) })
        val preview = Robolectric.buildActivity(VideoPreviewActivity::class.java, Intent(app, VideoPreviewActivity::class.java)
            .putParcelableArrayListExtra(VideoPreviewActivity.EXTRA_VIDEOS, videos).putExtra(VideoPreviewActivity.EXTRA_POSITION, 3)).setup().get()
        // playerMap is private, so it is read by reflection; players() copies its current values.
        @Suppress("UNCHECKED_CAST")
        val map = VideoPreviewActivity::class.java.getDeclaredField("playerMap").apply { isAccessible = true }
            .get(preview) as SparseArray<TXVodPlayer>
        fun players() = (0 until map.size()).map { map.valueAt(it) }
        waitUntil { map.size() == 3 }
        val before = players()
        preview.findViewById<View>(R.id.ivDelete).performClick()
        idle(100)
        assertEquals("4/4", preview.findViewById<TextView>(R.id.tvIndicator).text.toString())
        // Every player that left the map on the delete has its URL cleared. After the delete,
        // index 3 is last of four, shown as 4/4.
        assertTrue(before.filter { it !in players() }.all { it.url == null })
    }

    @Test
    fun signWalkSkipsStoredVideosAndKeepsScreenOnFailure() {
        val activity = open(Intent().putExtra("isVideo", true))
        val list = grid(activity)
        // Two stored videos and the tile.
        waitUntil { list.adapter!!.itemCount == 3 }
        tap(list, 0)
        pick(activity, videoFile("a.mp4").path)
        waitUntil { list.adapter!!.itemCount == 4 }
        tap(list, 0)
        val gone = videoFile("b.mp4")
        pick(activity, gone.path)
        waitUntil { list.adapter!!.itemCount == 5 }
        // The second file is deleted after it was added, so its upload must fail while the first
        // succeeds.
        gone.delete()

        activity.findViewById<View>(R.id.rlRightText).performClick()
        waitUntil { statusOf(list, 4).text.toString() == "上传失败" }
        waitUntil { ShadowToast.getTextOfLatestToast() == "有视频上传失败，请重试" }
        // The sign request counts both new videos, and only the file that still exists reaches the
        // upload.
        assertEquals("2", backend.received(ApiUrls.datingMultiVideoSignPath).single().params["num"])
        val uploads = backend.received(TXUGCPublish.UPLOAD_PATH)
        assertEquals(1, uploads.size)
        // the batch's signs are sign-10002-1001 and -1002: the first goes to the first video to upload
        assertEquals("sign-10002-1001", uploads[0].params["signature"])
        // The uploaded video's status label is hidden again, while the screen stays open with its
        // save button usable and the backend still holds only its two videos.
        assertFalse(statusOf(list, 3).isShown)
        assertFalse(activity.isFinishing)
        assertTrue(activity.findViewById<View>(R.id.rlRightText).isEnabled)
        assertEquals(2, backend.users["10002"]!!.getAsJsonArray("videos").size())
    }

    @Test
    fun videoWithItsHeaderAfterTheMediaIsAddedAndOtherFilesRefused() {
        val activity = open(Intent().putExtra("isVideo", true))
        val list = grid(activity)
        waitUntil { list.adapter!!.itemCount == 3 }
        tap(list, 0)
        // A text file with an .mp4 name is refused with a toast and not added.
        pick(activity, File(app.cacheDir, "notes.mp4").apply { writeText("not a video") }.path)
        waitUntil { ShadowToast.getTextOfLatestToast() == "无法读取该视频，请重新选择" }
        tap(list, 0)
        pick(activity, moovAtEndFile("camera.mp4").path)
        // The file with its movie header after 150,000 bytes of media is read and added, waiting
        // for upload.
        waitUntil { list.adapter!!.itemCount == 4 }
        assertEquals("待上传", statusOf(list, 3).text.toString())
    }
}
