/*
 * Shows video date items as a vertically swiped ViewPager2 in which only the selected page is
 * active, and keeps the other child pages paused. initData builds userList from the arguments and
 * hands it to initViewPager, whose page callback activates pages, wraps looping lists and asks the
 * view model for more. Results come back through the observer set in setEventsListeners. userList
 * is the same list the adapter reads, so every change to it must be followed by
 * notifyDataSetChanged. initWidgets must set viewPager before initData runs, because initData uses
 * it directly.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.gj.basemodule.base.BaseKotlinFragment
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.GalleryBean
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.otheruser.activity.VideoAndImageDisplayFragment
import com.zenlemex.chatapp.friends.otheruser.adapter.VideoDatePagerAdapter
import com.zenlemex.chatapp.match.activity.VideoDateDetailActivity
import com.zenlemex.chatapp.match.activity.VideoDateDetailViewModel
import com.tianmeng.lianai.R
import tv.zenlemex.core.log.LogUtils

class VideoDateVerticalPagerFragment:BaseKotlinFragment() {

    private lateinit var viewPager: ViewPager2
    private lateinit var adapter: VideoDatePagerAdapter
    private var isLoading = false
    private var dataList: ArrayList<VideoDateBean>? = null
    /**
     * True once userList holds two back-to-back copies of its contents; onPageSelected then treats
     * half the size as the real length.
     */
    private var isDataDuplicated: Boolean = false
    private var isSingleItem: Boolean = false
    private var initialPosition: Int = 0 // 记录初始位置
    /**
     * Unlike the raw page index, this is moved back into the first copy after a loop wrap.
     */
    private var currentPosition: Int = 0 // 记录当前正确的位置

    /**
     * Passed by reference to VideoDatePagerAdapter, so adding to or clearing it changes what the
     * pager shows.
     */
    private var userList = mutableListOf<VideoDateBean>()
    private val viewModel: VideoDateDetailViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(VideoDateDetailViewModel::class.java)
    }
    private var currentPage = 1
    /**
     * Cleared when a page comes back shorter than PAGE_SIZE or the load fails, which stops further
     * loadMoreUsers calls.
     */
    private var hasMore = true
    
    // 标志位跟踪初始设置
    private var isInitialSetup = true

    /**
     * 初始化控件
     */
    override fun initWidgets() {
        // If the fragment has no view yet, this returns and leaves viewPager unset, so later code
        // that reads it would throw.
        viewPager = view?.findViewById(R.id.viewPager) ?: return
        viewPager.apply {
            orientation = ViewPager2.ORIENTATION_VERTICAL
            // Keeps only one neighbour page alive; updateFragmentsActiveState deactivates
            // whichever pages are not selected.
            offscreenPageLimit = 1 // 可以安全设置为1，因为切换时会暂停所有视频
        }
    }

    override fun getLayoutRes(): Int {
       return  R.layout.fragment_user_vertical_pager
    }

    override fun initData(bundle: Bundle?) {
        // All data comes from the arguments, which BaseKotlinFragment hands in here. When that
        // bundle is null, the pager starts empty and initialPosition stays 0.
        bundle?.let { args ->
            dataList = args.getParcelableArrayList<VideoDateBean>(VideoDateDetailActivity.EXTRA_DATA_LIST)
                ?: args.getString(VideoDateDetailActivity.KEY_VIDEO_URL)?.let { arrayListOf(VideoDateBean(gallery = listOf(GalleryBean(videoUrl = it)))) }
            initialPosition = args.getInt(VideoDateDetailActivity.EXTRA_POSITION, 0) // 获取指定的初始位置

            dataList?.also { list ->
                userList.clear()
                // Example: 5 items, fewer than PAGE_SIZE, give userList 10 entries and hasMore
                // false. A list of PAGE_SIZE or more is added once and paging stays on.
                when (list.size) {
                    0 -> {
                        // 如果列表为空，直接关闭页面
                        activity?.finish()
                        // Returning here also skips initViewPager, so no adapter is attached while
                        // the activity finishes.
                        return
                    }
                    1 -> {
                        // 单项特殊处理：禁用ViewPager2切换功能
                        isSingleItem = true
                        isDataDuplicated = false
                        userList.add(list[0])
                        // 设置ViewPager2为不可滑动状态
                        viewPager.isUserInputEnabled = false
                    }
                    else -> {
                        // 使用传入数据（多项）
                        isSingleItem = false
                        isDataDuplicated = false
                        
                        // 当数据量少于20条时，复制一份数据实现无限循环滑动
                        if (list.size < FriendsRepository.PAGE_SIZE) {
                            hasMore = false // 标记没有更多数据
                            userList.addAll(list)
                            // 复制一份数据用于无限循环播放
                            if (!isDataDuplicated && list.size > 1) {
                                isDataDuplicated = true
                                userList.addAll(list)
                                LogUtils.debug("VideoDateVerticalPagerFragment", "启用无限循环，复制后列表大小: ${userList.size}")
                            }
                        } else {
                            hasMore = true
                            userList.addAll(list)
                        }
                    }
                }
            }
        }
        initViewPager()
    }

    private fun initViewPager() {
        // 在初始化时已经在Fragment内部，这里只是设置标志位
        isInitialSetup = true
        
        // 预创建Fragment
        adapter = VideoDatePagerAdapter(this, userList)
        // Must be attached before setCurrentItem below, or the jump to initialPosition has no
        // pages to land on.
        viewPager.adapter = adapter
        
        // 设置Fragment创建回调
        adapter.setFragmentCreatedCallback { position ->
            LogUtils.debug(TAG,"Fragment创建: position = $position")
            
            // 只在初始位置的Fragment创建时才设置为激活状态
            if (position == initialPosition) {
                // The page at initialPosition can be selected before its fragment exists, so it is
                // activated again once the adapter reports the fragment is created.
                updateFragmentsActiveState(position)
            }
        }
        
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                
                LogUtils.debug(TAG, "页面选中: position = $position, isInitialSetup = $isInitialSetup")
                
                // 记录当前正确的位置
                currentPosition = position
                
                // 初始化完成后才清除标志位
                if (isInitialSetup && position == initialPosition) {
                    LogUtils.debug(TAG, "初始化完成: position = $position")
                    isInitialSetup = false
                }
                
                // 激活当前页面，暂停其他页面的视频
                updateFragmentsActiveState(position)
                
                // 如果是单项，不需要检查是否划到最后且不触发无限循环逻辑
                if (isSingleItem) {
                    return
                }
                
                try {
                    // 无限循环逻辑
                    if (isDataDuplicated && userList.size > 1) {
                        // Example: 5 originals duplicated to 10. Position 7 gives originalSize 5
                        // and playIndex 2, so the pager jumps without animation to 2, which shows
                        // the same item.
                        val originalSize = userList.size / 2 // 原始数据大小
                        val playIndex = position % originalSize // 当前播放的索引
                        
                        // 只有当索引超过原始数据大小时才重置到开始
                        if (position >= originalSize) {
                            // 设置到实际播放位置
                            viewPager.setCurrentItem(playIndex, false)
                            currentPosition = playIndex
                        }
                    }
                    
                    // 检查是否需要加载更多
                    if (position >= userList.size - 3 && !isLoading && hasMore) {
                        loadMoreUsers() // 加载更多用户数据
                    }
                } catch (e: Exception) {
                    LogUtils.error(TAG,"页面切换处理失败: ${e.message}")
                }
            }
        })
        
        // 设置初始位置
        if (initialPosition >= 0 && userList.size > initialPosition) {
            // An initialPosition beyond the list leaves the pager on page 0.
            viewPager.setCurrentItem(initialPosition, false)
        }
    }

    /**
     * A non-null response is the next page. A null response is treated as a failed request and
     * stops paging.
     */
    override fun setEventsListeners() {
         // 观察视频约会列表数据
        viewModel.videoDateList.observe(this) { response ->
            response?.let {
                // 检查加载的数据量
                if (response.size < FriendsRepository.PAGE_SIZE) {
                    // 数据少于20条，添加数据并标记没有更多
                    userList.addAll(response)
                    hasMore = false // 标记没有更多数据
                    
                    // 如果数据增加了但数据重复标志为false，复制数据用于无限循环
                    if (!isDataDuplicated && userList.size > 1) {
                        isDataDuplicated = true
                        // The snapshot is taken first so that exactly the current entries are
                        // appended as the second copy.
                        val duplicatedList = ArrayList(userList)
                        userList.addAll(duplicatedList)
                    }
                } else {
                    // 数据正常20条，添加数据
                    userList.addAll(response)
                    hasMore = true // 标记还有更多数据
                }
                
                isLoading = false
                // The counter advances only on a successful page; it is not passed to
                // loadMoreVideoDateList here.
                currentPage++
                adapter.notifyDataSetChanged()
            } ?: run {
                // 接口异常，启用无限循环模式
                LogUtils.debug(TAG, "接口异常，启用无限循环模式")
                hasMore = false // 标记没有更多数据
                isLoading = false
                
                // 如果还没有启用无限循环，立即启用
                if (!isDataDuplicated && userList.size > 1) {
                    isDataDuplicated = true
                    val duplicatedList = ArrayList(userList)
                    userList.addAll(duplicatedList)
                    // The adapter is refreshed only if the list actually changed; otherwise the
                    // pager keeps its pages.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 加载更多用户数据
     */
    private fun loadMoreUsers() {
        // Stays true until the observer resets it, so further page selections near the end do not
        // start parallel loads.
        isLoading = true

        // 调用ViewModel的方法加载更多数据
        viewModel.loadMoreVideoDateList()
    }

    /**
     * 暂停所有视频
     */
    private fun pauseAllVideos() {
        try {
            // Only child fragments that are currently attached are reached, which are the pages
            // ViewPager2 has kept alive.
            val childFragments = childFragmentManager.fragments
            for (fragment in childFragments) {
                if (fragment is VideoAndImageDisplayFragment) {
                    fragment.pauseVideo()
                }
            }
        } catch (e: Exception) {
            LogUtils.error(TAG,"暂停视频失败: ${e.message}")
        }
    }
    
    /**
     * 更新Fragment的激活状态，只有显示的页面才播放视频
     */
    private fun updateFragmentsActiveState(activePosition: Int) {
        try {
            LogUtils.debug(TAG,"开始更新Fragment状态: activePosition = $activePosition")
            
            // 遍历所有子Fragment，设置正确的激活状态
            val childFragments = childFragmentManager.fragments
            for (fragment in childFragments) {
                if (fragment is VideoAndImageDisplayFragment) {
                    // 获取Fragment对应的position（从arguments中获取）
                    val fragmentPosition = fragment.arguments?.getInt("position", -1) ?: -1
                    LogUtils.debug(TAG,"处理Fragment: position = $fragmentPosition, isActive = ${fragmentPosition == activePosition}")
                    
                    // 只有当前显示的Fragment才激活视频
                    fragment.setPageActive(fragmentPosition == activePosition)
                }
            }
        } catch (e: Exception) {
            LogUtils.error(TAG,"更新页面状态失败: ${e.message}")
        }
    }

    /**
     * Every child is paused when the host pauses. A page is only activated again by a later page
     * selection or fragment-created callback.
     */
    override fun onPause() {
        super.onPause()
        // Fragment暂停时暂停所有视频
        pauseAllVideos()
    }

    override fun onDestroy() {
        // 暂停所有视频
        pauseAllVideos()
        // 清除适配器，触发子Fragment销毁
        viewPager.adapter = null
        // Cleared after the adapter is detached, so the adapter never reads the emptied list.
        userList.clear()
        super.onDestroy()
    }
    
    /**
     * 获取当前正确的Fragment位置（如果是无限循环模式，返回实际播放位置）
     */
    fun getCurrentPosition(): Int {
        // 直接返回记录的当前位置，确保准确性
        return currentPosition
    }

    companion object {
        
        fun newInstance(): VideoDateVerticalPagerFragment {
            return VideoDateVerticalPagerFragment()
        }
    }
}
