/*
 * Holds, as public static final String constants, short request codes, page paths with no host,
 * and two payment URL templates. Nearly every ID_ constant is a letter followed by digits. Block
 * comments group the codes by feature rather than by letter or number. The URL_ paths and the
 * level paths begin with "/" and carry no host, so they need a base address in front of them to
 * form a full URL; where they contain %n$s placeholders, String.format fills them. Only
 * WX_WEB_RECHARGE and ALIPLAY_WEB read MelritiaApplication.getInstance().payDomain, and they read
 * it once, when the class is initialized.
 */
package com.cn.melritia.entity;

import com.cn.melritia.MelritiaApplication;

/**
 * A constant set from a string literal is a compile-time constant: javac copies its value into
 * every class that reads it, so a changed value only takes effect in classes rebuilt afterwards.
 * Such constants can also serve as switch case labels, and reading them does not initialize
 * RequestID. The two payment templates are not compile-time constants. The first access to either
 * of them, or any other trigger of class initialization, calls MelritiaApplication.getInstance(),
 * so payDomain must be set by then. The value read at that moment is fixed into both templates,
 * and later changes to payDomain do not reach them.
 */
public class RequestID {

    /**
     * Like every code here, this value is compared as a whole string, so a new code must differ
     * from every value already declared in this class, whatever block it sits in.
     */
    public static final String ID_SPEED_TEST = "U9998";
    /**
     * =====================首页======================
     */
    public static final String ID_ANCHOR_LIST_ = "C1";//首页房间列表
    /**
     * Declarations are not sorted by code: C11 sits between C1 and C2, and later blocks mix C, U,
     * G and T codes. Search the whole class for a value before adding one.
     */
    public static final String ID_CHECK_CODE = "C11";
    public static final String ID_SEARCH = "C2";//搜索
    public static final String ID_GET_HISTORY = "C3";//历史记录
    public static final String ID_GET_ANCHOR_INFO = "C5";//直接获取主播房间地址
    public static final String ID_GET_RANK = "C7";//排行
    /**
     * 监测app是否需要更新
     */
    public static final String ID_CHECK_APP_UPDATE = "C8";
    public static final String ID_GET_GIFT_LIST = "C9";//礼物列表
    public static final String ID_GET_BANNER = "C18";//广告
    public static final String ID_GET_LOGO = "C20";//Logo
    public static final String ID_GET_ZIP_LIST = "C21";//礼物包
    public static final String ID_ROOM_BG = "C28";//房间背景
    public static final String ID_APP_START_UPPAGE = "C27";//开屏页
    public static final String ID_GET_GIFT_INFO = "C29";
    //获取某个礼物信息
    public static final String ID_CHECK_IN_BROWSE = "C30";//签到或浏览，不给积分
    public static final String ID_GET_SCORE = "C32";
    //给积分
    public static final String ID_SCORE_DRAW = "C33";
    //积分兑换
    public static final String ID_GET_PRIZE_POOL = "C25";
    public static final String ID_REQUEST_PRIVATE_CHAT_USER = "C24";
    //私聊
    public static final String ID_GET_RED_PACKAGE_RAIN = "C26";
    /**
     * =====================开播===========直播列表=========
     */
    public static final String ID_GET_ROOM_ENCRYPTVO = "L1";
    /**
     * L1 just above and this L3 are the only L codes declared here.
     */
    public static final String ID_BATCH_LIVE_URL = "L3";

    /**
     * =====================用户登录===========注册=========
     */
    public static final String ID_LOGIN = "U1";
    public static final String ID_REGIST_LOGIN = "U2";
    public static final String ID_GET_CODE_2EMAIL = "U4";
    public static final String ID_UPLOAD_EMAIL_NUMBER = "U21";
    /**
     * Unlike the other codes, this value has text after the digits. It is still matched as the
     * full string, so it is a different key from a bare U17.
     */
    public static final String ID_GET_CODE_2PHONE = "U17Clone";
    /**
     * 获取用户信息
     */
    public static final String ID_GET_USERINFO = "U10";
    /**
     * 送礼物
     */
    public static final String ID_GIVE_GIFT = "U9";
    /**
     * 编辑用户信息
     */
    public static final String ID_EDIT_USERINFO = "U11";
    public static final String ID_NEW_GET_USER_INFO = "U60";
    //用户反馈
    public static final String ID_FEEDBACK = "U14";
    /**
     * 房间上线下线
     */
    public static final String ID_ROOM_JOIN_EXIT = "U16";//房间上线下线
    public static final String ID_ROOM_ONLINE_INFO = "U15";//房间在线信息
    public static final String ID_CHANGE_FREE_GIFT = "U20";
    public static final String ID_GET_CONTRIBUTE_FOR_ROOM = "U18";
    public static final String ID_QUERY_FREE_GIFT = "U19";
    public static final String ID_SET_NEWPASSWORD = "U22";
    public static final String ID_BINDING_PHONE = "U39";//绑定手机
    public static final String ID_GIVE_FREE_GIFT = "U24";
    public static final String ID_CHANGE_PW = "U91";
    public static final String ID_RESET_BINDING = "U86";//重新绑定
    public static final String ID_FIRST_BINDING_EMAIL = "U87";//首次绑定

