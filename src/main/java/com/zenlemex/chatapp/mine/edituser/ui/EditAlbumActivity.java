/*
 * Edits the user's photo album, or the video list when started with the "isVideo" extra, and saves
 * it to the server before finishing with the edited list as the activity result. The grid's first
 * cell adds items: the image picker in photo mode, or video selection through the view model.
 * Other cells open a browser or preview, and what those return deletes or replaces items. Saving
 * photos runs as a chain: delete removed remote photos, compress and upload new local ones, then
 * send the adapter's save parameters. Saving videos fetches one signature per pending video,
 * uploads the videos one at a time, then saves the whole list, with the adapter data, localAlbums
 * and deletedAlbums shared across these steps.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.orhanobut.logger.Logger;
import com.efeizao.feizao.common.DialogUtils;
import com.efeizao.feizao.imagebrowser.ImageBrowserActivity;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.listener.ItemTouchCallbackListener;
import com.gj.basemodule.listener.OnItemTouchListener;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.net.bean.UploadResult;
import com.gj.basemodule.utils.FileDirUtils;
import com.gj.basemodule.utils.ImageSaver;
import com.gj.basemodule.observer.BaseObserver;
import com.gj.basemodule.ui.dialog.StoragePermissionDialog;
import com.zenlemex.chatapp.event.VideoPathEvent;
import com.zenlemex.chatapp.dynamic.PathUtils;
import com.zenlemex.chatapp.dynamic.model.MultiVideoSignBean;
import com.zenlemex.chatapp.dynamic.model.sign.VideoSignResponse;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.match.VideoDateSettingViewModel;
import com.zenlemex.chatapp.match.dating.VideoDateRepository;
import com.zenlemex.chatapp.mine.MineRepository;
import com.zenlemex.chatapp.mine.edituser.viewbinder.EditAlbumAdapter;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;
import com.tianmeng.lianai.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.Filter;
import com.yanzhenjie.album.api.widget.Widget;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.network.exception.InvalidException;
import tv.zenlemex.core.network.response.SaveResult;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.DelayUtils;
import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.UiUtils;

import top.zibin.luban.Luban;

/**
 * Reached through its ARouter path and reads the "isVideo" and "gallery" extras in initData.
 * Implements the drag callback so that a reorder counts as an unsaved change.
 */
@Route(path = "/chat/EditAlbumActivity")
public class EditAlbumActivity extends BaseMFragmentActivity implements View.OnClickListener, ItemTouchCallbackListener.Callback {
    public static final int REQUEST_ALBUM = 101;
    /**
     * Request codes that onActivityResult uses to tell an image browser result from a video
     * preview result.
     */
    public static final int REQUEST_IMAGE_BROWSER = 102;
    public static final int REQUEST_VIDEO_PREVIEW = 103;
    /**
     * Codes handleMessage switches on: a success message carries a list of beans, and a failure
     * message carries the single bean that failed.
     */
    public static final int MSG_UPLOAD_FAILED = -200;
    public static final int MSG_UPLOAD_SUCCESS = 200;
    protected RelativeLayout backButton;
    protected TextView titleView;
    protected RelativeLayout rightLayout;
    protected TextView rightTextView;
    private VideoDateSettingViewModel videoViewModel;
    public static final String UPLOAD_DIR_NAME = "feizao_upload";
    private static final int MAX_ALBUM_COUNT = 33;
    /**
     * Read from the app config once, when the class loads, so the limit stays fixed for as long as
     * the class stays loaded.
     */
    private static final int MAX_VIDEO_COUNT = AppConfig.getInstance().videoNum;
    /**
     * Target directory for compressed images, resolved once at class load; deleteCompressedFile
     * uses it as a path prefix to decide whether a file may be removed.
     */
    private static final String uploadDir = FileDirUtils.getDirPath(UiUtils.getContext(), UPLOAD_DIR_NAME);
    //总共上传数
    private int totalCount = 0;
    /**
     * Counts finished uploads, successes and failures alike, in the current batch. It is compared
     * with totalCount for images or videoUploadCount for videos, and the image paths reset it to
     * zero when a batch completes.
     */
    private int finishedCount = 0;
    //本次上传相册
    private List<AlbumBean> localAlbums = new ArrayList<>();
    //本次删除相册
    private List<AlbumBean> deletedAlbums = new ArrayList<>();
    private RecyclerView photoRecyclerView;
    private ItemTouchHelper itemTouchHelper;
    private ItemTouchCallbackListener touchCallbackListener;
    private EditAlbumAdapter albumAdapter;
    private MineRepository userAlbumRepo;
    /**
     * Returned as the "full" result extra; set by the last image upload to finish, by an upload
     * success message, or by the delete response.
     */
    private String lastFullUrl;
    private DisplayMetrics displayMetrics;
    private AlertDialog loadingDialog;
    private TextView videoTipsView;
    /**
     * Taken from the "isVideo" extra; it picks the grid width, the add limit, what a cell click
     * opens and which save path runs.
     */
    private boolean isVideoMode = false;
    private List<AlbumBean> galleryAlbums;
    /**
     * Number of videos with status -1 or -2 in the current save; the same number of upload
     * signatures is requested.
     */
    private int videoUploadCount = 0;

