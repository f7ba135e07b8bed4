/*
 * Shows a horizontally paged, full-screen preview of the album videos passed in the launching
 * intent, with one TXVodPlayer per page, and returns the edited list if any video was deleted. The
 * view binder reports each created video view, and prepareVideo then builds a player for that page
 * and starts it. That player is left paused and muted unless it belongs to the selected page. Page
 * selection pauses every player in playerMap and then unmutes and resumes only the one at the new
 * position, so playerMap keys must match indexes in videoList. Back, the back button and an
 * emptied list all leave through finishWithResult, and onDestroy stops and clears every player.
 */
package com.zenlemex.chatapp.mine.edituser.ui

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.AppIds.Ids
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.mine.edituser.viewbinder.VideoPreviewViewBinder
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tianmeng.lianai.R
import me.drakeet.multitype.MultiTypeAdapter

class VideoPreviewActivity : BaseMFragmentActivity() {

    /**
     * Callers supply EXTRA_VIDEOS and EXTRA_POSITION, and the result carries EXTRA_UPDATED_VIDEOS
     * only after a deletion.
     */
    companion object {
        const val EXTRA_VIDEOS = "videos"
        const val EXTRA_POSITION = "position"
        const val EXTRA_UPDATED_VIDEOS = "updated_videos"
    }

    private lateinit var adapter: MultiTypeAdapter
    private lateinit var viewBinder: VideoPreviewViewBinder
    /**
     * Players are keyed by page index, and deleteCurrentVideo shifts these keys so they stay
     * aligned with videoList.
     */
    private val playerMap = SparseArray<TXVodPlayer>()
    private var videoList: ArrayList<AlbumBean> = arrayListOf()
    private var currentPosition: Int = 0
    /**
     * Set only by a deletion, and it decides whether finishWithResult sets RESULT_OK with the
     * list.
     */
    private var hasChanges: Boolean = false
    /**
     * The player at currentPosition, which taps on the video pause or resume.
     */
    private var currentPlayer: TXVodPlayer? = null
    private val videoViews = SparseArray<TXCloudVideoView>()

    override fun initData(savedInstanceState: Bundle?) = Unit

    override fun getLayoutRes(): Int = R.layout.activity_video_preview

    override fun initMembers() {
        initVideoData()
    }

    private fun initVideoData() {
        // A missing extra gives an empty list rather than null, and a missing position defaults to
        // index 0.
        videoList = intent.getParcelableArrayListExtra(EXTRA_VIDEOS) ?: arrayListOf()
        currentPosition = intent.getIntExtra(EXTRA_POSITION, 0)
    }

    private fun createPlayer(): TXVodPlayer {
        // Every page's player loops its video.
        return TXVodPlayer(this).apply {
            setRenderMode(1)
            setLoop(true)
        }
    }

    override fun initWidgets() {
        initAdapter()
        initViewPager()
        updateIndicator()
    }

    private fun initAdapter() {
        adapter = MultiTypeAdapter()

        // The binder calls back for each created video view, and each call goes to prepareVideo,
        // which replaces any player already held at that position.
        viewBinder = VideoPreviewViewBinder().apply {
            // 设置视频视图创建监听器
            setOnVideoViewCreatedListener { position, videoView ->
                // 保存视频视图引用
                videoViews.put(position, videoView)
                prepareVideo(position, videoView)
            }

            // 设置视频点击监听器
            setOnVideoViewClickListener {
                handleVideoClick()
            }
        }

        adapter.register(AlbumBean::class.java, viewBinder)
        // The adapter starts with the videoList instance itself, and after a deletion it is given
        // a copy.
        adapter.items = videoList
    }