    /**
     * 分享记录
     */
    public static final String ID_SHARE_RECORD = "U80";//分享记录

    /**
     * 用户收藏的主播列表
     */
    public static final String ID_ATTENTION_LIST = "U7";//关注的列表
    public static final String ID_CONCERN_OR_CANCEL = "U8";//关注或取消对方

    /**
     * 车
     */
    public static final String ID_QUERY_INUSE_CAR = "U42";//已有的车
    public static final String ID_QUERY_MALL_CAR = "U43";//车库列表
    public static final String ID_CANCEL_CAR = "U56";//取消座驾
    public static final String ID_QUERY_SHIELD_LIST = "U119";//获取屏蔽列表
    public static final String ID_REMOVE_SHIELD = "U118";//移除屏蔽
    public static final String ID_PAY_CAR = "U44";//购买车
    public static final String ID_USE_CAR = "U46";//使用车
    public static final String ID_GIVE_CAR = "U45";
    /**
     * U42 above and this U47 carry the same comment but are different codes, so they are separate
     * requests and cannot be swapped for one another.
     */
    public static final String ID_QUERY_MY_CAR = "U47";//已有的车
    public static final String ID_GET_GIFT_WEEK_STAR_DATA = "U138";
    public static final String ID_GET_CHRISTMAS_TREE = "G11";//获取圣诞数
    public static final String ID_PICK_CHRISTMAS_TREE = "G12";//采摘圣诞果

    /**
     * 签到
     */
    public static final String ID_NEW_CHECK_IN = "U49";//新签到
    /**
     * N3 here and ID_GET_ME_TASK (N1) further down share the daily-task comment but are distinct
     * codes. The N codes (N1 to N6, N9, N10) are spread over several blocks.
     */
    public static final String ID_DAILY_MASK_LIST = "N3";//每日任务
    public static final String ID_GET_CHECKIN_INFO = "U50";//签到信息
    public static final String ID_RECEIVER_RED_PACKETS = "U32";//领取红包
    public static final String ID_GET_CHECKIN_GIFT = "U48";//领取签到礼物
    public static final String ID_HITEGG_PRESENT = "G42";//砸酷炫蛋赠送
    public static final String ID_REMOVAL_MITAO_PLAN = "U53";
    //取消蜜桃月计划
    public static final String ID_GET_MITAO_PLAN = "U52";//蜜桃月计划

