/*
 * Shared values for the app: broadcast action names, intent extra keys and other string keys, and
 * integer codes for login and binding types, menu entries, message types, gift ids, feature
 * switches, ranking types and periods, recharge sources, permission requests and statistics
 * events. Only the live screen class name is chosen at run time, from a helper flag. Codes mean
 * something only where they are compared, so sender and receiver must use the same constant, and a
 * new code must not reuse a number already taken in its group.
 */
package com.cn.melritia.entity;

import com.cn.melritia.helper.LiveStartActionHelper;

public class Constants {

    public static final int PORT = 9999;
    /**
     * Fully qualified class name picked by LiveStartActionHelper.enableLive when Constants is
     * initialized; being a plain string, the compiler does not check it, so moving or renaming
     * either class leaves it pointing nowhere.
     */
    public static final String LIVETVACTIVITY_PATH = LiveStartActionHelper.enableLive ? "com.cn.melritia.activity.live.LiveActivity" : "com.cn.melritia.activity.room.LiveTvActivity";

    /**
     * Broadcast action names: a receiver fires only on an exact match, so these values must change
     * together with every place that sends or registers for them.
     */
    public static final String ACTION_GET_USER_INFO_FAIL = "com.cn.melritia.broadcast.get.user.info.fail";

    public static final String ACTION_GET_USER_INFO_SUCCEED = "com.cn.melritia.broadcast.get.user.info.succeed";

    public static final String ACTION_GET_USER_INFO = "com.cn.melritia.broadcast.get.user.info";

    public static final String ACTION_LOGIN_STATE_CHANGE = "com.cn.melritia.broadcast.login.state.change";//登录状态发生改变

    public static final String ACTION_SYS_AUTO_LOGIN_CHANGE_INFO = "com.cn.melritia.broadcast.sys.auto.change.info";

    public static final String ACTION_SUBMIT_STATISTICS = "com.cn.melritia.broadcast.submit.statistics";//请求打点信息

    /**
     * Unlike its neighbours this action starts with com.cn.show, so match it by its full value
     * rather than by prefix.
     */
    public static final String ACTION_UPDATE_CHECKIN = "com.cn.show.update.checkin.succeed";//用户签到触发

    public static final String ACTION_SHIELD_USER_GET = "com.cn.melritia.broadcast.get.shield.user";

    public static final String ACTION_SHIELD_USER_SUCCEED = "com.cn.melritia.broadcast.get.shield.user.succeed";

    public static final String ACTION_SHIELD_USER_FAIL = "com.cn.melritia.broadcast.get.shield.user.fail";

    /**
     * The socket actions below carry no package prefix at all.
     */
    public static final String ACTION_SEND_HEART_PACKAGE = "socket.heart.action";

    public static final String ACTION_SEND_MSG = "socket.send.msg";

    public static final String ACTION_GET_MSG = "socket.get.msg";

    public static final String ACTION_WHAT_RECEIVER_FAIL = "socket.wait.receiver.fail";

    public static final String ACTION_SUBMIT_REQUEST_FAIL_INFO = "request.fail.info";

    /**
     * 刷新查询view超时时间
     */

    public static final int MAX_AUTO_REFRESH_VIEW_TIME = 40000;

    /**
     * Gift is 0, the default of an unassigned int field, so a source that was never set reads as a
     * gift.
     */
    public static final int SEND_SOURCE_GIFT = 0;
    public static final int SEND_SOURCE_MIFAN = 1;
    public static final int SEND_SOURCE_ACCOST = 2;

    /**
     * Login types form one sequence from 0 to 10 that continues at LOGIN_TYPE_EMAIL below; visitor
     * is 0, the unassigned int default.
     */
    public static final int LOGIN_TYPE_VISITOR = 0;///游客登陆
    public static final int LOGIN_TYPE_PHONE = 1;//手机号

    /**
     * Binding types reuse the numbers 1 and 2 of LOGIN_TYPE_PHONE and LOGIN_TYPE_EMAIL but form a
     * separate group, so compare each value only against its own constants.
     */
    public static final int BINDING_TYPE_PHONE = 1;
    public static final int BINDING_TYPE_EMAIL = 2;

    /**
     * String key; the PRICE_CONFIG ints after it form their own group numbered 1 to 5.
     */
    public static final String PRICE_CONFIG_KEY = "appPriceConfig";
    public final static int PRICE_CONFIG_HORN_PARTITION = 1;//喇叭分区
    public final static int PRICE_CONFIG_HORN_TRANSFER = 2;//转赠
    public final static int PRICE_CONFIG_FORCE_PUSH = 3;//强推
    public final static int PRICE_CONFIG_STEAL_PEACH = 4;//偷桃
    public final static int PRICE_CONFIG_BOX = 5;//盒子

