/*
 * Holds the relative endpoint paths that the client sends to its servers, grouped loosely by
 * feature such as chat rooms, tribes, moments, live rooms, payment and login, plus a few response
 * code strings. A path becomes a full address through serverUrl or statUrl, which put a base from
 * Consts in front of it. mobileUrl instead takes a full address, keeps only its path and moves it
 * onto the mobile base. Many path fields are public static but not final, so any code can reassign
 * them at run time, and every later read sees the new value, including the check in
 * CookieInterceptor.
 */
package com.gj.basemodule.api;

import com.gj.basemodule.common.Consts;

import okhttp3.HttpUrl;

import tv.zenlemex.core.util.UiUtils;

/**
 * Api地址定义
 */

public class ApiUrls {

    // 群聊相关接口地址
    public static String startVoiceRoomPath = "/mf/chatRoom/startVoiceRoom"; //开启语音房
    /**
     * These fields are only strings and point at no host until passed to serverUrl or statUrl; for
     * example, serverUrl(closeVoiceRoomPath) yields the BASE_URL_SERVER text followed directly by
     * "/mf/chatRoom/closeVoiceRoom".
     */
    public static String closeVoiceRoomPath = "/mf/chatRoom/closeVoiceRoom"; //关闭语音房
    public static String micPosPath = "/mf/chatRoom/micPos"; //麦位列表
    /**
     * This field is final and cannot be reassigned; the plain static fields around it can be
     * overwritten by any class, and the new value is then used for every later request built from
     * them.
     */
    public static final String chatRoomSendMsgPath = "/mf/chatRoom/sendMsg"; //发送消息
    public static String enterMicSeatPath = "/mf/chatRoom/enterMicSeat"; //上麦
    public static String leaveMicSeatPath = "/mf/chatRoom/leaveMicSeat"; //下麦
    public static String changeMicStatusPath = "/mf/chatRoom/changeMicStatus"; //更改麦位状态
    public static String muteMicSeatPath = "/mf/chatRoom/muteMicSeat"; //禁麦操作
    public static String kickMicSeatPath = "/mf/chatRoom/kickMicSeat"; //踢人
    public static String startPushPath = "/mf/chatRoom/startPush"; //推流地址
    public static String unreadMsgNumPath = "/mf/user/getUnreadMsgNum";//未读消息数

    /**
     * A static final String set to a literal is a compile-time constant, so Java copies its value
     * into the code that uses it; after changing one of these, the calling classes must be
     * recompiled to pick up the new value.
     */
    public static final String chatRoomInfoPath = "/mf/chatRoom/info";
    public static final String chatRoomJoinOrQuitPath = "/mf/chatRoom/joinOrQuit";
    public static final String chatRoomCheckPath = "/mf/chatRoom/check";
    public static final String chatRoomMembersPath = "/mf/chatRoom/members";
    public static final String chatRoomListPath = "/mf/chatRoom/list";
    public static final String chatRoomForbiddenWordsPath = "/mf/chatRoom/forbiddenWords";
    public static final String checkBanStatusPath = "/mf/chatRoom/checkBanStatus";
    /**
     * Unlike the final constants just above it, chatRoomRankPath is a plain static field, so
     * callers read its current value at run time instead of a copy fixed at compile time.
     */
    public static String chatRoomRankPath = "/mf/chatRoom/rank";

    // 部落相关接口地址
    public static final String familyGuestExitPath = "/mf/family/guestExit";
    /**
     * The tribe paths here all share the "/mf/family/" prefix and are compile-time constants; the
     * upgrade, voice notice and config tribe paths are declared further down as non-final fields,
     * so not every family path is in this block.
     */
    public static final String familySavePath = "/mf/family/save";
    public static final String familySignPath = "/mf/family/sign";
    public static final String familyRankPath = "/mf/family/rank";
    public static final String familyMembersPath = "/mf/family/members";
    public static final String familySearchPath = "/mf/family/search";
    public static final String familyCanApplyPath = "/mf/family/canApply";
    public static final String familySearchMemberPath = "/mf/family/searchMember";
    public static final String familyApplyPath = "/mf/family/apply";
    public static final String familyApplyListPath = "/mf/family/applyList";
    public static final String familyProcApplyPath = "/mf/family/procApply";
    public static final String familyKickMemberPath = "/mf/family/kickMember";
    public static final String familyUpdateRolePath = "/mf/family/updateRole";
    public static final String familyChangeOwnerPath = "/mf/family/changeOwner";
    public static final String familyDeletePath = "/mf/family/delete";
    public static final String familyInfoPath = "/mf/family/info";
    public static final String familyCanCreatePath = "/mf/family/canCreate";
    public static final String familyInvitePath = "/mf/family/invite";
    public static final String familyAcceptInvitePath = "/mf/family/acceptInvite";