    /**
     * A path, not a request code. It begins with "/", so joining it to a base that ends in "/"
     * yields a double slash.
     */
    public static final String URL_GET_IMAGE_CODE = "/userCommonWeb/code/createImgCode";//获取图形验证码
    public static final String ID_GET_ME_TASK = "N1";
    //每日任务
    public static final String ID_GET_TASK_PRIZE = "N2";//获取任务的积分
    /**
     * This text equals what WX_WEB_RECHARGE places right after payDomain, so every URL built from
     * that template contains it, and a contains() check with it matches. WX_WEB_RECHARGE takes
     * seven positional arguments: userId, payGold, channId, packageName, sourceType, roomId,
     * versions. ALIPLAY_WEB takes eight: userId, sessionId, gold, channId, packageName,
     * sourceType, roomId, replaceUserId; it fixes payType=1 and payChannel=2. With fewer
     * arguments, String.format throws MissingFormatArgumentException. For example, a first
     * argument of 42 becomes userId=42 in either URL.
     */
    public static final String IS_WX_WEB_PAY_URL = "/pay/androidWechatPay.htm?payChannel=android";
    //android微信网页支付参数
    public static final String WX_WEB_RECHARGE = MelritiaApplication.getInstance().payDomain + "/pay/androidWechatPay.htm?payChannel=android&userId=%1$s&payGold=%2$s&channId=%3$s&packageName=%4$s&sourceType=%5$s&roomId=%6$s&versions=%7$s";
    //微信WEBurl
    public static final String ALIPLAY_WEB = MelritiaApplication.getInstance().payDomain + "/pay/mobilePay.htm?userId=%1$s&sessionId=%2$s&gold=%3$s&payType=1&payChannel=2&channId=%4$s&packageName=%5$s&sourceType=%6$s&roomId=%7$s&replaceUserId=%8$s";
    //支付宝WEB支付参数
    public static final String URL_GROWING_CENTER = "/activity/grow_tree/index.html?";
    /**
     * Paths in this block are relative. URL_GROWING_CENTER just above ends in "?", so its
     * parameters go straight after it with no extra "?".
     */
    public static final String URL_LUCK = "/rank/toHtml5LuckyList.htm";// 幸运礼物榜
    public static final String URL_FIRST_RECHARGE = "/activity/pay/firstPay5.html";
    public static final String URL_FIRST_RECHARGE_INTENT_TO_H5 = "/activity/pay/firstPayCopy.jsp";
    /**
     * This path already carries a query string, so further parameters must be added with "&". The
     * same holds for URL_RECHARGE_HINT and FIRST_CHARGE_HOME_HOT.
     */
    public static final String URL_STEAL_PEACH = "/gw/article/goArticleDetails.htm?type=activityApp&id=112";
    public static final String URL_MY_FAMILY = "/activity/family-list/index.html";
    public static final String URL_NEW_ACT = "/newActivity/showPage.htm";
    public static final String URL_RECHARGE_HINT = "/gw/article/goArticleDetails.htm?type=news&id=504";
    public static final String URL_SHARE = "/publicPage/download_page.jsp";
    /**
     * An image path rather than a page; like the others, it has no host of its own.
     */
    public static final String SHARE_LOGO = "/publicImg/head/logo.png";
    public static final String URL_COQUETTISH_TEAM = "/activity/team/paosao.html";
    /**
     * Each URL_HELP_n names help_details n. URL_HELP_13 and URL_HELP_14 are declared out of order
     * but each still points to its own page, so pick them by name, not by position.
     */
    public static final String URL_HELP_1 = "/publicPage/help/help_details1.jsp";
    public static final String URL_HELP_2 = "/publicPage/help/help_details2.jsp";
    public static final String URL_HELP_3 = "/publicPage/help/help_details3.jsp";
    public static final String URL_HELP_4 = "/publicPage/help/help_details4.jsp";
    public static final String URL_HELP_5 = "/publicPage/help/help_details5.jsp";
    public static final String URL_HELP_6 = "/publicPage/help/help_details6.jsp";
    public static final String URL_HELP_7 = "/publicPage/help/help_details7.jsp";
    public static final String URL_HELP_8 = "/publicPage/help/help_details8.jsp";
    public static final String URL_HELP_9 = "/publicPage/help/help_details9.jsp";
    public static final String URL_HELP_10 = "/publicPage/help/help_details10.jsp";
    public static final String URL_HELP_11 = "/publicPage/help/help_details11.jsp";
    public static final String URL_HELP_12 = "/publicPage/help/help_details12.jsp";
    public static final String URL_HELP_14 = "/publicPage/help/help_details14.jsp";
    public static final String URL_HELP_13 = "/publicPage/help/help_details13.jsp";
    public static final String URL_HELP_15 = "/publicPage/help/help_details15.jsp";
    public static final String URL_HELP_16 = "/publicPage/help/help_details16.jsp";
    /**
     * 蜜桃组队
     */
    public static final String ID_COQUETTISH_CHANGE_TEAM_DATA = "T2";  //更改队伍信息
    public static final String ID_COQUETTISH_TEAM_CREATE = "T1";    //组队
    public static final String ID_COQUETTISH_HORN = "T19";
    public static final String ID_JOIN_OR_EXIT = "T3";
    /**
     * A U code kept in the team block. Blocks group codes by feature, so the letter alone does not
     * tell which block a code is in.
     */
    public static final String ID_JPUSH_INIT = "U183";          //极光推送初始化
    public static final String ID_SET_OR_CANCEL_TEAM = "T5";     //加入或者移除组队
    public static final String ID_REMOVE_TEAM = "T6";   //移除组队
    public static final String ID_HANDLE_INTO_TEAM = "T8";       //申请组队(处理)
    public static final String ID_GET_USER_APPLY_COQUETTISH = "T10";     //主播请求组队列表
    public static final String ID_ACE_COQUETTISH_TEAM_RANK = "T26";      //无限组队贡献榜
    public static final String ID_COQUETTISH_TEAM_RANK = "T11";      //组队贡献排名
    public static final String ID_COQUETTISH_PAGE = "T13";      //无限组队H5页面
    public static final String ID_COQUETTISH_SEARCH = "T12";      //通过ID搜索组队
    public static final String ID_COQUETTISH_CREATE_JURISDICTION = "T9";         //组队长权限
    public static final String ID_GET_INTO_TEAM_DATA = "T7";
    public static final String ID_CHANNEL_INFO_RECORD = "C42";  //渠道统计
    public static final String ID_GET_SYS_INFO = "C43";
    public static final String ID_APP_CONTROL_CONFIG = "C44";
    //配置
    public static final String ID_DELETE_USER_IMAGE_SHOW = "F5";//删除个人照片
    public static final String ID_UPLOAD_USER_IMAGE_SHOW = "F4";
    /**
     * String.format template whose arguments fill h, i, j and g in that order. For example,
     * format(ANCHOR_LEVEL, "a", "b", "c", "d") ends in ?h=a&i=b&j=c&g=d. USER_LEVEL and RENQ_LEVEL
     * use the same four parameters in the same order, so one argument list fills any of the three.
     */
    public static final String ANCHOR_LEVEL = "/activity/levelExplain/index_star.html?h=%1$s&i=%2$s&j=%3$s&g=%4$s";
    public static final String USER_LEVEL = "/activity/levelExplain/index_wealth.html?h=%1$s&i=%2$s&j=%3$s&g=%4$s";
    public static final String RENQ_LEVEL = "/activity/levelExplain/index_popular.html?h=%1$s&i=%2$s&j=%3$s&g=%4$s";