    /**
     * Continues the login sequence begun by LOGIN_TYPE_VISITOR and LOGIN_TYPE_PHONE; the next free
     * value is 11.
     */
    public final static int LOGIN_TYPE_EMAIL = 2;//邮箱
    public final static int LOGIN_TYPE_QQ = 3;//QQ登录
    public final static int LOGIN_TYPE_WX = 4;//微信登录
    public final static int LOGIN_TYPE_WB = 5;//微博登录
    public final static int LOGIN_TYPE_AUTO = 6;//启动app后自动登录登录
    public final static int LOGIN_TYPE_MORE = 7;
    public final static int LOGIN_TYPE_HMS = 8;
    public final static int LOGIN_TYPE_ONE_KEY = 9;
    public final static int LOGIN_TYPE_VERIFY_CODE = 10;

    //MORE_TYPE
    public final static int MORE_TYPE_PERSONAL = 0;//"个人主页"
    public final static int MORE_TYPE_COQUETTISH = 1;//"卖萌"
    public final static int MORE_TYPE_RECHARGE = 2;//"充值"
    public final static int MORE_TYPE_REPORT = 3;//"举报"
    public final static int MORE_TYPE_PACKAGE = 4;//"背包"
    public final static int MORE_TYPE_CONTACT_US = 5;//"联系我们"

    /**
     * Menu item codes run without gaps from 0 to 11 across both blocks.
     */
    public final static int MORE_TYPE_QUESTIONNAIRE = 6;//"调查问卷"
    public final static int MORE_TYPE_SWITCH = 7;//"转换"
    public final static int MORE_TYPE_SHARE = 8;//"分享"
    public final static int MORE_TYPE_PULL_PATH = 9;//"拉流地址"
    public final static int MORE_TYPE_MY_TASK = 10;//"我的任务"
    public final static int MORE_TYPE_CHECK_IN = 11;//"每日签到"

    /**
     * Message types run from 1 to 6; OFFBEAT_FOUR_MSG_TYPE_DYNAMIC takes 5 in the same sequence
     * despite its different prefix.
     */
    public final static int MSG_TYPE_REPORT = 1;//举报消息
    public final static int MSG_TYPE_DYNAMIC = 2;//公告信息
    public final static int MSG_TYPE_P_CHAT = 3;//P聊弹幕 一起撸
    public final static int MSG_TYPE_SYS = 4;//系统消息（用户进入房间）
    public final static int OFFBEAT_FOUR_MSG_TYPE_DYNAMIC = 5;//震动消息
    public final static int MSG_TYPE_RANK = 6;//排行榜消息


    //房间赠送礼物
    public final static String MT_MATURE_GIFT_ID = "1000000";//勋章
    /**
     * Special gift ids count up by one from "1000000" and are held as strings, so compare them
     * with equals.
     */
    public final static String OPEN_GUARD_GOLD_GIFT_ID = "1000001";//开通黄金守护
    public final static String OPEN_GUARD_SILVER_GIFT_ID = "1000002";//开通白银守护
    public final static String SPECIAL_EFFECTS_GIFT_ID = "1000003";//进场特效
    /**
     * Holds the same string as MT_MATURE_GIFT_ID, so an id equal to one constant equals the other
     * too.
     */
    public static final String redPackets_id = "1000000";

    /**
     * Written in hex but equal to 1.
     */
    public static final int ANCHOR_TYPE_GAME = 0X01;//游戏主播

