/*
 * Message-type codes for chat and broadcast messages, kept as public int constants and nothing
 * else. The values fall into separate blocks: 0–66 with no constant for 51, 1000–1002, 8974–8999,
 * 9990–9999, 10000, and a sparse set from 20038 to 20092. Declaration order does not follow value
 * order: 59 comes before 52, and the 89xx and 99xx codes count downward. Every value is distinct,
 * so all of them can appear as case labels of one switch without a clash; a new code must not
 * reuse any of these numbers.
 */
package com.cn.melritia.entity.im;

/**
 * No instances or methods, only static final int fields; each field's initializer is a constant
 * expression, so classes that use a field take its value when they are compiled, and changing a
 * number here means rebuilding those classes too.
 */
public class ChatType {

    /** 普通文字消息 */
    public static final int MSG_TYPE_TXT 			= 1;
    /** 普通话文字消息，如欢迎信息、分享等信息  大喇叭的消息显示红色背景*/
    public static final int MSG_TYPE_TEXT_NOTICE 	= 0;
	/** 贫民窟广播消息 */
	public static final int MSG_TYPE_JOIN_PAUPER 	= 3;
	/** 土豪广播消息 */
	public static final int MSG_TYPE_JOIN_TOFF 	    = 4;
    /** 欢迎消息，type=2 */
    public static final int MSG_TYPE_WELCOME 		= 2;
	/** 赠送礼物消息 */
	public static final int MSG_TYPE_GIFT 			= 5;
    /** 禁言消息 */
    public static final int MSG_TYPE_GAG 			= 6;
	/** 踢人 */
	public static final int MSG_TYPE_KICK_OUT 		= 7;
	/** 赠送红包，type=8 */
	public static final int MSG_TYPE_RED_PACKERS 	= 8;
	/** 赠送车广播 */
	public static final int MSG_TYPE_GIVE_CAR 		= 9;
	/** 赠送属性 */
	public static final int MSG_TYPE_GIVE_MT        = 10;
	/** 赠送车 */
	public static final int MSG_TYPE_CARPORT 		= 11;
    /** 大喇叭消息 */
    public static final int MSG_TYPE_HORN 			= 12;
    /** 跳转链接消息 */
    public static final int MSG_TYPE_URL_NOTICE 	= 13;
	/** 宝箱消息 */
	public static final int MSG_TYPE_CHEST 			= 14;
	/** 主播属性成长广播消息*/
	public static final int MSG_TYPE_ANCHOR_MT      = 15;
    /** 砸蛋活动广播通知*/
    public static final int MSG_TYPE_EGG            = 16;
	/** 情人节活动广播通知*/
	public static final int MSG_TYPE_VALENTINES	    = 17;
	/** 主播属性成熟传播通知*/
	public static final int MSG_TYPE_MT_MATURE		= 18;
	/** 贵族勋章 */
	public static final int MSG_TYPE_LOVE_MEDAL		= 19;
	/** 运营活动公告全服推送 */
	public static final int MSG_TYPE_OPERATE_ACT    = 20;
	/** 定时回播活动通知 */
	public static final int MSG_TYPE_CLOCK_MSG  	= 21;
	/** 解禁消息 */
	public static final int MSG_TYPE_CANCEL_GAG     = 22;
	/** 守护自动续费 */
	public static final int MSG_TYPE_GUARD_PAY = 23;
	/** 摇钱树播报 */
	public static final int MSG_TYPE_CASH_COW_MSG = 24;
	/** 幸运礼物播报 */
	public static final int MSG_TYPE_LUCKY_GIFT = 25;
	/** 会员升级 */
	public static final int MSG_TYPE_USER_UPGRADE = 26;
	/** 公告*/
	public static final int MSG_TYPE_ANNOUNCEMENT = 27;
	/** 更新桃花值 */
	public static final int MSG_TYPE_UPDATE_PEACH = 28;
	/** 宝箱 */
	public static final int MSG_TYPE_TREASURE = 29;
	/** user通用 赠送礼物消息 */
	public static final int MSG_TYPE_BETWEEN_USER_GIVE_GIFT = 30;
	/** 转账 */
	public static final int MSG_TYPE_TRANSFER = 31;
	/** 分享*/
	public static final int MSG_TYPE_SHARE_TEXT = 32;
	/** 新用户引导关注 */
	public static final int MSG_TYPE_NEWUSER_CHAT_HINT_ATTENTION = 33;
	/** 新用户引导充值 */
	public static final int MSG_TYPE_NEWUSER_CHAT_HINT_RECHARGE = 34;
	/**
	 * Code 35, inside the run of new-user guide codes from 33 to 42, between the recharge hint
	 * (34) and the chat guidance (36).
	 */
	public static final int MSG_TYPE_NEWUSER_CHAT_HINT_REMIND_ME = 35;
	/** 新用户引导聊天 */
	public static final int MSG_TYPE_NEWUSER_PCHAT_HINT_GUIDANCE = 36;
	/** 引导公告 */
	public static final int MSG_TYPE_PCHAT_NOTICE = 37;
	/** 新用户引导完成首次充值 */
	public static final int MSG_TYPE_NEWUSER_PCHAT_GUIDE_COMPLETED_RECHARGE = 38;
	/** 引导抽奖公告 */
	public static final int MSG_TYPE_PCHAT_LOTTERY_NOTICE = 39;
	/** 新用户引导 点亮车引导*/
	public static final int MSG_TYPE_NEWUSER_CHAT_CAR_GUIDE = 40;
	/** 离开*/
	public static final int MSG_TYPE_LOGOUT = 41;
	/** 新用户引导签到 */
	public static final int MSG_TYPE_NEWUSER_PCHAT_HINT_SIGN_IN_GIFT = 42;
	/**
	 * Code 43 follows the new-user sign-in hint (42) and comes before the New Year login hint
	 * (44).
	 */
	public static final int MSG_TYPE_USER_ALL_REWARD = 43;
	/** 过年登陆列表提示 */
	public static final int MSG_TYPE_OVER_YEAR_TRIGGER = 44;
	/** 封神直播*/
	public static final int MSG_TYPE_ROB_STAR_SHOW = 45;
	/** 当前直播间多倍活动*/
	public static final int MSG_TYPE_MULTIPLE_ACT_CURRENT_ROOM = 46;
	/** 全直播间多倍活动*/
	public static final int MSG_TYPE_MULTIPLE_ACT_ALL_ROOM = 47;
	/** 多倍活动全服滚动*/
	public static final int MSG_TYPE_MULTIPLE_ACT_SCROLL = 48;
	/** 关注提示*/
	public static final int MSG_TYPE_HINT_ATTENTION = 49;
	/** 红包挂件消失时间*/
	public static final int MSG_TYPE_RED_PACKET_PENDENT_TIME = 50;
	/**
	 * Code 53 is declared here before 52 and 56; 51 has no constant.
	 */
	public static final int MSG_TYPE_GET_LUCK_GIFT_PACKAGE = 53;
	/** 领取新季节礼物*/
	public static final int MSG_TYPE_NEW_EGG = 54;
	/** 领取新年特辑宝箱*/
	public static final int MSG_TYPE_NEW_TREASURE = 55;
	/** 充值成功直播间显示充值信息*/
	public static final int MSG_TYPE_RECHARGE_SUCCESS_INFO = 59;
	/**
	 * Code 52 is out of numeric order, declared after 59, so scan the whole 50–66 range before
	 * picking a new number there.
	 */
	public static final int MSG_TYPE_HINT_GAME = 52;
	/**
	 * Code 56 sits between the new-year chest (55) and the 57/58 hint and gift codes.
	 */
	public static final int MSG_TYPE_OPEN_MORE = 56;
	/** 弥繁提示*/
	public static final int MSG_TYPE_MIFAN_HINT = 57;
	/** 弥繁赠送礼物*/
	public static final int MSG_TYPE_MIFAN_GIVE = 58;
	/** 进入娇羞弥繁小分队*/
	public static final int MSG_TYPE_ENTER_COQUETTISH_TEAM = 60;
	/** 开通通知*/
	public static final int MSG_TYPE_NOTIFICATION_GUIDE = 61;