    /**
     * 获取电子券
     **/
    public static final String ID_REQUEST_GETGIFT = "U78";
    //索取电子券
    public static final String RICH_RANK_PRIZE_URL = "/activity/award/index.html";

    /**
     * Another page path with no host and no placeholders, so it is used without String.format.
     */
    public static final String VIP_CHECK_IN_CONTINUITY_URL = "/activity/season_explain/index.html";

    /**
     * 直播类型
     **/
    public static final String ID_LIVE_TYPE = "C37";
    public static final String ID_APP_IS_FORBID = "C38";


    /**
     * 离屏直播统计
     */
    public static final String ID_OFFBEAT_LIVE_LIST = "C39";
    public static final String ID_XG_PUSH = "C40";
    /**
     * C60 and C61 are consecutive codes that, by their names, fetch and submit the same
     * questionnaire.
     */
    public static final String ID_GET_QUESTIONNAIRE = "C60";
    public static final String ID_SUBMIT_QUESTIONNAIRE = "C61";
    public static final String ID_STATISTICS = "C62";
    public static final String ID_GET_VIEWER_NUM = "C53";
    public static final String ID_HOT_SEARCH_DATA = "C56";
    public static final String ID_PLACE_ACCOST = "C108";
    public static final String ID_SLIDE_RECOMMEND_ANCHOR_LIST = "C114";
    public static final String ID_LIVE_HOME_SHARE = "C111";
    /**
     * 龙球相关接口
     */
    public static final String ID_GET_DRAGON_BALL_INFO = "G54";
    public static final String ID_SKY_GAME = "G52";
    public static final String ID_TIE_THE_KNOT = "G53";
    public static final String ID_CALL_DRAGON = "G55";
    public static final String ID_GET_DYNAMIC_LIST = "D1";
    public static final String ID_RELEASE_DYNAMIC = "D2";
    /**
     * An F code inside the D block; F1 to F6 are spread across several blocks of this class.
     */
    public static final String ID_UPLOAD_FILE_DYNAMIC = "F2";
    public static final String ID_LIKE = "D3";
    public static final String ID_RELEASE_COMMENT = "D4";
    public static final String ID_GET_USER_DYNAMIC = "D6";
    public static final String ID_DELETE_DYNAMIC = "D7";
    public static final String ID_DELETE_COMMENT = "D8";
    public static final String ID_REPORT_DYNAMIC_OR_COMMENT = "D9";
    public static final String ID_GET_DYNAMIC_MSG = "D10";
    /**
     * 每日任务
     */
    public static final String ID_IS_CAN_GET_TASK_PACKAGE = "N10";
    /**
     * 删除消息
     */
    public static final String ID_REMOVE_DYNAMIC_MSG = "D11";
    public static final String ID_CHECK_DYNAMIC_POWER = "D12";
    public static final String ID_DYNAMIC_BANNER = "D13";

    /**
     * 消息
     */
    public static final String ID_SEND_MSG = "M1";
    public static final String ID_SIGN_RECEVICE_MSG = "M2";

    /**
     * 夏日之恋
     */
    public static final String ID_RUN_LOVE = "G22";
    public static final String ID_GET_CONFESSION_INFO = "G18";
    public static final String ID_GET_TAOHUA_INFO = "G19";
    //游戏
    public static final String ID_REQUEST_SHAKETREE_NUM = "G7";
    /**
     * 查询转盘
     */
    public static final String ID_LUCKY_PANEL = "G34";
    /**
     * Belongs with ID_LUCKY_PANEL (G34) under the same block comment. The rotary-table codes G134
     * and G135 declared later are separate values.
     */
    public static final String ID_LUCKY_PANEL_PRIZE = "G38";
    public static final String ID_REQUEST_SHAKETREE_ANS = "G8";
    public static final String ID_FORCE_PUSH = "G49";
    public static final String ID_GET_TREASUREBOX = "G48";
    public static final String ID_QUERY_TREASUREBOX = "G47";
    /**
     * 骰子游戏相关接口
     */
    //骰子游戏结果
    public static final String ID_GET_DICE_GAME_DATA = "G58";
    //创建转动色子场次
    public static final String ID_START_DICE_GAME = "G62";
    //创建或开奖筛子场次
    public static final String ID_SCRAMBLE_DICE_GAME = "G59";
    //下注
    public static final String ID_STAKE_DICE_GAME = "G61";
    //放弃摇色子
    public static final String ID_ABDICATIONS_DICE_GAME = "G60";
    public static final String ID_QIXI_ACT = "G46";
    /**
     * 端午节
     */
    public static final String ID_ACT_BOAT_FESTIVAL = "G31";
    /**
     * 粉红女郎
     */
    public static final String ID_ACT_PINK_LADY = "G32";

