/*
 * Groups empty nested static classes under one holder; none of the nested classes here declares
 * any member, so this holder supplies no constants or values.
 */
package com.cn.melritia.common;

public class ConstantApp {

	public static class USER_SETTING {
	}

	/**
	 * 进房间的入口
	 */
	public static class JOIN_ROOM_ORIGIN{
	}

	/**
	 * 加密类
	 */
	public static class RSA{
	}

	public static class ROOM_WHAT{
	}
	
	public static class ACP_RATIONAL_SOURCE{
	}

	public static class ActionKey{
	}
	
	public static class RxBus{
	}
	
	public static class ContactUsJson{
	}

	public static class FragmentSaveTags{
	}

	public static class DelayTime{
	}


	public static class CacheTime{
	}

	public static class StatisticsDuration{
	}

	public static class HOME_TYPE{
	}
}