    /**
     * Feature switch codes from 1 to 54 are spread over this block and the ones below and are not
     * in numeric order, with 44 listed after 47; 17, 23, 28, 29, 40, 42, 43 and 48 to 51 are not
     * used in this class, so check every block before adding a number.
     */
    public static final int APP_CONTROL_PCHAT = 1;//P聊
    public static final int APP_CONTROL_HORN = 2;//喇叭
    public static final int APP_CONTROL_EGG = 3;//砸蛋
    public static final int APP_CONTROL_CAR = 4;//开通座驾
    public static final int APP_CONTROL_CLOCK = 5;//计时器
    public static final int APP_CONTROL_LUCKY_PANEL = 6;//幸运面板
    public static final int APP_CONTROL_LOTTERY = 7;//抽奖
    public static final int APP_CONTROL_FORCE_PUSH = 8;//主播强推
    public static final int APP_CONTROL_MOON_CAKE = 9;//中秋砸蛋
    public static final int APP_CONTROL_KNOT = 10;//金蛇结
    public static final int APP_CONTROL_SKY = 11;//天空
    public static final int APP_CONTROL_STEAL_PEACH = 12;//偷桃
    public static final int APP_CONTROL_DRAGON_BALL = 13;//龙珠
    public static final int APP_CONTROL_WISHING_TREE = 14;//许愿树
    public static final int APP_CONTROL_DICE_GAME = 15;//骰子游戏
    public static final int APP_CONTROL_CUCUM_EXCHANGE = 16;//小黄瓜兑换
    public static final int APP_CONTROL_CREATE_CENTURY = 19;//是否可以生成世纪运动会
    public static final int APP_CONTROL_WX_PAY_TO_APP = 20;//是否可以自动返回app
    public static final int APP_CONTROL_SPECICAL_GROUP = 21;//进入主播的特殊团
    public static final int APP_CONTROL_COQUETTISH_HORN = 25;//卖萌喇叭
    public static final int APP_CONTROL_WEEK_ACE_COQUETTISH_TEAM = 30;//周星值达标的动态
    public static final int APP_CONTROL_RED_PACKET = 32;//房间红包
    public static final int APP_CONTROL_MY_TASK = 35;//我的任务
    public static final int APP_CONTROL_HIT_EGG_DETAIL_EXPLAIN = 36;
    public static final int APP_CONTROL_TREASURE_DETAIL_EXPLAIN = 37;//寻宝玩法详情
    public static final int APP_CONTROL_OPEN_EXPRESS_DETAIL_EXPLAIN = 38;
    public static final int APP_CONTROL_RED_PACKET_CALL_TOGETHER = 39;//号令一方，随我而来
    public static final int APP_CONTROL_OPEN_GAME_PROPS = 41;//随我而来玩法规则
    public static final int APP_CONTROL_CATCH_FISH = 45;//捕鱼积分兑换
    public static final int APP_CONTROL_OPEN_GAME_PROPS_FISH = 46;//捕鱼玩法规则
    public static final int APP_CONTROL_MAGIC_CRYSTAL_DETAIL_EXPLAIN = 47;//水晶球详情
    public static final int APP_CONTROL_CATCH_FISH_DETAIL_EXPLAIN = 44;//捕鱼详情
    public static final int APP_CONTROL_MAGIC_CRYSTAL_HIGHER_DETAIL_EXPLAIN = 52;//水晶球详情--高手
    public static final int APP_CONTROL_CATCH_FISH_HIGHER = 53;
    public static final int APP_CONTROL_OPEN_GAME_PROPS_FISH_HIGHER = 54;

    /**
     * These codes, and 18 further down, fill numbers skipped in the block above.
     */
    public static final int APP_CONTROL_IS_SHOW_GAME_LIVE = 22;//显示游戏开播
    public static final int APP_CONTROL_IS_SHOW_NEARBY_LIVE = 24;//显示附近直播按钮
    public static final int APP_CONTROL_IS_SHOW_HOME_QUESTIONNAIRE = 26;//显示首页问卷调查
    public static final int APP_CONTROL_IS_SHOW_ROOM_QUESTIONNAIRE = 27;//显示直播间问卷调查
    public final static int APP_CONTROL_OPEN_EXPRESS = 31;//背包赠送
    public final static int APP_CONTROL_RABBIT_GAME = 34;//兔子
    public final static int APP_CONTROL_ALI_PLAY_TO_APP = 33;//阿里支付返回APP

    public final static int APP_CONTROL_HOME_DATA_LIMIT = 18;//首页/热门数据条数

    /**
     * Ranking types: 0 marks an empty entry and matches an unassigned int, 3 is not used, and 7
     * and 8 are listed before 4 to 6.
     */
    public final static int RANK_EMPTY = 0;//无效榜单信息
    public final static int RANK_TYPE_STAR = 1;//明星榜
    public final static int RANK_TYPE_MONEY = 2;//金豆榜
    public final static int RANK_TYPE_NEW_PEOPLE = 7;//新人榜--7
    public final static int RANK_TYPE_GIFT_WEEK_STAR = 8;//周星榜--8
    public final static int RANK_TYPE_POPULARITY = 4;//4人气榜
    public final static int RANK_TYPE_LUCKY_HUT = 5;//幸运小屋排行榜5
    public final static int RANK_TYPE_LUCKY_PEOPLE = 6;//幸运星排行榜6

    //榜单天数
    public final static String SCORE_BOARD_DAY = "d";//日榜
    /**
     * Period codes are short strings, d, w, m and 3m for the three-month board, so compare them
     * with equals.
     */
    public final static String SCORE_BOARD_WEEK = "w";//周榜
    public final static String SCORE_BOARD_MONTH = "m";//月榜
    public final static String SCORE_BOARD_TOTAL = "3m";//3个月榜