    /**
     * 钻石交换碎片
     */
    public static final String ID_PIECE_QUERY = "G64";

    /**
     * Paired with ID_PIECE_QUERY (G64) under the same block comment; the two codes are
     * consecutive.
     */
    public static final String ID_PIECE_EXCHANGE = "G65";
    public static final String ID_ACT_GRAY_GIRL = "G39";
    /**
     * 留言板
     */
    public static final String ID_ACT_GRAY_GIRL_LEAVE_WORD = "G40";
    /**
     * 游动泳池
     */
    public static final String ID_ACT_SWIMMING = "G37";
    /**
     * 周年庆
     */
    public static final String ID_ACT_ANNIVERSARY = "G29";

    /**
     * 兑换和查询
     */
    public static final String ID_WISH_TREE_EXCHANGE = "G56";

    public static final String ID_ACCOUNT_DRAW = "G33";
    /**
     * 赤道排目标
     */
    public static final String ID_EQUATOR_RANK = "G25";
    /**
     * 根据用户Id查询用户在直播间的权限
     */
    public static final String ID_GET_USER_POWER_IN_ROOM = "U251";

    public static final String ID_GET_ACT_TOOL_INFO = "G110";

    /**
     * 玉兔杵臼
     */
    public static final String ID_ACT_MOON_CAKE = "G51";

    /**
     * 夏日之夜 戏水排目标
     */
    public static final String ID_ACT_SUMMER_NIGHT = "G43";
    /**
     * Declared with ID_ACT_SUMMER_NIGHT (G43) under the same block comment, but it is its own code
     * and is not interchangeable with it.
     */
    public static final String ID_ACT_SUMMER_NIGH_USER_EFFECT = "G45";

    public static final String ID_HOUSE_MANAGE = "U59";


    /**
     * 徽章列表
     */
    public static final String ID_BADGE_LIST = "U101";//徽章列表

    /**
     * 领取铜钱
     */
    public static final String ID_GET_GOLD = "U66";//领取铜钱

    /**
     * 佩戴勋章
     */
    public static final String ID_WEAR_MEDAL = "U90";//佩戴勋章

    /**
     * 抢座
     */
    public static final String ID_ROB_PARK = "U58";
    /**
     * 车位列表
     */
    public static final String ID_QUERY_PARK = "U57";

    /**
     * 查询签到开播任务
     */
    public static final String ID_QUERY_MISSION = "U62";
    /**
     * 领取签到开播任务
     */
    public static final String ID_RECEIVER_MISSION_MONEY = "U63";
    /**
     * 开启宝箱
     */
    public static final String ID_OPEN_CHEST = "U65";
    public static final String ID_PCHAT_SEND_FAIL = "U107";
    public static final String ID_USER_MEDAL_RANK = "C90";

    /**
     * 手机充值时的手机号码
     */
    public static final String ID_QUERY_PHONE_NUM = "U190";

    public static final String ID_QUERY_SHIELD_USERID_LIST = "U191";

    public static final String ID_CHECK_PHONE_NUM = "U194";

    public static final String ID_ACT_FIGHT_FOR_BEAUTY = "G50";

    public static final String ID_CHECK_BIG_HORN_FORBID = "U167";
    public static final String ID_CHECK_BINDING_PHONE = "U82";
    public static final String ID_CHECK_IS_CAN_CANCELLATION = "U186";
    /**
     * Shares the P letter with the ID_PAY_ORDER_ codes declared further down (P1, P3, P10, P19,
     * P20).
     */
    public static final String ID_CHECK_ORDERINFO = "P5";
    public static final String ID_CHECK_ROOM_STATE = "C15";
    public static final String ID_CHECK_USER_CHAT_COUNT = "U184";
    /**
     * Shares the R letter with R1, R2, R3, R5, R7 and R8 declared further down.
     */
    public static final String ID_CLIENT_ERROR_REPORT = "R6";
    public static final String ID_CLOCK_DAY = "U68";
    public static final String ID_COQUETTISH_AVATAR_UPLOAD = "F6";
    public static final String ID_COQUETTISH_CONTRIBUTE_QUERY = "T22";//贡献值查询
    public static final String ID_COQUETTISH_TO_CONTRIBUTE = "T23";//贡献值兑换
    public static final String ID_CREATE_CENTTURY = "G69";//创建世纪场次
    public static final String ID_DISSOLVED_TEAM = "T4";//解散组队
    public static final String ID_DO_CANCELLATION = "U188";
    public static final String ID_DO_LIKE_SMALL_VIDEO = "C80";
    public static final String ID_GET_WEEK_STAR_GIFT_INFO = "C77";
    public static final String ID_DO_RABBIT_GAME = "G131";//兔子游戏
    public static final String ID_DO_ROTARY_TABLE = "G135";
    public static final String ID_DYNAMIC_LIKES = "D14";
    public static final String ID_DYNAMIC_READ_COMMENT = "D15";
    public static final String ID_DYNAMIC_READ_STATISTICS = "D16";
    public static final String ID_GET_COMMENT_LIST_NEW = "D17";
    public static final String ID_EGG_PROPS = "G190";
    public static final String ID_EXAMINE_USER_INFO = "U199";
    public static final String ID_EXPRESS_PROPS = "G192";

