/*
 * Shows and edits the signed-in user's profile. It reads the current values from the
 * UserInfoConfig singleton into the views, asks the injected EditUserInfoPresenter to load albums,
 * moments and videos and to save changes, and gets results back through the EditUserInfoView
 * callbacks such as showAlbums, showDynamics and onSaveSuccess. Tapping a row starts an editor
 * activity or a web page with a numeric request code, and onActivityResult switches on that code
 * to refresh the matching section from UserInfoConfig or from the returned extras. A new avatar
 * goes through the storage permission, an album pick or camera shot, a size check against
 * AppConfig.headPicSize, a crop, a second size check on the cropped file, and then
 * presenter.saveUserInfo. setPresenter must run before initViews, because bindUserInfo calls the
 * presenter straight away.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.efeizao.feizao.ui.widget.recyclerview.HorizontalItemSpaceDecoration;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoaderHelper;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.TagNew;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.StoragePermissionDialog;
import com.gj.basemodule.utils.DateUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.dynamic.DynamicPublishManager;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity;
import com.zenlemex.chatapp.dynamic.model.DynamicInfo;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.edituser.contract.EditUserInfoContract.EditUserInfoPresenter;
import com.zenlemex.chatapp.mine.edituser.contract.EditUserInfoContract.EditUserInfoView;
import com.zenlemex.chatapp.mine.edituser.viewbinder.AlbumViewBinder;
import com.zenlemex.chatapp.mine.edituser.viewbinder.TagViewBinder;
import com.zenlemex.chatapp.mine.edituser.viewbinder.UserVideoPreviewViewBinder;
import com.zenlemex.chatapp.mine.setting.AccountSaleActivity;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.record.RecordVoiceActivity;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.zenlemex.login.dialog.BirthdayPickerDialog;
import com.zenlemex.login.model.MFConfig;
import com.zenlemex.realauth.RealAuthHelper;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.tianmeng.lianai.R;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import cn.efeizao.feizao.ui.dialog.DialogCallback;
import cn.efeizao.feizao.ui.dialog.NoticeDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.UiUtils;

/** 编辑用户信息 */
public class EditUserInfoFragment extends BaseMvpFragment implements EditUserInfoView {

    /**
     * key for the camera file path across recreation
     */
    private static final String CAMERA_FILE_KEY = "camera_file";
    /**
     * Adapter for the horizontal gallery strip; showAlbums fills it with at most four AlbumBean
     * items.
     */
    private MultiTypeAdapter galleryAdapter;
    /**
     * Holds the String items taken from DynamicInfo.getImages(); openDynamicList checks its item
     * count to choose between the moment list and the publish screen.
     */
    private MultiTypeAdapter dynamicAdapter;
    /**
     * Adapter for the video preview strip; showVideos gives it at most the first four videos.
     */
    private MultiTypeAdapter videoAdapter;
    /**
     * Full album list from the presenter (setAlbumList) or from the album editor result.
     * openGallery hands it to EditAlbumActivity under "gallery", and it stays null until one of
     * those sources sets it.
     */
    private ArrayList<AlbumBean> albumList;
    /**
     * File reported by PhotoSelector.takePhoto. Case 0 of onActivityResult crops it, and
     * onSaveInstanceState/onActivityCreated keep its path across recreation while the camera is in
     * front.
     */
    private File cameraFile;

    /**
     * Local copies of the profile fields. Every presenter.saveUserInfo call passes all four, so
     * saving one field sends the others as last known. A sex value of 1 is shown as male with the
     * boy drawable; any other value is shown as female.
     */
    private int sex;
    private String nickname;
    private String signature;
    private String birthday;
    /**
     * Cleared in onSaveSuccess; nothing in this class sets it to true.
     */
    private boolean pendingSave;

    /**
     * Injected through setPresenter and used for every load and save.
     */
    private EditUserInfoPresenter presenter;
    /**
     * Full, untrimmed video list given to EditAlbumActivity under "videos". It starts empty, so
     * that bundle never gets a null list.
     */
    private ArrayList<AlbumBean> videoList = new ArrayList<>();

    /**
     * Creates the fragment with no arguments; all state comes from UserInfoConfig and the
     * presenter.
     */
    public static EditUserInfoFragment newInstance() {
        return new EditUserInfoFragment();
    }

    /**
     * Must be called before the views are initialised, because bindUserInfo calls
     * presenter.loadAlbums and loadDynamics during initViews.
     */
    @Override
    public void setPresenter(EditUserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_user_info;
    }

    /**
     * View references are assigned in initViews and stay null until it runs.
     */
    TextView tvTitle;
    RecyclerView galleryRecycler;
    ImageView avatarView;
    TextView nicknameView;
    TextView genderView;
    TextView birthdayView;
    TextView bioView;
    TextView constellationView;
    FlexboxLayout interestTagsLayout;
    FlexboxLayout personalityTagsLayout;
    ImageView addPhotoView;
    ViewGroup videoLayout;
    TextView recordTimeView;
    TextView recordStatusView;
    FlexboxLayout baseDataLayout;
    ImageView addDynamicView;
    RecyclerView dynamicRecycler;
    RelativeLayout resumeLayout;
    TextView resumeView;
    TextView tvPlan;
    TextView tvNormScore;
    private RecyclerView videoRecycler;
    private ImageView addVideoView;
    TextView attestationRewardView;
    TextView dynamicRewardView;
    TextView tvBasicsReward;

