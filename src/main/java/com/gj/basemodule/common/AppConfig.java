/*
 * Keeps the app's server-driven settings in one process-wide AppConfig and mirrors most of them
 * into SharedPreferences so they survive a restart. init stores a Context and loads the saved
 * values through readFromFile. updateInfo later copies a freshly parsed AppConfig onto the
 * singleton field by field, then writes the result to the "cfg" and "cf_tag" preference files.
 * Smaller update methods each persist one piece of local state as it changes, such as last-login
 * data, applied level and medal versions, and socket addresses. Every persisting or reading method
 * dereferences mContext, so init must run first.
 */
package com.gj.basemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.gj.basemodule.model.AppLevelIcon;
import com.gj.basemodule.model.MedalConfigBean;
import com.gj.basemodule.model.SOLib;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.SharedPreferenceUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.storage.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.JsonUtils;

public class AppConfig {

    /**
     * Integer codes for login platforms. NONE (-1) equals the default that readFromFile uses for
     * lastLoginUserPlatform, so a device with no saved login reports NONE.
     */
    public interface Platform {
        int NONE = -1;
        int QQ = 1;
        int WECHAT = 2;
        int WEIBO = 3;
        int HW = 4;//huawei
        int PHONE = 5;
        int JIGUANG = 6;
        int VERIFY_CODE = 70;
    }