    /**
     * These non-final fields are read again on each use, so a reassignment made anywhere takes
     * effect for every request built afterwards.
     */
    public static String loveStoryListPath = "/mf/loveStory/list";//星缘广场列表
    public static String loveStoryLikePath = "/mf/loveStory/like";//星缘广场点赞
    public static String loveStoryDetailPath = "/mf/loveStory/detail";//星缘在详情
    public static String loveStoryDeletePath = "/mf/loveStory/delete";//星缘删除
    public static String loveStorySavePath = "/mf/loveStory/save";//星缘发布
    public static String loveStorySearchLoverPath = "/mf/loveStory/searchLover";////星缘搜索正在恋爱的人

    public static String queryStatusPath = "/mf/user/queryStatus";//查询视频转账相关状态
    public static String commonHobbiesListPath = "/mf/business/commonHobbiesList";//共同兴趣标签列表
    public static String commonHobbiesAvatarPath = "/mf/business/getCommonHobbiesAvatar";//兴趣匹配外的共同爱好

    /**
     * These two paths start at "/userReport" with no "/mf" segment, unlike most feature paths
     * here; this class adds no prefix, so each path is sent exactly as written after whichever
     * base the caller picks.
     */
    public static String userReportDetailPath = "/userReport/detail";//用户举报详情
    public static String userReportHistoryPath = "/userReport/history";//用户举报历史


    public static String excellentProfilePath = "/mf/user/excellentProfile";//优质女生获奖情况
    public static String saveProfilePath = "/mf/user/saveProfile";//提交申请优质女生资料
    public static String ydReportPath = "/mf/index/ydReport";//粤语话术效果统计
    public static String fillDataWarningPath = "/mf/user/fillDataWarnning";//完善资料成为优质女生之前的拦截弹窗获取数据接口
    public static String inviteCallPath = "/mf/business/inviteCall";//直视频相关弹窗

    /**
     * Response codes are kept as strings, not ints, so they must be compared with String.equals
     * against a string code; equals with a boxed Integer such as -100 returns false.
     */
    public static final String codeMinus100 = "-100";
    /**
     * codeZero is the one-character string "0"; a null or empty code does not equal it, so callers
     * need their own handling for those cases.
     */
    public static final String codeZero = "0";

    /**
     * 获取服务器地址
     */
    public static String serverUrl(String url) {
        // Joins by plain concatenation, with no separator, check or encoding, so the result is the
        // base text followed directly by the argument; serverUrl("/user/login") gives
        // BASE_URL_SERVER + "/user/login", and a null argument gives the base followed by the text
        // "null" instead of an exception.
        return Consts.BASE_URL_SERVER + url;
    }

    public static String statUrl(String url) {
        // Uses the same joining rule as serverUrl but against the statistics base; neither method
        // checks which base a path belongs to, so the caller must pick the right one.
        return Consts.BASE_STAT_URL_SERVER + url;
    }