	/** 捕鱼提示消息 */
	public static final int MSG_TYPE_CATCH_FISH = 62;

	/** 置顶主播欢迎语 */
	public static final int MSG_TYPE_ANCHOR_WELCOME = 63;

	/** 未登录用户私信赠送礼物消息 */
	public static final int MSG_TYPE_UN_LOGIN_CHAT_ME = 64;

	/** 捕鱼大额消息-房间内提示 */
	public static final int MSG_TYPE_CATCH_FISH_HIGHER = 65;

	/** 捕鱼大额消息-全部房间提示 */
	public static final int MSG_TYPE_CATCH_FISH_HIGHER_ALL_ROOM = 66;

	/** 关注主播 */
	public static final int MSG_TYPE_ATTENTION = 1001;

	/** 取消关注主播 */
	public static final int MSG_TYPE_UN_ATTENTION = 1002;

	/**
	 * Code 1000 sits just below the follow (1001) and unfollow (1002) codes, which form the small
	 * 100x block.
	 */
	public static final int MSG_TYPE_EXIT = 1000;

	/** 兼容用户信息拉取 */
	public static final int MSG_TYPE_COMPATIBLE = 10000;

	/**
	 * Code 20038 opens the 2xxxx block; the anchor codes there (20063, 20079, 20084, 20091, 20092)
	 * are not contiguous, so gaps in it are not free ranges by design.
	 */
	public static final int MSG_TYPE_ANCHOR_MSG_TIPS = 20038;