    public static final String ID_EXT_LOGIN_HMS = "U120";
    public static final String ID_EXT_LOGIN_QQ = "U29";//QQ授权登陆
    /**
     * U29 above and this U172 carry the same comment but are different codes, so switching between
     * them changes the request code used.
     */
    public static final String ID_EXT_LOGIN_QQ_NEW = "U172";//QQ授权登陆
    public static final String ID_EXT_LOGIN_VALIDATE = "U28";

    public static final String ID_EXT_LOGIN_WB = "U30";
    public static final String ID_EXT_LOGIN_WX = "U27";//微信授权登陆
    public static final String ID_FORGERY_LOGIN = "U6";
    //伪登陆

    public static final String ID_GAG_ROOM = "C14";

    public static final String ID_GET_ACTIVITIES_URL = "U150";
    //获取活动url地址
    public static final String ID_GET_ANCHOR_INCOME = "U149";
    public static final String ID_GET_ANCHOR_LUCK_DRAW_INFO = "U136";
    public static final String ID_GET_ANCHOR_MEDAL = "U67";//我的勋章
    public static final String ID_GET_ATTENTION_USER_ID = "U169";
    public static final String ID_GET_BACKPACK = "U64";
    public static final String ID_GET_CANCELLATION_CODE = "U187";
    public static final String ID_GET_CHALLENGE_INFO = "U96";
    public static final String ID_GET_CHAT_RECOMMEND_DATA = "U141";
    public static final String ID_GET_CLOCK_INFO = "U69";

    /**
     * A request code, not to be confused with URL_STEAL_PEACH, which is a page path with its own
     * query string.
     */
    public static final String ID_STEAL_PEACH = "U108";
    public static final String ID_SUBMIT_CDN_HTTP_REPORT = "R2";
    public static final String ID_SUBMIT_NODE_INFO = "U132";
    public static final String ID_SUBMIT_REQUEST_FAIL = "R1";
    public static final String ID_SUBMIT_SOCKET_REPORT = "C71";
    public static final String ID_SUBMIT_VIDEO_REPORT = "R3";
    public static final String ID_SYS_AUTO_LOGIN = "U88";
    public static final String ID_TO_CREATE_CENTTURY = "G68";//到达世纪竟技场的判断
    public static final String ID_UPDATE_USER_SETTING = "U246";
    public static final String ID_UPLOAD = "F1";
    public static final String ID_UPLOAD_LOG = "C73";
    public static final String ID_UPLOAD_REPORT_FILE = "F3";
    public static final String ID_USER_FANS = "U92";
    /**
     * ID_VERIFY_LOGIN_GET_VERIFY_CODE (U197) is declared further down, out of numeric order with
     * this U198.
     */
    public static final String ID_VERIFY_LOGIN = "U198";
    public static final String ID_VIP_SOLAR_TERMS_CHECK_IN = "U244";

    public static final String ID_REPORTED = "T18";//用户举报
    public static final String ID_GET_LIVE_HELP = "T17";//获取小助手通知
    public static final String ID_SAVE_ANCHOR_DATA = "G27";
    public static final String ID_GET_INFO = "T14";//获取下麦主播队伍信息
    public static final String ID_HEADLINES_LIST = "C70";
    public static final String ID_INTIMACY_RANK = "U100";

    public static final String ID_LIVE_REPORT = "U95";
    public static final String ID_LOGOUT = "U3";

    public static final String ID_LUCK_GIFT_PACKAGE_INFO = "U200";
    public static final String ID_LUCKY_PROPS = "G191";
    public static final String ID_MAIN_ARTICLE = "U70";
    public static final String ID_MY_MANAGE = "U255";
    public static final String ID_NETWORK_DIAGNOSIS = "U93";
    /**
     * G15 here and ID_HIT_EGG (G6) further down are separate codes despite their similar names.
     */
    public static final String ID_NEW_HIT_EGG = "G15";
    //砸蛋
    public static final String ID_NEW_PEOPLE_GIFT_ANCHOR = "U177";
    public static final String ID_NEW_USER_CONTROL = "U170";
    public static final String ID_ONE_KEY_LOGIN = "U196";
    public static final String ID_OPERATION_IMAGE_FRAME = "U259";
    public static final String ID_PAY_GUARD = "U71";
    public static final String ID_PAY_ORDER_ALIPAY = "P1";
    public static final String ID_PAY_ORDER_HMS = "P19";
    public static final String ID_PAY_ORDER_NEW_ALIPAY = "P20";//支付宝钱包app
    public static final String ID_PICK_GAME_PEACH = "G5";//摘桃
    public static final String ID_ACCOST_ANCHOR = "C109";
    public static final String ID_PULL_ALL_QUALITY = "R7";//拉全部房间信息的质量统计
    public static final String ID_PULL_BREAK_QUALITY = "R8";//断点拉流质量统计
    public static final String ID_QUERY_BINDING = "U85";
    public static final String ID_PAY_ORDER_PAYECO = "P3";
    public static final String ID_REQUEST_VIP_PRIVILEGE_INFO = "U240";

