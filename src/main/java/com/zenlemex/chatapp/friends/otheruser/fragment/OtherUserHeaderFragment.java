/*
 * Fills the profile header for another user's page and runs its media. setUserInfo copies an
 * OtherUserBean into the gender, age, constellation, signature, badge, VIP and online views, and
 * may auto-play the voice intro with an SVGA animation. updateAngel and showAngelDialog use the
 * stored Angel to draw the angel slot and its intimacy dialogs, whose confirm button opens a chat.
 * setVideos builds the albums list (videos, head picture, up to five gallery items) that backs a
 * looping ViewPager, where video pages play through one shared VOD player and image pages
 * auto-advance every five seconds on the main-thread handler. onPause, onResume and onDestroy
 * stop, resume or release the audio, video and scrolling.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.efeizao.feizao.common.NumberUtils;
import com.efeizao.feizao.common.player.AudioPlayer;
import com.efeizao.feizao.common.player.AudioPlayerManager;
import com.efeizao.feizao.common.player.PlayerCallbacks;
import com.efeizao.feizao.imagebrowser.ImageBrowserActivity;
import com.efeizao.feizao.ui.widget.banner.PagerIndicator;
import com.efeizao.feizao.user.act.FollowersActivity;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoaderHelper;
import com.gj.basemodule.model.OnStopVideoEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.dialog.StoragePermissionDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.DateUtils;
import com.gj.basemodule.utils.ScreenUtils;
import com.gj.basemodule.utils.Utils;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.base.SexHelper;
import com.zenlemex.chatapp.dynamic.model.DynamicInfo;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.UserVideo;
import com.zenlemex.chatapp.friends.otheruser.activity.VideoPlayerActivity;
import com.zenlemex.chatapp.friends.otheruser.adapter.VideoBannerAdapter;
import com.zenlemex.chatapp.mine.others.FollowingActivity;
import com.zenlemex.chatapp.utils.DynamicRouter;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tianmeng.lianai.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.UiUtils;

/**
 * State is shared between the banner callbacks and the lifecycle methods: albums, albumCount,
 * viewPager and handler drive paging, while vodPlayer, playerView, playButton and coverImage
 * always point at the page that most recently started a video.
 */
public class OtherUserHeaderFragment extends OtherUserBaseFragment {

    /**
     * Log tag used by the banner and video playback debug output.
     */
    private static final String TAG_VIDEO_PLAY = "VideoPlay";

    TextView followersCountView;
    TextView followingCountView;
    TextView genderView;
    TextView constellationView;
    LinearLayout soundLayout;
    ImageView audioCover;
    SVGAImageView audioSvga;
    TextView audioTimeView;
    TextView liveView;
    private LinearLayout infoLayout;
    private ImageView authIcon;
    private ImageView realNameIcon;
    private ImageView phoneIcon;
    private ImageView newBadge;
    View angelGroup;
    ImageView angelBorderIcon;
    ImageView angelIcon;
    private TextView onlineLabel;
    private ImageView wealthIcon;
    private ImageView charmIcon;
    private LinearLayout wealthCharmLayout;
    private TextView angelNameView;
    private TextView intimacyLevelView;
    private LinearLayout container;

    private ViewPager viewPager;
    /**
     * Runs the delayed auto-scroll posts; onDestroy sets it to null, and every later use checks
     * for null first.
     */
    private Handler handler = new Handler();
    private boolean autoScrolling = false;
    /**
     * Number of distinct banner entries before the two-entry list is doubled; the indicator and
     * the image browser index with it.
     */
    private int albumCount = 0;

    // 视频播放相关
    private TXVodPlayer vodPlayer;
    private TXCloudVideoView playerView;
    private TXVodPlayConfig playConfig;
    private ImageView playButton;
    private ImageView coverImage;
    private ImageView vipIcon;
    private PagerIndicator pagerIndicator;
    private ImageView chatWithIcon;
    private SVGAParser svgaLoader;
    private AudioPlayer audioPlayer;
    private OtherUserBean userInfo;
    private Angel angel;

    /**
     * When true, refreshUserInfo shows the voice intro but does not start playing it.
     */
    private boolean skipAudio = false;
    /**
     * Becomes true once openChat launches a conversation; callers read or reset it with isChatted
     * and setChatted.
     */
    private boolean chatted;
    /**
     * True when the viewed id equals the logged-in user's id; passed to the follower and following
     * screens.
     */
    private boolean isSelf;
    private String userId;

