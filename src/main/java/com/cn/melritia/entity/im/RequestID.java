/*
 * Holds string constants that name server requests and web pages. Most values are short codes made
 * of a group letter and a number, in the U, C, P, G, M and F groups. Every code value is distinct,
 * so each request can be told apart by its code alone. A few values are relative paths that begin
 * with "/", and one is a full web address; these are not request codes.
 */
package com.cn.melritia.entity.im;

public class RequestID {

	/**
	 * U1, U2 and U6 are the login variants; within each group the codes are not listed in numeric
	 * order.
	 */
	public static final String ID_LOGIN = "U1";// 普通用户登录
	public static final String ID_FORGERY_LOGIN = "U6";// 游客登录
	public static final String ID_REGIST_LOGIN = "U2";

	/**
	 * The C codes in this class run from C1 to C34.
	 */
	public static final String ID_ANCHOR_LIST_ = "C1";// 获取主播列表
	public static final String ID_SEARCH = "C2";// 搜索主播
	public static final String ID_GET_HISTORY = "C3";// 获取历史房间
	public static final String ID_GET_RANK = "C7";// 获取排行榜
	public static final String ID_CHECK_APP_UPDATE = "C8";// 检查版本是否需要升级
	public static final String ID_GET_SYS_CONFIG = "C19";// 获取系统配置
	public static final String ID_GET_LOGO = "C20";
	public static final String ID_GET_ZIP_LIST = "C21";// 获取zip列表
	public static final String ID_ROOM_BG = "C28";// 获取房间背景

	public static final String ID_GET_GIFT_LIST = "C9";// 道具列表

	/**
	 * Three order-creation codes, one for each payment channel named in the constant; P5 below
	 * checks the order's result.
	 */
	public static final String ID_PAY_ORDER_ALIPAY = "P1";// 创建订单
	public static final String ID_PAY_ORDER_PAYECO = "P3";
	public static final String ID_PAY_ORDER_WECHAT = "P10";

	public static final String ID_GET_ROOM_ENCRYPTVO = "C13";// 获取房间密码和房管
	public static final String ID_CLOCK_DAY = "U68";

	/**
	 * U72 and U73 pair guard information with guard configuration; U71 further down pays for a
	 * guard.
	 */
	public static final String ID_GET_GUARD_INFO = "U72";
	public static final String ID_GET_GUARD_CONFIG = "U73";

	public static final String ID_GET_ROOM_ENCRYPTVO_LIST = "C34";// 获取房间密码和房管列表
	public static final String ID_GIVE_GIFT = "U9";// 赠送礼物
	public static final String ID_GAG_ROOM = "C14";// 全房禁言
	public static final String ID_CHECK_ROOM_STATE = "C15";// 检测房间状态
	public static final String ID_GET_ANCHOR_INFO = "C5";// 获取主播信息
	public static final String ID_GET_BANNER = "C18";// 获取房间顶部的banner数据
	public static final String ID_CHECK_ORDERINFO = "P5";// 请求充值返回结果

	public static final String ID_GET_USERINFO = "U10";// 获取用户信息

	/**
	 * G6 and G15 are two separate egg-hitting codes and must not be swapped.
	 */
	public static final String ID_HIT_EGG = "G6";// 砸蛋
	public static final String ID_NEW_HIT_EGG = "G15";
	public static final String ID_GET_GAME_PEACH = "G4";
	public static final String ID_PICK_GAME_PEACH = "G5";
	public static final String ID_REQUEST_SHAKETREE_NUM = "G7";// 摇一摇次数
	public static final String ID_REQUEST_SHAKETREE_ANS = "G8";// 摇一摇次数结果
	public static final String ID_REQUEST_PRIVATE_CHAT_USER = "C24";// 可与之私聊主播
	public static final String ID_SIGN_RECEVICE_MSG = "M2";// 签到接收消息响应
	public static final String ID_REQUEST_GETGIFT = "U78";

	public static final String ID_GET_PRIZE_POOL = "C25";// 奖池
	public static final String ID_CANCEL_CAR = "U56";// 取消赠送汽车
	public static final String ID_NEW_GET_USER_INFO = "U60";
	public static final String ID_GET_GOLD = "U66";

	public static final String ID_GET_RED_PACKAGE_RAIN = "C26";// 红包雨
	/**
	 * A relative page path, not a request code, even though it sits among the codes.
	 */
	public static final String FIRST_CHARGE = "/activity/201611/u1117/index.html";

	public static final String ID_QUERY_PARK = "U57";// 获取可抢车位
	public static final String ID_ROB_PARK = "U58";// 抢车位
	public static final String ID_HOUSE_MANAGE = "U59";

	public static final String ID_EDIT_USERINFO = "U11";// 修改用户信息
	public static final String ID_GET_CODE_2EMAIL = "U4";// 获取验证码
	/**
	 * The only value here with letters after its number; it must be matched exactly as written.
	 */
	public static final String ID_GET_CODE_2PHONE = "U17Clone";// 获取验证码
	public static final String ID_CHECK_BINDING_PHONE = "U82";
	public static final String ID_BINDING_PHONE = "U39";
	public static final String ID_LOGOUT = "U3";// 退出
	public static final String ID_EXT_LOGIN_VALIDATE = "U28";// 第三方登录验证
	public static final String ID_EXT_LOGIN_WB = "U30";
	public static final String ID_EXT_LOGIN_QQ = "U29";
	public static final String ID_EXT_LOGIN_WX = "U27";// 微信第三方登录
	public static final String ID_ATTENTION_LIST = "U7";// 关注列表
	public static final String ID_CONCERN_OR_CANCEL = "U8";// 关注和取消关注
	public static final String ID_CHANGE_FREE_GIFT = "U20";
	public static final String ID_GIVE_FREE_GIFT = "U24";
	public static final String ID_GET_CONTRIBUTE_FOR_ROOM = "U18";// 查询房间贡献列表
	public static final String ID_QUERY_FREE_GIFT = "U19";// 查询免费礼物
	public static final String ID_UPLOAD_EMAIL_NUMBER = "U21";
	public static final String ID_SET_NEWPASSWORD = "U22";
	/**
	 * The only F-group code in the class.
	 */
	public static final String ID_UPLOAD = "F1";// 上传图片
	public static final String ID_CHECK_IN_BROWSE = "U13";// 上传进入浏览页统计