    /**
     * 取出地址的路径并拼接到移动端服务器地址上，地址无法解析时提示错误并返回null
     */
    public static String mobileUrl(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // After the toast the method returns null, so every caller must check for null before
            // building a request from the result.
            UiUtils.showToast(com.gj.basemodule.R.string.server_error);
            return null;
        }
        // Only the value from encodedPath() is kept. Whatever else the input held is dropped and replaced by
        // the mobile base.
        String path = httpUrl.encodedPath();
        // This is appended to BASE_M_URL_SERVER with no separator. The value from encodedPath() must supply
        // its own leading "/".
        return Consts.BASE_M_URL_SERVER + path;
    }

    /**
     * Login and account paths start at "/user" with no "/mf" segment; serverUrl joins them the
     * same way as all the others.
     */
    public static String loginPath = "/user/login";
    public static String smsLoginPath = "/user/smsLogin";  // 短信通道 登录
    public static String qqLoginPath = "/user/QQLogin";//QQ登录
    public static String wxLoginPath = "/user/WxLogin";//微信登录
    public static String weiboLoginPath = "/user/weiboLogin";// 微博登录
    public static String jiguangMobileLoginPath = "/user/jiguangMobileLogin";//极光手机号码一键登录
    /**
     * The platform value is built into this path as two fixed segments, not sent as a parameter,
     * so this field always asks for the android value unless reassigned.
     */
    public static String latestVersionPath = "/app/getLastestVersion/platform/android";//获取app最新版本
    public static String logoutPath = "/user/logout";  // 退出登录
    public static String updateInfoPath = "/user/updateInfo";  // 更新用户的信息

    public static String attentionPath = "/user/attention";  // 关注和取消关注
    public static String removeAttentionPath = "/user/removeAttention";  // 关注和取消关注, 去除关注
    /**
     * Letter case is kept exactly as written: "/App" here and "/app" in other paths are different
     * strings, so a case-sensitive string test, such as the contains check in CookieInterceptor,
     * treats them as different.
     */
    public static String userReportPath = "/App/userReport";  // 举报用户
    public static String momentReportPath = "/mf/moment/report";  //举报动态
    public static String momentReplyReportPath = "/mf/momentReply/report";  //举报动态回复

    public static String giftRankPath = "/mf/rank/giftRank";

    public static String galleryByUidPath = "/gallery/getGalleryByUid";  // 获取相册

    public static String datingVideosPath = "/mf/dating/getVideos";  //约会视频

    public static String getCodePath = "/vcode/getCode";  // 发送手机验证码
    public static String verifyCodePath = "/vcode/verifyCode";  // 校验验证码

    public static String positionPath = "/user/position";  // 位置

    public static String feedbackPath = "/app/feedback";
    public static String mobileRegisterPath = "/user/mobileRegister";  // 手机号码注册
    public static String checkMobileVCodePath = "/user/checkMobileVCode";  // 检测手机号码验证码是否正确
    /**
     * This is the only final field in the phone verification group; the registration and password
     * fields around it can be reassigned at run time.
     */
    public static final String checkLoginMobileVCodePath = "/user/checkLoginMobileVCode";
    public static String modifyPasswordPath = "/user/modifyPassword";  // 修改密码
    public static String registerPath = "/mf/user/register";  // 完全注册

    public static String myInfoPath = "/mf/user/getMyInfo";  // 获取我的信息

    public static String datingConfigPath = "/mf/dating/getConfig";  // 获取约会设置

    public static String updateUserInfoPath = "/mf/user/updateInfo";  // 用户信息更新

    public static String businessGreetPath = "/mf/business/greet";  // 聊天接口
    public static String businessListPath = "/mf/business/list";  // 聊天记录

    public static String visitorBusinessListPath = "/mf/visitor/businessList";  // 访客信息

    public static String datingListPath = "/mf/dating/list";  // 邂逅
    public static String visitorDatingListPath = "/mf/visitor/datingList";  // 邂逅
    public static String datingGalleryPath = "/mf/dating/gallery";  // 邂逅-相册
    public static String visitorDatingGalleryPath = "/mf/visitor/datingGallery";  // 邂逅-相册-游客

    public static String datingInfoPath = "/mf/dating/info";  // 获取约会的信息

    public static String autoGreetAuthPath = "/mf/business/autoGreetAuth";  // 好处管家

    public static String datingSwitchPath = "/mf/dating/switch";  // 设置开启与关闭，邂逅开始与关闭

    public static String autoCallChangeStatusPath = "/mf/autoCall/changeStatus";  // 修改接听状态

    public static String receiveRedPacketPath = "/mf/business/receiveRedPacket";  // 领取红包
    public static String heartRecommendPath = "/mf/business/heartRecommend";  // 心愿接口

    /**
     * The order-creation paths for each payment channel are separate non-final fields;
     * rechargeCheckPath, declared further down, is the path for checking the result.
     */
    public static String wxpaySocialPath = "/recharge/wxpaySocial";  //微信支付创建订单

    public static String qqWalletPayPath = "/recharge/qqWalletPay";//QQ钱包支付创建订单

    public static String alipayAppSocialPath = "/recharge/alipayAppSocial";//支付宝支付创建订单

    public static String appConfigPath = "/app/getConfig";//获取服务器配置及开关状态

    public static String levelConfigPath = "/app/getLevelConfig";//用户等级配置

    public static String medalsConfigPath = "/app/getMedalsConfig";//徽章信息

    public static String userInfoPath = "/user/getUserInfo";//获取用户信息

    /**
     * Paths under "/mf/visitor" are separate strings from their "/mf/user" or "/mf/dating"
     * counterparts; this class does not choose between them, so each caller picks the visitor or
     * regular variant itself.
     */
    public static String visitorUserInfoPath = "/mf/visitor/getUserInfo";// 访客使用
    /**
     * Written as "/User" with a capital letter, unlike most "/user" paths; the value must stay
     * exactly as written for any exact string match.
     */
    public static String wxBindPath = "/User/wxBind";//获取微信绑定信息
    public static String reportDeviceIdPath = "/app/reportDeviceId";//上报某个deviceId到服务端

    public static String blackListPath = "/IM/getMyBlackList";//获取我的黑名单列表

    public static String reportJPushRegistrationIdPath = "/app/reportJPushRegisterationId";//上报jpush的registrationId
    public static String revokeMsgPath = "/mf/business/revokeMsg"; // 撤回消息

    public static String autoGreetContentPath = "/mf/greet/getAutoGreetContent";//列表页单对话获取开场白

    public static String addRemarkPath = "/mf/user/addRemark";//添加备注


    public static String recordMobilePath = "/user/recordMobile";

    public static String modMobilePath = "/user/modMobile";

    public static String mobileBindVCodePath = "/user/getMobileBindVCode";

    /**
     * CookieInterceptor matches this value against request paths to remove the Cookie header, so
     * changing or reassigning it changes which requests are sent without cookies.
     */
    public static String mobileRegisterVCode2Path = "/user/getMobileRegisterVCode2";//发送手机号短信验证码

    public static String sendLoginSmsPath = "/user/sendLoginSms";//发送手机号短信验证码（用于登录的）

    public static String alipayUserAuthConfPath = "/user/alipayUserAuthConf";//支付宝实名认证接口（获取我的支付宝信息）
    public static String alipayUserAuthPath = "/user/alipayUserAuth";//支付宝实名认证接口（提交我的支付宝信息）

    public static String appInitPath = "/app/init";//启动工作台统计

    public static String resortPicPath = "/gallery/resortPic";//相册排序

    public static String deletePicPath = "/gallery/deletePic";//相册编辑，删除

    public static String galleryUploadPath = "/gallery/upload";//相册编辑，上传

    /**
     * Kept as a string like the other code constants, so it must be compared with String.equals,
     * never with ==, to be reliable for strings built at run time.
     */
    public static final String codeMinus300 = "-300";

    public static String statisticsPath = "/mf/user/statistics";//统计信息接口

    public static String extraInfoPath = "/mf/user/extraInfo";//编辑资料的额外信息

    public static String visitorExtraInfoPath = "/mf/visitor/getUserExtraInfo";//编辑资料的额外信息 -- 访客使用

    public static String saveBaseInfoPath = "/mf/user/saveBaseInfo";//编辑资料的保存方法

    public static String youthRoomsPath = "/room/youthRooms";//青少年专属房间列表

    public static String requestCallPath = "/mf/call/getRequestCall";//直接视频主动邀请

    public static String momentSavePath = "/mf/moment/save";//发布动态

    // 动态相关接口地址
    public static final String momentListPath = "/mf/moment/list";
    /**
     * Most moment paths in this block are compile-time constants; momentSavePath above and
     * momentPublishPath below are the non-final exceptions.
     */
    public static final String momentPromptPath = "/mf/moment/prompt";
    public static final String momentsPath = "/mf/moment/moments";
    public static final String momentReplySavePath = "/mf/momentReply/save";
    public static final String momentReplyListPath = "/mf/momentReply/list";
    public static final String momentReplyReplyListPath = "/mf/momentReply/replylist";
    public static final String momentLikePath = "/mf/moment/like";
    public static final String momentViewPath = "/mf/moment/view";
    public static final String momentDeletePath = "/mf/moment/delete";
    public static final String momentReplyDeletePath = "/mf/momentReply/delete";
    public static final String momentVideoSignPath = "/mf/moment/videoSign";
    public static final String momentSaveVideoPath = "/mf/moment/saveVideo";
    /**
     * Non-final, unlike the moment constants above it, so callers read its current value at run
     * time.
     */
    public static String momentPublishPath = "/mf/moment/publish";

    /**
     * The dating and report video sign paths are compile-time constants, so callers keep copies of
     * their values fixed at compile time.
     */
    public static final String datingVideoSignPath = "/mf/dating/videoSign";
    public static final String reportVideoSignPath = "/app/reportVideoSign";
    public static final String datingMultiVideoSignPath = "/mf/dating/multiVideoSign";
    public static final String datingSaveVideoPath = "/mf/dating/saveVideo";

    public static final String audioTemplatePath = "/mf/user/getAudioTemplate";
    public static final String saveAudioPath = "/mf/user/saveAudio";
    public static final String greetAddPath = "/mf/greet/add";

    public static final String otherGetInfoPath = "/mf/user/otherGetInfo";
    public static final String intimacyListPath = "/mf/user/intimacyList";
    public static final String showIntimacyPath = "/mf/user/showIntimacy";
    public static final String angelListPath = "/mf/user/angelList";
    public static final String showAngelPath = "/mf/user/showAngel";
    public static final String emoSearchPath = "/mf/business/emoSearch";
    public static final String hotEmoPath = "/mf/business/hotEmo";
    public static final String activitiesPath = "/mf/index/getActivities";
    public static final String readMsgPath = "/mf/message/readMsg";
    public static final String messageIntimacyPath = "/mf/message/getIntimacy";
    public static final String setConfigPath = "/mf/user/setConfig";
    public static final String nicknameListPath = "/mf/user/nicknameList";
    public static final String userSearchPath = "/mf/user/search";
    public static final String myLocationPath = "/mf/user/myLocation";
    public static final String effectSenseTimePath = "/effect/senseTime";

    /**
     * The match paths share the "/mf/match/" prefix; myLovePath and lovePath are separate fields
     * with separate values, so changing one does not affect the other.
     */
    public static String myLovePath = "/mf/match/myLove";//我的喜欢

    public static String lovePath = "/mf/match/love";//点喜欢

    public static String multiLovePath = "/mf/match/multiLove";

    public static String matchListPath = "/mf/match/list";// 缘分

    public static String galleryListPath = "/mf/user/galleryList";//相册

    public static String videoMatchPath = "/mf/videoMatch/match";//视频发起匹配请求
    public static String checkMatchPath = "/mf/videoMatch/checkMatch";//视频录播匹配状态检查

    public static String datingRecommendListPath = "/mf/dating/recommendList";//邂逅推荐

    public static String businessActivityPath = "/mf/business/activity";//火爆视频

    public static final String autoCallStartPath = "/mf/autoCall/start";
    public static String likeListPath = "/mf/user/likeList";//喜欢

    public static String greetListPath = "/mf/greet/list";//快捷打招呼话术
    public static String greetSettingsPath = "/mf/greet/getSettings";//快捷打招呼话术
    public static String greetDelPath = "/mf/greet/del";//删除快捷打招呼话术
    public static String greetDelBatchPath = "/mf/greet/delBatchGreet";//批量删除快捷打招呼话术
    public static String greetUpdateAudioRemarkPath = "/mf/greet/updateAudioRemark";//更改话术标签

    /**
     * A non-final tribe path declared outside the main family block; it can be reassigned, while
     * the family constants above cannot.
     */
    public static String familyUpgradePath = "/mf/family/upgrade"; //升级部落

    public static String callLogsPath = "/call/getCallLogs"; //获取未接来电

    public static String familyEditVoiceNoticePath = "/mf/family/editVoiceNotice";//编辑部落语音公告

    public static String greetRecommendPath = "/mf/business/greetRecommend";//快捷话术推荐

    public static String businessSendGiftPath = "/mf/business/sendGift";//发送礼物

    /**
     * The chat room gift path is separate from businessSendGiftPath just above; the two reach
     * different "/mf/chatRoom" and "/mf/business" routes.
     */
    public static String chatRoomSendGiftPath = "/mf/chatRoom/sendGift";//发礼物

    public static final String chatRoomSendAnimationPath = "/mf/chatRoom/sendAnimation";//发动画效果

    public static String chatRoomSendRedPackagePath = "/mf/chatRoom/sendRedPackage";//发红包
    public static String chatRoomOpenRedPackagePath = "/mf/chatRoom/openRedPackage";//拆红包

    public static String chatInfoPath = "/mf/user/getChatInfo";//会话列表

    public static String businessGiftListPath = "/mf/business/giftList";//礼物列表

    public static String chatRoomGiftListPath = "/mf/chatRoom/giftList";//礼物列表
    public static String infoColumnPath = "/mf/user/getInfoColumn";
    public static String businessConfigPath = "/mf/business/config";//获取配置
    public static String familyConfigPath = "/mf/family/config";//部落配置
    public static String lastGiftPath = "/mf/index/getLastGift";  //鼓励语和随机礼物
    public static String editInfoPath = "/mf/user/editInfo";//编辑资料保存
    public static String relationPath = "/mf/user/getRelation";

    public static String wxpayMfPath = "/mf/recharge/wxpayMf";//微信支付
    public static String alipayAppMfPath = "/mf/recharge/alipayAppMf";//支付宝支付
    public static String wxpayVipPath = "/mf/recharge/wxpayVip";//微信会员支付
    public static String alipayVipPath = "/mf/recharge/alipayVip";//支付宝会员支付

    /**
     * codeHundred is the string "100", a different value from codeZero and the negative codes;
     * each is matched only by an equal string.
     */
    public static final String codeHundred = "100";
    public static String rechargeCheckPath = "/mf/recharge/check";//检查充值结果
    public static String uploadAuthPicPath = "/mf/user/uploadAuthPic";//发送审核图片
    public static String getRewardsPath = "/mf/reward/getRewards";//领取奖励
    public static String goRewardsPath = "/mf/reward/goRewards";//立刻领取


    public static String sendLockSmsPath = "/user/sendLockSms";
    public static String lockAccountPath = "/user/lockAccount";


    /////////////////用户直播广场////////////////////////
    //房间数等配置信息
    public static String indexConfigPath = "/mf/index/getConfig";
    /**
     * A compile-time constant within a block that is otherwise mostly non-final live room fields.
     */
    public static final String reportScreenPath = "/room/reportScreen"; //上报截图

    // 直播间相关接口地址
    public static String requestLiveAddressPath = "/room/requestLiveAddress";
    /**
     * The live room paths use "/room", "/roomV5", "/pk", "/guard" and "/userPackage" prefixes with
     * no "/mf" segment; each is joined unchanged to the chosen base.
     */
    public static String canILivePath = "/room/canILive";
    public static String roomTitlesPath = "/room/titles";
    public static String hotRankInfoPath = "/room/getHotRankInfo";
    public static String moderatorGuardsPath = "/guard/getModeratorGuards";
    public static String roomExtraInfoPath = "/room/getExtraInfo";
    /**
     * The "/roomV5" paths are different strings from the "/room" paths with similar names, such as
     * roomExtraInfoPath and roomV5ExtraInfoPath, so swapping one field for the other changes the
     * endpoint.
     */
    public static String roomV5InfoPath = "/roomV5/getInfo";
    public static String pkRankPath = "/pk/pkRank";
    public static String roomV5GiftsPath = "/roomV5/getGifts";
    public static String roomV5WeaponsPath = "/roomV5/getWeapons";
    public static String roomV5ExtraInfoPath = "/roomV5/getExtraInfo";
    public static String roomV5ConfigPath = "/roomV5/getConfig";
    public static String roomBroadcastPath = "/room/broadcast";
    public static String updateAnnouncementPath = "/room/updateAnnouncement";
    public static String openBoxPath = "/room/openBox";
    public static String guardGiftsPath = "/room/getGuardGifts";
    public static String packageInfoPath = "/userPackage/getPackageInfo";
    public static String setAdminPath = "/room/setAdmin";
    public static String unsetAdminPath = "/room/unsetAdmin";
    public static String adminsPath = "/room/getAdmins";
    public static String privateRoomInvitePath = "/privateRoom/invite";
    public static String roomRankListPath = "/room/getRoomRankList";

    //优质直播
    public static final String indexSenseTimePath = "/index/senseTime";
    // 房间人员列表
    public static final String roomOnlineUsersPath = "/room/getOnlineUsers";
    //浏览房间记录上报
    public static final String roomSlideUpOrDownPath = "/room/slideUpOrDown";
    //主播开关播状态接口
    public static final String roomIsPlayingPath = "/roomV5/isPlaying";
    // 悄悄话
    public static String roomUpdateWhisperPath = "/roomV5/updateWhisper";
    //统计方法总接口
    public static final String reportViewPath = "/report/view";
    //发公屏消息
    public static final String roomSendMsgPath = "/roomV5/sendMsg";
    // 房间内获取用户信息
    public static String roomUserInfoPath = "/room/getUserInfo";
    // 获取用户的额外信息接口（追番，追星，财富榜等）
    public static final String userExtraInfoPath = "/user/getUserExtraInfo";

    /**
     * Uses its own "/socialRoomAudio" prefix, distinct from the "/room" online-user path above.
     */
    public static final String socialRoomAudioOnlineUsersPath = "/socialRoomAudio/getOnlineUsers";

    public static final String mobileModifyVCodePath = "/user/getMobileModifyVCode2";
    /**
     * Uses capitalised segments "/User/GetMyInfoByColumn"; the letters must be kept exactly as
     * written.
     */
    public static final String getMyInfoByColumnPath = "/User/GetMyInfoByColumn"; //获取用户个人信息推荐, 第二个接口
    public static final String rechargeListPath = "/mf/recharge/getList";
    /**
     * Holds the same string as myInfoPath, but the two are separate non-final fields, so
     * reassigning one leaves the other at "/mf/user/getMyInfo".
     */
    public static String userMyInfoPath = "/mf/user/getMyInfo";//动态是否有更新,还有即时消息icon是否有更新

    public static final String addBlackPath = "/user/addBlack";//拉黑某人
    public static final String remBlackPath = "/user/remBlack";//从黑名单中移除某人
    public static final String unionPayParamPath = "/recharge/getUnionPayParam";//获取银联支付参数
    /**
     * A non-final field, so a reassignment changes the room list path for every later caller that
     * reads it.
     */
    public static String roomsPath = "/room/getRooms";//获取房间列表接口（房间管理-主播动态-我的房间 也是用这个接口）
    public static String unreadMsgCountPath = "/customer/getUnreadMsgCount";//联系人页面获取未读消息总数
    public static String removeUnreadMsgCountPath = "/customer/removeUnreadMsgCount";//清除某个用户的未读消息
    public static String activeDevicePath = "/app/activeDevice";//设备激活
    public static final String recallStatPath = "/user/recallStat";//撤回统计，埋点

    public static final String saveMultiVideoPath = "/mf/dating/saveMultiVideo";//上传我的视频

    public static final String receivedGiftsPath = "/mf/user/getReceivedGifts";//获取用户收到的礼物
    public static final String visitorReceivedGiftsPath = "/mf/visitor/getReceivedGifts";//获取用户收到的礼物 -- 访客使用

    public static final String showRecordPath = "/recharge/showRecord";//记录点击【同意】事件

    public static final String coinPayPath = "/recharge/coinPay";//金币支付

    public static final String callUserInfoPath = "/mf/call/getUserInfo";//私密操作 获取用户的信息

    public static final String effectIndexPath = "/effect/index";//滤镜接口
    /**
     * Unlike most paths here, this value and dataIndexPath have no leading "/"; serverUrl inserts
     * no separator, so serverUrl("user/reportUserInfo") puts "user/" directly after the base text,
     * and the result depends on how that base ends.
     */
    public static final String reportUserInfoPath = "user/reportUserInfo";//json格式的userInfo内容上报

    // 历史运动数据
    public static final String dataIndexPath = "data/index";

    /**
     * 社交回力镖-配置接口
     */
    public static final String socialConfigPath = "/social/getConfig";
    /**
     * 社交回力镖-用户填充信息
     */
    public static final String socialEditInfoPath = "/social/editinfo";

    /**
     * 社交回力镖-完善标签
     */
    public static final String socialEditTagPath = "/social/edittag";
    /**
     * 社交回力镖-完善多元化爱好
     */
    public static final String socialEditInterestPath = "/social/editInterest";
    /**
     * 社交回力镖-查询标签
     */
    public static final String socialTagInfoPath = "/social/taginfo";

    /**
     * 社交回力镖-删除标签
     */
    public static final String socialDeleteFullTagPath = "/social/deleteFullTag";

    /**
     * A non-final field with the "/app" prefix, joined unchanged like the others.
     */
    public static String visitorPath = "/app/visitor";//查看我的来访次数

    /**
     * A compile-time constant with the "/social" prefix, like the social configuration paths above
     * it.
     */
    public static final String canChatPath = "/social/canChat";//用户是否可以开聊

    /**
     * A compile-time constant with the "/configCenter" prefix, which no other path in this class
     * uses.
     */
    public static final String gameListMenuPath = "/configCenter/gameListMenu";//游戏中心，页面右侧游戏【换一批】功能

}
