/*
 * Backs a video dating settings screen by keeping speed dating, video dating, auto answer,
 * statistics and video list state in LiveData and starting the matching repository calls. The
 * initial values come from UserInfoConfig and AppLocalConfig. The init block then keeps the speed
 * dating status in step with RxBus match events and network changes. Each toggle reads its current
 * LiveData value, calls a repository, and writes the new state back only after the server replies.
 * Every subscription made here is collected in one CompositeDisposable that is cleared in
 * onCleared, while the Observables returned by getUploadVideoSign and saveMultiVideo are left for
 * the caller to subscribe to and dispose.
 */
package com.zenlemex.chatapp.match

import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.common.NetWorkChangeManger
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.config.AppLocalConfig
import com.gj.basemodule.model.OnVideoSpeedStatusEvent
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.dynamic.model.MultiVideoSignBean
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.friends.model.StatisticsBean
import com.zenlemex.chatapp.friends.model.UserVideoModel
import com.zenlemex.chatapp.friends.model.VideoDateSettingBean
import com.zenlemex.chatapp.match.model.MatchDetailRequest
import com.zenlemex.chatapp.match.model.MultiVideoParams
import com.zenlemex.chatapp.match.dating.VideoDateRepository
import com.zenlemex.chatapp.mine.MineRepository
import com.zenlemex.chatapp.repository.UserRepository
import com.tianmeng.lianai.R
import com.yanzhenjie.album.AlbumFile
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.BaseResponse
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.rx.NormalSchedulerTransformer
import tv.zenlemex.core.util.UiUtils

class VideoDateSettingViewModel : ViewModel() {
    /**
     * Holds the RxBus and network subscriptions from init and each request started through
     * doOnSubscribe, so that all of them are released together when the ViewModel is cleared.
     */
    private val disposables = CompositeDisposable()

    private var settingRepository: VideoDateRepository = VideoDateRepository.getInstance()

    private val _settingData = MutableLiveData<VideoDateSettingBean>()
    val settingData: LiveData<VideoDateSettingBean> = _settingData

    private val _statisticsData = MutableLiveData<StatisticsBean>()
    val statisticsData: LiveData<StatisticsBean> = _statisticsData

    private val _videoLiveData = MutableLiveData<String>()
    var videoLiveData: LiveData<String> = _videoLiveData

    private var _status = MutableLiveData<Int>()
    val status: LiveData<Int> = _status

    /**
     * Starts as true only when the stored datingStatus equals 1, so any other value shows video
     * dating as closed until switchVideoDate succeeds.
     */
    private var _isVideoDateOpen = MutableLiveData<Boolean>().apply {
        value = UserInfoConfig.getInstance().datingStatus == 1
    }
    val isVideoDateOpen: LiveData<Boolean> = _isVideoDateOpen

    /**
     * Values are 1 matching, 0 idle, and -1 while the network reports STATUS_NONE.
     */
    private var _videoSpeedDatingStatus = MutableLiveData<Int>().apply {
        value = AppLocalConfig.getInstance().getVideoSetting()
    }
    val videoSpeedDatingStatus: MutableLiveData<Int> = _videoSpeedDatingStatus

    //自动接听
    private var _videoRecommendStatus = MutableLiveData<Int>().apply {
        // Maps the stored Boolean to the same 1 and 0 form used by the speed dating status, which
        // lets the toggle test for the value 1.
        value = if (UserInfoConfig.getInstance().autoCallStatus) 1 else 0
    }
    val videoRecommendStatus: MutableLiveData<Int> = _videoRecommendStatus

    private val repository: FriendsRepository = FriendsRepository.getInstance()
    private val userRepository = UserRepository.getInstance()
    private val mineRepository = MineRepository.getInstance()

    private val _videoListLiveData = MutableLiveData<MutableList<AlbumBean>>()
    private val _loadingState = MutableLiveData<Boolean>()

    /**
     * The init block sits below all property declarations, so the LiveData objects written by
     * these subscriptions already exist when it runs. The callbacks use setValue, which Android
     * allows only on the main thread, so these events must be delivered there.
     */
    init {
        //接受匹配消息
        disposables.add(RxBus.getInstance().toObservable(MatchDetailRequest::class.java)
                .subscribe { matchDetailResponse -> _videoSpeedDatingStatus.value = if (matchDetailResponse.isMatching()) 1 else 0 })
        disposables.add(RxBus.getInstance().toObservable(OnVideoSpeedStatusEvent::class.java).subscribe { onVideoSpeedStatusEvent ->
            _videoSpeedDatingStatus.value = onVideoSpeedStatusEvent.getStatus()
        })

        //监听网络变化
        disposables.add(NetWorkChangeManger.build(UiUtils.getContext()).getNetworkChangeObserve().subscribe { netStatus ->
            val instance = UserInfoConfig.getInstance()
            // Users who are not female never get network driven changes, which matches
            // switchSpeedDating ignoring them.
            if (!instance.isFemale) {
                return@subscribe
            }
            // Only female users reach this point. STATUS_NONE is treated as offline here: an active
            // speed-dating status (1) is shown as -1 until the network changes again, and then -1
            // is shown as 0 rather than 1, so matching is not resumed automatically.
            if (netStatus == NetWorkChangeManger.STATUS_NONE) {
                // The test reads the persisted setting from AppLocalConfig and not the LiveData,
                // so for example a stored 1 with a live value of 0 still turns into -1 when the
                // connection drops.
                if (AppLocalConfig.getInstance().getVideoSetting() == 1) {
                    _videoSpeedDatingStatus.value = -1
                }
            } else {
                if (AppLocalConfig.getInstance().getVideoSetting() == -1) {
                    _videoSpeedDatingStatus.value = 0
                }
            }
        })
    }