    /**
     * C98, C99 and C100 (set, cancel and query young mode, by their names) are consecutive codes
     * declared in three different places.
     */
    public static final String ID_QUERY_YOUNG_MODE = "C100";

    /**
     * The red-packet codes U31 to U38 are split between this block and the sign-in block, where
     * U32 is declared.
     */
    public static final String ID_RANK_COLLECT_RED_PACKETS = "U33";
    public static final String ID_RANK_LIST_RED_PACKETS = "U34";
    public static final String ID_RECEIVER_HISTORY_COLLECT_RED_PACKETS = "U37";//领取红包收集记录
    public static final String ID_RECEIVER_HISTORY_LIST_RED_PACKETS = "U38";
    public static final String ID_RED_DIAMOND_SHOP_EXCHANGE = "N6";
    public static final String ID_RED_DIAMOND_SHOP_LIST = "N5";
    public static final String ID_SEARCH_USER_NICKNAME = "U171";
    public static final String ID_SEND_HISTORY_COLLECT_RED_PACKETS = "U35";
    public static final String ID_SEND_HISTORY_LIST_RED_PACKETS = "U36";
    public static final String ID_SEND_HORN = "U61";
    public static final String ID_SEND_RED_PACKETS = "U31";
    public static final String ID_SET_PUSH_CONFIG = "U115";
    public static final String ID_STATISTICS_IMAGE_LOADER = "R5";

    public static final String ID_TOTAL_RECHARGE_MONEY = "U269";
    public static final String ID_GET_MIFAN_FREE_GIFT = "U228";
    public static final String ID_VERIFY_LOGIN_GET_VERIFY_CODE = "U197";//验证登录发送验证码
    public static final String ID_GET_VIP_DAILY_REWARD = "U242";
    public static final String ID_REQUEST_SOLAR_TERMS_CHECK_IN_INFO = "U243";
    public static final String ID_REQUEST_VIP_DAILY_REWARD = "U241";
    public static final String ID_WATCH_LIVE_TIME_STATISTICS = "N9";//查看直播时长统计
    public static final String ID_WEAR_PLATE = "U121";
    public static final String ID_YOUNG_MODE_VIDEO_LIST = "U268";
    /**
     * An absolute address, unlike the paths without a host. Use it as it is, without joining it to
     * payDomain or another base.
     */
    public static final String INSTALL_WX = "https://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&promote=&fr=www.baidu.com&lang=zh_CN&ADTAG=&check=false&t=weixin_download_method&sys=android&loc=weixin,android,web,0";
    /**
     * Holds a G code of the same form as the ID_ constants, next to G119 and G120 declared just
     * below.
     */
    public static final String IP_OPEN_EXPRESS = "G121";
    public static final String ID_IS_SHOW_OPEN_EXPRESS = "G119";//是否显示开启表白
    public static final String ID_OPEN_EXPRESS_DATA = "G120";//开启表白

