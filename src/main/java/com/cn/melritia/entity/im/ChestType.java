package com.cn.melritia.entity.im;

/**宝箱类名*/
public class ChestType {
	
	/**赠送车*/
	public static final int CAR = 0;
	/**桃子宝箱*/
	public static final int PEACH = 1;
	/**金币宝箱*/
	public static final int GOLD = 2;
	/**小喇叭宝箱*/
	public static final int HORN = 3;
	/**钥匙宝箱*/
	public static final int KEY = 4;
	/**大喇叭宝箱*/
	public static final int HORN_7 = 7;
	/**种子宝箱*/
	public static final int SEED = 6;
	/**宝箱宝箱*/
	public static final int BOX = 5;
	/**白银宝箱*/
	public static final int BOX_SILVER = 8;
	/**黄金宝箱*/
	public static final int BOX_GOLD = 9;
	/**钻石宝箱*/
	public static final int BOX_DIAMOND = 10;
	/**水晶宝箱*/
	public static final int BOX_CRYSTAL = 42;
	/**支持红包宝箱*/
	public static final int BOX_SUPPORT_RED_PACKAGE = 70;

	public static final  int GOLDEN_HAMMER_PROPS=109;//金锤子道具
	   
	   public static final int SILVER_HAMMER_PROPS=110; //银锤子道具
	   
	   public static final int LOOT_SHOVEL_PROPS=111;//掠夺铲子道具
	   
	   public static final int EXPRESS_PROPS=112;//魔法蛋
	   
	   public static final int CATCH_FISH_PROPS=117;//捕鱼炸弹
	   
	   public static final int CATCH_FISH_HIGHER_PROPS=133;//高级炸弹
			

}