    fun getVideoListLiveData(): LiveData<MutableList<AlbumBean>> {
        return _videoListLiveData
    }

    fun getLoadingState(): LiveData<Boolean> {
        return _loadingState
    }

    /**
     * The caller owns the subscription, because the Observable is returned after switching
     * schedulers and is not added to disposables.
     */
    fun getUploadVideoSign(num: Int): Observable<MultiVideoSignBean> {
        return VideoDateRepository.getInstance().requestMultiVideoSign(num)
                .compose(NormalSchedulerTransformer())
    }

    /**
     * 上传成功后，保存到内存中
     */
    fun uploadVideoToList(activity: FragmentActivity, video: AlbumBean, sign: String, code: String, callback: VideoDateRepository.PublishCallback) {
        // On success the ids and URLs of the uploaded video are read from
        // settingRepository.getPublishResult() rather than from the callback, and the bean is
        // marked status 1. On failure it is marked -1. In both cases the bean is changed in place
        // before the caller's callback runs.
        VideoDateRepository.getInstance().uploadVideo(activity, sign, code, video.path, video.imgUrl, 2, object : VideoDateRepository.PublishCallback {
            override fun onSuccess() {
                val result = settingRepository.getPublishResult()
                video.fileId = result.videoId
                video.setVideoUrl(result.videoURL)
                video.imgUrl = result.coverURL
                video.code = code
                video.setStatus(1)
                callback.onSuccess()
            }

            override fun onFailure(code: String?, msg: String?) {
                video.setStatus(-1)
                callback.onFailure(code, msg)
            }
        })
    }

    fun startUpload(
        activity: FragmentActivity,
        videoPath: String,
        cover: String,
        type: Int,
        mMomentId: Long,
        isDynamic: Boolean,
        callBack: VideoDateRepository.PublishCallback
    ) {
        // Types 3 and 5 go to submitVideo directly, and every other type goes through
        // requestVideoSign. The same arguments and callback are passed either way.
        if (type == 3
            || type == 5
        ) {
            settingRepository.submitVideo(
                activity,
                videoPath,
                cover,
                type,
                mMomentId,
                isDynamic,
                callBack
            )
        } else {
            settingRepository.requestVideoSign(
                activity,
                videoPath,
                cover,
                type,
                mMomentId,
                isDynamic,
                callBack
            )
        }
    }

    //打开视频
    fun openVideo(activity: Activity) {
        settingRepository.pickVideo(activity, object : VideoDateRepository.VideoSelectCallback {
            override fun onSelected(result: ArrayList<AlbumFile>) {
                // Only the first selected file is used, and an empty selection posts null. A
                // cancel leaves the current path unchanged.
                selectVideo(result.firstOrNull()?.path)
            }

            override fun onCancel(result: String) {
            }
        })
    }

    fun selectVideo(path: String?) {
        // postValue lets this be called from a background thread, and the observer gets the path
        // on the main thread later.
        _videoLiveData.postValue(path)
    }

