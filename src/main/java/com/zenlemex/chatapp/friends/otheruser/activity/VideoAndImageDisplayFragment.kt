/*
 * Shows another user's profile header above a horizontally paged gallery of images and videos,
 * with a thumbnail strip below it. Gallery data arrives through the view model's galleryInfo
 * LiveData. When there is more than one item, the pager list is padded with a copy of the last
 * item in front and the first item at the end. getRealPosition maps pager indices back to the real
 * list so the thumbnails and the pager stay in step. One TXVodPlayer is shared by all pages:
 * startPlayVideo rebinds it to a page's video view, and its listener fades covers, advances after
 * playback ends, or schedules a carousel step after errors. Playback and the carousel run only
 * while isPageActive is true; onResume and setPageActive set it, and onPause clears it.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.efeizao.feizao.event.OneMinuteRewardChangedEvent
import com.efeizao.feizao.event.UserNameChangedEvent
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.image.ImageLoaderHelper
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.utils.NameUtils
import com.zenlemex.common.util.SexUtils
import com.zenlemex.chatapp.friends.model.GalleryBean
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.otheruser.fragment.VideoDateVerticalPagerFragment
import com.zenlemex.chatapp.friends.viewbinder.VideoDateGalleryBinder
import com.zenlemex.chatapp.match.activity.VideoDateDetailViewModel
import com.zenlemex.login.model.MFConfig
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tianmeng.lianai.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.AndPermission
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_video_and_image_display.*
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.LogUtils
import tv.zenlemex.core.util.UiUtils

class VideoAndImageDisplayFragment : BaseKotlinFragment() {

    /**
     * Read from the arguments in initData. It supplies the header fields, the uid for the gallery
     * request and, when the gallery is empty, the fallback image from headPic.
     */
    internal var userData: VideoDateBean? = null
    private val viewModel by lazy { ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
        VideoDateDetailViewModel::class.java) }
    private val adapter = MultiTypeAdapter()
    /**
     * Created in initVideoPlayer and stopped in onDestroyView. Every null-safe call on it does
     * nothing before creation.
     */
    internal var videoPlayer: TXVodPlayer? = null

    // 视频播放配置
    private val config: TXVodPlayConfig by lazy {
        TXVodPlayConfig().apply {
            maxCacheItems = 5

            setAutoAdjustCacheTime(true)
            setMaxAutoAdjustCacheTime(15f)
            setMinAutoAdjustCacheTime(1f)
            enableAccurateSeek = false
            progressInterval = 500
            alwaysRequestKeyFrame = true
        }
    }

    /**
     * These four refer to the views of the holder last passed to startPlayVideo. The player
     * listener and stopCurrentVideo act on them, so they must belong to the page that is playing.
     */
    private var currentVideoContainer: View? = null
    private var currentTXCloudVideoView: TXCloudVideoView? = null
    private var currentCoverImage: ImageView? = null
    private var currentPlayButton: ImageView? = null
    /**
     * Set on player errors and read by startAutoPlay, where a true value lets the carousel advance
     * past a video page.
     */
    private var videoPlayFailed: Boolean = false

    override fun initWidgets() {
        initViewPager()
        initVideoPlayer()
        initRecyclerView()
    }

    override fun initData(bundle: Bundle?) {
        // The guard prevents a second registration if initData runs again. The matching unregister
        // is in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (bundle != null) {
            // This is the bundle built by newInstance. If nothing is stored under the key,
            // userData stays null and neither the header nor the gallery request runs.
            userData = bundle.getParcelable(EXTRA_USER_DATA)
            LogUtils.d("VideoAndImageDisplay", "收到用户数据: userData = $userData")
            userData?.let {
                loadUserInfo(it)
            }
        }
    }

    // ViewPager相关变量
    private var gallery: List<GalleryBean>?  = null  // ViewPager数据（多于一项时首尾各加一个边界 item）
    /**
     * Example: real [A, B, C] gives gallery [C, A, B, C, A], so pager index 1 shows A.
     */
    internal var realGallery: List<GalleryBean>?  = null // 实际数据（不含边界 item）
    private var currentPosition = 0

    /**
     * Created lazily on its first read in initViewPager, with this fragment passed to the factory.
     */
    internal val pagerAdapter by lazy { GalleryAdapterFactory(this).invoke() }


    private fun initViewPager() {

        viewPager.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = pagerAdapter
            offscreenPageLimit = 3 // 预加载数量
        }

        // The player is only started from binding for the shown page when it maps to real index 0,
        // and only while the page is active. Other videos start from setPageActive.
        pagerAdapter.setOnBindVideoListener { position, holder ->
            val realPosition = getRealPosition(position)
            // Both checks are needed. With padding, index 1 and the last index both map to real 0
            // (with 3 real items, index 4 → 0), and a page bound off screen must not start the
            // shared player.
            if (realPosition == 0 && position == viewPager.currentItem) {
                // 第一页初始化播放
                realGallery?.get(0)?.takeIf {
                    it.isVideo && isPageActive
                }?.videoUrl?.let { videoUrl ->
                    LogUtils.d(TAG, "开始播放视频: url = $videoUrl")
                    startPlayVideo(videoUrl, holder)
                }
            }
        }

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // 更新RecyclerView选中状态
                videoItem = realGallery?.getOrNull(position)
                LogUtils.d(TAG, "Page selected: position = $position, videoItem = $videoItem, isVideo = ${videoItem?.isVideo}")
                updateSelectedState(getRealPosition(position))
                // This jumps off a padded copy. With 3 real items, selecting index 4 gives real 0
                // and target 1, so the pager moves to index 1.
                syncViewPagerPosition(getRealPosition(position))
                currentPosition = position
                // 停止之前的视频
                stopCurrentVideo()

            }
        })
        viewPager.registerOnPageChangeCallback(PageChangeCallback(this))
    }

    /**
     * The holder views are recorded before playback so that later player events fade the cover of
     * this page. stopPlay(true) ends the previous stream before the player is moved to the new
     * view. Because autoplay is on, startPlay begins playback without a separate call.
     */
    internal fun startPlayVideo(videoUrl: String?, holder: GalleryPagerAdapter.VideoViewHolder) {
        currentVideoContainer = holder.containerView
        currentTXCloudVideoView = holder.videoView
        currentCoverImage = holder.coverImage
        currentPlayButton = holder.playButton



        videoPlayer?.apply {
            stopPlay(true)

            // 绑定视图
            setPlayerView(holder.videoView)

            // 开始播放
            startPlay(videoUrl)
        }
    }

    /**
     * The current* references are kept, so the cover shown again is the one on the last page that
     * played.
     */
    internal fun stopCurrentVideo() {
        videoPlayer?.stopPlay(true)
        currentCoverImage?.visibility = View.VISIBLE
        currentPlayButton?.visibility = View.VISIBLE
    }

    private fun initVideoPlayer() {
        // requireContext throws if the fragment is detached. Here it runs from initWidgets.
        videoPlayer = TXVodPlayer(requireContext()).apply {
            setConfig(config)
            setAutoPlay(true)
            setRenderMode(1) // 按视频分辨率适应
            // Looping is switched on later in the galleryInfo observer, and only when the whole
            // gallery is a single video.
            setLoop(false)

            setVodListener(object : ITXVodPlayListener {
                override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {
                    when (event) {
                        TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> {
                            // 视频准备完成，淡出封面和播放按钮
                            currentCoverImage?.apply {
                                // The end action hides the view and resets its alpha to 1, so
                                // stopCurrentVideo shows it fully opaque next time.
                                animate()
                                    .alpha(0f)
                                    .setDuration(300)
                                    .withEndAction { currentCoverImage?.visibility = View.GONE; currentCoverImage?.alpha = 1f }
                                    .start()
                            }
                            currentPlayButton?.apply {
                                animate()
                                    .alpha(0f)
                                    .setDuration(300)
                                    .withEndAction { currentPlayButton?.visibility = View.GONE; currentPlayButton?.alpha = 1f }
                                    .start()
                            }
                        }
                        TXLiveConstants.PLAY_EVT_PLAY_END -> {

                            // 视频播放结束
                            if (isPageActive) {
                                // This moves one pager index forward. After the last real item it
                                // lands on the padded copy of the first, and syncViewPagerPosition
                                // then jumps to index 1.
                                autoPlayNext()
                            }
                        }
                        // 播放出错
                        TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND,
                        TXLiveConstants.PLAY_ERR_NET_DISCONNECT,
                        -2306,
                        TXLiveConstants.PLAY_ERR_HLS_KEY -> {
                            // Any of these error codes marks playback as failed, so the
                            // startAutoPlay call below schedules a carousel step even on a video
                            // page.
                            videoPlayFailed = true
                            startAutoPlay()
                        }
                    }

                }

                override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {
                }
            })
        }
    }

    // 底部RecyclerView适配器
    private fun initRecyclerView() {
        // The thumbnail adapter receives the real list in the galleryInfo observer, never the
        // padded one.
        adapter.register(GalleryBean::class.java,  VideoDateGalleryBinder(ItemSelectionHandler(this)))
        vRecyclerView.adapter = adapter
    }

    // 加载用户信息
    private fun loadUserInfo(userData: VideoDateBean) {
        // The default head image is used as placeholder and error image, and directly when headPic
        // is empty.
        if (!(TextUtils.isEmpty(userData.headPic))){
            ImageLoaderHelper.getInstance().loadImage(mActivity, civHead
                , userData.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default)
        } else {
            civHead.setImageResource(R.drawable.bg_head_default)
        }
        tvName.text = NameUtils.getDisplayName(userData.nickname, userData.remark)
        // A blank location hides the city view; its text is still assigned.
        tvCity.visibility = if (userData.location.isNullOrBlank()) View.GONE else View.VISIBLE
        tvCity.text = userData.location
        tvGender.text = userData.age.toString()

        // The chat button is shown only when SexUtils accepts the sex value.
        ivChatWith.visibility = if (SexUtils.isValidSex(userData.sex)) View.VISIBLE else View.GONE

        handleOneMinuteReward()
        // 请求相册数据
        getGalleryInfo(userData.uid)
    }

    private fun getGalleryInfo(uid: String?) {
        // With a uid the view model is asked to fetch the gallery; without one the gallery carried
        // in userData is passed to showGallery.
        uid?.let {
            viewModel.getGalleryInfoBean(it)
        } ?: viewModel.showGallery(userData?.gallery)
    }

    var videoItem: GalleryBean? = null // 视频项
    // 设置事件监听
    override fun setEventsListeners() {
        ivClose.setOnClickListener { mActivity?.finish() }
        ivBack.setOnClickListener { mActivity?.finish() }
        viewModel.galleryInfo.observe(this) {
            // A null or empty result falls back to one item built from headPic. realGallery is
            // therefore never empty below, so first() has an element.
            realGallery = it?.takeIf { list ->
                list.isNotEmpty() }?:listOf(GalleryBean(userData?.headPic))
            realGallery?.also {

                if (it.size > 1) {
                    vRecyclerView.visibility = View.VISIBLE
                    gallery = listOf(it.last()) + it + listOf(it.first())
                } else {
                    vRecyclerView.visibility = View.GONE
                    gallery = it
                }

                // 设置循环播放
                videoPlayer?.setLoop(gallery?.size ==1 && gallery?.getOrNull(0)?.isVideo == true)
                // 初始化第一个选中状态
                it.first().isSelected = true
                // 找到第一个视频item
                val firstVideoItem = it.firstOrNull { galleryBean ->
                    galleryBean.isVideo
                }
                // This starts as the first video in the list. onPageSelected later overwrites it
                // on every page change.
                videoItem = firstVideoItem
                adapter.setItems(it)
                adapter.notifyDataSetChanged()

                // 更新ViewPager数据源
                pagerAdapter.setData(gallery ?: it)
                // 定位到第一个实际内容
                if (it.size > 1) {
                    // The move to index 1 is not animated because index 0 is the padded copy of
                    // the last item.
                    viewPager.setCurrentItem(1, false)
                }
            }
        }
        viewModel.status.observe(this) {
            // Status codes 0, 1 and 2 map to busy, online and offline; any other value leaves the
            // icon unchanged.
            when(it) {
                0 -> ivStatus.setImageResource(R.drawable.icon_call_busy)
                1 -> ivStatus.setImageResource(R.drawable.icon_call_online)
                2 -> ivStatus.setImageResource(R.drawable.icon_call_offline)
                else -> {}
            }
        }
        civHead.setOnClickListener {
            // A fast second tap is ignored, so only one profile screen opens.
            if(UiUtils.isFastDoubleClick()) return@setOnClickListener
            userData?.let {
                OtherInfoActivity.start(mActivity, it.uid)
            }
        }
        vSave.setOnClickListener(SaveClickListener(this))
        // The subscription is disposed at ON_DESTROY of this fragment.
        RxBus.getInstance().toObservable(UserNameChangedEvent::class.java).subscribeOn(Schedulers.io())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                this, Lifecycle.Event.ON_DESTROY))).subscribe { event ->
                tvName.text = NameUtils.getDisplayName(event.nickname, event.remark)
            }

    }

    private fun handleOneMinuteReward() {
        userData?.let {
            // With no configured button name a literal label is used. Otherwise the name is
            // followed by video_date_price formatted with the coin value; for example, coin 30
            // passes "30".
            if (MFConfig.getInstance().maleDatingBtnName.isNullOrEmpty()) {
                tvSave.text = "视频聊天"
            } else {
                tvSave.text =
                    MFConfig.getInstance().maleDatingBtnName + getString(
                        R.string.video_date_price,
                        it.coin.toString()
                    )
            }

        }
    }
    private var dialog: NormalDialog? = null
    internal fun showNoPermissionDialog(msg: String) {
        // The dialog is built once, with the first message. Later calls reuse it, so a different
        // msg is not applied.
        if (dialog == null) {
            dialog = NormalDialog.Builder(mActivity)
                .setMessage(msg)
                .setType(NormalDialog.TYPE_CONFIRM_CANCEL)
                .setConfirmText(R.string.go_to_settings)
                .setConfirmListener(View.OnClickListener {
                    // Opens the app's permission settings page through AndPermission with request
                    // code 0.
                    AndPermission.with(mActivity).runtime().setting().start(0)
                })
                .setCancelListener(DialogDismissListener())
                .build()
        }
        dialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    private var autoPlayInterval: Long = 5000  // 默认轮播间隔5秒
    /**
     * The handler is bound to the main looper, so carousel steps run on the UI thread and can
     * drive the pager.
     */
    private var autoPlayHandler: Handler = Handler(Looper.getMainLooper())
    private var autoPlayRunnable: Runnable? = null
    private var isPageActive: Boolean = false
    /**
     * Deactivation stops the video, restores the cover and cancels any pending carousel step
     * before pauseVideo runs.
     */
    override fun onPause() {
        super.onPause()
        // 通知Fragment暂停自动播放
        setPageActive(false)
        pauseVideo()
    }

    override fun onResume() {
        super.onResume()


        // This converts the pager index to a real index, because setPageActive uses
        // currentPosition to index realGallery.
        currentPosition = getRealPosition(viewPager.currentItem)
        // Defaults to -1 when there are no arguments or no "position" key. The page is then active
        // only if the parent also reports -1.
        val position = arguments?.getInt("position", -1) ?: -1
        (parentFragment as? VideoDateVerticalPagerFragment)?.let {
            // 通知Fragment激活自动播放
            setPageActive(position == it.getCurrentPosition())
        }
        resumeVideo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OneMinuteRewardChangedEvent) {
        handleOneMinuteReward()
    }

    /**
     * The method returns at once when the page is inactive and otherwise cancels any pending step
     * before building a new one. The runnable wraps with modulo the pager list size; with 5
     * entries, index 4 goes to 0.
     */
    private fun startAutoPlay() {
        if (!isPageActive) return
        stopAutoPlay()
        autoPlayRunnable = Runnable {
            gallery?.takeIf { it.isNotEmpty() }?.let {
                val nextItem = (viewPager.currentItem + 1) % it.size
                viewPager.setCurrentItem(nextItem, true)
            }
        }

        // 当前为视频且未播放失败时不轮播
        val isVideoCurrent = gallery?.getOrNull(viewPager.currentItem)?.isVideo == true
        // On a video page that has not failed, nothing is scheduled, because the end of playback
        // advances the pager instead.
        if (isVideoCurrent && !videoPlayFailed) {
            videoPlayFailed = false // 重置标记
            return
        }
        // The runnable was assigned just above, so the non-null assertion holds.
        autoPlayHandler.postDelayed(autoPlayRunnable!!, autoPlayInterval)
    }

    /** 页面激活时才自动轮播 */
    internal fun isAutoPlayEnabled() = isPageActive

    /** 缩略图列表滚到当前项 */
    internal fun updateIndicator(position: Int) {
        vRecyclerView.smoothScrollToPosition(position)
    }

    internal fun stopAutoPlay() {
        // Only this fragment's runnable is removed. onDestroyView additionally clears everything
        // queued on the handler.
        autoPlayRunnable?.let { autoPlayHandler.removeCallbacks(it) }
        autoPlayRunnable = null
    }

    private fun autoPlayNext() {
        realGallery?.takeIf { it.isNotEmpty() }?.let {
            // There is no wrap here. In a padded list the step after the last real item lands on
            // the copy of the first.
            val nextItem = viewPager.currentItem + 1
            viewPager.setCurrentItem(nextItem, true)
        }
    }

    // 如果外部需要动态调整间隔
    fun setAutoPlayInterval(interval: Long) {
        autoPlayInterval = interval
        // The step is rescheduled only if one is pending. startAutoPlay still returns early when
        // the page is inactive.
        if (autoPlayRunnable != null) {
            startAutoPlay() // 重新启动以应用新间隔
        }
    }

    // ViewPager位置转换为实际数据位置
    internal fun getRealPosition(position: Int): Int {
        // Example with 3 real items and 5 pager entries: 0→2, 1→0, 2→1, 3→2, 4→0. With one item
        // and no padding, position 0 maps to 0.
        return when {
            realGallery.isNullOrEmpty() -> 0
            position < 0 -> 0
            position >= pagerAdapter.itemCount -> realGallery?.size?.minus(1) ?: 0
            position == 0 -> realGallery?.size?.minus(1) ?: 0
            position == pagerAdapter.itemCount - 1 -> 0
            else -> position - 1
        }
    }

    fun pauseVideo() {
        // Pause only while playing, and resume only while not playing, so repeated lifecycle calls
        // make no extra player calls.
        videoPlayer?.takeIf { it.isPlaying }?.let {
            it.pause()
        }
    }

    private fun resumeVideo() {
        videoPlayer?.takeIf { !it.isPlaying }?.let {
            it.resume()
        }
    }

    // 在Fragment销毁时释放资源
    private fun releasePlayer() {
        // The listener is detached after stopping so that no late event touches views that are
        // being destroyed. Then the last bound video view is released.
        videoPlayer?.stopPlay(true)
        videoPlayer?.setVodListener(null)
        currentTXCloudVideoView?.onDestroy()
    }


    /**
     * Activation restarts the video at currentPosition on the holder bound to the pager's current
     * page. The call is posted so it runs after the pager has laid out. Deactivation stops the video,
     * restores the cover and drops a queued carousel step.
     */
    fun setPageActive(active: Boolean) {
        LogUtils.d(TAG, "设置页面活跃状态: active = $active")
        // The bind listener, the PLAY_EVT_PLAY_END handler and startAutoPlay all read this flag.
        isPageActive = active
        if (active) {
            // 页面可见时检查播放状态
            realGallery?.let { gallery ->
                val listSize = gallery.size
                // The bounds check keeps currentPosition inside the real list before indexing it.
                if (currentPosition in 0 until listSize &&
                    gallery[currentPosition].isVideo) {
                    LogUtils.d(TAG, "页面激活，尝试播放视频: position = $currentPosition")
                    // 强制重启播放
                    viewPager.post(Runnable {
                        // The first child of ViewPager2 is its internal RecyclerView. The lookup
                        // returns null if the current page is not laid out yet or is not a video
                        // holder, and then nothing plays.
                        val holder = (viewPager.getChildAt(0) as? RecyclerView)?.findViewHolderForAdapterPosition(viewPager.currentItem) as? GalleryPagerAdapter.VideoViewHolder
                        // 复用初始化时的播放逻辑
                        gallery[currentPosition].takeIf { it.isVideo }?.videoUrl?.let { videoUrl ->

                            if (holder != null) startPlayVideo(videoUrl, holder)
                        }
                    })
                }
            }

        } else {
            stopCurrentVideo()
            stopAutoPlay()
        }
    }

    override fun onDestroyView() {
        // Teardown order: leave the event bus, cancel the carousel, release the player, then clear
        // the handler queue.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        stopAutoPlay()
        releasePlayer()
        // Removes every callback and message still queued on the handler, not only the carousel
        // runnable.
        autoPlayHandler.removeCallbacksAndMessages(null)

        super.onDestroyView()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_video_and_image_display
    }


    companion object {
        private const val EXTRA_USER_DATA = "extra_user_data"
        /**
         * The user is stored under EXTRA_USER_DATA and read back by initData.
         */
        fun newInstance(user: VideoDateBean): VideoAndImageDisplayFragment {
            val fragment = VideoAndImageDisplayFragment()
            val args = Bundle().apply {
                putParcelable(EXTRA_USER_DATA, user)
            }
            fragment.arguments = args
            return fragment
        }
    }

    internal fun updateSelectedState(position: Int) {
        // Only rows whose selected flag actually changed are rebound.
        realGallery?.forEachIndexed { i, item ->
            val oldState = item.isSelected
            item.isSelected = i == position
            if (oldState != item.isSelected) {
                adapter.notifyItemChanged(i)
            }
        }
        vRecyclerView.smoothScrollToPosition(position)
    }

    // 同步ViewPager位置
    internal fun syncViewPagerPosition(position: Int) {
        realGallery?.let { list ->
            val targetPosition = if (list.size > 1) position + 1 else position
            if (viewPager.currentItem != targetPosition) {
                // From a padded copy the pager jumps to the real page, which shows the same item.
                viewPager.setCurrentItem(targetPosition, viewPager.currentItem in 1..list.size)
            }
        }
    }
}