    /**
     * Podium positions are zero-based: first place is 0 and third place is 2.
     */
    public final static int SCORE_BOARD_NO_1 = 0;//第1名
    public final static int SCORE_BOARD_NO_2 = 1;//第2名
    public final static int SCORE_BOARD_NO_3 = 2;//第3名

    /**
     * Recharge sources run from 1 to 15 without gaps; the block starting at 12 continues the same
     * sequence under the shorter RECHARGE_ prefix.
     */
    public static final int RECHARGE_SOURCE_GIFT = 1;//礼物充值
    public static final int RECHARGE_SOURCE_GROUP_CHAT = 2;//大团充值
    public static final int RECHARGE_SOURCE_SINGLE_CHAT = 3;//P聊充值
    public static final int RECHARGE_SOURCE_ROOM_MORE = 4;//房间更多
    public static final int RECHARGE_SOURCE_CAR_PAY = 5;//开通座驾充值
    public static final int RECHARGE_SOURCE_HORN = 6;//点击喇叭充值
    public static final int RECHARGE_SOURCE_EGG = 7;//点击砸蛋充值
    public static final int RECHARGE_SOURCE_LUCKY_TREASURE = 8;//点击幸运充值
    public static final int RECHARGE_SOURCE_SHOP = 9;//商城
    public static final int RECHARGE_SOURCE_ME = 10;//我的
    public static final int RECHARGE_SOURCE_WALL_THUMP = 11;//墙咚充值


    public static final int RECHARGE_PRIVATE_CHAT = 12;//私信送礼
    public static final int RECHARGE_PRIVATE_LUCK_GIFT_PACKAGE = 13;//礼包
    public static final int RECHARGE_FIRST_CHARGE = 14;//首冲
    public static final int RECHARGE_MIFAN = 15;

    /**
     * Permission request codes handed back to the result callback; 223 and 224 must stay distinct
     * from each other and from any other request code the same screen uses, so the callback can
     * tell the requests apart.
     */
    public static final int REQUEST_PERMISSIONS_READ_EXT_STORAGE_CODE = 223;
    public static final int REQUEST_PERMISSIONS_WRITE_EXT_STORAGE_CODE = 224;

    /**
     * Intent extra names: the screen that puts a value and the one that reads it must use the same
     * constant, since a key that does not match reads back as null or the supplied default.
     */
    public static final String INTENT_KEY_SHOW_TOAST = "showToast";
    public static final String INTENT_KEY_USER_LEVEL = "userLevel";
    public static final String INTENT_KEY_NICKNAME = "nickname";
    public static final String INTENT_KEY_AVATAR = "avatar";
    public static final String INTENT_KEY_LIVE_EXTRA_DATA = "liveExtraData";
    public static final String INTENT_KEY_URL = "url";
    public static final String INTENT_KEY_ANCHOR_LEVEL = "anchorLevel";
    public static final String INTENT_KEY_ANCHOR_TYPE = "anchorType";
    public static final String INTENT_KEY_GOLD = "gold";
    public static final String INTENT_KEY_IS_ROOM = "isRoom";
    public static final String INTENT_KEY_IS_SHOW_PCHAT = "isShowPChat";
    public static final String INTENT_KEY_IS_LOGIN = "isLogin";
    public static final String INTENT_KEY_IS_FORCE_LOGIN = "isForceLogin";
    public static final String INTENT_KEY_IS_AUTO_CHECK_IN = "isAutoCheckIn";
    public static final String INTENT_KEY_USER_ID = "userId";
    public static final String INTENT_KEY_SOURCE = "source";
    public static final String INTENT_KEY_LOGIN_SOURCE = "loginSource";
    public static final String INTENT_KEY_USER_INFO = "userInfo";
    public static final String INTENT_KEY_ROOM_ID = "roomId";
    public static final String INTENT_KEY_POSITION = "position";
    public static final String INTENT_KEY_CURR_INDEX = "currIndex";
    public static final String INTENT_KEY_IS_PLAYBACK = "isPlayback";
    public static final String INTENT_KEY_IS_SHOW_SECRET_REWARD = "isShowSecretReward";
    public static final String INTENT_KEY_TARGET_ID = "targetId";
    public static final String INTENT_KEY_IS_TEST_MODE = "isTestMode";
    /**
     * These values drop the "is" of the constant names, so use the constants rather than retyping
     * the strings.
     */
    public static final String INTENT_KEY_IS_JPUSH_LIVE = "jpushLive";
    public static final String INTENT_KEY_IS_JPUSH_WEB = "jpushWeb";
    public static final String INTENT_KEY_NEW_PEOPLE_GIFT = "newPeopleGift";

