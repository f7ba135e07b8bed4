/*
 * Drives the video dating screens under Robolectric against the stub backend: the list page, the
 * detail activity with its vertical user pager, each user's gallery page and player, and the video
 * call button. openDetail starts the detail activity from a throwaway caller and builds it from
 * the captured intent; pager and page then find the VideoDateVerticalPagerFragment and the
 * VideoAndImageDisplayFragment now shown, waiting until that page has a view. Time moves only
 * through idle on the paused main looper, so delays such as auto-advance and the guide's timeout
 * are checked by advancing the clock, while waitUntil mixes clock steps with real sleeps so
 * background network replies can land.
 */
package com.zenlemex.chatapp.match

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.gj.rong.event.IMUnreadCountEvent
import com.tianmeng.lianai.R
import com.zenlemex.chatapp.friends.model.GalleryBean
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.otheruser.activity.VideoAndImageDisplayFragment
import com.zenlemex.chatapp.friends.otheruser.fragment.VideoDateVerticalPagerFragment
import com.zenlemex.chatapp.match.activity.VideoDateActivity
import com.zenlemex.chatapp.match.activity.VideoDateDetailActivity
import com.zenlemex.stub.BackendServer
import com.zenlemex.stub.SignIn
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoDateTest {

    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        // Robolectric runs an animation to its end at once and moves the clock on: keep them at no length
        android.animation.ValueAnimator.setDurationScale(0f)
        backend = BackendServer.start()
        SignIn.signIn("10001")
    }

    @After
    fun tearDown() {
        // Clears sticky events such as the unread count so they cannot reach later tests, and
        // restores the animation scale for other test classes.
        EventBus.getDefault().removeAllStickyEvents()
        android.animation.ValueAnimator.setDurationScale(1f)
        backend.stop()
    }

    /**
     * Moves the main looper's clock on by ms and runs what falls due; with 0 it runs only what is
     * already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Up to 200 rounds of 10 ms of clock and 10 ms of real sleep, about two seconds of each,
     * before failing.
     */
    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 200) {
            idle(10)
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    /**
     * A bare activity used only as a starting context whose started intent is read back.
     */
    private fun caller(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun listPageShowsUsersAndOpensDetail() {
        // The sticky unread count of 2 is posted before the page exists and is still delivered, so
        // the unread mark shows.
        EventBus.getDefault().postSticky(IMUnreadCountEvent(2))
        val caller = caller()
        VideoDateActivity.actionStart(caller)
        // Robolectric does not launch started activities, so the page is built from the intent
        // actionStart fired.
        val page = Robolectric.buildActivity(VideoDateActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.childCount == 3 }
        assertEquals("视频约会", page.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ivUnreadChat).visibility)

        idle(1000)
        // Tapping the second row passes position 1 and the whole list, whose entry 1 is 20002.
        list.getChildAt(1).performClick()
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(VideoDateDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(1, detail.getIntExtra(VideoDateDetailActivity.EXTRA_POSITION, -1))
        assertEquals("20002", detail.getParcelableArrayListExtra<VideoDateBean>(VideoDateDetailActivity.EXTRA_DATA_LIST)!![1].uid)

        page.findViewById<View>(R.id.ivLeftImage).performClick()
        assertTrue(page.isFinishing)
    }

    /**
     * Defaults give each bean age 24, sex 2, a city and 30 coins, which the gallery test reads
     * back as text.
     */
    private fun bean(uid: String, nickname: String, remark: String? = null, location: String? = "杭州") =
        VideoDateBean(uid = uid, nickname = nickname, remark = remark, age = 24, sex = 2, location = location, coin = 30)

    /**
     * A getter, so each test gets a new list; 20002 has a remark and an empty location.
     */
    private val seeded get() = arrayListOf(bean("20001", "小雨"), bean("20002", "阿杰", "老同学", ""), bean("20003", "晴天"))

    private fun openDetail(start: (Activity) -> Unit): VideoDateDetailActivity {
        val caller = caller()
        idle(1000)
        start(caller)
        val intent: Intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(VideoDateDetailActivity::class.java, intent).setup().get()
    }

    private fun pager(detail: VideoDateDetailActivity) =
        detail.supportFragmentManager.findFragmentById(R.id.vFragment) as VideoDateVerticalPagerFragment

    private fun page(detail: VideoDateDetailActivity): VideoAndImageDisplayFragment {
        val pager = pager(detail)
        // Pages for nearby positions may also exist; the shown one is the fragment whose position
        // argument equals the pager's current position and which has a view.
        waitUntil { pager.childFragmentManager.fragments.any { it.arguments?.getInt("position") == pager.getCurrentPosition() && it.view != null } }
        return pager.childFragmentManager.fragments.first {
            it.arguments?.getInt("position") == pager.getCurrentPosition() && it.view != null } as VideoAndImageDisplayFragment
    }

    @Test
    fun detailPagerOpensOnUserLoopsAndShowsGuideOnce() {
        val detail = openDetail { VideoDateDetailActivity.startAction(it, seeded, 1) }
        val guide = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // The first detail opened shows the guide dialog, and tapping its container closes it.
        assertTrue(guide is com.zenlemex.chatapp.match.widget.DateGuideDialog && guide.isShowing)
        guide.findViewById<View>(R.id.rl_guide_container).performClick()
        assertTrue(!guide.isShowing)
        // A guide shown directly closes itself after 5000 ms: still up at 4900, gone at 5000.
        val timed = com.zenlemex.chatapp.match.widget.DateGuideDialog(detail).apply { show() }
        idle(4900)
        assertTrue(timed.isShowing)
        idle(100)
        assertTrue(!timed.isShowing)
        val viewPager = pager(detail).requireView().findViewById<ViewPager2>(R.id.viewPager)
        // Three users give six items, two copies of the list, and position 1 opens at item 1.
        assertEquals(6, viewPager.adapter!!.itemCount)
        assertEquals(1, viewPager.currentItem)
        // The page for 20002 shows its remark in place of the nickname.
        assertEquals("老同学", page(detail).requireView().findViewById<TextView>(R.id.tvName).text.toString())

        // Item 4 is a copy of user 1 (4 − 3), and the pager jumps back to the real item 1.
        viewPager.setCurrentItem(4, false)
        idle()
        assertEquals(1, viewPager.currentItem)

        // The guide appears only once: after opening again, the latest dialog is still the timed
        // one.
        openDetail { VideoDateDetailActivity.startAction(it, seeded, 0) }
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() === timed)
    }

    @Test
    fun detailPagerSingleEmptyAndLoadMore() {
        val single = openDetail { VideoDateDetailActivity.startAction(it, arrayListOf(bean("20001", "小雨")), 0) }
        // With a single user the vertical pager turns off swiping.
        assertTrue(!pager(single).requireView().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled)

        // An empty list finishes the detail activity straight away.
        assertTrue(openDetail { VideoDateDetailActivity.startAction(it, arrayListOf(), 0) }.isFinishing)

        // 22 users on the backend give the list a further page to load.
        for (i in 0 until 22) backend.videoDate.users.add(com.google.gson.JsonParser.parseString(
            """{"uid":"3${i}","nickname":"u$i","age":20,"sex":2,"onlineStatus":2,"videos":[],"photos":[]}""").asJsonObject)
        val twenty = ArrayList((0 until 20).map { bean("3$it", "u$it") })
        val detail = openDetail { VideoDateDetailActivity.startAction(it, twenty, 0) }
        val viewPager = pager(detail).requireView().findViewById<ViewPager2>(R.id.viewPager)
        // Twenty users give exactly twenty items, so this list gets no loop copies.
        assertEquals(20, viewPager.adapter!!.itemCount)
        // Item 16 does not fetch more yet; item 17 requests pager 1 and the adapter grows.
        viewPager.setCurrentItem(16, false)
        idle(500)
        assertTrue(backend.received(com.gj.basemodule.api.ApiUrls.datingListPath).none { it.params["pager"] == "1" })
        viewPager.setCurrentItem(17, false)
        waitUntil { viewPager.adapter!!.itemCount > 20 }
        assertEquals("1", backend.received(com.gj.basemodule.api.ApiUrls.datingListPath).last().params["pager"])
    }

    @Test
    fun videoUrlStartPlaysThatVideo() {
        val url = backend.base() + "/media/video_a.mp4"
        // Starting with only a URL plays that URL on the shown page.
        val detail = openDetail { VideoDateDetailActivity.startAction(it, url) }
        val page = page(detail)
        waitUntil { page.videoPlayer!!.isPlaying }
        assertEquals(url, page.videoPlayer!!.url)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun galleryPager(page: VideoAndImageDisplayFragment) = page.requireView().findViewById<ViewPager2>(R.id.viewPager)

    private fun videoHolder(page: VideoAndImageDisplayFragment, position: Int) =
        (galleryPager(page).getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)
            as com.zenlemex.chatapp.friends.otheruser.activity.GalleryPagerAdapter.VideoViewHolder

    @Test
    fun galleryPageShowsUserAndPlaysThrough() {
        val detail = openDetail { VideoDateDetailActivity.startAction(it, seeded, 0) }
        val page = page(detail)
        val view = page.requireView()
        val gallery = galleryPager(page)
        // For 20001 the gallery has five items and the player is running.
        waitUntil { gallery.adapter!!.itemCount == 5 && page.videoPlayer!!.isPlaying }
        assertEquals("小雨", view.text(R.id.tvName))
        assertEquals("杭州", view.text(R.id.tvCity))
        assertEquals("24", view.text(R.id.tvGender))
        assertEquals(R.drawable.icon_call_online, shadowOf(view.findViewById<ImageView>(R.id.ivStatus).drawable).createdFromResId)
        // The button text carries the bean's 30 coins per minute.
        assertEquals("视频约会（30金币/分钟）", view.text(R.id.tvSave))
        // The thumbnail strip lists three entries, while the gallery holds five.
        assertEquals(3, view.findViewById<RecyclerView>(R.id.vRecyclerView).adapter!!.itemCount)
        // The gallery opens at item 1, the first real entry, which is the video served from
        // /media.
        assertEquals(1, gallery.currentItem)
        assertEquals(backend.base() + "/media/video_a.mp4", page.videoPlayer!!.url)
        // After 400 ms of playback the cover over the video is hidden.
        idle(400)
        assertEquals(View.GONE, videoHolder(page, 1).coverImage.visibility)

        // When the video has played out the gallery moves to item 2 and the player stops.
        idle(3000)
        assertEquals(2, gallery.currentItem)
        assertTrue(!page.videoPlayer!!.isPlaying)

        // pages [C, A, B, C, A]: the padding pages map to the real ends and jump back to them
        assertEquals(listOf(2, 0, 1, 0), listOf(0, 4, 2, 1).map { page.getRealPosition(it) })
        // Showing item 4 ends on item 1 with the video playing again.
        gallery.setCurrentItem(4, false)
        waitUntil { page.videoPlayer!!.isPlaying }
        assertEquals(1, gallery.currentItem)
        idle(400)
        assertEquals(View.GONE, videoHolder(page, 1).coverImage.visibility)
        // Leaving the video page stops the player within 100 ms.
        gallery.setCurrentItem(2, false)
        idle(100)
        assertTrue(!page.videoPlayer!!.isPlaying)
        // Tapping the first thumbnail goes back to the video at item 1 and resumes it.
        view.findViewById<RecyclerView>(R.id.vRecyclerView).getChildAt(0).performClick()
        waitUntil { page.videoPlayer!!.isPlaying }
        assertEquals(1, gallery.currentItem)

        // With maleDatingBtnName cleared, the reward change event switches the button to the
        // default video chat text.
        com.zenlemex.login.model.MFConfig.getInstance().maleDatingBtnName = null
        EventBus.getDefault().post(com.efeizao.feizao.event.OneMinuteRewardChangedEvent())
        assertEquals("视频聊天", view.text(R.id.tvSave))
        // A rename sent on RxBus updates the shown name without any idling.
        com.gj.basemodule.common.RxBus.getInstance().send(com.efeizao.feizao.event.UserNameChangedEvent("新名字", ""))
        assertEquals("新名字", view.text(R.id.tvName))

        idle(1000)
        // Tapping the head picture opens the profile with this user's id in USER_ID.
        view.findViewById<View>(R.id.civHead).performClick()
        val profile = shadowOf(detail).nextStartedActivity
        assertEquals("20001", profile.extras!!.getString("USER_ID"))
    }

    @Test
    fun swipingToAUserWithVideoPlaysItOnTheShownPage() {
        val detail = openDetail { VideoDateDetailActivity.startAction(it, seeded, 1) }
        // Closes the guide if one is showing so it does not cover the pages.
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.dismiss()
        val users = pager(detail).requireView().findViewById<ViewPager2>(R.id.viewPager)
        page(detail)
        // Moving to the previous user must start playback on that newly shown page and hide the
        // cover on its current gallery item.
        users.setCurrentItem(users.currentItem - 1, false)
        val page = page(detail)
        assertEquals("小雨", page.requireView().text(R.id.tvName))
        waitUntil { page.videoPlayer!!.isPlaying }
        idle(400)
        assertEquals(View.GONE, videoHolder(page, galleryPager(page).currentItem).coverImage.visibility)
    }

    @Test
    fun galleryPlaysOnlyTheShownPage() {
        val photos = (1..5).joinToString(",") { """{"imgUrl":"${backend.base()}/media/photo$it.png"}""" }
        // 20009 has one video and five photos, six real items; with a padding copy at each end
        // that makes eight.
        backend.videoDate.users.add(com.google.gson.JsonParser.parseString("""{"uid":"20009","nickname":"六张","age":20,"sex":2,
            "onlineStatus":1,"videos":[{"videoUrl":"${backend.base()}/media/video_a.mp4"}],"photos":[$photos]}""").asJsonObject)
        val page = page(openDetail { VideoDateDetailActivity.startAction(it, arrayListOf(bean("20009", "六张")), 0) })
        val gallery = galleryPager(page)
        waitUntil { gallery.adapter!!.itemCount == 8 && page.videoPlayer!!.isPlaying }
        // pages [P5, V, P1 .. P5, V]: showing P3 binds the trailing copy of the video, which stays still
        gallery.setCurrentItem(4, false)
        idle(100)
        assertTrue(!page.videoPlayer!!.isPlaying)
    }

    @Test
    fun failedVideoMovesOnAndEmptyGalleryShowsHeadPicture() {
        // 20003's video does not play, yet the gallery still advances: at item 1 after 4900 ms, at
        // item 2 by 5100.
        val failed = page(openDetail { VideoDateDetailActivity.startAction(it, arrayListOf(bean("20003", "晴天")), 0) })
        val gallery = galleryPager(failed)
        // Four items here, two real ones plus the padding copies.
        waitUntil { gallery.adapter!!.itemCount == 4 && gallery.currentItem == 1 }
        idle(4900)
        assertEquals(1, gallery.currentItem)
        idle(200)
        assertEquals(2, gallery.currentItem)

        // 20002 has no videos or photos, so the gallery holds a single item, the thumbnails are
        // hidden, the empty location hides the city and the status icon shows busy.
        val empty = page(openDetail { VideoDateDetailActivity.startAction(it, arrayListOf(bean("20002", "阿杰", "老同学", "")), 0) })
        waitUntil { galleryPager(empty).adapter!!.itemCount == 1 }
        assertEquals(View.GONE, empty.requireView().findViewById<View>(R.id.vRecyclerView).visibility)
        assertEquals(View.GONE, empty.requireView().findViewById<View>(R.id.tvCity).visibility)
        assertEquals(R.drawable.icon_call_busy,
            shadowOf(empty.requireView().findViewById<ImageView>(R.id.ivStatus).drawable).createdFromResId)
    }

    @Test
    fun videoChatButtonStartsTheCallOnlyWithMicAndCamera() {
        val detail = openDetail { VideoDateDetailActivity.startAction(it, arrayListOf(bean("20001", "小雨")), 0) }
        val page = page(detail)
        val app = shadowOf(detail.application)
        // With camera and microphone granted, tapping the button sends one call from 10001 to
        // 20001.
        app.grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        page.requireView().findViewById<View>(R.id.vSave).performClick()
        waitUntil { backend.videoDate.calls.size == 1 }
        assertEquals("20001", backend.videoDate.calls[0].get("toUid").asString)
        assertEquals("10001", backend.videoDate.calls[0].get("from").asString)

        // With the camera denied and a rationale set, the tap shows a message dialog, and
        // confirming opens the app details settings screen for a result.
        app.denyPermissions(android.Manifest.permission.CAMERA)
        shadowOf(detail.packageManager).setShouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA, true)
        page.requireView().findViewById<View>(R.id.vSave).performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("视频通话需要麦克风和相机权限，请在设置中开启", dialog.findViewById<TextView>(R.id.tvMessage).text.toString())
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(!dialog.isShowing)
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(detail).nextStartedActivityForResult.intent.action)
    }
}