    /**
     * Looks up every view, then builds the three strips before bindUserInfo runs. bindUserInfo
     * starts presenter loads whose callbacks write into galleryAdapter, dynamicAdapter and
     * videoAdapter, so the adapters have to exist first.
     */
    @Override
    protected void initViews() {
        tvTitle = rootView.findViewById(R.id.tvTitle);
        galleryRecycler = rootView.findViewById(R.id.recyclerView_gallery);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        nicknameView = rootView.findViewById(R.id.tv_nickname);
        genderView = rootView.findViewById(R.id.tv_gender);
        birthdayView = rootView.findViewById(R.id.tv_birthday);
        bioView = rootView.findViewById(R.id.tv_bio);
        constellationView = rootView.findViewById(R.id.tv_constellation);
        interestTagsLayout = rootView.findViewById(R.id.fl_interest_tags);
        personalityTagsLayout = rootView.findViewById(R.id.fl_personality_tags);
        addPhotoView = rootView.findViewById(R.id.iv_add_photo);
        videoLayout = rootView.findViewById(R.id.rl_video);
        recordTimeView = rootView.findViewById(R.id.tv_record_time);
        recordStatusView = rootView.findViewById(R.id.tv_record_status);
        baseDataLayout = rootView.findViewById(R.id.fl_base_data);
        addDynamicView = rootView.findViewById(R.id.iv_add_dynamic);
        dynamicRecycler = rootView.findViewById(R.id.recyclerView_dynamic);
        attestationRewardView = rootView.findViewById(R.id.tv_attestation_reward);
        dynamicRewardView = rootView.findViewById(R.id.tv_dynamic_reward);
        tvBasicsReward = rootView.findViewById(R.id.tv_basics_reward);
        resumeLayout = rootView.findViewById(R.id.rl_individual_resume);
        resumeView = rootView.findViewById(R.id.tv_individual_resume);
        tvPlan = rootView.findViewById(R.id.tvPlan);
        tvNormScore = rootView.findViewById(R.id.tvSocialNormNum);
        videoRecycler = rootView.findViewById(R.id.recyclerView_video);
        addVideoView = rootView.findViewById(R.id.iv_add_video);

        tvTitle.setText(R.string.user_info);
        // setup view binders
        setupGallery();
        setupDynamic();
        setupVideo();
        // refresh basic info of user
        bindUserInfo();
        // In check mode the moments, gallery and social-norm rows are hidden; otherwise they are
        // shown.
        boolean isCheckMode = AppConfig.getInstance().isCheckMode();
        int setting = isCheckMode ? View.GONE : View.VISIBLE;
        int[] viewIds = {R.id.rl_dynamic, R.id.rl_gallery, R.id.rlSocialNorm};
        for (int id : viewIds) {
            rootView.findViewById(id).setVisibility(setting);
        }
        // The tips row appears only outside check mode and while processOfFillingData is not the
        // string "100".
        rootView.findViewById(R.id.rl_tips).setVisibility(!AppConfig.getInstance().isCheckMode() && !"100".equals(UserInfoConfig.getInstance().processOfFillingData) ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty or null signature hides the bio text and shows the unset hint; any other value
     * shows the text and hides the hint.
     */
    private void showBio(String signature) {
        if (!TextUtils.isEmpty(signature)) {
            bioView.setVisibility(View.VISIBLE);
            bioView.setText(signature);
            rootView.findViewById(R.id.tv_unset_bio).setVisibility(View.GONE);
        } else {
            bioView.setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_unset_bio).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every gallery item opens the album editor, whatever its position. Items are spaced 7dp apart
     * in a horizontal LinearLayoutManager.
     */
    private void setupGallery() {
        galleryAdapter = new MultiTypeAdapter();
        galleryAdapter.register(AlbumBean.class, new AlbumViewBinder(activity, this::onGalleryItemClick));
        int space = DensityUtil.dp2px(7f);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        galleryRecycler.addItemDecoration(new HorizontalItemSpaceDecoration(space, false, true));
        galleryRecycler.setLayoutManager(layoutManager);
        galleryRecycler.setAdapter(galleryAdapter);
    }

    /**
     * The clicked index is not used; every item leads to the same editor.
     */
    private void onGalleryItemClick(int i) {
        openGallery();
    }

    /**
     * Registers String as the item type, matching the image list that showDynamics passes in. A
     * tap on any item goes to openDynamicList.
     */
    private void setupDynamic() {
        dynamicAdapter = new MultiTypeAdapter();
        dynamicAdapter.register(String.class, new TagViewBinder(activity, this::onDynamicItemClick));
        int space = DensityUtil.dp2px(7f);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        dynamicRecycler.addItemDecoration(new HorizontalItemSpaceDecoration(space, false, true));
        dynamicRecycler.setLayoutManager(layoutManager);
        dynamicRecycler.setAdapter(dynamicAdapter);
    }

    private void onDynamicItemClick(int i) {
        openDynamicList();
    }

    /**
     * Same horizontal layout and 7dp spacing as the gallery, but with video preview binders whose
     * taps open the video editor.
     */
    private void setupVideo() {
        videoAdapter = new MultiTypeAdapter();
        videoAdapter.register(AlbumBean.class, new UserVideoPreviewViewBinder(activity, this::onVideoItemClick));
        int space = DensityUtil.dp2px(7f);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        videoRecycler.addItemDecoration(new HorizontalItemSpaceDecoration(space, false, true));
        videoRecycler.setLayoutManager(layoutManager);
        videoRecycler.setAdapter(videoAdapter);
    }

    /**
     * Ignores the index; openVideoGallery applies the verification gate.
     */
    private void onVideoItemClick(int i) {
        openVideoGallery();
    }

    /**
     * Copies the profile from UserInfoConfig into the fields and views, then starts the presenter
     * loads. When the user is not logged in it returns at once, which leaves the layout defaults
     * in place and requests nothing.
     */
    private void bindUserInfo() {
        if (!AccountManager.getInstance().isLoggedIn) {
            return;
        }
        String avatar = UserInfoConfig.getInstance().headPic;
        this.nickname = UserInfoConfig.getInstance().nickname;
        this.signature = UserInfoConfig.getInstance().signature;
        this.birthday = UserInfoConfig.getInstance().birthday;
        List<Tag> personTags = UserInfoConfig.getInstance().character;
        List<Tag> interests = UserInfoConfig.getInstance().interest;
        int full = UserInfoConfig.getInstance().full;
        TagNew interestNew = UserInfoConfig.getInstance().interestNew;

        sex = UserInfoConfig.getInstance().sex;
        // tvAuthing marks an avatar that is waiting for review.
        if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
            rootView.findViewById(R.id.tvAuthing).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tvAuthing).setVisibility(View.GONE);
        }
        nicknameView.setText(nickname);
        showBio(signature);
        // display birthday and constellation
        if (!TextUtils.isEmpty(birthday)) {
            birthdayView.setText(birthday);
            // A birthday such as "1995-03-21" splits into three parts, so month 3 and day 21 go to
            // DateUtils.getConstellation. Strings that do not split into exactly three parts skip
            // the constellation, and non-numeric parts would throw NumberFormatException from
            // Integer.parseInt.
            String[] split = birthday.split("-");
            if (split.length == 3) {
                int month = Integer.parseInt(split[1]);
                int day = Integer.parseInt(split[2]);
                constellationView.setText(DateUtils.getConstellation(month, day));
            }
        }
        //头像
        int genderDefaultRes = sex == 1 ? R.drawable.boy : R.drawable.girl;
        if (!TextUtils.isEmpty(avatar)) {
            if (avatar.indexOf("://") == -1) {
                avatar = "file://" + avatar;
            }
            ImageLoaderHelper.getInstance().loadImage(UiUtils.getApplicationContext(), avatarView, avatar, genderDefaultRes, genderDefaultRes);
        } else {
            avatarView.setImageResource(genderDefaultRes);
        }
        //性别
        genderView.setText(sex == 1 ? R.string.male : R.string.female);
        //个性化标签
        presenter.loadAlbums(UserInfoConfig.getInstance().id);
        showInterestTags(interests, interestNew);
        showPersonalityTags(personTags);
        // The merged list is also kept in baseInfoList so that editBaseInfo can pass it to the
        // editor.
        baseInfoList = BaseInfoConvertor.merge(UserInfoConfig.getInstance().baseInfo);
        showBaseInfo(baseInfoList);

        presenter.loadDynamics(UserInfoConfig.getInstance().id);
        // The video section is shown and loaded only for female users. For everyone else the row
        // is hidden and videoList stays empty.
        if (UserInfoConfig.getInstance().isFemale()) {
            videoLayout.setVisibility(View.VISIBLE);
            presenter.loadVideos(UserInfoConfig.getInstance().id);
        } else {
            videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the reward label in check mode or when the value is empty or "0". For example "20" is
     * shown and "0" is hidden.
     */
    private void setOptionalText(TextView textView, String rewardStr) {
        if (AppConfig.getInstance().isCheckMode() || TextUtils.isEmpty(rewardStr) || "0".equals(rewardStr)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(rewardStr);
        }
    }

    /**
     * Redraws the statuses that other screens can change (face verification, identity
     * verification, phone binding, social-norm score, voice, resume), which is why onResume calls
     * it. isTPAuth 2 means verified and 1 means pending; identityVerifyStatus 1 means verified and
     * 0 means pending; any other value shows the not-verified state.
     */
    private void refreshVerifyStatus() {
        if (UserInfoConfig.getInstance().isTPAuth == 2) {
            ((ImageView) rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_message_ok);
            ((TextView) rootView.findViewById(R.id.tv_real)).setText(R.string.real_verify_yes);
            ((TextView) rootView.findViewById(R.id.tv_real)).setTextColor(UiUtils.getColor(R.color.a_font_color_333333));
        } else if (UserInfoConfig.getInstance().isTPAuth == 1) {
            ((ImageView) rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_message_ing);
            ((TextView) rootView.findViewById(R.id.tv_real)).setText(R.string.me_authing);
            ((TextView) rootView.findViewById(R.id.tv_real)).setTextColor(Color.parseColor("#F95644"));
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_message_no);
            ((TextView) rootView.findViewById(R.id.tv_real)).setText(R.string.real_verify_no);
            ((TextView) rootView.findViewById(R.id.tv_real)).setTextColor(UiUtils.getColor(R.color.a_text_color_999999));
        }

        if (UserInfoConfig.getInstance().identityVerifyStatus == 1) {
            ((ImageView) rootView.findViewById(R.id.iv_real_name)).setImageResource(R.drawable.icon_me_message_ok);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setText(R.string.real_verify_yes);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setTextColor(UiUtils.getColor(R.color.a_font_color_333333));
        } else if (UserInfoConfig.getInstance().identityVerifyStatus == 0) {
            ((ImageView) rootView.findViewById(R.id.iv_real_name)).setImageResource(R.drawable.icon_me_message_ing);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setText(R.string.me_authing);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setTextColor(Color.parseColor("#F95644"));
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_real_name)).setImageResource(R.drawable.icon_me_message_no);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setText(R.string.real_verify_no);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setTextColor(UiUtils.getColor(R.color.a_text_color_999999));
        }

        // The not-bound branch sets the icon and text but leaves the text color as it was.
        if (UserInfoConfig.getInstance().isAuthMobile) {
            ((ImageView) rootView.findViewById(R.id.iv_phone_num)).setImageResource(R.drawable.icon_me_message_ok);
            ((TextView) rootView.findViewById(R.id.tv_phone_num)).setText(R.string.real_verify_yes);
            ((TextView) rootView.findViewById(R.id.tv_phone_num)).setTextColor(UiUtils.getColor(R.color.a_font_color_333333));
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_phone_num)).setImageResource(R.drawable.icon_me_message_no);
            ((TextView) rootView.findViewById(R.id.tv_phone_num)).setText(R.string.real_verify_no);
        }
        // "-1" shows the unanswered text. Any other score is formatted into the grade string, and
        // only then does the color change to dark.
        if ("-1".equals(UserInfoConfig.getInstance().normScore)) {
            tvNormScore.setText(R.string.unanswered);
        } else {
            tvNormScore.setText(UiUtils.getString(R.string.grade, UserInfoConfig.getInstance().normScore));
            tvNormScore.setTextColor(UiUtils.getColor(R.color.a_font_color_333333));
        }
        // Status 0 shows the length with two quote marks, so 15 becomes 15'', plus a pending
        // label. Status 1 shows the length without a label. Any other status shows the not-set
        // text in the accent color.
        if (UserInfoConfig.getInstance().audioStatus == 0) {//审核中达人声音
            recordTimeView.setText(UserInfoConfig.getInstance().audioLength + "''");
            recordStatusView.setVisibility(View.VISIBLE);
            recordTimeView.setTextColor(UiUtils.getColor(R.color.a_text_color_999999));
            recordStatusView.setText(getString(R.string.me_authing));
        } else if (UserInfoConfig.getInstance().audioStatus == 1) {//通过达人声音
            recordTimeView.setText(UserInfoConfig.getInstance().audioLength + "''");
            recordTimeView.setTextColor(UiUtils.getColor(R.color.a_text_color_999999));
            recordStatusView.setVisibility(View.GONE);
        } else {
            recordTimeView.setText(getString(R.string.me_no_setting));
            recordTimeView.setTextColor(UiUtils.getColor(R.color.a_text_color_7166f9));
            recordStatusView.setVisibility(View.GONE);
        }
        //个人简历状态
        if (UserInfoConfig.getInstance().profile != null) {
            switch (UserInfoConfig.getInstance().profile.getStatus()) {
                case 0://待审核
                    resumeView.setText(R.string.me_authing);
                    resumeView.setTextColor(UiUtils.getColor(R.color.a_bg_color_ff506d));
                    break;
                case 1://通过
                    resumeView.setText(UserInfoConfig.getInstance().profile.getContent());
                    resumeView.setTextColor(UiUtils.getColor(R.color.a_text_color_333333));
                    break;
                default:
                    resumeView.setText(R.string.me_un_setting);
                    resumeView.setTextColor(UiUtils.getColor(R.color.color_7166f9));
                    break;
            }
        } else {
            resumeView.setText(R.string.me_un_setting);
            resumeView.setTextColor(UiUtils.getColor(R.color.color_7166f9));
        }
        // The fill progress value from processOfFillingData is put into the edit_tips format
        // string.
        tvPlan.setText(getString(R.string.edit_tips, UserInfoConfig.getInstance().processOfFillingData));

        setOptionalText(attestationRewardView, UserInfoConfig.getInstance().verifyBean);
        setOptionalText(dynamicRewardView, UserInfoConfig.getInstance().momentBean);
        setOptionalText(tvBasicsReward, UserInfoConfig.getInstance().baseInfoBean);
    }

    /**
     * Refreshes the verification rows each time the screen comes back, for example after returning
     * from the real-auth or phone-binding screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshVerifyStatus();
    }

    /**
     * 点击退出
     */
    private void onBackClick(View v) {
        finishPage();
    }

    /**
     * Connects each row to its action. The add buttons for photos and videos lead to the same
     * editors as their rows.
     */
    @Override
    protected void bindListeners() {
        rootView.findViewById(R.id.rlBack).setOnClickListener(this::onBackClick);
        rootView.findViewById(R.id.rl_avatar).setOnClickListener(this::onAvatarClick);
        rootView.findViewById(R.id.rl_gender).setOnClickListener(this::onGenderClick);
        rootView.findViewById(R.id.rl_nickname).setOnClickListener(this::onNicknameClick);
        rootView.findViewById(R.id.rl_birthday).setOnClickListener(this::onBirthdayClick);
        rootView.findViewById(R.id.rl_personality_tags).setOnClickListener(this::onPersonalityTagsClick);
        rootView.findViewById(R.id.rl_base_data).setOnClickListener(this::onBaseDataClick);
        rootView.findViewById(R.id.rl_interest_tags).setOnClickListener(this::onInterestClick);
        rootView.findViewById(R.id.rl_bio).setOnClickListener(this::onBioClick);
        rootView.findViewById(R.id.rl_gallery).setOnClickListener(this::onGalleryClick);
        rootView.findViewById(R.id.rl_real).setOnClickListener(this::onRealClick);
        rootView.findViewById(R.id.rl_real_name).setOnClickListener(this::onRealNameClick);
        rootView.findViewById(R.id.rl_phone_num).setOnClickListener(this::onPhoneClick);
        rootView.findViewById(R.id.rl_record).setOnClickListener(this::onRecordClick);
        rootView.findViewById(R.id.rl_dynamic).setOnClickListener(this::onDynamicClick);
        rootView.findViewById(R.id.iv_add_dynamic).setOnClickListener(this::onAddDynamicClick);
        rootView.findViewById(R.id.rl_video).setOnClickListener(this::onVideoClick);
        resumeLayout.setOnClickListener(this::onResumeClick);
        addPhotoView.setOnClickListener(this::onAddPhotoClick);
        rootView.findViewById(R.id.rlSocialNorm).setOnClickListener(this::onNormsClick);
        addVideoView.setOnClickListener(this::onAddVideoClick);
    }

    private void onAvatarClick(View v) {
        changeAvatar();
    }

    private void onGenderClick(View v) {
        showGenderLocked();
    }

    private void onNicknameClick(View v) {
        editNickname();
    }

    private void onBirthdayClick(View v) {
        pickBirthday();
    }

    private void onPersonalityTagsClick(View v) {
        editPersonalityTags();
    }

    private void onBaseDataClick(View v) {
        editBaseInfo();
    }

    private void onInterestClick(View v) {
        editInterests();
    }

    private void onBioClick(View v) {
        editBio();
    }

    private void onGalleryClick(View v) {
        openGallery();
    }

    private void onRealClick(View v) {
        startRealVerify();
    }

    private void onRealNameClick(View v) {
        startRealNameAuth();
    }

    private void onPhoneClick(View v) {
        startPhoneBind();
    }

    private void onRecordClick(View v) {
        startRecordVoice();
    }

    private void onDynamicClick(View v) {
        openDynamicList();
    }

    private void onAddDynamicClick(View v) {
        publishDynamic();
    }

    private void onVideoClick(View v) {
        openVideoGallery();
    }

    /**
     * Ignores taps that UiUtils.isFastClick reports as too quick before it opens the resume
     * editor.
     */
    private void onResumeClick(View v) {
        if (UiUtils.isFastClick()) {
            return;
        }
        EditIndividualResumeActivity.Companion.start(activity);
    }

    private void onAddPhotoClick(View v) {
        openGallery();
    }

    /**
     * Opens the social-norm web page built from WebConstants, with the same fast-click guard.
     */
    private void onNormsClick(View v) {
        if (UiUtils.isFastClick())
            return;
        UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.MAKEFRIENDS_NORMS));
    }

    private void onAddVideoClick(View v) {
        openVideoGallery();
    }

    /**
     * Starts face verification through RealAuthHelper; its result is picked up by
     * refreshVerifyStatus in onResume.
     */
    private void startRealVerify() {
        LogUtils.d("mmm", "点击真人认证");
        if (UiUtils.isFastClick())
            return;
        RealAuthHelper.Companion.startRealAuth();
    }

    /**
     * Allowed once face verification is done (isTPAuth 2) or identity is already verified (status
     * 1); otherwise a toast asks for face verification first. The page is chosen by status: -2
     * opens the authentication page, and 0, 1 and 2 open REAL_NAME with that status as a query
     * parameter. For example isTPAuth 2 with status -1 opens nothing and shows no toast.
     */
    private void startRealNameAuth() {
        if (UserInfoConfig.getInstance().isTPAuth == 2 || UserInfoConfig.getInstance().identityVerifyStatus == 1) {
            if (UserInfoConfig.getInstance().identityVerifyStatus == -2) {
                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.getAuthentication()));
            } else if (UserInfoConfig.getInstance().identityVerifyStatus == 0) {
                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REAL_NAME + "?status=0"));
            } else if (UserInfoConfig.getInstance().identityVerifyStatus == 1) {
                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REAL_NAME + "?status=1"));
            } else if (UserInfoConfig.getInstance().identityVerifyStatus == 2) {
                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REAL_NAME + "?status=2"));
            }
        } else {
            UiUtils.showToast("请先完成真人认证后再操作");
        }
    }


    /**
     * Users flagged with recordMobile go to account security. Otherwise the phone binding screen
     * opens, with its flag true only when identity verification status is 1.
     */
    private void startPhoneBind() {
        if (UserInfoConfig.getInstance().recordMobile) {
            //实名制跳转账号安全
            AccountSaleActivity.start(activity);
        } else if (UserInfoConfig.getInstance().identityVerifyStatus == 1) {
            PhoneBindActivity.start(activity, true);
        } else{
            PhoneBindActivity.start(activity, false);
        }
    }

    /**
     * 返回
     */
    public void finishPage() {
        activity.finish();
    }

    /**
     * 修改头像
     */
    public void changeAvatar() {
        MobclickAgent.onEvent(UiUtils.getApplicationContext(), "clickHead");
        requestStoragePermission();
    }

    /**
     * Offers camera or album as a cancelable sheet. checkUploadAuth opens it when the user has no
     * avatar.
     */
    private void showAvatarSheet() {
        new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(getString(R.string.system_camera), ActionSheetDialog.SheetItemColor.BLACK, this::takePhoto)
                .addSheetItem(getString(R.string.system_gallery_select), ActionSheetDialog.SheetItemColor.BLACK, this::onPickFromAlbumClick).show();
    }

    /**
     * Uses request code 0, which case 0 of onActivityResult handles. The callback stores the file
     * in cameraFile before the camera result comes back.
     */
    private void takePhoto(int p) {
        PhotoSelector.takePhoto(activity, new PhotoSelector.PhotoSelectCallback(activity) {
            @Override
            public void onPhotoFile(File file) {
                cameraFile = file;
            }
        }, 0);
    }

    /**
     * The album choice runs through the same permission flow as changeAvatar.
     */
    private void onPickFromAlbumClick(int i) {
        requestStoragePermission();
    }

    /**
     * The rationale callback continues the request at once without any UI. Granting opens the
     * album picker, and denying shows the storage permission dialog.
     */
    private void requestStoragePermission() {
        AndPermission.with(this).runtime().permission(Permission.Group.STORAGE).onGranted(this::onPermissionGranted).onDenied(this::onPermissionDenied).rationale(EditUserInfoFragment::onPermissionRationale)
                .start();
    }

    private void onPermissionGranted(List permissions) {
        PhotoSelector.selectFromAlbum(activity, this::onAlbumPicked);
    }

    /**
     * Uses the first picked file. A null or empty result does nothing.
     */
    private void onAlbumPicked(ArrayList<AlbumFile> result) {
        if (result != null && result.size() > 0) {
            String path = result.get(0).getPath();
            cropAvatar(path);
        }
    }

    private void onPermissionDenied(List permissions) {
        showStoragePermissionDialog();
    }

    /**
     * Resumes the pending permission request right away instead of explaining it first.
     */
    private static void onPermissionRationale(Context context, List permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void showStoragePermissionDialog() {
        new StoragePermissionDialog.Builder(activity).setMessage(R.string.no_storage_permission_for_upload).setOnlyConfirm(true).create().show();
    }

    /**
     * Gender cannot be changed here; the tap is logged and a toast explains this.
     */
    public void showGenderLocked() {
        MobclickAgent.onEvent(UiUtils.getApplicationContext(), "clickSex");
        UiUtils.showToast(R.string.edit_update_toast_sex_no);
    }

    /**
     * Starts the nickname editor from the host activity with request code 100. Case 100 in
     * onActivityResult acts only on result code 100, not on RESULT_OK.
     */
    public void editNickname() {
        MobclickAgent.onEvent(UiUtils.getApplicationContext(), "clickUsername");
        // start edit nickname activity
        Intent intent = new Intent(activity, EditNicknameActivity.class);
        intent.putExtra("person_info", "");
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Opens the picker on the date shown now, limited to birthdays between 81 years ago (plus one)
     * and 18 years ago. On dismiss, an empty selection keeps the old value. Otherwise the new date
     * is saved together with the current nickname, sex and signature, and onSaveSuccess redraws
     * it.
     */
    public void pickBirthday() {
        MobclickAgent.onEvent(UiUtils.getApplicationContext(), "clickBirthday");
        String oldBirthday = birthdayView.getText().toString();
        final BirthdayPickerDialog picker = new BirthdayPickerDialog(activity, oldBirthday);
        picker.showWithRange(DateUtils.getTimeBeforeYears(18), DateUtils.getTimeBeforeYears(81) + 1)
                .setOnDismissListener(dialog -> {
                    if (TextUtils.isEmpty(picker.getSelectedDate())) {
                        birthday = oldBirthday;
                    } else {
                        birthday = picker.getSelectedDate();
                        presenter.saveUserInfo(nickname, sex, signature, birthday, null, false, true);
                    }
                });
    }

    /**
     * Base info entries from BaseInfoConvertor.merge or from the editor result (request code 107);
     * showBaseInfo draws them.
     */
    ArrayList<BaseInfoModel.BaseInfo> baseInfoList;

    /**
     * The editor returns its list under "EDIT_BASE_INFO_INFO_KEY" with request code 107.
     */
    private void editBaseInfo() {
        EditBaseInfoTagsActivity.startForResult(activity, 107, baseInfoList);
    }

    /**
     * Shares request code 104 with editInterests, so either result redraws both the personality
     * and the interest tags.
     */
    public void editPersonalityTags() {
        EditUserTagsActivity.startForResult(activity, false, 1, 104);
    }

    /**
     * Started from the fragment itself rather than the host activity, with the same request code
     * 104.
     */
    public void editInterests() {
        startActivityForResult(new Intent(getActivity(), EditInterestActivity.class), 104);
    }

    /**
     * Request code 101 with result code 100 makes case 101 reload the signature from
     * UserInfoConfig.
     */
    public void editBio() {
        // start edit bio activity
        Intent intent = new Intent(activity, EditBioActivity.class);
        intent.putExtra("person_info", "");
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Request code 103 is shared with the video editor. The result's "isVideo" extra tells the two
     * apart in onActivityResult.
     */
    public void openGallery() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("gallery", albumList);
        Intent intent = new Intent(activity, EditAlbumActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 103);
    }

    /**
     * Refuses while DynamicPublishManager is still publishing, then applies checkUploadAuth.
     * Request code 108 leads to a reload of the moments.
     */
    public void publishDynamic() {
        if (DynamicPublishManager.getInstance().isPublishing()) {
            UiUtils.showToast(R.string.current_dynamic_publishing_please_wait);
            return;
        }
        if (checkUploadAuth(activity)) {
            ReleaseDynamicActivity.Companion.startForResult(activity, 108);
        }
    }

    /**
     * Only users with isTPAuth 2 reach the editor; others see verification tips, with a separate
     * variant in check mode. The full videoList is passed, not the four shown in the strip.
     */
    public void openVideoGallery() {
        if (UserInfoConfig.getInstance().isTPAuth != 2) {
            if (AppConfig.getInstance().isCheckMode()) {
                NoticeDialogs.showVerifyTipsInCheckMode(activity);
            } else {
                NoticeDialogs.showVerifyTips(activity);
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVideo", true);
        bundle.putParcelableArrayList("videos", videoList);
        Intent intent = new Intent(activity, EditAlbumActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 103);
    }

    /**
     * Gates run in order. A female user whose doorType is 1 needs isTPAuth 2. Otherwise a non-null
     * femaleAuditDoor decides on its own. Otherwise having an avatar (hasPic) passes. For example,
     * a male user with femaleAuditDoor null and hasPic false gets a confirm dialog that opens the
     * avatar sheet, and the method returns false.
     */
    private boolean checkUploadAuth(Context context) {
        if (UserInfoConfig.getInstance().isFemale() && MFConfig.getInstance().doorType == 1) {
            if (UserInfoConfig.getInstance().isTPAuth != 2) {
                if (AppConfig.getInstance().isCheckMode()) {
                    NoticeDialogs.showVerifyTipsInCheckMode(activity);
                } else {
                    NoticeDialogs.showVerifyTips(activity);
                }
                return false;
            }
            return true;
        }
        if (UserInfoConfig.getInstance().femaleAuditDoor != null) {
            if (!UserInfoConfig.getInstance().femaleAuditDoor) {
                NoticeDialogs.showAuditTips(context);
                return false;
            }
            return true;
        }
        if (UserInfoConfig.getInstance().hasPic) {
            return true;
        }
        NoticeDialogs.showConfirmDialog(context, context.getResources().getString(R.string.upload_avatar_befault_release), new DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                showAvatarSheet();
            }
        });
        return false;
    }

    /**
     * Reports whether the fragment is attached, so callers can tell whether view callbacks still
     * have views to update.
     */
    @Override
    public boolean isActive() {
        return this.isAdded();
    }

    /**
     * The add-photo button shows when the list is null or empty. Lists longer than four are cut to
     * a subList view of the first four, and null becomes an empty list before it reaches the
     * adapter.
     */
    @Override
    public void showAlbums(List<AlbumBean> list) {
        addPhotoView.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
        //最多显示四个相册
        if (list != null && list.size() > 4) list = list.subList(0, 4);
        else if (list == null) list = new ArrayList<>();
        galleryAdapter.setItems(list);
        galleryAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the full list for openGallery, separate from the trimmed list the strip shows.
     */
    @Override
    public void setAlbumList(ArrayList<AlbumBean> albumList) {
        this.albumList = albumList;
    }

    /**
     * Redraws the saved fields from the local copies and writes them to
     * UserInfoConfig.updateFromMap. Nickname and birthday are written only when non-empty,
     * signature when non-null, and sex every time. When isSex is true, the sex passed in replaces
     * the local value first.
     */
    @Override
    public void onSaveSuccess(Map<String, String> params, int sex, boolean isSex, String avatarUrl) {
        // save success
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoaderHelper.getInstance().loadImage(UiUtils.getApplicationContext(), avatarView, avatarUrl);
        }
        if (!TextUtils.isEmpty(nickname)) {
            map.put("nickname", nickname);
            nicknameView.setText(nickname);
        }
        if (signature != null) {
            map.put("signature", signature);
        }
        showBio(signature);
        // display birthday and constellation
        if (!TextUtils.isEmpty(birthday)) {
            map.put("birthday", birthday);
            birthdayView.setText(birthday);
            // Same three-part parse as in bindUserInfo, so "2000-12-05" shows month 12 and day 5
            // as its constellation.
            String[] split = birthday.split("-");
            if (split.length == 3) {
                int month = Integer.parseInt(split[1]);
                int day = Integer.parseInt(split[2]);
                constellationView.setText(DateUtils.getConstellation(month, day));
            }
        }
        if (pendingSave) {
            pendingSave = false;
        }
        if (isSex) {
            this.sex = sex;
        }
        map.put("sex", String.valueOf(this.sex));
        genderView.setText(Consts.getGender(this.sex));
        UserInfoConfig.getInstance().updateFromMap(map);
        // show update toast
        UiUtils.showToast(R.string.edit_user_save_success);
    }

    /**
     * Marks the host activity's result as OK so that the screen that opened it can tell the
     * profile changed.
     */
    @Override
    public void setResultOk() {
        activity.setResult(Activity.RESULT_OK);
    }

    /**
     * Shows the uploaded avatar and re-checks the review flag, since a new avatar can be waiting
     * for review.
     */
    @Override
    public void onAvatarUploaded(String avatarUrl) {
        ImageLoaderHelper.getInstance().loadImage(UiUtils.getApplicationContext(), avatarView, avatarUrl);
        if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
            rootView.findViewById(R.id.tvAuthing).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tvAuthing).setVisibility(View.GONE);
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Keeps the camera file path so that case 0 can still find the photo if the fragment is
     * recreated while the camera app is open.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(CAMERA_FILE_KEY, cameraFile.getAbsolutePath());
        }
    }

    /**
     * Restores cameraFile from the saved path when there is one; a fresh start leaves it null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(CAMERA_FILE_KEY);
            if (path != null) {
                Logger.d("从内存中恢复的拍照路径");
                cameraFile = new File(path);
            }
        }
    }

    /**
     * The add button shows when there is no DynamicInfo or it has no images. A null info clears
     * the strip with an empty list.
     */
    @Override
    public void showDynamics(DynamicInfo dynamicInfo) {
        addDynamicView.setVisibility(dynamicInfo == null || dynamicInfo.getImages().size() == 0 ? View.VISIBLE : View.GONE);
        dynamicAdapter.setItems(dynamicInfo == null ? new ArrayList() : dynamicInfo.getImages());
        dynamicAdapter.notifyDataSetChanged();
    }

    /**
     * The strip gets a subList view of at most four videos, while videoList gets a copy of the
     * whole list. For example, 6 videos show 4 and all 6 go to the editor.
     */
    @Override
    public void showVideos(List<AlbumBean> list) {
        addVideoView.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
        List<AlbumBean> listData = list == null ? new ArrayList<>() : list.subList(0, Math.min(list.size(), 4));
        videoAdapter.setItems(listData);
        videoAdapter.notifyDataSetChanged();
        videoList = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Parses the completeness value into UserInfoConfig.full. Null, empty or non-numeric input is
     * caught and stored as 0, so "85" stores 85 and "" stores 0.
     */
    @Override
    public void setFullFlag(String fullValue) {
        int full;
        try {
            full = Integer.parseInt(fullValue);
        } catch (Exception e) {
            full = 0;
        }

        LogUtils.e("FULL-LEO", fullValue);
        UserInfoConfig.getInstance().full = full;
    }

    /**
     * Switches on the request codes used by this class: 0 camera, crop, 100 nickname, 101 bio, 103
     * album or video, 104 tags, 106 voice, 107 base info, and 108/109 moments.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Crops the camera photo only when the camera succeeded and a file was recorded,
            // possibly one restored from saved state.
            case 0:
                if (resultCode == Activity.RESULT_OK && cameraFile != null) {
                    cropAvatar(cameraFile.getAbsolutePath());
                }
                break;
            // This is the crop result. Only the decoded bounds are read to check the size without
            // loading pixels; headPicSize is "width,height", so "500,500" rejects anything under
            // 500 pixels on either side.
            case PhotoSelector.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String headImgPath = data.getStringExtra("image_path");
                    // 判断图片大小
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(headImgPath, options);
                    String headPicSize = AppConfig.getInstance().headPicSize;
                    // A headPicSize without a comma, or with non-numeric parts, would throw here,
                    // since both parts are parsed without a guard.
                    int headWidth = Integer.valueOf(headPicSize.split(",")[0]);
                    int headHeight = Integer.valueOf(headPicSize.split(",")[1]);
                    if (options.outHeight < headHeight || options.outWidth < headWidth) {
                        UiUtils.showToast(R.string.crop_image_no_500);
                        return;
                    }
                    // The cropped path is kept on the avatar view as its tag and passed as the
                    // avatar argument of saveUserInfo, together with the current fields.
                    avatarView.setTag(headImgPath);
                    presenter.saveUserInfo(nickname, sex, signature, birthday, headImgPath, false, false);
                }
                break;
            // The nickname editor has already written UserInfoConfig, so the value is read back
            // from there rather than from the intent.
            case 100:
                if (resultCode == 100) {
                    nickname = UserInfoConfig.getInstance().nickname;
                    nicknameView.setText(nickname);
                    setResultOk();
                    // refresh full flag
                    setFullFlag(data.getStringExtra("extra_full"));
                }
                break;
            case 101:
                if (resultCode == 100) {
                    //refresh bio
                    signature = UserInfoConfig.getInstance().signature;
                    showBio(signature);
                    setResultOk();
                    // refresh full flag
                    setFullFlag(data.getStringExtra("extra_full"));
                }
                break;
            // The "isVideo" extra decides whether the result holds videos or albums. A null list
            // in either case leaves the current data.
            case 103:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    boolean isVideo = data.getBooleanExtra("isVideo", false);
                    if (isVideo) {
                        ArrayList<AlbumBean> videos = data.getParcelableArrayListExtra("videos");
                        if (videos != null) {
                            videoList = videos;
                            showVideos(videoList);
                        }
                    } else {
                        // An empty album list is shown as is. Otherwise albums with status -1 are
                        // removed from albumList itself before display, so the stored list that
                        // openGallery passes on later no longer has them.
                        ArrayList<AlbumBean> list = data.getParcelableArrayListExtra("albums");
                        setFullFlag(data.getStringExtra("full"));
                        if (list != null) {
                            albumList = list;
                            if (albumList.isEmpty()) {
                                showAlbums(albumList);
                                return;
                            }
                            List<AlbumBean> uploadFailList = new ArrayList<>();
                            for (AlbumBean album : albumList) {
                                if (album.getStatus() == -1) {
                                    uploadFailList.add(album);
                                }
                            }
                            albumList.removeAll(uploadFailList);
                            showAlbums(albumList);
                        }
                    }
                }
                break;
            // Redraws both tag sections from UserInfoConfig, because personality and interest
            // editors share this code. The full flag is updated only when an intent came back.
            case 104:
                if (resultCode == Activity.RESULT_OK) {
                    List<Tag> characterTags = UserInfoConfig.getInstance().character;
                    showPersonalityTags(characterTags);
                    showInterestTags(UserInfoConfig.getInstance().interest, UserInfoConfig.getInstance().interestNew);
                    if (data != null) {
                        setFullFlag(data.getStringExtra("extra_full"));
                    }
                }
                break;
            // Shows the new recording's length and the status label, which bindUserInfo's logic
            // treats as pending.
            case 106:
                if (resultCode == Activity.RESULT_OK) {
                    AudioUrlsBean audioBean = data.getParcelableExtra("result");
                    if (audioBean != null) {
                        recordTimeView.setText(audioBean.getAudioLength() + "''");
                        recordStatusView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Replaces the stored list with the editor's list and redraws at most six chips.
            case 107:
                if (resultCode == Activity.RESULT_OK) {
                    baseInfoList = data.getParcelableArrayListExtra("EDIT_BASE_INFO_INFO_KEY");
                    showBaseInfo(baseInfoList);
                }
                break;
            // Publishing a moment (108) or returning from the moment list (109) reloads the
            // moments whatever the result code.
            case 108:
            case 109:
                presenter.loadDynamics(UserInfoConfig.getInstance().id);
                break;
        }
    }

    /**
     * Decodes the whole image to compare it with headPicSize. With "500,500", a 400x800 image is
     * rejected with a toast. If decoding fails and getHeight throws, the catch still crops the
     * file when FileUtils.isImageFile accepts it, and shows an invalid-image toast otherwise.
     */
    private void cropAvatar(String headImgPath) {
        // 判断图片大小
        try {
            Bitmap src = BitmapFactory.decodeFile(headImgPath);
            String headPicSize = AppConfig.getInstance().headPicSize;
            int headWidth = Integer.valueOf(headPicSize.split(",")[0]);
            int headHeight = Integer.valueOf(headPicSize.split(",")[1]);
            if (src.getHeight() < headHeight || src.getWidth() < headWidth) {
                UiUtils.showToast(R.string.crop_image_no_500);
                return;
            }
            PhotoSelector.cropImage(activity, headImgPath, true);
        } catch (Exception e) {
            if (FileUtils.isImageFile(headImgPath)) {
                PhotoSelector.cropImage(activity, headImgPath, true);
            } else {
                UiUtils.showToast(R.string.invalid_image);
            }
        }
    }

    /**
     * A null list shows the unset hint and keeps any chips already there. An empty list shows the
     * hint and clears them. Each chip is 30dp high with 5dp margins on all sides.
     */
    public void showPersonalityTags(List<Tag> character) {
        if (character == null) {
            rootView.findViewById(R.id.tv_unset_personality_tags).setVisibility(View.VISIBLE);
            return;
        }
        if (character.isEmpty()) {
            rootView.findViewById(R.id.tv_unset_personality_tags).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tv_unset_personality_tags).setVisibility(View.GONE);
        }
        personalityTagsLayout.removeAllViews();
        for (int i = 0; i < character.size(); i++) {
            TextView textView = createPersonalityTagView(character.get(i).name, i);
            int height = DensityUtil.dp2px(30f);
            int margin = DensityUtil.dp2px(5f);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            layoutParams.setMargins(margin, margin, margin, margin);
            personalityTagsLayout.addView(textView, layoutParams);
        }
    }

    public void showBaseInfo(@Nullable List<BaseInfoModel.BaseInfo> baseInfoList) {
        // The previously added tags are cleared first, so a null or empty list shows only the
        // unset hint.
        baseDataLayout.removeAllViews();
        if (baseInfoList == null || baseInfoList.size() == 0) {
            rootView.findViewById(R.id.tv_unset_base_data).setVisibility(View.VISIBLE);
            return;
        }
        // At most six chips are added. Entries without selectOptions are skipped and do not count
        // toward the limit, so with eight entries where the second has no options, entries 1 and 3
        // to 7 are shown.
        int limit = 6;//显示6个即可
        for (int i = 0; i < baseInfoList.size() && baseDataLayout.getChildCount() < limit; i++) {
            BaseInfoModel.BaseInfo baseInfo = baseInfoList.get(i);
            if (baseInfo.selectOptions != null) {
                TextView textView = createBaseInfoTagView(baseInfo.title, baseInfo.selectOptions.option);
                int height = DensityUtil.dp2px(30f);
                int margin = DensityUtil.dp2px(5f);
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                layoutParams.setMargins(margin, margin, margin, margin);
                baseDataLayout.addView(textView, layoutParams);
            }
        }
        // The hint also covers a list whose entries all lack selectOptions.
        if (baseDataLayout.getChildCount() == 0) {
            rootView.findViewById(R.id.tv_unset_base_data).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tv_unset_base_data).setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the categorized interestNew lists, collected in sport, music, food, movie, travel
     * order. The flat interest list is used only when interestNew is null or has all five
     * categories null. When both inputs are null, the hint shows and the chip area is hidden.
     */
    public void showInterestTags(List<Tag> interest, TagNew interestNew) {
        if (interestNew == null && interest == null) {
            rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.VISIBLE);
            interestTagsLayout.setVisibility(View.GONE);
            return;
        }
        List<Tag> interestTags = new ArrayList<>();
        if (interestNew != null) {
            if (interestNew.sport != null) {
                interestTags.addAll(interestNew.sport);
            }
            if (interestNew.music != null) {
                interestTags.addAll(interestNew.music);
            }
            if (interestNew.food != null) {
                interestTags.addAll(interestNew.food);
            }
            if (interestNew.movie != null) {
                interestTags.addAll(interestNew.movie);
            }
            if (interestNew.travel != null) {
                interestTags.addAll(interestNew.travel);
            }
        }
        if (interestTags.isEmpty()) {
            if (interest == null || interest.isEmpty()) {
                //全部都为空，新数据和老数据都为空，才提示设置
                rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.VISIBLE);
            } else {
                //如果新数据为空，且老数据不为空，需要判断一下新数据的结构是否完整
                if (interestNew != null && (interestNew.sport != null || interestNew.music != null ||
                        interestNew.food != null || interestNew.movie != null || interestNew.travel != null)) {
                    //新数据的结构完整，则引导设置感兴趣
                    rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.VISIBLE);
                    interestTagsLayout.setVisibility(View.GONE);
                    return;
                } else {
                    //新数据结构不完整，不怪感兴趣，则显示老数据
                    rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.GONE);
                    // Refers to the same list object as interest; the identity check below depends
                    // on this to skip category styling.
                    interestTags = interest;
                }
            }

        } else {
            rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.GONE);
        }
        interestTagsLayout.setVisibility(View.VISIBLE);
        interestTagsLayout.removeAllViews();
        for (int i = 0; i < interestTags.size(); i++) {
            Tag tag = interestTags.get(i);
            TextView textView = createRecommendTagView(tag.name);
            // 新数据的标签按分类着色，老数据的标签不区分
            if (interestTags != interest) {
                // This branch runs only for lists built from interestNew, which is then non-null.
                // Membership is tested with Tag.equals, and the first category that contains the
                // tag sets its style type, from 2 for sport to 6 for travel.
                if (interestNew.sport != null && interestNew.sport.contains(tag)) {
                    applyInterestStyle(textView, 2);
                } else if (interestNew.music != null && interestNew.music.contains(tag)) {
                    applyInterestStyle(textView, 3);
                } else if (interestNew.food != null && interestNew.food.contains(tag)) {
                    applyInterestStyle(textView, 4);
                } else if (interestNew.movie != null && interestNew.movie.contains(tag)) {
                    applyInterestStyle(textView, 5);
                } else if (interestNew.travel != null && interestNew.travel.contains(tag)) {
                    applyInterestStyle(textView, 6);
                }
            }
            int height = DensityUtil.dp2px(30f);
            int margin = DensityUtil.dp2px(5f);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            layoutParams.setMargins(margin, margin, margin, margin);
            interestTagsLayout.addView(textView, layoutParams);
        }
    }

    /**
     * Request code 106 returns the recording as an AudioUrlsBean under "result".
     */
    private void startRecordVoice() {
        RecordVoiceActivity.startForResult(getActivity(), 106);
    }

    /**
     * With at least one moment image loaded, opens the user's moment list with request code 109;
     * otherwise it goes to publishDynamic and its upload gates.
     */
    private void openDynamicList() {
        if (dynamicAdapter.getItemCount() > 0) {
            DynamicActivity.Companion.startForResult(activity, UserInfoConfig.getInstance().id, UserInfoConfig.getInstance().nickname, 109);
        } else {
            publishDynamic();
        }
    }

    /**
     * Inflated with a null parent, so the FlexboxLayout parameters given to addView decide its
     * size.
     */
    private TextView createPersonalityTagView(String text, int position) {
        TextView textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_personality_tag, null);
        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_4));
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.color_7166F9));
        return textView;
    }

    private TextView createRecommendTagView(String text) {
        TextView textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_tag, null);
        textView.setText(text);
        return textView;
    }

    /**
     * Takes the text color and background from TagStyles at the given type index, which the caller
     * sets between 2 and 6.
     */
    private void applyInterestStyle(TextView textView, int type) {
        textView.setTextColor(getContext().getResources().getColor(TagStyles.textColors[type]));
        textView.setBackgroundResource(TagStyles.backgrounds[type]);
    }

    /**
     * Formats the title and selected option into a single base_info_tag label.
     */
    private TextView createBaseInfoTagView(String title, String option) {
        TextView textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_tag, null);
        textView.setText(UiUtils.getString(R.string.base_info_tag, title, option));
        return textView;
    }

    private void clearTagStyle(String text, int oldType) {
    }
}