    private fun initViewPager() {
        val viewPager = findViewById<ViewPager2>(Ids.viewPager)

        viewPager.adapter = adapter
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Keeping one page on each side bound means neighbouring pages get paused, muted players
        // before they are swiped to.
        viewPager.offscreenPageLimit = 1

        // 设置初始位置
        viewPager.setCurrentItem(currentPosition, false)

        // 添加页面切换监听
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // 页面选中时，切换到对应的视频
                handlePageSelected(position)
            }
        })
    }

    // 暂停所有视频
    private fun pauseAllVideos() {
        // Pauses by index over the SparseArray values and leaves each player's mute state as it
        // is.
        for (i in 0 until playerMap.size()) {
            val player = playerMap.valueAt(i)

            player.pause()
        }
    }

    private fun prepareVideo(position: Int, videoView: TXCloudVideoView) {
        // The position comes from the binder and indexes videoList directly.
        val video = videoList[position]
        // A new player is made every time the binder reports a created view for this position; an
        // earlier player at that key is stopped before the put below replaces it.
        playerMap.get(position)?.stopPlay(true)
        val player = createPlayer()


        playerMap.put(position, player)

        // 如果这是当前位置的视频，设置为当前播放器
        if (position == currentPosition) {
            currentPlayer = player
        }

        player.setPlayerView(videoView)
        player.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(player: TXVodPlayer, event: Int, param: Bundle) {
                // Player events are moved onto the UI thread before the binder's cover views are
                // touched.
                runOnUiThread {
                    // A prepared or begun event hides this page's cover, and the listed errors or
                    // the end of play show it again.
                    when (event) {
                        TXLiveConstants.PLAY_EVT_PLAY_BEGIN,
                        TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> {
                            viewBinder.hideVideoCover(position)
                        }
                        TXLiveConstants.PLAY_ERR_HLS_KEY,
                        TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND,
                        TXLiveConstants.PLAY_ERR_NET_DISCONNECT,
                        TXLiveConstants.PLAY_EVT_PLAY_END -> {
                            viewBinder.showVideoCover(position)

                        }
                    }
                }

            }

            override fun onNetStatus(player: TXVodPlayer, bundle: Bundle) {
                // 网络状态回调
            }
        })

        val videoUrl = video.videoUrl
        // A bean whose videoUrl is null or empty plays from its local path instead.
        if (!videoUrl.isNullOrEmpty()) {
            player.startPlay(videoUrl) // 使用网络视频URL
        } else {
            player.startPlay(video.path) // 使用本地路径
        }


        // 只有当前位置的视频才播放，其他预加载的视频保持暂停
        if (position != currentPosition) {
            player.pause()
            player.setMute(true)
        }

    }


    override fun setEventsListeners() {
        findViewById<RelativeLayout>(Ids.rlBack).setOnClickListener {
            finishWithResult()
        }

        findViewById<ImageView>(Ids.ivDelete).setOnClickListener {
            deleteCurrentVideo()
        }
    }

    // 切换到指定位置的视频（处理音频）
    private fun handlePageSelected(position: Int) {
        // 暂停所有视频
        pauseAllVideos()

        // 更新当前位置
        currentPosition = position

        // 获取当前视频的播放器
        currentPlayer = playerMap.get(position)

        // 开始播放当前视频
        currentPlayer?.setMute(false)
        // For example, swiping from 2 to 3 pauses all players, sets currentPosition to 3, and
        // unmutes and resumes key 3. If no player exists there yet, currentPlayer is null, and
        // prepareVideo later starts that page unpaused because its position now matches.
        currentPlayer?.resume()

        // 更新指示器
        updateIndicator()
    }


    private fun handleVideoClick() {
        // A null player counts as not playing, so the tap goes to resumePlay, which then only
        // updates the overlay.
        if (currentPlayer?.isPlaying == true) {
            pausePlay()
        } else {
            resumePlay()
        }
    }

    private fun pausePlay() {
        currentPlayer?.pause()

        viewBinder.showPlayPause(currentPosition)
    }

    private fun resumePlay() {
        currentPlayer?.resume()
        viewBinder.hidePlayPause(currentPosition)

    }


    private fun updateIndicator() {
        val indicator = findViewById<TextView>(Ids.tvIndicator)
        // One-based, so index 0 in a list of 5 reads "1/5".
        indicator.text = "${currentPosition + 1}/${videoList.size}"
    }

    private fun deleteCurrentVideo() {
        // Nothing happens for an index outside the list, including any index when the list is
        // empty.
        if (currentPosition >= 0 && currentPosition < videoList.size) {
            // 获取当前视频的播放器
            val player = playerMap.get(currentPosition)
            player?.stopPlay(true) // true 会清理 Surface，避免画面残留

            // 从 Map 中移除播放器
            playerMap.remove(currentPosition)

            // 从列表中移除
            videoList.removeAt(currentPosition)
            // Players after the removed video move down one key, with their videos.
            for (i in currentPosition + 1..videoList.size) {
                // Example: deleting index 1 of 4 leaves a size of 3, so i runs from 2 to 3, and
                // the players at keys 2 and 3 move to 1 and 2.
                playerMap.get(i)?.let { playerMap.put(i - 1, it); playerMap.remove(i) }
            }
            hasChanges = true

            // 如果列表为空，带结果关闭页面
            if (videoList.isEmpty()) {
                // Deleting the last video closes the page and returns the now-empty list.
                finishWithResult()
                return
            }

            // 更新 Adapter 数据
            adapter.items = ArrayList(videoList)
            adapter.notifyDataSetChanged()
            // 如果当前位置超出范围，调整位置
            if (currentPosition >= videoList.size) {
                // Deleting index 2 of 3 leaves 2 items, so currentPosition becomes 1.
                currentPosition = videoList.size - 1
            }

            // 更新指示器
            updateIndicator()
        }
    }


    private fun finishWithResult() {
        // Without a deletion no result is set, so the caller gets the activity's default canceled
        // result.
        if (hasChanges) {
            val resultIntent = Intent()
            resultIntent.putParcelableArrayListExtra(EXTRA_UPDATED_VIDEOS, videoList)
            setResult(RESULT_OK, resultIntent)
        }
        finish()
    }

    override fun onBackPressed() {
        // Back goes through the same result path instead of the default finish.
        finishWithResult()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses every player, and nothing here resumes them on return.
        pauseAllVideos()
    }


    private fun releaseAllPlayers() {
        for (i in 0 until playerMap.size()) {
            val player = playerMap.valueAt(i)
            // The listener is detached first so no later event reaches the binder's covers.
            player.setVodListener(null)
            player.stopPlay(true)
        }
        playerMap.clear()

        // Video view references are dropped together with the players.
        videoViews.clear()
        currentPlayer = null


    }

    override fun onDestroy() {
        // Players are released before super.onDestroy runs.
        releaseAllPlayers()

        super.onDestroy()
    }
}