    @Override
    protected void initMembers() {
        super.initMembers();
        videoViewModel = new ViewModelProvider(this).get(VideoDateSettingViewModel.class);
        albumAdapter = new EditAlbumAdapter(mActivity);
        touchCallbackListener = new ItemTouchCallbackListener(albumAdapter);
        touchCallbackListener.setCallback(this);
        itemTouchHelper = new ItemTouchHelper(touchCallbackListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initWidgets() {
        displayMetrics = getResources().getDisplayMetrics();
        photoRecyclerView = findViewById(R.id.edit_photo_list);
        rightLayout = findViewById(R.id.rlRightText);
        backButton = findViewById(R.id.rlBack);
        titleView = findViewById(R.id.tvTitle);
        rightTextView = findViewById(R.id.tvRightText);
        videoTipsView = findViewById(R.id.tv_video_tips);
    }

    @Override
    protected void setEventsListeners() {
        photoRecyclerView.addOnItemTouchListener(new OnItemTouchListener(photoRecyclerView) {

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                LogUtils.d(TAG, "onLongClick:" + vh.getLayoutPosition());
                // Position 0 is the add cell, so it never starts a drag; any other cell drags with
                // a 70 ms vibration as feedback.
                if (vh.getLayoutPosition() != 0) {
                    itemTouchHelper.startDrag(vh);
                    //Vibrate
                    DelayUtils.vibrate(mActivity, 70L);
                }

            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                LogUtils.d(TAG, "onItemClick:" + vh.getAdapterPosition());
                if (vh.getAdapterPosition() == 0) {
                    // Worked example for the video branch: the item count minus one is compared
                    // with the limit. With a limit of 3 and an item count of 4, the limit toast is
                    // shown instead of the video picker.
                    int maxCount = isVideoMode ? MAX_VIDEO_COUNT : MAX_ALBUM_COUNT;
                    int total = albumAdapter.getItemCount();
                    if (isVideoMode) {
                        if (total - 1 >= maxCount) {
                            UiUtils.showToast(UiUtils.getString(R.string.edit_video_count_max, MAX_VIDEO_COUNT));
                        } else {
                            videoViewModel.openVideo(mActivity);
                        }
                    } else {
                        if (total < maxCount) {
                            //本次已经新添加的，算在本次可添加的数量里。
                            if (localAlbums != null) {
                                // Picks from this session count back into the allowance because
                                // the picker gets them preselected and its result replaces them.
                                // With a limit of 33, an item count of 20 and 5 local picks, 18
                                // can be chosen.
                                int availableCount = maxCount - total + localAlbums.size();
                                openAlbumPicker(availableCount);
                            } else {
                                openAlbumPicker(maxCount - total);
                            }
                        } else {
                            UiUtils.showResToast(R.string.edit_album_count_max);
                        }
                    }
                } else {
                    // The adapter position is passed as is; both viewers subtract one to skip the
                    // add cell.
                    if (isVideoMode) {
                        openVideoPreview(vh.getAdapterPosition());
                    } else {
                        // 注意有"添加" 按钮需要 -1
                        openImageBrowser(vh.getAdapterPosition());
                    }
                }


            }
        });

        rightLayout.setOnClickListener(this);
        videoViewModel.getVideoLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // An unreadable video file is rejected with a toast before any state changes.
                TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance(mActivity).getVideoFileInfo(s);
                if (info == null) {
                    UiUtils.showResToast(R.string.choose_video_error);
                    return;
                }
                // The current local entries are taken out of the adapter and localAlbums is added
                // back with the new bean appended, so earlier selections are not listed twice.
                if (!localAlbums.isEmpty()) {
                    albumAdapter.getData().removeAll(localAlbums);
                }
                // The cover frame is saved as a JPEG with quality 80 under a timestamped name. The
                // cover becomes imgUrl for display, while the video file goes into path.
                String cover = System.currentTimeMillis() + "_cover.jpg";
                File coverFile = ImageSaver.saveBitmap(info.coverImage, PathUtils.getCoverDir(), cover, 80);
                String localPath = coverFile.getAbsolutePath();
                AlbumBean bean = new AlbumBean();
                bean.imgUrl = localPath;
                bean.setPath(s);
                // Status -2 is one of the two values uploadVideos counts as still needing upload.
                bean.setStatus(-2);
                localAlbums.add(bean);
                albumAdapter.addData(localAlbums);
                // Enabling save also makes onBackPressed ask before leaving.
                rightLayout.setEnabled(true);
                rightTextView.setEnabled(true);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userAlbumRepo = MineRepository.getInstance();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isVideoMode = bundle.getBoolean("isVideo", false);
            galleryAlbums = bundle.getParcelableArrayList("gallery");
        }

        if (isVideoMode) {
            albumAdapter.setVideoMode(true);
            videoViewModel.getVideoList(UserInfoConfig.getInstance().id);
            videoViewModel.getVideoListLiveData().observe(this, this::onVideoListLoaded);
            videoViewModel.getLoadingState().observe(this, this::setLoadingVisible);
        } else {
            albumAdapter.setVideoMode(false);
            if (galleryAlbums != null) {
                albumAdapter.addData(galleryAlbums);
            }
        }
        initTitleData();
        setupRecyclerView();

    }