    /**
     * volatile is required for the double-checked locking below, so a thread that skips the lock
     * never sees a partly constructed object.
     */
    private static volatile AppConfig instance =null;
    /**
     * The outer null check avoids taking the lock once the object exists. The inner check stops
     * two threads that both saw null from creating two objects. The returned object holds only
     * field initializer values until init has run.
     */
    public static AppConfig getInstance() {
        if (instance==null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                    return instance;
                }
            }
        }
        return instance;
    }
    /**
     * Shared by every method that reads or writes preferences; stays null until init.
     */
    private Context mContext;
    /**
     * readFromFile writes most values through the static instance, but reportInfo, _treatWarnning,
     * mfTab and icp go through this. init should therefore be called on the object getInstance
     * returns, and getInstance must already have run so instance is non-null.
     */
    public void init(Context mContext){
        this.mContext = mContext;
        readFromFile();
    }

    public String privateText;//私聊文字
    /**
     * updateInfo clears and refills this list in place, so holders of the old reference see new
     * tags. readFromFile instead replaces it with a list parsed from the "tag" key of "cf_tag".
     */
    public List<com.gj.basemodule.model.HomeTabEntity> moderatorTags = new ArrayList<>();
    public String lpAppUrl;
    public boolean jpushRegisted;//极光推送是否注册
    public String androidLaunghPic;//安卓闪屏广告图
    /**
     * Both values are saved together by updateLastLoginNameSecret, under "lastLoginUserMobile" and
     * "lastLoginSecretCode", and are read back under those keys at launch.
     */
    public String lastLoginName;//上次登录成功的名称
    public String lastLoginSecret;//上次登录成功的密码


    /**
     * The version the server announces. It is held apart from currentLevelConfigVersion, which
     * only parseLevelConfigInfo and updateCurrentLevelConfigVersion set to the version actually
     * applied.
     */
    public String levelConfigVersion;
    public int appUpdateType;
    public String appVersion;
    public String medalsConfigVersion;
    /**
     * With nothing saved, readFromFile sets this to 3 * 60 * 60 = 10800.
     */
    public int banTime;  //账号封禁时长
    public int followTime;
    public boolean firstPing=true;
    public String wallPaper; // 壁纸背景
    public String headPicSize;
    public String uploadMsg;
    public int liveDefaultTabIndex;
    /**
     * readFromFile does not restore this, so it is 0 after each launch until updateClarityType
     * runs.
     */
    public int clarity_type;
    public boolean postInsertGroup;//加入群控制开关
    public String currentLevelConfigVersion;
    public String currentMedalsConfigVersion;
    public int status;
    public boolean showRefer;//推荐
    public boolean showRecommend;//推荐
    public boolean showFullView;//全视野
    public boolean showChat;//消息
    /**
     * Copied by updateInfo but never written to preferences, so after a restart it is null until
     * new server config arrives.
     */
    @SerializedName("soLibs")
    @Nullable
    public List<SOLib> soLibs;
    @SerializedName("isKsChannel")
    public boolean isKsChannel;//是否是快手渠道
    public boolean jiguangLogin;
    public boolean autoPopOneLogin;
    public boolean needYouth;//是否需要判断年龄


    public String usermodel_base;
    public List<MedalConfigBean> medals;//勋章配置信息

    /**
     * Saved as a string and parsed back with Integer.parseInt at launch.
     */
    public int mobileBindAlertInterval; //绑定手机号弹框时长
    public int shopProductVersion; //商店sku版本
    /**
     * Read at launch from "lastShopProductVersion"; no method in this class writes that key.
     */
    public int lastShopProductVersion;

    /**
     * readFromFile defaults this to 5 when nothing is saved.
     */
    public int mountDisplayFreq;//坐骑直播广场显示频次

    /**
     * tabs and menus live only in memory; neither is persisted.
     */
    public com.gj.basemodule.model.AuditModeTabBean tabs;
    public com.gj.basemodule.model.AuditMenuBean menus;
    public int showBanner;
    public int tabOrder;
    @SerializedName("mfTab")
    public com.gj.basemodule.model.MFTab mfTab;

    @SerializedName("mergeUserInfoPage")
    public boolean mergeUserInfoPage=true;  // 合并展示  个人信息页动态



    
    @SerializedName("newCallStyle")
    public boolean newCallStyle=true; // 通话风格重新

    /**
     * readFromFile uses the same default of 1 when nothing is saved.
     */
    @SerializedName("agreementType")
    public int agreementType = 1;


    @SerializedName("hideLocationButton")
    public int hideLocationButton;


    /**
     * Saved as JSON under "treatWarnning" and read back with "{}" as the default text.
     */
    public static  class treatWarnning{
        public String content;
        public    int cycleDay;
    }

    @SerializedName("treatWarnning")
    public  treatWarnning _treatWarnning;

    @SerializedName("showInvitePopup")
    public boolean showInvitePopup;//视频面板上的邀请弹窗
    //视频接听方式
    @SerializedName("callAutoAccept")
    public boolean callAutoAccept = true; // 主动电话接听
    @SerializedName("autoCallAutoAccept")
    public boolean autoCallAutoAccept = true; // 自动电话接听
    /**
     * readFromFile repeats these defaults (5 and 3) for a device with nothing saved.
     */
    @SerializedName("callWaitTime")
    public int callWaitTime = 5; // 主动电话倒计时
    @SerializedName("autoCallWaitTime")
    public int autoCallWaitTime = 3; // 自动电话倒计时
    @SerializedName("videoNum")
    public int videoNum = 5; // 视频数量
    /**
     * Never persisted; readFromFile forces it to false on every launch, and only updateBeautyType
     * changes it.
     */
    public boolean useSenseBeauty = false;//是否使用MS美颜sdk
    public void updateBeautyType(boolean useSenseBeauty){
        this.useSenseBeauty = useSenseBeauty;
    }


    /**
     * Rebuilds the icon map from scratch so levels missing from the new config disappear. User
     * icons become "userlevel_<level>" and moderator icons become "user_anchor_<level>", each
     * mapped to its pic. For example, a user icon with level 5 and pic p gives "userlevel_5" -> p.
     * Any exception is swallowed, such as a null levelIcon. Because the clear runs first, an
     * exception inside the loops leaves the map partly filled and the version unchanged.
     */
    public void parseLevelConfigInfo(AppLevelIcon levelIcon, String version) {

        try {

            List<AppLevelIcon.Icon>  globalUserIconList =  levelIcon.user;
            mLevelConfigInfo.clear();
            if(globalUserIconList!=null){
            for(int i=0;i< globalUserIconList.size();i++){
                AppLevelIcon.Icon       icon=globalUserIconList.get(i);
                mLevelConfigInfo.put("userlevel_"+icon.level , icon.pic);
            }}

            List<AppLevelIcon.Icon>  globalAnchorIconList =       levelIcon.moderator;
            if(globalAnchorIconList!=null){
                for(int j=0;j< globalAnchorIconList.size();j++){
                    AppLevelIcon.Icon   icon=   globalAnchorIconList.get(j);
                    mLevelConfigInfo.put("user_anchor_"+icon.level ,     icon.pic);
                }

            }

            // The applied version is committed before the icon map is written below.
            AppConfig.getInstance().updateCurrentLevelConfigVersion(version);
            // Saves the map into the "cf_user_level" file that readFromFile loads back with
            // getAll.
            SharedPreferenceUtils.putAll(mContext, "cf_user_level",   mLevelConfigInfo);
        } catch (Exception e) {
        }


    }


    /**
     * Replaced at launch by the contents of "cf_user_level", so every value there is expected to
     * be a String.
     */
    public Map<String ,String> mLevelConfigInfo = new HashMap<>(); //本地存储用户、主播等级配置的map对象

    /**
     * Set only by updateInfo and not restored by readFromFile, so it is null after launch until
     * new server config is applied.
     */
    @SerializedName("momentTabs")
    private List<com.zenlemex.login.model.TabModel> momentTabs;
    @SerializedName("reportInfo")
    public com.gj.basemodule.model.ReportInfo reportInfo;

    public int showMoment;
    @SerializedName("newUserIcon")
    public String newUserIcon;
    @SerializedName("newUserIconJumpUrl")
    public String newUserIconJumpUrl;
    @SerializedName("os")
    public String os;

    @SerializedName("showSign")
    public boolean showSign;
    @SerializedName("blackBg")
    public boolean blackBg;
    @SerializedName("mbl")
    public boolean mbl;

    @SerializedName("privacy")
    public boolean privacy; // 隐私协议

    /**
     * Only showMoment == 1 enables the feature; the saved default of 0 and any other value disable
     * it.
     */
    public boolean showDynamicModel(){
        return showMoment==1;
    }

    /**
     * True if either this config's status or UserInfoConfig's aosStatus is 1. status is restored
     * at launch from "cf_tag".
     */
    public boolean isCheckMode(){
        return status==1 || UserInfoConfig.getInstance().aosStatus==1;
    }

    @SerializedName("staticDomain")
    public String staticDomain;// cdn 资源域名

    @SerializedName("smsLogin")
    public boolean smsLogin;
    public String statDomain;

    /**
     * A list of "host:port" strings; getWs reloads it from preferences on each call.
     */
    @SerializedName("ws")
    public List<String> ws;

    @SerializedName("enableTT")
    public boolean enableTT;

    @SerializedName("showVideoInList")
    public boolean showVideoInList = true;

    @SerializedName("showVideoInDating")
    public boolean showVideoInDating = true;

    @SerializedName("showVisitor")
    public boolean showVisitor = false;

    /**
     * The JSON key is "url", but the value is saved locally under "datingHandbookUrl".
     */
    @SerializedName("url")
    public String datingHandbookUrl;

    @SerializedName("isShowVerify")
    public boolean isShowVerify;

    public String urlDomain;

    @SerializedName("icp")
    public ICP icp;


    /**
     * Local-only state is not copied: last-login data, applied versions, medals, level icons,
     * clarity, beauty type, push status and sp_guard_new_tip. Those belong to the smaller update
     * methods. Both preference files are written with commit(), which blocks until the write
     * finishes.
     */
    public void updateInfo(AppConfig info) {
        levelConfigVersion = info.levelConfigVersion;

        appVersion = info.appVersion;
        appUpdateType = info.appUpdateType;
        androidLaunghPic = info.androidLaunghPic;
        showRefer = info.showRefer;
        showFullView = info.showFullView;
        medalsConfigVersion = info.medalsConfigVersion;
        // addAll needs info.moderatorTags to be non-null. An info created through the constructor
        // starts with an empty list.
        moderatorTags.clear();
        moderatorTags.addAll(info.moderatorTags);
        lpAppUrl = info.lpAppUrl;
        urlDomain = info.urlDomain;
        statDomain = info.statDomain;
        privateText = info.privateText;
        showRecommend = info.showRecommend;
        headPicSize = info.headPicSize;
        uploadMsg = info.uploadMsg;
        showChat = info.showChat;
        liveDefaultTabIndex = info.liveDefaultTabIndex;
        status = info.status;
        postInsertGroup = info.postInsertGroup;
        shopProductVersion = info.shopProductVersion;
        mountDisplayFreq = info.mountDisplayFreq;
        mobileBindAlertInterval = info.mobileBindAlertInterval;
        wpAnimation = info.wpAnimation;
        wpVideo = info.wpVideo;
        wpVideoFrame = info.wpVideoFrame;
        wpVideoMd5 = info.wpVideoMd5;

        authPic_1 = info.authPic_1;
        authPic_2 = info.authPic_2;
        banTime = info.banTime;
        followTime = info.followTime;
        wallPaper = info.wallPaper;

        tabs = info.tabs;
        menus = info.menus;

        showBanner = info.showBanner;
        tabOrder = info.tabOrder;
        login = info.login;
        adPicJumpAddr = info.adPicJumpAddr;
        adPicJumpType = info.adPicJumpType;
        bindMobile = info.bindMobile;
        jiguangLogin = info.jiguangLogin;
        autoPopOneLogin = info.autoPopOneLogin;
        soLibs = info.soLibs;
        isKsChannel = info.isKsChannel;
        needYouth = info.needYouth;

        showMoment = info.showMoment;
        newUserIcon = info.newUserIcon;
        newUserIconJumpUrl = info.newUserIconJumpUrl;
        os = info.os;
        isShowVerify = info.isShowVerify;
        smsLogin = info.smsLogin;
        showSign = info.showSign;
        blackBg = info.blackBg;
        agreementType = info.agreementType;
        showVisitor = info.showVisitor;
        datingHandbookUrl = info.datingHandbookUrl;
        momentTabs = info.momentTabs;
        reportInfo = info.reportInfo;

        mergeUserInfoPage = info.mergeUserInfoPage;
        newCallStyle = info.newCallStyle;
        showVideoInList = info.showVideoInList;
        showVideoInDating = info.showVideoInDating;
        _treatWarnning = info._treatWarnning;
        ws = info.ws;
        // Keeps the previous mfTab when the server sends none. The save step below calls
        // mfTab.toJson(), so mfTab must be non-null by then.
        if (info.mfTab != null) {
            this.mfTab = info.mfTab;
        }
        if (info._treatWarnning != null ) {
            this._treatWarnning = info._treatWarnning;
        }
        privacy = info.privacy;
        staticDomain = info.staticDomain;
        hideLocationButton = info.hideLocationButton;
        icp = info.icp;
        mbl = info.mbl;
        enableTT = info.enableTT;
        showInvitePopup = info.showInvitePopup;
        callAutoAccept = info.callAutoAccept;
        autoCallAutoAccept = info.autoCallAutoAccept;
        callWaitTime = info.callWaitTime;
        autoCallWaitTime = info.autoCallWaitTime;
        videoNum = info.videoNum;

        // Several ints and booleans are saved as strings and parsed back with Integer.parseInt or
        // Boolean.parseBoolean. For example, appUpdateType 2 is saved as "2" and read back as 2.
        // Each key must keep the same stored type on both sides, or getString or getInt throws
        // ClassCastException.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE).edit();
        editor.putString("level_config_version", levelConfigVersion);
        editor.putString("appVersion", appVersion);
        editor.putString("appUpdateType", String.valueOf(appUpdateType));
        editor.putString("sf_welcome_ad_image_url", androidLaunghPic);
        // postInsertGroup goes under "insert_group_config_version", the same key readFromFile
        // reads it from.
        editor.putString("insert_group_config_version", String.valueOf(postInsertGroup));
        editor.putString("showRefer", String.valueOf(showRefer));
        editor.putString("showFullView", String.valueOf(showFullView));
        editor.putString("model_config_version", String.valueOf(medalsConfigVersion));

        editor.putString("lpAppUrl", lpAppUrl);
        editor.putString("urlDomain", urlDomain);
        editor.putString("statDomain", statDomain);

        editor.putString("privateText", privateText);
        editor.putString("mobileBindAlertInterval", String.valueOf(mobileBindAlertInterval));
        editor.putInt("shopProductVersion", shopProductVersion);

        // After the first call these keys exist, so readFromFile stops falling back to the
        // announced versions.
        editor.putString("currentLevelConfigVersion", currentLevelConfigVersion);
        editor.putString("currentMedalsConfigVersion", currentMedalsConfigVersion);

        editor.putInt("mountDisplayFreq", mountDisplayFreq);
        editor.putString("wpAnimation", wpAnimation);
        editor.putString("authPic_1", authPic_1);
        editor.putString("authPic_2", authPic_2);
        editor.putInt("banTime", banTime);
        editor.putInt("followTime", followTime);
        editor.putString("wallPaper", wallPaper);

        editor.putString("adPicJumpAddr", adPicJumpAddr);
        editor.putInt("adPicJumpType", adPicJumpType);
        editor.putBoolean("bindMobile", bindMobile);
        editor.putBoolean("jiguangLogin", jiguangLogin);
        editor.putBoolean("autoPopOneLogin", autoPopOneLogin);
        editor.putBoolean("needYouth", needYouth);
        editor.putString("datingHandbookUrl", datingHandbookUrl);
        editor.putString("headPicSize", headPicSize);
        editor.putString("uploadMsg", uploadMsg);

        editor.putString("wpVideo", wpVideo);
        editor.putString("wpVideoFrame", wpVideoFrame);
        editor.putString("wpVideoMd5", wpVideoMd5);
        editor.putString("os", os);

        editor.putBoolean("showSign", showSign);
        editor.putBoolean("blackBg", blackBg);
        editor.putBoolean("isShowVerify", isShowVerify);
        editor.putInt("agreementType", agreementType);
        editor.putBoolean("showVisitor", showVisitor);
        editor.putBoolean("mergeUserInfoPage", mergeUserInfoPage);
        editor.putBoolean("newCallStyle", newCallStyle);
        editor.putBoolean("showVideoInList", showVideoInList);
        editor.putBoolean("showVideoInDating", showVideoInDating);

        // Object fields are saved as JSON text and parsed back with JsonUtils at launch.
        editor.putString("momentTabs", JsonUtils.getInstance().toJson(momentTabs));
        editor.putString("reportInfo",JsonUtils.getInstance().toJson(reportInfo));
        editor.putString("treatWarnning",JsonUtils.getInstance().toJson(_treatWarnning));
        editor.putString("mfTab",mfTab.toJson());
        editor.putInt("showMoment", showMoment);
        editor.putString("ws", JsonUtils.getInstance().toJson(ws));
        editor.putBoolean("privacy", privacy);
        editor.putString("staticDomain", staticDomain);

        editor.putString("icp", JsonUtils.getInstance().toJson(icp));
        editor.putBoolean("mbl", mbl);
        editor.putBoolean("enableTT", enableTT);
        editor.putBoolean("showInvitePopup", showInvitePopup);
        editor.putBoolean("callAutoAccept", callAutoAccept);
        editor.putBoolean("autoCallAutoAccept", autoCallAutoAccept);
        editor.putInt("callWaitTime", callWaitTime);
        editor.putInt("autoCallWaitTime", autoCallWaitTime);
        editor.putInt("videoNum", videoNum);
        editor.putInt("hideLocationButton", hideLocationButton);

        editor.commit();

        // On commit, Editor.clear() is applied before the puts, so "cf_tag" ends up holding only
        // these four keys. Any saved "tag" entry is dropped.
        editor = mContext.getSharedPreferences("cf_tag", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.putString("showRecommend", String.valueOf(showRecommend));
        editor.putString("showChat", String.valueOf(showChat));
        editor.putString("liveDefaultTabIndex", String.valueOf(liveDefaultTabIndex));
        editor.putString("status", String.valueOf(status));

        editor.commit();
    }


    /**
     * readFromFile defaults hideLocationButton to 1, so the button is hidden until saved config
     * says otherwise.
     */
    public boolean hideLocationButtonItem() {
        return hideLocationButton == 1;
    }


    /**
     * 仅用于启动app时读取本地存储的数据
     */
    private AppConfig readFromFile() {
        // Every key falls back to a default when absent. On a fresh install, levelConfigVersion is
        // "3" and medalsConfigVersion is "0", and the current versions below copy them.
        SharedPreferences sp = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        instance.levelConfigVersion = sp.getString("level_config_version", "3");

        instance.appVersion = sp.getString("appVersion", "");
        // Safe to parse only because updateInfo always stores String.valueOf of an int here.
        instance.appUpdateType = Integer.parseInt(sp.getString("appUpdateType", "0"));

        instance.androidLaunghPic = sp.getString("sf_welcome_ad_image_url", "");
        instance.showRefer = Boolean.parseBoolean(sp.getString("showRefer", "false"));
        instance.showFullView = Boolean.parseBoolean(sp.getString("showFullView", "false"));
        instance.medalsConfigVersion = sp.getString("model_config_version", "0");

        instance.lpAppUrl = sp.getString("lpAppUrl", "");
        instance.urlDomain = sp.getString("urlDomain", "");
        instance.statDomain = sp.getString("statDomain", "");
        instance.privateText = sp.getString("privateText", "视频聊天");
        // showRecommend, showChat, liveDefaultTabIndex and status are read again from "cf_tag"
        // further down, and those values win. updateInfo writes them only to "cf_tag".
        instance.showRecommend = Boolean.parseBoolean(sp.getString("showRecommend", "false"));
        instance.headPicSize = sp.getString("headPicSize", "500,500");
        instance.uploadMsg = sp.getString("uploadMsg", "真人头像，通过审核后才可以领取红包哦");

        instance.showChat = Boolean.parseBoolean(sp.getString("showChat", "false"));
        instance.liveDefaultTabIndex = Integer.parseInt(sp.getString("liveDefaultTabIndex", "1"));
        instance.status = Integer.parseInt(sp.getString("status", "0"));
        instance.mobileBindAlertInterval = Integer.parseInt(sp.getString("mobileBindAlertInterval", "0"));
        instance.postInsertGroup = Boolean.parseBoolean(sp.getString("insert_group_config_version", "false"));
        instance.shopProductVersion = sp.getInt("shopProductVersion", 0);
        // setHasNewPkgGift stores "true" or "false" under this key, matching the parseBoolean
        // here.
        instance.sp_guard_new_tip=Boolean.parseBoolean(sp.getString("sp_guard_new_tip", "false"));
        instance.mountDisplayFreq = sp.getInt("mountDisplayFreq", 5);
        instance.wpAnimation = sp.getString("wpAnimation", null);
        instance.authPic_1 = sp.getString("authPic_1", null);
        instance.authPic_2 = sp.getString("authPic_2", null);
        // The default is the field's current value, so a missing key leaves the field unchanged.
        instance.wpVideo = sp.getString("wpVideo", wpVideo);
        instance.wpVideoFrame = sp.getString("wpVideoFrame", wpVideoFrame);
        instance.wpVideoMd5 = sp.getString("wpVideoMd5", wpVideoMd5);
        instance.useSenseBeauty = false;

        // With nothing saved, the default is a literal JSON list of two host:port entries.
        String wsStr = sp.getString("ws", "[\"server-one.example:7766\",\"server-two.example:7766\"]");
        instance.ws = JsonUtils.getInstance().fromJsonByType(wsStr, new TypeToken<List<String>>() {
        }.getType());
        reportInfo = JsonUtils.getInstance().fromJson(sp.getString("reportInfo", "{}"), com.gj.basemodule.model.ReportInfo.class);
        _treatWarnning = JsonUtils.getInstance().fromJson(sp.getString("treatWarnning", "{}"), treatWarnning.class);
        // Until a version has been applied and saved, the announced version is treated as the
        // current one.
        if (!sp.contains("currentLevelConfigVersion")) {
            instance.currentLevelConfigVersion = instance.levelConfigVersion;
        } else {
            instance.currentLevelConfigVersion = sp.getString("currentLevelConfigVersion", "3");
        }
        if (!sp.contains("currentMedalsConfigVersion")) {
            instance.currentMedalsConfigVersion = instance.medalsConfigVersion;
        } else {
            instance.currentMedalsConfigVersion = sp.getString("currentMedalsConfigVersion", "0");
        }
        //勋章配置
        instance.usermodel_base = sp.getString("usermodel_base", "");
        // Written only by updateCurrentMedalsConfigVersion; with nothing saved the input is an
        // empty string.
        instance.medals = JsonUtils.getInstance().fromJsonByType(sp.getString("medal_list", ""), new TypeToken<List<MedalConfigBean>>() {
        }.getType());
        // updateJpushRegistrationStatus writes this key through SharedPreferenceUtils as "true" or
        // "false".
        instance.jpushRegisted = Boolean.parseBoolean(sp.getString("jpushRegistrationId", "false"));
        instance.lastShopProductVersion = sp.getInt("lastShopProductVersion", 0);

        // These four values override the ones read from "cfg" above, because updateInfo saves them
        // only here.
        SharedPreferences tagSp = mContext.getSharedPreferences("cf_tag", Context.MODE_PRIVATE);
        String tagStr = tagSp.getString("tag", "[]");
        instance.moderatorTags = JsonUtils.getInstance().fromJsonByType(tagStr, new TypeToken<List<com.gj.basemodule.model.HomeTabEntity>>() {
        }.getType());
        instance.showRecommend = Boolean.parseBoolean(tagSp.getString("showRecommend", "false"));
        instance.showChat = Boolean.parseBoolean(tagSp.getString("showChat", "false"));
        instance.liveDefaultTabIndex = Integer.parseInt(tagSp.getString("liveDefaultTabIndex", "1"));
        instance.status = Integer.parseInt(tagSp.getString("status", "0"));

        instance.banTime = sp.getInt("banTime", 3 * 60 * 60);
        instance.followTime = sp.getInt("followTime", 0);
        instance.wallPaper = sp.getString("wallPaper", "");
        instance.lastLoginUserNickname = sp.getString("lastLoginUserNickname", "");
        instance.lastLoginUserAvatar = sp.getString("lastLoginUserAvatar", "");
        instance.lastLoginUserPlatform = sp.getInt("lastLoginUserPlatform", -1);
        instance.adPicJumpAddr = sp.getString("adPicJumpAddr", "");
        instance.adPicJumpType = sp.getInt("adPicJumpType", 0);
        instance.bindMobile = sp.getBoolean("bindMobile", false);
        instance.jiguangLogin = sp.getBoolean("jiguangLogin", false);
        instance.autoPopOneLogin = sp.getBoolean("autoPopOneLogin", false);
        instance.needYouth = sp.getBoolean("needYouth", false);

        mfTab = com.gj.basemodule.model.MFTab.fromJson(sp.getString("mfTab", null));


        // getAll returns every entry in the file; the cast assumes each one is a String, as
        // parseLevelConfigInfo stores them.
        SharedPreferences sp2 = mContext.getApplicationContext().getSharedPreferences("cf_user_level", Context.MODE_PRIVATE);
        instance.mLevelConfigInfo = (Map<String, String>)sp2.getAll();

        // 上次登录成功的用户手机号
        instance.lastLoginName = sp.getString("lastLoginUserMobile", null);
        instance.lastLoginSecret = sp.getString("lastLoginSecretCode", null);

        instance.showMoment = sp.getInt("showMoment", 0);
        instance.os = sp.getString("os", null);

        instance.showSign = sp.getBoolean("showSign", false);
        instance.blackBg = sp.getBoolean("blackBg", false);
        instance.agreementType = sp.getInt("agreementType", 1);
        instance.showVisitor = sp.getBoolean("showVisitor", false);
        instance.datingHandbookUrl = sp.getString("datingHandbookUrl", "");
        instance.isShowVerify = sp.getBoolean("isShowVerify", isShowVerify);
        // privacy and mbl default to true on a device with nothing saved.
        instance.privacy = sp.getBoolean("privacy", true);

        instance.mergeUserInfoPage = sp.getBoolean("mergeUserInfoPage", true);
        instance.newCallStyle = sp.getBoolean("newCallStyle", true);
        instance.showVideoInList = sp.getBoolean("showVideoInList", true);
        instance.staticDomain = sp.getString("staticDomain", "");
        instance.showVideoInDating = sp.getBoolean("showVideoInDating", true);

        // Default 1 keeps the location button hidden until saved config says otherwise.
        instance.hideLocationButton = sp.getInt("hideLocationButton", 1);

        instance.mbl = sp.getBoolean("mbl", true);
        instance.enableTT = sp.getBoolean("enableTT", false);
        instance.showInvitePopup = sp.getBoolean("showInvitePopup", false);

        // Read with "{}" as the default text, like reportInfo and _treatWarnning.
        icp = JsonUtils.getInstance().fromJson(sp.getString("icp", "{}"), ICP.class);

        instance.callAutoAccept = sp.getBoolean("callAutoAccept", true);
        instance.autoCallAutoAccept = sp.getBoolean("autoCallAutoAccept", true);
        instance.callWaitTime = sp.getInt("callWaitTime", 5);
        instance.autoCallWaitTime = sp.getInt("autoCallWaitTime", 3);
        instance.videoNum = sp.getInt("videoNum", 5);

        return instance;
    }

    /**
     * Each of these updaters sets the field and commits it to "cfg" at once, so readFromFile
     * restores it on the next launch.
     */
    public void updateLastLoginUserNickname(String nickname) {
        lastLoginUserNickname = nickname;
        SharedPreferences.Editor editor = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE).edit();
        editor.putString("lastLoginUserNickname", nickname);
        editor.commit();
    }

    public void updateLastLoginUserAvatar(String avatar) {
        lastLoginUserAvatar = avatar;
        SharedPreferences.Editor editor = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE).edit();
        editor.putString("lastLoginUserAvatar", avatar);
        editor.commit();
    }

    public void updateLastLoginUserPlatform(int platform) {
        lastLoginUserPlatform = platform;
        SharedPreferences.Editor editor = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE).edit();
        editor.putInt("lastLoginUserPlatform", platform);
        editor.commit();
    }

    /**
     * Name and secret are saved in one commit, so they stay consistent with each other.
     */
    public void updateLastLoginNameSecret(String name, String secret) {
        lastLoginName = name;
        lastLoginSecret = secret;
        SharedPreferences.Editor editor = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE).edit();
        editor.putString("lastLoginUserMobile", lastLoginName);
        editor.putString("lastLoginSecretCode", secret);
        editor.commit();
    }

    /**
     * Saved as text rather than a boolean, because readFromFile reads this key with getString and
     * parseBoolean.
     */
    public void setHasNewPkgGift(boolean hasNewPkgGift) {
        sp_guard_new_tip=hasNewPkgGift;
        SharedPreferences.Editor editor = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE).edit();
        editor.putString("sp_guard_new_tip", String.valueOf(hasNewPkgGift));
        editor.commit();
    }


    public void updateJpushRegistrationStatus(boolean isRegistered) {
        jpushRegisted = isRegistered;
        SharedPreferenceUtils.putString(mContext, "jpushRegistrationId", String.valueOf(isRegistered));
    }

    /**
     * Marks the level icons as applied at this version; parseLevelConfigInfo calls this after
     * rebuilding the map.
     */
    public void updateCurrentLevelConfigVersion(String normarlVersion) {
        currentLevelConfigVersion = normarlVersion;
        SharedPreferences.Editor editor = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE).edit();
        editor.putString("currentLevelConfigVersion", normarlVersion);
        editor.commit();
    }

    /**
     * config must be non-null. Its medal list is saved as JSON under "medal_list" and read back at
     * launch with a List<MedalConfigBean> TypeToken.
     */
    public void updateCurrentMedalsConfigVersion(String medalsVersion, com.gj.basemodule.model.MedalConfig config) {
        currentMedalsConfigVersion = medalsVersion;
        usermodel_base = config.imageBase;
        medals = config.medals;
        SharedPreferences.Editor editor = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE).edit();
        editor.putString("currentMedalsConfigVersion", medalsVersion);
        editor.putString("usermodel_base", config.imageBase);
        editor.putString("medal_list", JsonUtils.getInstance().toJson(config.medals));
        editor.commit();
    }



    public String lastLoginUserNickname;
    public String lastLoginUserAvatar;
    public int lastLoginUserPlatform;

    public int adPicJumpType;
    public String adPicJumpAddr;
    public boolean bindMobile; // 是否需要绑定手机号，true/false  默认false
    /**
     * login is copied by updateInfo but never persisted.
     */
    public LoginPlatform login;
    public boolean sp_guard_new_tip;

    public static class LoginPlatform {
        public boolean qq;
        public boolean wx;
    }

    /**
     * Reports whether the status for this user and live id changed since the last call, and
     * records it. The key combines the current user id and liveId, for example
     * "liveStatus_42_abc". A first call with "1" returns true and saves "1". A repeat call with
     * "1" returns false, and a later call with "2" returns true.
     */
    public static boolean getLiveStatus(String liveId,String status){
        String key = "liveStatus_"+ UserInfoConfig.getInstance().id+"_"+liveId;
        String oldStatus = PreferenceHelper.instance.getString("cfg", key,null);
        if (oldStatus != null && oldStatus.equals(status)) {
            return false;
        }
        PreferenceHelper.instance.putString("cfg", key, status);
        return true;
    }

    public String wpAnimation;
    public String authPic_1, authPic_2, wpVideo, wpVideoFrame, wpVideoMd5;


    /**
     * MODE_MULTI_PROCESS makes Android reload the file if another process changed it. With nothing
     * saved, the default is a single literal address.
     */
    public String getLastWs(){
        String ws = mContext.getSharedPreferences("cfg", Context.MODE_MULTI_PROCESS).getString("lastWs", "server-one.example:7766");
        LogUtils.log(getClass().getSimpleName(), "get lastWs："+ws, true);
        return ws;
    }

    public void setLastWs(String ws){
        LogUtils.log(getClass().getSimpleName(), "set lastWs："+ws, true);
        // apply() writes asynchronously, unlike the commit() used elsewhere.
        mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE).edit().putString("lastWs", ws).apply();
    }

    /**
     * Reloads the list from disk on each call and replaces the ws field. If parsing yields null,
     * the built-in two-entry list is used, so the result is non-null whenever JsonUtils parses the
     * default.
     */
    public List<String> getWs(){
        String wsStr = mContext.getSharedPreferences("cfg", Context.MODE_MULTI_PROCESS).getString("ws", "[\"server-one.example:7766\",\"server-two.example:7766\"]");
        ws = JsonUtils.getInstance().fromJsonByType(wsStr, new TypeToken<List<String>>() {
        }.getType());
        if (ws == null) {
            ws =  JsonUtils.getInstance().fromJsonByType("[\"server-one.example:7766\",\"server-two.example:7766\"]", new TypeToken<List<String>>() {
            }.getType());
        }
        return ws;

    }

    public void updateClarityType(int clarityType) {
        clarity_type = clarityType;
        SharedPreferenceUtils.putString(mContext, "clarity_type", String.valueOf(clarityType));
    }


    /**
     * Removes two keys from "cfg" with an asynchronous apply().
     */
    public void removePlayingSetting() {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE).edit();
        editor.remove("record_screen_oriention");
        editor.remove("tag");
        editor.apply();
    }


}