	/** 主播被禁播 */
	public static final int MSG_TYPE_ANCHOR_FORBID_LIVE = 20084;

	/** 主播PK邀请 */
	public static final int MSG_TYPE_ANCHOR_PK_REQUEST = 20063;

	/** 主播PK拒绝 */
	public static final int MSG_TYPE_ANCHOR_PK_REFUSE = 20079;

	/** 主播PK违规 */
	public static final int MSG_TYPE_ANCHOR_PK_INTERRUPT = 20091;

	/** 主播PK违规不通知 */
	public static final int MSG_TYPE_ANCHOR_PK_INTERRUPT_NO = 20092;

	/** 后台推送 */
	public static final int MSG_TYPE_INBOX = 9999;

	/** 下发礼物 */
	public static final int MSG_TYPE_ISSUED_GIFT = 9990;

	/** 赤道公告 */
	public static final int MSG_TYPE_EQUATOR = 9991;

	/** 刷新特效 */
	public static final int MSG_TYPE_SPECIAL_EFFECTS = 9992;

	/** 更新勋章信息 */
	public static final int MSG_TYPE_UPDATE_MEDAL = 9993;

	/** 更新观众人数 */
	public static final int MSG_TYPE_UPDATE_VIEWER = 9994;

	/** 下降花瓣 */
	public static final int MSG_TYPE_PETAL = 9995;

	/** 聊天氛围 */
	public static final int MSG_TYPE_UPDATE_CHAT_BG = 9996;

	/** 红包雨 */
	public static final int MSG_TYPE_RED_RAIN = 9997;

	/** 守护礼物和座驾 */
	public static final int MSG_TYPE_GUARD_GIFT = 9998;

	/** PK反馈 */
	public static final int MSG_TYPE_PK_FEEDBACK = 8999;

	/** PK结束 */
	public static final int MSG_TYPE_PK_OVER = 8998;

	/** PK更新信息 */
	public static final int MSG_TYPE_PK_UPDATE_INFO = 8997;

	/** 公屏滚动消息 */
	public static final int MSG_TYPE_PUBLIC_ROLL = 8996;

	/**
	 * Code 8995 is in the downward-counting 8974–8999 block, which has 26 consecutive values with
	 * no gap; a new code below 8974 keeps that block intact.
	 */
	public static final int MSG_TYPE_UPDATE_GIFT_BASE_INFO = 8995;

	/** 新装宝箱 */
	public static final int MSG_TYPE_TREASUREBOX = 8994;

	/** 幸运面板刷新 */
	public static final int MSG_TYPE_LUCKY_PANEL_REFRESH = 8993;

	/** PK反馈 */
	public static final int MSG_TYPE_SCOREBOARD_FEEDBACK = 8992;

	/** PK结束 */
	public static final int MSG_TYPE_SCOREBOARD_OVER = 8991;

	/** PK更新信息 */
	public static final int MSG_TYPE_SCOREBOARD_UPDATE_INFO = 8990;

	/** 掷骰子 */
	public static final int MSG_TYPE_DICE = 8989;

	/** 砸年兽 */
	public static final int MSG_TYPE_HIT_NIANBEAST_INFO = 8988;

	/** 新版PK反馈 */
	public static final int MSG_TYPE_NEW_PK_FEEDBACK = 8987;

	/** 新版PK结束 */
	public static final int MSG_TYPE_NEW_PK_OVER = 8986;

	/** 新版PK更新信息 */
	public static final int MSG_TYPE_NEW_PK_UPDATE_INFO = 8985;

	/** 调戏 */
	public static final int MSG_TYPE_TEASE = 8984;

	/** 免费礼物 */
	public static final int MSG_TYPE_UPDATE_FREE_GIFT = 8983;

	/** 明星秀提示 */
	public static final int MSG_TYPE_LIVE_SHOW = 8974;

	/** 首充奖励 */
	public static final int MSG_TYPE_FIRST_RECHARGE_REWARD = 8975;

	/** 新版PK惩罚结束 */
	public static final int MSG_TYPE_NEW_PK_PUNISH_OVER = 8976;

	/** 猪年活动引导 过年提示*/
	public static final int MSG_TYPE_PIG_YEAR_ACT_HINT = 8977;

	/** 主播勋章升级提示 */
	public static final int MSG_TYPE_YEAR_LEVEL_UP_HINT = 8978;

	/** 刷新房间仙女 */
	public static final int MSG_TYPE_H5_REFRESH_ROOMFAIRY = 8979;

	/** 幸运礼物 */
	public static final int MSG_TYPE_ANCHOR_LUCK_DRAW = 8980;

	/** 头条*/
	public static final int MSG_TYPE_HEAD_LINE = 8981;

	/** 领取勋章提示 */
	public static final int MSG_TYPE_MEDAL_HINT = 8982;
}