    fun getDateSetting() {
        settingRepository.getVideoDateSetting()
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : BaseObserver<VideoDateSettingBean>() {
                    override fun onNext(data: VideoDateSettingBean) {
                        _settingData.value = data
                    }
                })
    }

    //开启或者关闭视频速配
    fun switchSpeedDating() {
        val instance = UserInfoConfig.getInstance()
        if (!instance.isFemale) {
            return
        }
        // Only 1 counts as matching, so 0, -1 or a null value all lead to startMatch. For example
        // a live value of -1 after the network was lost starts matching again.
        val status = _videoSpeedDatingStatus.value
        if (status == 1) {
            stopMatch(true)
        } else {
            startMatch(true)
        }
    }

    //自动接听
    fun switchVideoRecommend() {
        // A null value is treated as off, so the first tap on an unset state turns auto answer on.
        val status = _videoRecommendStatus.value
        if (status == 1) {
            switchVideoRecommend(false)
        } else {
            switchVideoRecommend(true)
        }
    }

    private fun stopMatch(showTips: Boolean) {
        // A MatchDetailRequest with no action stops matching, and the status becomes 0 only after
        // the server confirms.
        val request = MatchDetailRequest()
        repository.changeMatchStatus(request)
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : BaseObserver<MatchDetailRequest>() {
                    override fun onNext(t: MatchDetailRequest) {
                        _videoSpeedDatingStatus.value = 0
                    }
                })
    }

    private fun startMatch(showTips: Boolean = false) {
        // On success this does not set the status to 1 itself. It only marks the request and
        // optionally shows a toast.
        val request = MatchDetailRequest(action = "start")
        repository.changeMatchStatus(request)
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : BaseObserver<MatchDetailRequest>() {
                    override fun onNext(t: MatchDetailRequest) {
                        request.markStarted()
                        if (showTips) {
                            UiUtils.showToast(UiUtils.getString(R.string.video_speed_dating_has_opened))
                        }
                    }

                    override fun onApiFailed(e: ApiException): Boolean {
                        // Every failure code is posted to status, but only the listed codes return
                        // false. All other codes return true.
                        _status.value = e.code
                        return when (e.code) {
                            50202, 50203, 50213, 50214, 50215, 60003 -> false
                            else -> true
                        }
                    }
                })
    }

    fun switchVideoDate(status: Boolean) {
        repository.switchVideoDate(status)
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : BaseObserver<Response>() {
                    override fun onNext(t: Response) {
                        // A reply with code 0 updates the LiveData, broadcasts the Boolean on
                        // RxBus, shows a toast and persists the state, in that order. Any other
                        // code only shows the server message.
                        if (t.code == 0) {
                            _isVideoDateOpen.value = status
                            RxBus.getInstance().send(status)
                            UiUtils.showResToast(if (status) R.string.video_date_is_open else R.string.video_date_is_close)
                            UserInfoConfig.getInstance().switchVideoDate(status)
                        } else {
                            UiUtils.showToast(t.msg)
                        }
                    }

                    override fun onApiFailed(e: ApiException): Boolean {
                        // This list leaves out 50203, unlike the one in startMatch. For the listed
                        // codes the opposite of the requested state is set locally and sent on
                        // RxBus, the code is posted to status and false is returned. Other codes
                        // return true and touch no state.
                        if (e.code != 50202 && e.code != 50215 && e.code != 50214 && e.code != 50213 && e.code != 60003) {
                            return true
                        }
                        _isVideoDateOpen.value = !status
                        RxBus.getInstance().send(!status)
                        _status.value = e.code
                        return false
                    }
                })
    }

    private fun switchVideoRecommend(status: Boolean) {
        repository.switchAutoCall(status)
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : BaseObserver<Response>() {
                    override fun onNext(t: Response) {
                        if (t.code == 0) {
                            // UserInfoConfig is written before the LiveData, so anything reading
                            // the config from an observer of this value sees the new setting.
                            UserInfoConfig.getInstance().autoCallStatus = status
                            _videoRecommendStatus.value = if (status) 1 else 0
                            if (status) {
                                UiUtils.showResToast(R.string.video_setting_open_auto_call)
                            } else {
                                UiUtils.showResToast(R.string.video_setting_close_auto_call)
                            }
                        } else {
                            UiUtils.showToast(t.msg)
                        }
                    }
                })
    }

    fun getStatistics() {
        userRepository.getStatistics()
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : BaseObserver<StatisticsBean>() {
                    override fun onNext(t: StatisticsBean) {
                        // The default error handling of BaseObserver runs first through
                        // super.onError, and the message is only logged after it.
                        _statisticsData.value = t
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Log.d("TAG", "onError() called with: e = " + e.message)
                    }
                })
    }

    fun cancelUpload() {
        settingRepository.cancelPublish()
    }

    fun cleanUpload() {
        settingRepository.clearVideoPath()
    }

    //保存多视频
    fun saveMultiVideo(videos: List<AlbumBean>): Observable<BaseResponse<Response>> {
        // Videos with a nonzero id keep their id, code and fileId but send null URLs. Videos with
        // id 0 also carry their URLs. For example a saved video with id 7 sends no videoUrl, while
        // a fresh upload with id 0 sends the videoUrl and imgUrl set by uploadVideoToList.
        val multiVideos: MutableList<MultiVideoParams> = ArrayList()
        for (bean in videos) {
            val params = MultiVideoParams()
            params.id = bean.id
            params.code = bean.code
            params.fileId = bean.fileId
            if (bean.id != 0) {
                params.videoUrl = null
                params.imgUrl = null
            } else {
                params.videoUrl = bean.getVideoUrl()
                params.imgUrl = bean.imgUrl
            }
            multiVideos.add(params)
        }
        return settingRepository.saveMultiVideo(multiVideos)
    }

    fun getVideoList(uid: String) {
        // Loading is set to true before the request and back to false in both onNext and onError,
        // so the UI shows a spinner only while the request is pending.
        _loadingState.value = true
        mineRepository.getVideoList(uid)
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : BaseObserver<UserVideoModel>() {
                    override fun onNext(userVideoModel: UserVideoModel) {
                        _loadingState.value = false
                        _videoListLiveData.value = userVideoModel.getDvArr()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        _loadingState.value = false
                    }
                })
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes every tracked subscription, including the RxBus and network listeners, so
        // no callback writes to this ViewModel's LiveData after it is cleared.
        disposables.clear()
    }
}
