package com.zenlemex.chatapp.match.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.GalleryBean
import com.zenlemex.chatapp.friends.model.VideoDateBean
import io.reactivex.functions.Function
import tv.zenlemex.core.log.LogUtils

/**
 * 视频约会详情页 ViewModel
 *
 */
class VideoDateDetailViewModel : BaseViewModel() {
    /** 状态数据 */
    val status = MutableLiveData<Int>()

    /** 图库信息 */
    private val _galleryInfo = MutableLiveData<List<GalleryBean>>()
    val galleryInfo: LiveData<List<GalleryBean>> = _galleryInfo

    /** 视频约会列表数据 */
    private val _videoDateList = MutableLiveData<List<VideoDateBean>>()
    val videoDateList: LiveData<List<VideoDateBean>> = _videoDateList

    /** 当前页码 */
    private var currentPage = 0

    /** 是否还有更多数据 */
    private var hasMore = true

    /**
     * 获取详情信息
     */
    fun getGalleryInfoBean(toUid: String) {
        FriendsRepository.getInstance().fetchGalleryInfo(toUid)
            .map { data ->
                status.value = data.onlineStatus
                data.getCombinedGallery()
            }
            .subscribe(object : BaseObserver<List<GalleryBean>>() {
                override fun onNext(t: List<GalleryBean>) {
                    _galleryInfo.value = t
                }
            })
    }

    /**
     * 直接展示给定的相册（没有用户 id 可查询时）
     */
    fun showGallery(gallery: List<GalleryBean>?) {
        _galleryInfo.value = gallery
    }

    /**
     * 加载更多约会视频列表
     */
    fun loadMoreVideoDateList() {
        if (!hasMore) {
            LogUtils.d("VideoDateDetail", "没有更多数据了")
            return
        }
        // The page number is advanced before the request. onError steps it back so the same page
        // is asked for again on the next call.
        currentPage++

        FriendsRepository.getInstance().fetchVideoDateList(currentPage, 1)
            .map(VideoDateListMapper)
            .subscribe(object : BaseObserver<List<VideoDateBean>>() {
                override fun onNext(t: List<VideoDateBean>) {
                    LogUtils.d("VideoDateDetail", "加载更多成功: size = ${t.size}")
                    // Each page replaces the value rather than adding to it. Observers get only
                    // the newest page and must append it themselves.
                    _videoDateList.value = t

                    // 判断是否还有更多
                    hasMore = t.size == FriendsRepository.PAGE_SIZE
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    LogUtils.e("VideoDateDetail", "加载更多失败: ${e.message}")
                    currentPage-- // 失败时回退页码
                    _videoDateList.value = null
                }
            })
    }

    /**
     * 视频约会列表数据映射器，原样返回列表
     */
    private object VideoDateListMapper : Function<List<VideoDateBean>, List<VideoDateBean>> {
        override fun apply(response: List<VideoDateBean>): List<VideoDateBean> {
            return response
        }
    }
}