    private void onVideoListLoaded(List list) {
        if (list != null) {
            albumAdapter.addData(list);
            // The loaded list itself becomes localAlbums, so in video mode it holds every video,
            // remote or new. uploadVideos later selects only entries with status -1 or -2.
            localAlbums = list;
        }
    }

    private void setLoadingVisible(Boolean loading) {
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    private void setupRecyclerView() {
        photoRecyclerView.setHasFixedSize(true);
        // Video mode uses three columns, photo mode four.
        GridLayoutManager lm = new GridLayoutManager(mActivity, isVideoMode ? 3 : 4);
        photoRecyclerView.setLayoutManager(lm);
        itemTouchHelper.attachToRecyclerView(photoRecyclerView);
        photoRecyclerView.setAdapter(albumAdapter);
    }

    @Override
    protected void initTitleData() {
        super.initTitleData();
        titleView.setText(isVideoMode ? R.string.system_video : R.string.system_gallery);
        rightTextView.setText(R.string.edit_user_save);
        videoTipsView.setVisibility(isVideoMode ? View.VISIBLE : View.GONE);
        rightLayout.setVisibility(View.VISIBLE);
        // Save starts disabled, and every edit path enables it. onBackPressed reads the enabled
        // state as "there are pending changes".
        rightLayout.setEnabled(false);
        rightTextView.setEnabled(false);
        backButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_photo;
    }

    private void openAlbumPicker(int selectCount) {
        // Earlier local picks go in as the checked list, so reopening the picker shows them
        // selected and its result can replace them as a whole set.
        ArrayList<AlbumFile> checkedAlbums = new ArrayList<>();
        if (!localAlbums.isEmpty()) {
            for (AlbumBean bean : localAlbums) {
                AlbumFile albumFile = new AlbumFile();
                albumFile.setPath(bean.getPath());
                albumFile.setMediaType(bean.getMediaType());
                checkedAlbums.add(albumFile);
            }
        }
        Album.image(this)
                .multipleChoice()
                // 选中的照片
                .checkedList(checkedAlbums)
                // 过滤掉gif
                .filterMimeType(new Filter<String>() {
                    @Override
                    public boolean filter(String attributes) {
                        // Returning true excludes the file. Files with no MIME type or a GIF type
                        // are therefore not offered, and afterFilterVisibility(false) hides them
                        // from the grid.
                        if (TextUtils.isEmpty(attributes) || attributes.contains("gif")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                // 隐藏预览前的无法被选中的选项
                .afterFilterVisibility(false)
                .selectCount(selectCount)
                .columnCount(4)
                .camera(true)
                .widget(Widget.newDarkBuilder(this)
                        .title("相册")
                        .build())
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        // An empty result leaves the grid and earlier picks untouched.
                        if (result.isEmpty()) {
                            return;
                        }
                        for (Iterator<AlbumFile> it = result.iterator(); it.hasNext(); ) {
                            AlbumFile file = it.next();
                            String path = file.getPath();
                            // Picked files that no longer exist on disk are dropped; an entry with
                            // a null path is kept.
                            if (path != null && !FileUtils.isFileExist(path))
                                it.remove();
                        }
                        //Remove local data while keep remote.
                        List<AlbumBean> remoteAlbums = new ArrayList<>();
                        for (AlbumBean albumBean : albumAdapter.getData()) {
                            // Remote items are the ones with id >= 0. They keep their order, and
                            // the new picks are appended after them with id -1, so the grid ends
                            // as the remote items followed by the complete new local set.
                            if (albumBean.getId() >= 0) {
                                remoteAlbums.add(albumBean);
                            }
                        }
                        albumAdapter.getData().clear();
                        albumAdapter.addData(remoteAlbums);
                        localAlbums.clear();
                        for (int i = 0; i < result.size(); i++) {
                            String path = result.get(i).getPath();
                            int mediaType = result.get(i).getMediaType();
                            LogUtils.d(TAG, "Album zip before path:" + path);
                            AlbumBean bean = new AlbumBean(-1, null, path, 0, mediaType);
                            localAlbums.add(bean);
                        }
                        albumAdapter.addData(localAlbums);

                        rightLayout.setEnabled(true);
                        rightTextView.setEnabled(true);

                    }
                }).start();
    }


    @Override
    public void onItemMoved() {
        rightLayout.setEnabled(true);
        rightTextView.setEnabled(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                onBackPressed();
                break;
            case R.id.rlRightText:
                // The button is disabled so a second tap cannot start another save; each failure
                // path re-enables it.
                rightLayout.setEnabled(false);
                showLoading();
                if (isVideoMode) {
                    submitVideos();
                } else {
                    List<Integer> idList = new ArrayList<>();
                    // Only remote items (id >= 0) are sent for deletion, since local picks never
                    // reached the server. Deleting a remote item with id 12 and a new pick with id
                    // -1 sends [12].
                    for (AlbumBean deleted : deletedAlbums) {
                        if (deleted.getId() >= 0) {
                            idList.add(deleted.getId());
                        }
                    }
                    //delete albums first
                    if (idList.isEmpty()) {
                        // Deletion runs first; its success handler continues with the same
                        // upload-or-save choice used here.
                        if (!localAlbums.isEmpty()) {
                            uploadAlbumImages();
                        } else {
                            saveAlbums();
                        }
                    } else {
                        deleteAlbums(idList);
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(VideoPathEvent event) {
        // Delivered on the main thread; an empty path is forwarded as null.
        if (TextUtils.isEmpty(event.getPath())) {
            videoViewModel.selectVideo(null);
        } else {
            videoViewModel.selectVideo(event.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or missing data changes nothing.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case REQUEST_IMAGE_BROWSER:
                handleDeletedAlbums(data);
                break;
            case REQUEST_VIDEO_PREVIEW:
                handleUpdatedVideos(data);
                break;
        }
    }

    private void handleDeletedAlbums(Intent data) {
        ArrayList<String> mDelUrls = data.getStringArrayListExtra(ImageBrowserActivity.RESULT_DEL_URLS);
        if (mDelUrls != null && !mDelUrls.isEmpty()) {
            for (String delUrl : mDelUrls) {
                for (AlbumBean album : albumAdapter.getData()) {
                    if (delUrl.replace("file://", "").equals(album.getPath())) {
                        LogUtils.d(TAG, "Album Delete:" + delUrl);
                        deletedAlbums.add(album);
                        localAlbums.remove(album);
                    }
                    if (delUrl.replace("file://", "").equals(album.getUrl())) {
                        deletedAlbums.add(album);
                    }
                }
            }
            albumAdapter.getData().removeAll(deletedAlbums);
            albumAdapter.notifyDataSetChanged();
            rightLayout.setEnabled(true);
            rightTextView.setEnabled(true);
        }
    }

    private void handleUpdatedVideos(Intent data) {
        // The preview's returned list replaces both localAlbums and the adapter data, so removals
        // or changes made there take effect. A null extra leaves everything as it was.
        ArrayList<AlbumBean> videos = data.getParcelableArrayListExtra(VideoPreviewActivity.EXTRA_UPDATED_VIDEOS);
        if (videos != null) {
            localAlbums.clear();
            localAlbums.addAll(videos);

            albumAdapter.getData().clear();
            albumAdapter.getData().addAll(videos);
            albumAdapter.notifyDataSetChanged();

            rightLayout.setEnabled(true);
            rightTextView.setEnabled(true);
        }
    }

    private void uploadAlbumImages() {
        // Each local image gets its own chain: compress, check, upload, with disposal tied to
        // ON_DESTROY. Every outcome increments finishedCount, so the batch completes when
        // finishedCount equals totalCount even if some uploads fail. Then only the beans marked -1
        // stay in localAlbums, and saveAlbums runs.
        totalCount = localAlbums.size();
        for (int i = 0; i < localAlbums.size(); i++) {
            AlbumBean bean = localAlbums.get(i);
            int finalI = i;
            Observable.just(bean).map(b -> prepareImageUrl(bean, finalI, b))
                    .filter(b -> checkUrlValid(b))
                    .compose(new SchedulerTransformer<>())
                    .flatMap(b -> uploadImageFile(b))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver<AlbumBean>() {
                        @Override
                        public void onNext(@NonNull AlbumBean albumBean) {
                            onUploadSuccess(albumBean);
                        }

                        private void onUploadSuccess(AlbumBean albumBean) {
                            finishedCount++;
                            lastFullUrl = albumBean.getFull();
                            // The adapter slot still holds the original local bean, so it is found
                            // by that bean and replaced with the copy the server returned.
                            int index = albumAdapter.getData().indexOf(bean);
                            albumAdapter.getData().set(index, albumBean);
                            if (finishedCount == totalCount) {
                                albumAdapter.notifyDataSetChanged();
                                finishedCount = 0;
                                totalCount = 0;
                                List<AlbumBean> uploadedAlbums = new ArrayList<>();
                                for (AlbumBean album : localAlbums) {
                                    // Worked example: three uploads and one failure. After the
                                    // third callback, localAlbums keeps only the failed bean,
                                    // whose status is -1.
                                    if (album.getStatus() != -1) {
                                        uploadedAlbums.add(album);
                                    }
                                }
                                localAlbums.removeAll(uploadedAlbums);
                                saveAlbums();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            finishedCount++;
                            int index = albumAdapter.getData().indexOf(bean);
                            // The bean may no longer be in the adapter, hence the index check
                            // before marking it.
                            if (index >= 0) {
                                albumAdapter.getData().get(index).setStatus(-1);
                            }
                            if (finishedCount == totalCount) {
                                albumAdapter.notifyDataSetChanged();
                                finishedCount = 0;
                                totalCount = 0;
                                List<AlbumBean> uploadedAlbums = new ArrayList<>();
                                for (AlbumBean album : localAlbums) {
                                    if (album.getStatus() != -1) {
                                        uploadedAlbums.add(album);
                                    }
                                }
                                localAlbums.removeAll(uploadedAlbums);
                                saveAlbums();
                            }
                        }
                    });
        }
    }

    /**
     * Stores the compressed file's path in url and leaves path as the picked file. The caller
     * passes the same bean as both bean and item.
     */
    private AlbumBean prepareImageUrl(AlbumBean bean, int position, AlbumBean item) throws Exception {
        String compressedPath = compressImage(bean.getPath(), position);
        item.setUrl(compressedPath);
        return item;
    }

    /**
     * Throws rather than returning false, so an image that produced no compressed path reaches
     * onError and still counts toward the batch total.
     */
    private static boolean checkUrlValid(AlbumBean item) throws Exception {
        final boolean cantCompress = TextUtils.isEmpty(item.getUrl());
        if (cantCompress) {
            throw new InvalidException();
        }
        return !cantCompress;
    }

    private ObservableSource<AlbumBean> uploadImageFile(AlbumBean item) throws Exception {
        // Once the upload emits, the compressed copy is removed before the result moves on.
        return userAlbumRepo.uploadAlbum(new File(item.getUrl())).doOnNext(uploaded -> EditAlbumActivity.deleteCompressedFile(item, uploaded)).compose(new SchedulerTransformer<>());
    }

    private static void deleteCompressedFile(AlbumBean item, AlbumBean uploaded) throws Exception {
        Logger.w(item.getUrl());
        // Luban hands back the picked file itself when it is under ignoreBy: only a copy in uploadDir goes.
        if (item.getUrl().startsWith(uploadDir)) {
            new File(item.getUrl()).delete();
        }
    }

    private void saveAlbums() {
        // When there are no parameters, no request is made. The screen still finishes with
        // RESULT_OK and the current list, but without the "full" extra.
        List<AlbumBean> params = albumAdapter.getSaveParams();
        if (params != null && !params.isEmpty()) {
            userAlbumRepo.saveAlbums(params).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver<SaveResult>() {
                        @Override
                        public void onNext(@NonNull SaveResult saveResult) {
                            onSaveSuccess(saveResult);
                        }

                        private void onSaveSuccess(SaveResult saveResult) {
                            UiUtils.showResToast(R.string.edit_user_save_success);
                            rightLayout.setEnabled(true);
                            hideLoading();
                            Intent intent = new Intent();
                            // The result carries the adapter's list, including beans replaced by
                            // server copies, and the last full URL.
                            intent.putParcelableArrayListExtra("albums", albumAdapter.getData());
                            intent.putExtra("full", lastFullUrl);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The screen stays open with its state unchanged, so the user can tap
                            // save again.
                            super.onError(e);
                            hideLoading();
                            rightLayout.setEnabled(true);
                        }
                    });
        } else {
            hideLoading();
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("albums", albumAdapter.getData());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void deleteAlbums(List<Integer> idParams) {
        userAlbumRepo.deleteAlbums(idParams).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UploadResult>() {
                    @Override
                    public void onNext(@NonNull UploadResult updated) {
                        onDeleteSuccess(updated);
                    }

                    private void onDeleteSuccess(UploadResult updated) {
                        // The response's full value is kept and deletedAlbums is cleared so a
                        // retry does not resend these ids. The chain then continues exactly as
                        // onClick would without deletions.
                        lastFullUrl = updated.full;
                        deletedAlbums.clear();
                        if (!localAlbums.isEmpty()) {
                            uploadAlbumImages();
                        } else {
                            saveAlbums();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                        rightLayout.setEnabled(true);
                    }
                });
    }

    private String compressImage(String originPath, int position) throws Exception {
        // An empty origin returns null, which checkUrlValid turns into an error. The directory is
        // created first because Luban writes its output into it.
        if (TextUtils.isEmpty(originPath)) return null;
        Logger.d(originPath);
        File dir = new File(uploadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The 70 passed to ignoreBy is Luban's size threshold in kilobytes.
        File compressedFile = Luban.with(UiUtils.getContext()).ignoreBy(70).setTargetDir(uploadDir).get(originPath);
        Logger.d(compressedFile);
        return compressedFile.getAbsolutePath();
    }

    @Override
    public void onBackPressed() {
        LogUtils.e(TAG, "onBackPressed");
        // An enabled save button means unsaved edits, so the user is asked first. During a save
        // the button is disabled, so back leaves directly.
        if (rightLayout != null && rightLayout.isEnabled()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        new StoragePermissionDialog.Builder(this)
                .setMessage(UiUtils.getString(R.string.edit_exit_confirm))
                .setConfirmText(UiUtils.getString(R.string.edit_exit))
                .setCancelText(UiUtils.getString(R.string.edit_stay))
                .setOnConfirmListener(this::onExitConfirmed)
                .build()
                .show();
    }

    private void onExitConfirmed(View view) {
        // Confirming discards the edits and finishes without setting a result.
        finish();
    }


    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case MSG_UPLOAD_SUCCESS: {
                finishedCount++;
                List<AlbumBean> result = (List<AlbumBean>) message.obj;
                // A success message holds a list: the first entry is the bean in the adapter, the
                // second replaces it, and the last entry supplies lastFullUrl.
                final AlbumBean origin = result.get(0);
                final AlbumBean combined = result.get(1);
                lastFullUrl = result.get(result.size() - 1).getFull();
                int index = albumAdapter.getData().indexOf(origin);
                albumAdapter.getData().set(index, combined);
                // Same completion rule as the Rx upload path: once every message has arrived, only
                // the failed beans stay local, and then the save runs.
                if (finishedCount == totalCount) {
                    albumAdapter.notifyDataSetChanged();
                    finishedCount = 0;
                    totalCount = 0;
                    List<AlbumBean> uploadedAlbums = new ArrayList<>();
                    for (AlbumBean album : localAlbums) {
                        if (album.getStatus() != -1) {
                            uploadedAlbums.add(album);
                        }
                    }
                    localAlbums.removeAll(uploadedAlbums);
                    saveAlbums();
                }
            }
            break;

            case MSG_UPLOAD_FAILED: {
                finishedCount++;
                AlbumBean bean = (AlbumBean) message.obj;
                int index = albumAdapter.getData().indexOf(bean);
                if (index >= 0) {
                    albumAdapter.getData().get(index).setStatus(-1);

                }
                if (finishedCount == totalCount) {
                    albumAdapter.notifyDataSetChanged();
                    finishedCount = 0;
                    totalCount = 0;
                    List<AlbumBean> uploadedAlbums = new ArrayList<>();
                    for (AlbumBean album : localAlbums) {
                        if (album.getStatus() != -1) {
                            uploadedAlbums.add(album);
                        }
                    }
                    localAlbums.removeAll(uploadedAlbums);
                    saveAlbums();
                }
            }
            break;
        }
    }

    private void showLoading() {
        // An already visible dialog is reused so that overlapping calls do not stack dialogs.
        if (loadingDialog != null && loadingDialog.isShowing()) return;
        loadingDialog = DialogUtils.showLoadingDialog(this);
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void submitVideos() {
        if (!localAlbums.isEmpty()) {
            uploadVideos();
        } else {
            saveVideoAlbums();
        }
    }

    private void uploadVideos() {
        // Counters are reset because a retry after a partial failure reuses them.
        finishedCount = 0;
        videoUploadCount = 0;
        for (AlbumBean bean : localAlbums) {
            if (bean.getStatus() == -1 || bean.getStatus() == -2) {
                videoUploadCount++;
            }
        }
        // Nothing needs uploading, for example when only the order changed, so the list is saved
        // directly.
        if (videoUploadCount == 0) {
            saveVideoAlbums();
            return;
        }
        
       
        LogUtils.i(TAG, "开始上传视频列表 - 需要上传的数量: " + videoUploadCount);
        
        
        videoViewModel.getUploadVideoSign(videoUploadCount)
                .compose(new SchedulerTransformer<>())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<MultiVideoSignBean>() {

                    @Override
                    public void onNext(MultiVideoSignBean vodVideoSignResponse) {
                        if (vodVideoSignResponse == null || vodVideoSignResponse.getSignList() == null
                                || vodVideoSignResponse.getSignList().size() < videoUploadCount) {
                            UiUtils.showToast("获取上传凭证失败");
                            hideLoading();
                            rightLayout.setEnabled(true);
                            return;
                        }
                        LogUtils.i(TAG, "onNext: 获取视频sign成功：" + vodVideoSignResponse.getSignList().size());
                        uploadVideoAt(0, 0, vodVideoSignResponse.getSignList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d(TAG, "获取视频sign失败: " + e.getMessage());
                        super.onError(e);
                        hideLoading();
                        rightLayout.setEnabled(true);
                    }
                });
    }
    
    private void uploadVideoAt(int videoIndex, int signIndex, List<VideoSignResponse> signList) {
       
        if (videoIndex >= localAlbums.size()) {
            LogUtils.i(TAG, "所有视频遍历完成 - 成功上传: " + finishedCount + "/" + videoUploadCount);
            // Saving happens only when every pending video succeeded; otherwise the failures stay
            // marked -1 and can be retried.
            if (finishedCount == videoUploadCount) {
                saveVideoAlbums();
            } else {
                hideLoading();
                rightLayout.setEnabled(true);
                UiUtils.showToast("有视频上传失败，请重试");
            }
            return;
        }
        
        AlbumBean bean = localAlbums.get(videoIndex);
       
        if (bean.getStatus() != -1 && bean.getStatus() != -2) {
           
            uploadVideoAt(videoIndex + 1, signIndex, signList);
            return;
        }
        
        
        // Without a signature left, the video is skipped and is not counted, so the batch ends
        // with the failure toast.
        if (signIndex >= signList.size()) {
            LogUtils.d(TAG, "没有足够的上传凭证，终止上传");
            uploadVideoAt(videoIndex + 1, signIndex, signList);
            return;
        }
        
        VideoSignResponse videoSignResponse = signList.get(signIndex);
       
       
        LogUtils.i(TAG, "当前视频信息 - Path: " + bean.getPath() + ", Status: " + bean.getStatus() + ", SignIndex: " + signIndex);
        
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance(mActivity).getVideoFileInfo(bean.getPath());
        if (info == null) {
            LogUtils.d(TAG, "视频信息获取失败 - Path: " + bean.getPath());
            UiUtils.showResToast(R.string.choose_video_error);
           
            // An unreadable file is marked -1 without using up its signature, so the next video
            // gets the same signature index.
            bean.setStatus(-1);
            int index = albumAdapter.getData().indexOf(bean);
            if (index >= 0) {
                albumAdapter.getData().get(index).setStatus(-1);
                LogUtils.i(TAG, "标记视频上传失败 - Position: " + index + ", Path: " + bean.getPath());
                albumAdapter.notifyDataSetChanged();
            }
            uploadVideoAt(videoIndex + 1, signIndex, signList);
            return;
        }
        
        // The index is part of the name so that covers saved in the same millisecond do not
        // overwrite each other.
        String cover = System.currentTimeMillis() + "_" + videoIndex + "_" + "cover.jpg";
        File coverFile = ImageSaver.saveBitmap(info.coverImage, PathUtils.getCoverDir(), cover, 80);
        bean.imgUrl = coverFile.getAbsolutePath();
        
       
        LogUtils.i(TAG, "开始上传视频 - Path: " + bean.getPath() + ", Cover: " + bean.imgUrl);
        
        videoViewModel.uploadVideoToList((FragmentActivity) mActivity, bean, videoSignResponse.sign, videoSignResponse.token, new VideoDateRepository.PublishCallback() {
            @Override
            public void onSuccess() {
              
                LogUtils.i(TAG, "视频上传成功 - Path: " + bean.getPath() + ", FileId: " + bean.fileId);
                finishedCount++;
                
                
                int index = albumAdapter.getData().indexOf(bean);
                if (index >= 0) {
                    // Status 1 takes the video out of the -1/-2 set, so a retry does not upload it
                    // again.
                    bean.setStatus(1);
                    albumAdapter.getData().set(index, bean);
                    LogUtils.i(TAG, "更新视频状态成功 - Position: " + index + ", Status: 1");
                    albumAdapter.notifyDataSetChanged();
                }
                
                // 使用下一个签名继续上传下一个视频
                uploadVideoAt(videoIndex + 1, signIndex + 1, signList);
            }

            @Override
            public void onFailure(String videoFile, String coverFile) {
               
                LogUtils.d(TAG, "视频上传失败 - Path: " + videoFile + ", Cover: " + coverFile);
                
               
                int index = albumAdapter.getData().indexOf(bean);
                if (index >= 0) {
                    albumAdapter.getData().get(index).setStatus(-1);
                    LogUtils.i(TAG, "标记视频上传失败 - Position: " + index + ", Path: " + bean.getPath());
                    albumAdapter.notifyDataSetChanged();
                }
                
               
                // A failed upload still moves to the next signature, while finishedCount stays
                // unchanged.
                uploadVideoAt(videoIndex + 1, signIndex + 1, signList);
            }
        });
    }

    private void saveVideoAlbums() {
        // Sends the whole adapter list, remote and newly uploaded videos, in display order.
        LogUtils.i(TAG, "开始保存视频列表 - 视频数量: " + albumAdapter.getData().size());
        for (int i = 0; i < albumAdapter.getData().size(); i++) {
            AlbumBean bean = albumAdapter.getData().get(i);
            LogUtils.i(TAG, "视频 " + (i + 1) + " - Path: " + bean.getPath() + ", Status: " + bean.getStatus() + 
                    ", FileId: " + bean.fileId + ", Url: " + bean.getPath());
        }
        
        videoViewModel.saveMultiVideo(albumAdapter.getData())
                .compose(new SchedulerTransformer<>())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<SaveResult>() {
                    @Override
                    public void onNext(SaveResult result) {
                        onSaveVideosSuccess(result);
                    }

                    private void onSaveVideosSuccess(SaveResult result) {
                        LogUtils.i(TAG, "保存视频列表成功 - Response code: " + result.code);
                        UiUtils.showResToast(R.string.edit_user_save_success);
                        hideLoading();
                        Intent intent = new Intent();
                        // The result is a new ArrayList snapshot of the adapter's list.
                        ArrayList<AlbumBean> data = new ArrayList<>(albumAdapter.getData());
                        intent.putExtra("isVideo", true);
                        intent.putParcelableArrayListExtra("videos", data);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d(TAG, "保存视频列表失败" + e.getMessage());
                        super.onError(e);
                        hideLoading();
                        rightLayout.setEnabled(true);
                    }
                });
    }

    private void openImageBrowser(int pos) {
        Intent intent = new Intent(mActivity, ImageBrowserActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        for (AlbumBean bean : albumAdapter.getData()) {
            String path = null;
            if (!TextUtils.isEmpty(bean.getUrl())) {
                path = bean.getUrl();
            } else if (!TextUtils.isEmpty(bean.getPath())) {
                path = bean.getPath();
            }
            if (!TextUtils.isEmpty(path)) {
                if (!path.contains("://")) {
                    path = "file://" + path;
                }
                paths.add(path);
            }
        }
        intent.putExtra(ImageBrowserActivity.EXTRA_IMAGE_URL, paths);
        intent.putExtra(ImageBrowserActivity.EXTRA_POSITION, pos - 1);
        intent.putExtra(ImageBrowserActivity.EXTRA_CAN_DELETE, true);
        startActivityForResult(intent, REQUEST_IMAGE_BROWSER);
    }
    
    private void openVideoPreview(int pos) {
        // Rapid repeated taps are ignored. A copy of localAlbums is sent, which in video mode
        // holds every listed video.
        if (UiUtils.isFastClick()) {
            return;
        }
        ArrayList<AlbumBean> beans = new ArrayList<>(localAlbums);
        Intent intent = new Intent(mActivity, VideoPreviewActivity.class);
        intent.putParcelableArrayListExtra(VideoPreviewActivity.EXTRA_VIDEOS, beans);
        intent.putExtra(VideoPreviewActivity.EXTRA_POSITION, pos - 1);
        startActivityForResult(intent, REQUEST_VIDEO_PREVIEW);
    }


    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, matching initMembers, and dismisses a dialog that is still
        // showing before the window goes away.
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
    }
}