    /**
     * These APP_CONTROL names are String keys, unlike the int switch codes above with the same
     * prefix, so the compiler keeps the two groups apart.
     */
    public static final String APP_CONTROL_GAME_EXPLAIN = "appControlGameExplain";//游戏说明链接
    public static final String APP_CONTROL_BG_HEAD_KEY = "appControlUrlBG";//头部背景链接
    public static final String APP_CONTROL_DISPLAY_HEAD_KEY = "appControlDisplayClose";//隐藏/显示打赏、喇叭
    public static final String APP_CONTROL_LEVEL = "appControlLevel";//强制更新级别
    public static final String APP_CONTROL_EASY_MODE = "appControlEasyMode";//轻松模式

    public static final String DICE_GAME_UN_SHOW_SCRAMBLE_TIP = "diceGameUnShowScrambleTip";//骰子游戏-不再显示加赛提示
    public static final String DICE_GAME_IS_DISPLAY = "diceGameIsDisplay";//骰子游戏-是否显示

    /**
     * Guide key plus step codes 1 to 6; CHAT_GUIDE_CAR takes 6 in the same sequence although its
     * prefix drops the P.
     */
    public static final String PCHAT_GUIDE_KEY = "pChatGuideHead";//是否点击过PCHAT引导
    public static final int PCHAT_GUIDE_KNAPSACK = 1;
    public static final int PCHAT_GUIDE_RECHARGE = 2;
    public static final int PCHAT_GUIDE_CAR = 3;
    public static final int PCHAT_GUIDE_ATTENTION = 4;
    public static final int PCHAT_GUIDE_COMPLETED_RECHARGE = 5;
    public static final int CHAT_GUIDE_CAR = 6;
    public static final String PUSH_SET_IS_LIVE_REMIND = "pushSetIsLivingRemind";//推送设置-开播提醒-是否勾选

    /**
     * Action name outside the com.cn.melritia prefix that most actions here use.
     */
    public static final String SHARE_WX_SUCCEED = "com.cn.share.wx.succeed";//微信分享回调

    /**
     * Statistics event types run without gaps from 1 to 21, so the next new type would be 22.
     */
    public static final int STATISTICS_TYPE_ACTIVATION = 1;//激活次数
    public static final int STATISTICS_TYPE_LOGIN_TIME = 2;//用户登陆次数
    public static final int STATISTICS_TYPE_LOAD_HOME_SUCCEED_TIME = 3;//首页成功加载次数
    public static final int STATISTICS_TYPE_LOAD_HOME_FAIL_TIME = 4;//首页加载失败次数
    public static final int STATISTICS_TYPE_NOT_LIVE_DURATION = 5;//未直播直播时长
    public static final int STATISTICS_TYPE_LOAD_VIDEO_TIME = 6;//开始加载流次数
    public static final int STATISTICS_TYPE_ADD_ROOM_TIME = 7;//进入房间次数
    public static final int STATISTICS_TYPE_LIVE_DURATION = 8;//直播时长
    public static final int STATISTICS_TYPE_CHECK_IN = 9;//登陆签到
    public static final int STATISTICS_TYPE_WX_WEB_MOVE_TIME = 10;//微信页面用户滑动触发
    public static final int STATISTICS_TYPE_CLICK_LOGIN = 11;//获取用户注销登陆次数
    public static final int STATISTICS_TYPE_LOGIN_OAUTH = 12;//第三方登陆
    public static final int STATISTICS_TYPE_LOAD_HOME_SUCCEED_IMPL_TIME = 13;//首页数据获取充分条件成功次数
    public static final int STATISTICS_TYPE_OPEN_LIVE = 14;//开启直播次数
    public static final int STATISTICS_TYPE_LOAD_HOT_SUCCEED_TIME = 15;//执行加载热门接口成功次数
    public static final int STATISTICS_TYPE_LOAD_HOT_FAIL_TIME = 16;//执行加载热门接口失败次数
    public static final int STATISTICS_TYPE_JOIN_ROOM_FIRST_FAIL = 17;//进房间首次接口加载失败
    public static final int STATISTICS_TYPE_JOIN_ROOM_FINAL_FAIL = 18;//进房间末次接口加载失败

    public static final int STATISTICS_TYPE_ROOM_BACKGROUND = 19;//主播直播期间退后台
    public static final int STATISTICS_TYPE_AGREE_USER_AGREEMENT = 20;//点击同意APP用户使用协议
    public static final int STATISTICS_TYPE_SHIELD_CHAT = 21;//防骚扰
}