    /**
     * A page path with no query string, so the first parameter added to it starts with "?".
     */
    public static final String FIRST_CHARGE = "/activity/201611/u1117/index.jsp";
    public static final String FIRST_CHARGE_HOME_HOT = "/gw/article/goArticleDetails.htm?type=activityApp&id=49";
    /**
     * By their names, U272 to U274 form the account-verify set: U273 gets the code, U274 logs in
     * with it and U272 logs in automatically.
     */
    public static final String ID_ACCOUNT_VERIFY_AUTO_LOGIN = "U272";
    public static final String ID_ACCOUNT_VERIFY_CODE_LOGIN = "U274";
    public static final String ID_ACCOUNT_VERIFY_GET_CODE = "U273";
    public static final String ID_ACT_CHECK_SPECIAL_EFFECT = "G57";
    public static final String ID_ALL_STATISTICS = "C89";
    public static final String ID_BADGE_WEAR = "U102";
    public static final String ID_BUY_GAME_COIN = "U76";
    public static final String ID_CANCEL_YOUNG_MODE = "C99";
    public static final String ID_CATCH_FISH_GAME = "G206";
    public static final String ID_CHAT_PULL_GUIDE = "C105";
    public static final String ID_GET_ALL_MEMBER = "T15";
    public static final String ID_GET_ALL_OVER_RED_PACKET_INFO = "U176";
    public static final String ID_GET_COQUETTISH_HORN_COUNT = "T21";
    /**
     * Belongs by name with ID_DAILY_MASK_LIST (N3), though it is declared far from it.
     */
    public static final String ID_GET_DAILY_MASK_PRIZE = "N4";
    public static final String ID_GET_DOMAIN = "C66";
    public static final String ID_GET_EXIT_CONTENT = "C65";
    public static final String ID_GET_EXTRA_FAIRY_DATA = "G118";
    public static final String ID_GET_FAMILY_NUMBER = "U148";
    public static final String ID_GET_GAME_EXPLAIN_HTML_CONTENT = "C116";
    public static final String ID_GET_GAME_PEACH = "G4";
    public static final String ID_GET_GIFT_WEEK_STAR_DETAIL_DATA = "C64";
    public static final String ID_GET_GUARD_CONFIG = "U73";
    public static final String ID_GET_GUARD_INFO = "U72";
    public static final String ID_GET_HEAD_LINE = "U103";
    public static final String ID_GET_HOME_TOP_RECOMMEND = "C47";
    public static final String ID_GET_LIVE_ROOM_INFO = "U131";
    public static final String ID_GET_MIFAN_INFO = "U211";
    public static final String ID_GET_MIFAN_MEMBER_INFO = "U212";
    public static final String ID_GET_MIFAN_RANK_INFO = "U213";
    public static final String ID_GET_MINE_MIFAN_LIST = "U214";
    public static final String ID_GET_NEWYEAR_INFO = "U83";
    public static final String ID_GET_NEW_FRIEND_GIFT = "U276";
    public static final String ID_GET_NEW_PEOPLE_GIFT = "U178";
    public static final String ID_GET_NEW_PK_INFO = "U127";
    public static final String ID_GET_NIANBEAST_HP = "G70";
    public static final String ID_GET_OBTAIN_MEDAL = "U89";
    public static final String ID_GET_OVER_YEAR_TIME = "G109";
    public static final String ID_GET_PK_INFO = "U163";
    public static final String ID_GET_PRICE_CONFIG = "C46";
    public static final String ID_GET_PUSH_CONFIG = "U116";
    public static final String ID_GET_ROB_STAR = "T24";
    /**
     * A separate code from ID_GET_ROOM_ENCRYPTVO (L1), which lacks the _LIST suffix and uses a
     * different letter.
     */
    public static final String ID_GET_ROOM_ENCRYPTVO_LIST = "C34";
    public static final String ID_GET_ROTARY_TABLE_INFO = "G134";
    public static final String ID_GET_SCOREBOARD_INFO = "U111";
    public static final String ID_GET_SERVICE_CONFIGURE_QQ = "C87";
    public static final String ID_GET_SHOW_ROB_STAR = "U153";
    public static final String ID_GET_SMALL_VIDEO_INFO = "C79";
    public static final String ID_GET_SMALL_VIDEO_LIKE_STATUS = "C82";
    public static final String ID_GET_SPECIAL_EFFECT_OPERATION = "U135";
    public static final String ID_GET_SPECIAL_EFFECT_REQUEST = "U134";
    public static final String ID_GET_SYS_CONFIG = "C19";
    public static final String ID_GET_TOP = "T16";
    public static final String ID_GET_VIP_QR_CODE = "U234";
    public static final String ID_GIFT_KNAPSACK = "U84";
    public static final String ID_GROWING_CENTER = "U94";
    public static final String ID_GUARD_TEAM_RANK = "C95";
    public static final String ID_H5_ACTIVITY = "G66";
    public static final String ID_HIT_EGG = "G6";
    public static final String ID_IMAGE_FRAME_MANAGE = "U258";
    /**
     * The last of the P payment codes. Together with P1, P3, P19 and P20 it shares one letter, but
     * the P codes follow no numeric order in the file.
     */
    public static final String ID_PAY_ORDER_WECHAT = "P10";
    public static final String ID_QUERY_PHONE_BIND_USER_NUM = "U193";
    public static final String ID_QUERY_USER_SETTING = "U245";
    public static final String ID_REQUEST_DAILYTASK_INFO = "U77";
    public static final String ID_REQUEST_MIFAN_FREE_GIFT = "U227";
    public static final String ID_REQUEST_NEW_FRIEND_GIFT_CONFIG = "U275";
    public static final String ID_REQUEST_RABBIT_GAME_RECORD = "G132";
    public static final String ID_RICH_RANK = "U179";
    public static final String ID_SET_YOUNG_MODE = "C98";
    /**
     * Completes the small-video codes C79 to C82, which are declared in scattered places rather
     * than as one block.
     */
    public static final String ID_WATCH_NUM_SMALL_VIDEO = "C81";
}