    /**
     * Banner data; with exactly two entries it holds each one twice, so its size can differ from
     * albumCount.
     */
    private ArrayList<AlbumBean> albums;

    /**
     * Returns true when the string, after trim, is empty or holds only newlines and the code point
     * 8237. For example "   " trims to "" and the loop never runs, so the result is true, while
     * "hi" returns false at 'h'. A null string returns false.
     */
    private static boolean checkIsBlankOrInvisible(String str) {
        if (str == null) {
            return false;
        }

        str = str.trim();
        char ch;
        for (int i = 0, len = str.length(); i < len; i++) {
            ch = str.charAt(i);
            if (ch != '\n' && ch != 8237) {
                return false;
            }
        }
        return true;
    }

    /**
     * The comparison reads the logged-in id from UserInfoConfig, so that config must already hold
     * an id when this is called.
     */
    public void setUserId(String id) {
        userId = id;
        isSelf = UserInfoConfig.getInstance().id.equals(userId);
    }

    /**
     * refreshUserInfo writes straight into the bound views, so call this after bindViews.
     * setVideos also reads the bean stored here.
     */
    void setUserInfo(OtherUserBean info, boolean skipAudio) {
        userInfo = info;
        this.skipAudio = skipAudio;
        refreshUserInfo();
    }

    /**
     * In check mode nothing changes here, and bindViews has already hidden the angel group. The
     * stored angel is read later by showAngelDialog.
     */
    void updateAngel(Angel angelInfo) {
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }
        angel = angelInfo;
        if (angel == null || angel.isNull()) {
            angelGroup.setVisibility(View.GONE);
        } else {
            angelGroup.setVisibility(View.VISIBLE);
            int level = angel.getIntimacyLevel();
            // An angel counts as present only when its uid is not "0" and its intimacy level is
            // non-zero; otherwise the placeholder slot is drawn.
            if (!"0".equals(angel.getUid()) && level != 0) {  // 有天使
                angelNameView.setText(angel.getNickname());
                ImageLoaderHelper.getInstance().loadImageWithPlaceholder(activity, angelIcon, angel.getHeadPic(),
                        R.drawable.bg_head_default, R.drawable.bg_head_default);
                intimacyLevelView.setVisibility(View.VISIBLE);
                intimacyLevelView.setText(angel.getLevelName());

                // Resource names exist only for levels 1 to 8, so the level is clamped first. For
                // example, level 12 picks "color_intimacy_level_8" and "img_others_angle_lv8", and
                // level -3 picks the lv1 resources.
                level = NumberUtils.clamp(level, 1, 8);
                intimacyLevelView.setTextColor(UiUtils.getColorByName("color_intimacy_level_" + level));
                angelNameView.setBackgroundResource(UiUtils.getDrawableByName("bg_others_guade_name_lv" + level));
                angelBorderIcon.setImageResource(UiUtils.getDrawableByName("img_others_angle_lv" + level));
            } else {    // 没天使
                angelNameView.setText(R.string.angel);
                angelNameView.setBackgroundResource(R.drawable.bg_others_guade_name);
                angelBorderIcon.setImageResource(R.drawable.btn_others_guade);
                intimacyLevelView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void refreshUserInfo() {
        if (userInfo == null) {
            return;
        }

        String headPic = userInfo.headPic;
        String birthday = userInfo.birthday;
        String sign = userInfo.signature;
        if (!AppConfig.getInstance().isCheckMode()) {
            // Levels 1 and 4 share the monthly icon, and 0 or any unknown level hides the icon. In
            // check mode this switch is skipped, so the icon keeps whatever visibility it already
            // has.
            switch (userInfo.vipLevel) {
                case 1:
                case 4: //月度
                    vipIcon.setVisibility(View.VISIBLE);
                    vipIcon.setImageResource(R.drawable.icon_vip_month);
                    break;
                case 2: //季度
                    vipIcon.setVisibility(View.VISIBLE);
                    vipIcon.setImageResource(R.drawable.icon_vip_season);
                    break;
                case 3: //年度
                    vipIcon.setVisibility(View.VISIBLE);
                    vipIcon.setImageResource(R.drawable.icon_vip_year);
                    break;
                case 0:// 普通
                default:
                    vipIcon.setVisibility(View.GONE);
                    break;
            }
        }

        int sex;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-digit
            // text, so a missing or bad sex value falls back to 1 and takes the male branches
            // below.
            sex = Integer.parseInt(userInfo.sex);
        } catch (NumberFormatException e) {
            sex = 1;
        }

        if (!TextUtils.isEmpty(headPic)) {
            if (headPic.indexOf("://") == -1) {
                headPic = "file://" + headPic;
            }
        }

        // SexHelper decides from the parsed sex whether the chat-with icon is shown.
        chatWithIcon.setVisibility(SexHelper.INSTANCE.shouldShowChatWith(sex) ? View.VISIBLE : View.GONE);

        // gender & constellation
        int genderIcon = sex == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int genderBg = sex == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female;
        Drawable genderDrawable = getResources().getDrawable(genderIcon);
        Drawable genderBgDrawable = getResources().getDrawable(genderBg);
        // setCompoundDrawables draws the drawable at its own bounds, so they must be set here, or
        // the icon would draw at zero size.
        genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());

        genderView.setCompoundDrawables(genderDrawable, null, null, null);
        genderView.setBackgroundDrawable(genderBgDrawable);
        // gender age
        String[] birth = birthday == null ? null : birthday.split("-");
        // Expects three '-'-separated numeric parts with the year first. Age uses only the year,
        // for example a year 30 below the current one shows "30" whatever the month. A negative
        // age leaves the previous text in place.
        if (birth != null && birth.length == 3) {
            int age = DateUtils.getCurrentYear() - Integer.valueOf(birth[0]);
            if (age >= 0) {
                genderView.setText(String.valueOf(age));
            }
            // The int from DateUtils goes to setText(int), so it is used as a string resource id.
            int constellation = DateUtils.getConstellation(Integer.valueOf(birth[1]),
                    Integer.valueOf(birth[2]));
            constellationView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_constellation));
            constellationView.setText(constellation);
            constellationView.setVisibility(View.VISIBLE);