	public static final String ID_QUERY_MALL_CAR = "U43";// 查询商城汽车列表
	public static final String ID_QUERY_INUSE_CAR = "U42";// 查询已使用的汽车列表
	public static final String ID_FEEDBACK = "U14";// 意见反馈

	public static final String ID_ROOM_ONLINE_INFO = "U15";// 房间内在线用户信息
	public static final String ID_ROOM_JOIN_EXIT = "U16";// 加入房间/退出房间
	public static final String ID_GET_CHRISTMAS_TREE = "G11";// 摇圣诞树
	public static final String ID_PICK_CHRISTMAS_TREE = "G12";// 采摘圣诞树

	public static final String ID_GET_CONFESSION_INFO = "G18";

	/**
	 * The check-in codes are U48 and U50.
	 */
	public static final String ID_GET_CHECKIN_INFO = "U50";
	public static final String ID_GET_CHECKIN_GIFT = "U48";

	public static final String ID_GET_MITAO_PLAN = "U52";// 获取蜜逃方案
	public static final String ID_REMOVAL_MITAO_PLAN = "U53";

	/**
	 * U44 to U47 form a consecutive car block; the mall and in-use car queries sit at U43 and U42.
	 */
	public static final String ID_PAY_CAR = "U44";
	public static final String ID_GIVE_CAR = "U45";
	public static final String ID_USE_CAR = "U46";
	public static final String ID_QUERY_MY_CAR = "U47";

	/**
	 * The red-packet codes fill U31 through U38, each number used once, though they are listed out
	 * of numeric order.
	 */
	public static final String ID_RANK_COLLECT_RED_PACKETS="U33";//收取红包榜单

	public static final String ID_RECEIVER_RED_PACKETS="U32";//领取红包榜单
	public static final String ID_RANK_LIST_RED_PACKETS="U34";//获取房间内红包榜单列表


	public static final String ID_SEND_RED_PACKETS="U31";//发送红包

	public static final String ID_RECEIVER_HISTORY_COLLECT_RED_PACKETS="U37";//收取红包榜单(历史记录)
	public static final String ID_RECEIVER_HISTORY_LIST_RED_PACKETS = "U38";//领取红包榜单(历史记录)

	public static final String ID_SEND_HISTORY_COLLECT_RED_PACKETS="U35";//发送收取红包榜单(历史记录)
	public static final String ID_SEND_HISTORY_LIST_RED_PACKETS="U36";//发送领取红包榜单(历史记录)
	public static final String ID_SEND_HORN = "U61";//发送号角

	public static final String ID_GET_NEWYEAR_INFO = "U83";
	public static final String ID_QUERY_MISSION = "U62";// 查询任务列表
	public static final String ID_RECEIVER_MISSION_MONEY = "U63";// 领取任务奖励
	public static final String ID_GET_BACKPACK = "U64";// 获取背包
	public static final String ID_OPEN_CHEST = "U65";// 开宝箱

	public static final String ID_GET_ANCHOR_MEDAL = "U67";// 获取主播勋章

	public static final String ID_GET_CLOCK_INFO = "U69";// 获取闹钟

	public static final String ID_MAIN_ARTICLE = "U70";// 获取文章
	public static final String ID_PAY_GUARD = "U71";// 守护主播

	/**
	 * M1 and M2 are the only M-group codes: one sends a message and the other acknowledges a
	 * received one.
	 */
	public static final String ID_SEND_MSG = "M1";// 发送消息

	/**
	 * A relative path, unlike the request codes around it.
	 */
	public static final String URL_GET_IMAGE_CODE = "/userCommonWeb/code/createImgCode";// 获取图片验证码
	public static final String ID_APP_START_UPPAGE = "C27";// 获取开屏广告

	public static final String ID_CHECK_CODE = "C11";// 检查验证码

	/**
	 * This path and the next four are relative page or image paths rather than request codes.
	 */
	public static final String URL_HELP = "/info/help_center.jsp";// 帮助中心地址

	public static final String URL_LUCK = "/rank/toHtml5LuckyList.htm";// 获取幸运地址

	public static final String URL_NEW_ACT = "/newActivity/showPage.htm";// 最新活动地址


	public static final String URL_SHARE = "/wapdown/index.jsp";// 分享地址
	public static final String SHARE_LOGO = "/imgNew/logo.png";// 分享logo
	/**
	 * The only absolute address in the class; it does not depend on any host setting.
	 */
	public static final String INSTALL_WX = "http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&promote=&fr=www.baidu.com&lang=zh_CN&ADTAG=&check=false&t=weixin_download_method&sys=android&loc=weixin,android,web,0";// 微信安装地址

	public static final String ID_SHARE_RECORD = "U80";// 分享上报成功

	public static final String ID_REQUEST_DAILYTASK_INFO = "U77";// 查询每日任务

}