            // Uses the sex parsed above, so a non-numeric value takes its fallback here too.
            if (userInfo.sex != null && sex == 1) {
                constellationView.setBackgroundResource(R.drawable.bg_user_constellation_male);
            } else {
                constellationView.setBackgroundResource(R.drawable.bg_user_constellation_female);
            }
        } else {
            constellationView.setVisibility(View.GONE);
        }

        // Null signatures do not get the placeholder, because checkIsBlankOrInvisible returns
        // false for null.
        String signText = checkIsBlankOrInvisible(sign) ? getString(R.string.empty_bio) : sign;
        ((TextView) rootView.findViewById(R.id.tv_sign)).setText(signText);

        // audio
        if (TextUtils.isEmpty(userInfo.audioUrl)) {
            soundLayout.setVisibility(View.GONE);
        } else {
            soundLayout.setVisibility(View.VISIBLE);
            // Length is shown with a double-quote suffix, for example 12 becomes "12''".
            audioTimeView.setText(userInfo.audioLength + "''");

            // Auto-plays the voice intro only when the bean has no dvUrl and the caller did not
            // ask to skip it.
            if (TextUtils.isEmpty(userInfo.dvUrl) && !skipAudio) {
                playAudio();
            }
        }

        // Only the value 2 shows the verified icon; any other value shows the unverified one.
        if (userInfo.isTPAuth == 2) {
            authIcon.setImageResource(R.drawable.icon_friends_sfok);
        } else {
            authIcon.setImageResource(R.drawable.icon_friends_sfno);
        }
        if (userInfo.identityVerify == 1) {
            realNameIcon.setImageResource(R.drawable.icon_friends_shiming_ok);
        } else {
            realNameIcon.setImageResource(R.drawable.icon_friends_shiming_no);
        }
        if (userInfo.isAuthMobile) {
            phoneIcon.setImageResource(R.drawable.icon_friends_phone_ok);
        } else {
            phoneIcon.setImageResource(R.drawable.icon_friends_phone_no);
        }
        newBadge.setVisibility(userInfo.novice ? View.VISIBLE : View.GONE);

        if (userInfo.isOnline()) {
            onlineLabel.setVisibility(View.VISIBLE);
        } else {
            onlineLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPlayerAndBus() {
        // The player comes from a shared manager and is built with the application context, so it
        // does not hold on to this activity.
        audioPlayer = AudioPlayerManager.INSTANCE.getInstance(activity.getApplicationContext());
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void bindViews() {
        followersCountView = rootView.findViewById(R.id.tv_followers_count);
        followingCountView = rootView.findViewById(R.id.tv_following_count);
        genderView = rootView.findViewById(R.id.tv_gender);
        constellationView = rootView.findViewById(R.id.tv_constellation);
        soundLayout = rootView.findViewById(R.id.lySound);
        audioCover = rootView.findViewById(R.id.ivImg);
        audioSvga = rootView.findViewById(R.id.ivSvga);
        audioTimeView = rootView.findViewById(R.id.tvTime);
        viewPager = rootView.findViewById(R.id.viewPager);
        authIcon = rootView.findViewById(R.id.ivAuth);
        realNameIcon = rootView.findViewById(R.id.ivRealName);
        phoneIcon = rootView.findViewById(R.id.ivPhoneNum);
        newBadge = rootView.findViewById(R.id.ivNewOne);
        angelGroup = rootView.findViewById(R.id.groupAngel);
        angelBorderIcon = rootView.findViewById(R.id.ivAngelBorder);
        angelIcon = rootView.findViewById(R.id.ivAngel);
        onlineLabel = rootView.findViewById(R.id.tv_online);
        wealthIcon = rootView.findViewById(R.id.ivWealth);
        charmIcon = rootView.findViewById(R.id.ivCharm);
        wealthCharmLayout = rootView.findViewById(R.id.llWealthAndCharm);
        angelNameView = rootView.findViewById(R.id.tvAngelName);
        intimacyLevelView = rootView.findViewById(R.id.tvIntimacyLevelName);
        infoLayout = rootView.findViewById(R.id.llInfo);
        container = rootView.findViewById(R.id.ll_container);
        vipIcon = rootView.findViewById(R.id.ivVipLogo);
        liveView = rootView.findViewById(R.id.tvLive);
        pagerIndicator = rootView.findViewById(R.id.pagerIndicator);
        chatWithIcon = rootView.findViewById(R.id.ivChatWith);

        // In check mode the angel group is hidden as soon as the views are bound, and updateAngel
        // then returns early.
        if (AppConfig.getInstance().isCheckMode()) {
            angelGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindListeners() {
        // The count and its label both open the same list, so either can be tapped.
        followersCountView.setOnClickListener(this::onFollowersCountClick);
        rootView.findViewById(R.id.tv_followers).setOnClickListener(this::onFollowersLabelClick);
        followingCountView.setOnClickListener(this::onFollowingCountClick);
        rootView.findViewById(R.id.tv_following).setOnClickListener(this::onFollowingLabelClick);
        soundLayout.setOnClickListener(this::onAudioClick);
        angelBorderIcon.setOnClickListener(this::onAngelBorderClick);
    }

    private void onFollowersCountClick(View v) {
        openFollowers();
    }

    private void onFollowersLabelClick(View v) {
        openFollowers();
    }

    private void onFollowingCountClick(View v) {
        openFollowing();
    }

    private void onFollowingLabelClick(View v) {
        openFollowing();
    }

    private void onAudioClick(View v) {
        playAudio();
    }

    private void onAngelBorderClick(View v) {
        showAngelDialog();
    }

    @Override
    protected void setupAudioPlayer(Bundle savedInstanceState) {
        svgaLoader = new SVGAParser(activity);
        // On completion the cover comes back and the length text is restored; this reads userInfo,
        // which is set before any playback can start.
        audioPlayer.setListener(new PlayerCallbacks.AudioPlayerListener() {

            @Override
            public void onCompletion() {
                audioCover.setVisibility(View.VISIBLE);
                audioSvga.stopAnimation();
                audioTimeView.setText(userInfo.audioLength + "''");
            }

            @Override
            public void onError(@NotNull Exception e) {
                UiUtils.showToast(R.string.record_play_fail);
            }
        });
    }

    /**
     * Works as a toggle. A hidden cover means the animation is playing, so a tap stops everything.
     * Otherwise audio restarts from userInfo.audioUrl and the cover is hidden only once the asset
     * decodes. If decoding fails, the cover stays visible and the next tap restarts the audio
     * instead of stopping it.
     */
    private void playAudio() {
        if (!audioCover.isShown()) {
            audioPlayer.stop();
            audioCover.setVisibility(View.VISIBLE);
            audioSvga.stopAnimation();
        } else if (userInfo != null) {
            audioPlayer.stop();
            audioPlayer.play(userInfo.audioUrl);
            svgaLoader.decodeFromAssets("sound_card_play.svga", new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    audioSvga.setVisibility(View.VISIBLE);
                    audioCover.setVisibility(View.GONE);
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    audioSvga.setImageDrawable(drawable);
                    audioSvga.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        audioPlayer.stop();
        audioCover.setVisibility(View.VISIBLE);
        audioSvga.stopAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复视频播放
        if (vodPlayer != null && !vodPlayer.isPlaying()) {
            vodPlayer.resume();
        }

        // 恢复自动滚动
        if (albums != null && albums.size() > 1) {
            startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        audioPlayer.stop();
        audioCover.setVisibility(View.VISIBLE);
        audioSvga.stopAnimation();
        // 暂停视频播放
        if (vodPlayer != null && vodPlayer.isPlaying()) {
            vodPlayer.pause();
        }
        // 停止自动滚动
        stopAutoScroll();
    }

    /**
     * Does nothing until user info has loaded, even though only userId and isSelf are passed on.
     */
    public void openFollowers() {
        if (userInfo == null) {
            return;
        }
        FollowersActivity.start(activity, userId, isSelf, BaseMFragmentActivity.fromType);
    }

    public void openFollowing() {
        if (userInfo == null) {
            return;
        }
        FollowingActivity.start(activity, userId, isSelf, BaseMFragmentActivity.fromType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnStopVideoEvent event) {
    }

    /**
     * The handler is nulled after its callbacks are cleared, so later scroll calls become no-ops.
     * The audio player is released, and the video player is stopped with its last frame cleared
     * before the reference is dropped.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // 清理 handler 相关
        stopAutoScroll();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        audioPlayer.release();

        // 清理视频播放器
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
            vodPlayer = null;
        }

        super.onDestroy();
    }

    /**
     * Three outcomes: viewing yourself shows a toast, a missing angel does nothing, and otherwise
     * one of two dialogs opens depending on whether the profile has an angel yet.
     */
    private void showAngelDialog() {
        if (TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            UiUtils.showToast(R.string.can_not_be_own_angel);
            return;
        }
        if (angel == null || angel.isNull()) {
            return;
        }
        // A uid of "0" is the no-angel case: the dialog shows the minimum intimacy needed and the
        // viewer's current intimacy.
        if ("0".equals(angel.getUid())) {  // 还没有天使，显示成为天使所需的亲密值
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_to_other_angel, null);
            CornerImageView avatarView = contentView.findViewById(R.id.ivAvatar);
            TextView tvRequire = contentView.findViewById(R.id.tvRequire);
            TextView tvCurrentValue = contentView.findViewById(R.id.tvCurrentValue);
            TextView tvCancel = contentView.findViewById(R.id.tvCancel);
            TextView tvConfirm = contentView.findViewById(R.id.tvConfirm);

            if (userInfo != null) {
                ImageLoaderHelper.getInstance().loadImageWithPlaceholder(getContext(), avatarView, userInfo.headPic,
                        R.drawable.bg_head_default, R.drawable.bg_head_default);
            } else {
                avatarView.setImageResource(R.drawable.bg_head_default);
            }
            tvRequire.setText(UiUtils.getString(R.string.familiar_value, angel.getMinIntimacy()));
            tvCurrentValue.setText(UiUtils.getString(R.string.current_familiar_value_is, angel.getMyIntimacy()));

            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            StoragePermissionDialog dialog = new StoragePermissionDialog.Builder(getContext())
                    .setRadius(19f)
                    .setWidth((int) ((screenWidth - DensityUtil.dp2px(60f)) * 1.08))
                    .setContentView(contentView)
                    .build();
            tvCancel.setOnClickListener(v -> onCloseNoAngelDialog(dialog, v));
            tvConfirm.setOnClickListener(v -> onConfirmNoAngelDialog(dialog, v));
            dialog.show();
        } else {
            // If the viewer is already this profile's angel, only a toast is shown.
            if (TextUtils.equals(UserInfoConfig.getInstance().id, angel.getUid())) {
                UiUtils.showToast(R.string.you_are_angel);
                return;
            }
            // 已经有天使，显示和天使的亲密值
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_other_angel, null);
            CornerImageView avatarView = contentView.findViewById(R.id.ivAvatar);
            CornerImageView avatarAngelView = contentView.findViewById(R.id.ivAvatarAngel);
            TextView tvRequire = contentView.findViewById(R.id.tvRequire);
            TextView tvCurrentValue = contentView.findViewById(R.id.tvCurrentValue);
            TextView tvCancel = contentView.findViewById(R.id.tvCancel);
            TextView tvConfirm = contentView.findViewById(R.id.tvConfirm);

            TextView tvAngelNickname = contentView.findViewById(R.id.tvAngelNickname);
            tvAngelNickname.setText(UiUtils.getString(R.string.angel_nickname, angel.getNickname()));

            if (userInfo != null) {
                ImageLoaderHelper.getInstance().loadImageWithPlaceholder(getContext(), avatarView, userInfo.headPic,
                        R.drawable.bg_head_default, R.drawable.bg_head_default);
            } else {
                avatarView.setImageResource(R.drawable.bg_head_default);
            }
            ImageLoaderHelper.getInstance().loadImageWithPlaceholder(getContext(), avatarAngelView, angel.getHeadPic(),
                    R.drawable.bg_head_default, R.drawable.bg_head_default);
            tvRequire.setText(UiUtils.getString(R.string.familiar_value, angel.getMinIntimacy()));
            tvCurrentValue.setText(UiUtils.getString(R.string.current_familiar_value_is, angel.getMyIntimacy()));

            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            StoragePermissionDialog dialog = new StoragePermissionDialog.Builder(getContext())
                    .setRadius(19f)
                    .setWidth((int) ((screenWidth - DensityUtil.dp2px(45f)) * 1.1))
                    .setContentView(contentView)
                    .build();
            tvCancel.setOnClickListener(v -> onCloseAngelDialog(dialog, v));
            tvConfirm.setOnClickListener(v -> onConfirmAngelDialog(dialog, v));
            dialog.show();
        }
    }

    private static void onCloseNoAngelDialog(StoragePermissionDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Confirm in either dialog dismisses it and opens a chat with the profile owner.
     */
    private void onConfirmNoAngelDialog(StoragePermissionDialog dialog, View view) {
        dialog.dismiss();
        openChat();
    }

    private static void onCloseAngelDialog(StoragePermissionDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onConfirmAngelDialog(StoragePermissionDialog dialog, View view) {
        dialog.dismiss();
        openChat();
    }

    /**
     * Marks the chat as opened before launching it, and uses beautyId when the bean's id is empty.
     */
    private void openChat() {

        if (userInfo == null) {
            return;
        }
        chatted = true;

        String id = userInfo.id;
        if (TextUtils.isEmpty(id)) {
            id = userInfo.beautyId;
        }
        RongConversationActivity.start(activity, id, userInfo.nickname, userInfo.headPic, true, false,
                2, "1");
    }

    public boolean isChatted() {
        return chatted;
    }

    public void setChatted(boolean chatted) {
        this.chatted = chatted;
    }

    /**
     * A null info hides the wealth and charm icons and leaves the live label unchanged. With info,
     * the label shows only while the user is live, and tapping it opens the room.
     */
    public void updateLiveStatus(DynamicInfo info) {
        if (info != null && info.isShowLevel()) {
            wealthCharmLayout.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().loadImage(activity, wealthIcon, Utils.getWealthLevelUrl(info.getWealthLevel()));
            ImageLoaderHelper.getInstance().loadImage(activity, charmIcon, Utils.getCharmLevelUrl(info.getCharmLevel()));
        } else {
            wealthCharmLayout.setVisibility(View.GONE);
        }

        if (info != null) {
            liveView.setText(info.isLiving() ? R.string.playing : R.string.rest);
            liveView.setSelected(info.isLiving());
            liveView.setVisibility(info.isLiving() ? View.VISIBLE : View.GONE);
            liveView.setOnClickListener(v -> onLiveClick(info, v));
        }
    }

    private void onLiveClick(DynamicInfo info, View v) {
        DynamicRouter.INSTANCE.openDynamic(getContext(), info.getRoomId());
    }

    /**
     * buildAlbumList reads userInfo.headPic and userInfo.gallery, so setUserInfo must run first.
     */
    public void setVideos(List<UserVideo> list) {
        // buildAlbumList 已经会初始化轮播
        buildAlbumList(list);
    }

    /**
     * Rebuilds the list from scratch on each call. The gallery is capped at five, so a gallery of
     * 8 adds only its first 5.
     */
    private void buildAlbumList(List<UserVideo> videos) {
        albums = new ArrayList<>();
        if (videos != null && !videos.isEmpty()) {
            // 有视频，加入到 albums 第一张
            for (UserVideo video : videos) {
                // Videos (id -1, media type 2) come first, then the head picture (id 0), then
                // gallery entries, so page 0 is a video whenever the user has one.
                albums.add(new AlbumBean(-1, video.getImgUrl(), video.getVideoUrl(), null, 2));
            }
        }

        if (!TextUtils.isEmpty(userInfo.headPic)) {
            albums.add(new AlbumBean(0, userInfo.headPic, null, 1, 1));
        }
        albums.addAll(userInfo.gallery.subList(0, Math.min(5, userInfo.gallery.size())));

        albumCount = albums.size();

        // Two entries a,b become a,b,a,b while albumCount stays 2, so the indicator and the image
        // browser still work with position % 2.
        if (albums.size() == 2) {
            ArrayList<AlbumBean> tmp = new ArrayList<>(albums);
            albums.addAll(tmp);
        }

        setupBanner();
    }

    /**
     * Auto-plays muted, fills the view and does not loop, so PLAY_EVT_PLAY_END fires at the end
     * and handlePlayEvent can move to the next page.
     */
    private TXVodPlayer createVodPlayer() {
        TXVodPlayer player = new TXVodPlayer(activity);
        TXVodPlayConfig config = new TXVodPlayConfig();
        player.setConfig(config);
        player.setAutoPlay(true);
        player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        player.setLoop(false);
        player.setMute(true);
        return player;
    }

    /**
     * Does nothing for an empty list. The indicator total is albumCount, not the possibly doubled
     * list size.
     */
    private void setupBanner() {
        if (albums == null || albums.isEmpty()) {
            return;
        }

        VideoBannerAdapter adapter = new VideoBannerAdapter(activity, albums);
        viewPager.setAdapter(adapter);
        adapter.setVideoViewListener(this::onBannerVideoAttached);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.debug(TAG_VIDEO_PLAY, "onPageScrolled: " + ("position=" + position + ", offset=" + positionOffset + ", offsetPixels=" + positionOffsetPixels));
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.debug(TAG_VIDEO_PLAY, "onPageSelected: " + ("position=" + position));
                // 更新指示器
                if (pagerIndicator != null && albumCount > 0) {
                    // With a,b,a,b and albumCount 2, page 3 selects indicator dot 1.
                    pagerIndicator.setSelectPosition(position % albumCount);
                }
                // Any running video stops before the new page is handled, so only the selected
                // page can play.
                stopPlayer();
                onBannerPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtils.debug(TAG_VIDEO_PLAY, "onPageScrollStateChanged: " + ("state=" + state));
                // 用户开始拖拽时，停止自动滚动
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopAutoScroll();
                }
            }
        });

        adapter.setItemClickListener((bean, position) -> onBannerItemClick(bean, position));

        if (pagerIndicator != null && albumCount > 0) {
            pagerIndicator.setTotal(albumCount);
            pagerIndicator.setSelectPosition(0);
        }
    }

    /**
     * The adapter calls this when a page's video view is ready. Playback starts only if the
     * current pager item maps to this position, so pages built off-screen stay silent. The root of
     * the player view's hierarchy is handed to startPlayVideo, which looks up the controls by id.
     */
    private void onBannerVideoAttached(int position, TXCloudVideoView playerView) {
        AlbumBean bean = albums.get(position);
        // mediaType 2: 视频
        if (bean.getMediaType() == 2) {
            // 只有当前的时候才播放，防止加载的时候面就开始播放
            if (viewPager.getCurrentItem() % albums.size() == position) {
                startPlayVideo(bean.getVideoUrl(), playerView.getRootView());
                updatePlayViews(true);
            }
        }
    }

    private void onBannerItemClick(AlbumBean bean, int position) {
        if (bean.getMediaType() == 2) {
            OperationHelper.build().onTargetUserEvent("EnterIntroductionvideoPageOfPersonalHomepage", userId);
            startActivity(new Intent(requireContext(), VideoPlayerActivity.class)
                    .putExtra(VideoPlayerActivity.KEY_VIDEO_URL, bean.getVideoUrl()));
            return;
        }

        ArrayList<String> images = new ArrayList<>();
        for (AlbumBean album : albums.subList(0, albumCount)) {
            String url = album.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains("://")) {
                    url = "file://" + url;
                }
                images.add(url);
            }
        }
        OperationHelper.build().onTargetUserEvent("EnterAlbumDetailsPageOfPersonalHomepage", userId);
        ImageBrowserActivity.start(getActivity(), images, position % albumCount, false);
    }

    /**
     * A video page is found by a tag built from its index in albums. If that page is not built
     * yet, nothing plays here and onBannerVideoAttached starts it later. Image pages restart
     * auto-scroll.
     */
    private void onBannerPageSelected(int position) {
        if (albums == null) {
            return;
        }

        position %= albums.size();
        AlbumBean bean = albums.get(position);

        View page = null;
        // 按第几个找到这个页面
        if (bean.getMediaType() == 2) {
            page = viewPager.findViewWithTag("video_container_" + position);
            if (page != null) {
                startPlayVideo(bean.getVideoUrl(), page);
            }
        } else {
            startAutoScroll();
        }
    }

    /**
     * Stops the current video and rebinds the control fields to the new page. The single player
     * and its listener are created on first use only, then attached to this page's video view.
     */
    private void startPlayVideo(String url, View page) {
        LogUtils.debug(TAG_VIDEO_PLAY, "startPlayVideo url: " + url);

        stopPlayer();

        playerView = page.findViewById(R.id.vTXCloudVideoView);
        playButton = page.findViewById(R.id.vPlay);
        coverImage = page.findViewById(R.id.vPicture);

        if (vodPlayer == null) {
            vodPlayer = createVodPlayer();
            vodPlayer.setVodListener(new ITXVodPlayListener() {
                @Override
                public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                    LogUtils.debug(TAG_VIDEO_PLAY, "onPlayEvent: " + event);
                    handlePlayEvent(event);
                }

                @Override
                public void onNetStatus(TXVodPlayer player, Bundle status) {
                }
            });
        }
        vodPlayer.setPlayerView(playerView);
        vodPlayer.startPlay(url);
    }

    /**
     * Start and prepared events hide the play button and cover only if the player reports that it
     * is playing. End and the listed error codes show them again and advance the pager.
     */
    private void handlePlayEvent(int event) {
        LogUtils.debug(TAG_VIDEO_PLAY, "handlePlayEvent: " + event);

        switch (event) {
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                if (vodPlayer != null && vodPlayer.isPlaying()) {
                    updatePlayViews(true);
                }
                break;
            case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
                if (vodPlayer != null && vodPlayer.isPlaying()) {
                    updatePlayViews(true);
                }
                break;
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
            case TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND:
            case -2306:
            case TXLiveConstants.PLAY_ERR_HLS_KEY:
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                // 停止播放 / 退出播放
                updatePlayViews(false);

                // 自动切换到下一页
                if (albums != null && albums.size() > 0) {
                    int currentItem = viewPager.getCurrentItem();
                    // Advances one page of the looped pager, wrapping to item 0 only after its last
                    // page, so a failing or finished final video moves on instead of stopping.
                    int nextItem = (currentItem + 1) % viewPager.getAdapter().getCount();
                    // With 4 adapter pages, item 3 wraps to 0.
                    viewPager.setCurrentItem(nextItem, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts on whichever page last started a video, because the control fields are rebound in
     * startPlayVideo.
     */
    public void updatePlayViews(boolean isPlaying) {

        if (playButton != null) {
            playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        }
        if (coverImage != null) {
            coverImage.setVisibility(!isPlaying ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps the player instance so startPlayVideo can reuse it for the next page.
     */
    private void stopPlayer() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
        }
    }


    // ============================ 自动滚动部分 ====================================================

    private static final int AUTO_SCROLL_DELAY_MS = 5000;

    /**
     * Does not scroll with a single entry or while a video page is showing. Any pending post is
     * cancelled first, so only one delayed step is ever queued.
     */
    private void startAutoScroll() {
        // 当前是视频则不滚动
        if (albums != null && albums.size() > 1) {
            int realPosition = viewPager.getCurrentItem() % albums.size();

            if (realPosition < albums.size() && albums.get(realPosition).getMediaType() == 2) {
                return;
            }

            stopAutoScroll();
            autoScrolling = true;
            if (handler != null) {
                handler.postDelayed(this::autoScrollNext, AUTO_SCROLL_DELAY_MS);
            }
        }
    }

    /**
     * Example with albums video, head, photo: from item 1 it moves to 2 (a photo) and posts again;
     * from item 2 it moves to 3, which is 0 modulo 3, a video, so scrolling stops and that page
     * plays instead. The page change also triggers onBannerPageSelected, which may post again;
     * startAutoScroll clears the old post first.
     */
    private void autoScrollNext() {
        if (autoScrolling && viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            int nextItem = currentItem + 1;

            int realPosition = nextItem % albums.size();
            if (realPosition < albums.size() && albums.get(realPosition).getMediaType() == 2) {
                // 下一页是视频则停止滚动
                stopAutoScroll();
            }

            // ViewPager 无限滚动，直接设置下一个
            viewPager.setCurrentItem(nextItem, true);

            // 下一页不是视频才继续滚动
            if (realPosition < albums.size() && albums.get(realPosition).getMediaType() != 2) {
                startAutoScroll();
            }
        }
    }

    /**
     * removeCallbacksAndMessages(null) clears every post on the shared handler, not just the
     * scroll step.
     */
    private void stopAutoScroll() {
        autoScrolling = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The base class inflates this layout into rootView, which bindViews and the other methods
     * search for their views.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_header;
    }
}
