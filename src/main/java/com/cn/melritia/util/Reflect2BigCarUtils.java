/*
 * Maps vehicle keys of the form "[[n]]" to large image drawables, looked up by the exact key
 * string. The static block fills the public map once when the class loads. Callers read it with
 * get and receive null for an unknown key.
 */
package com.cn.melritia.util;

import com.cn.melritia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 大座驾标识与图片资源的映射
 */
public class Reflect2BigCarUtils {
	
	public final static Map<String, Integer> bigCarMap = new HashMap<>();
	static {
		// Key numbers and drawable suffixes differ: "[[6]]" maps to ic_car_big_3.
		// Reflect2CarportUtils uses the same pairing for its small icons, so both tables must
		// change together when a vehicle is added.
		putCar("[[6]]", R.drawable.ic_car_big_3);
		putCar("[[8]]", R.drawable.ic_car_big_4);
		putCar("[[7]]", R.drawable.ic_car_big_5);
		putCar("[[9]]", R.drawable.ic_car_big_6);
		putCar("[[10]]", R.drawable.ic_car_big_7);
		putCar("[[11]]", R.drawable.ic_car_big_8);
		putCar("[[12]]", R.drawable.ic_car_big_9);
		putCar("[[13]]", R.drawable.ic_car_big_10);
		putCar("[[14]]", R.drawable.ic_car_big_11);
		putCar("[[15]]", R.drawable.ic_car_big_12);
		putCar("[[16]]", R.drawable.ic_car_big_13);
		putCar("[[17]]", R.drawable.ic_car_big_14);
		putCar("[[18]]", R.drawable.ic_car_big_15);
		putCar("[[2]]", R.drawable.ic_car_big_16);
		putCar("[[1]]", R.drawable.ic_car_big_17);
		putCar("[[3]]", R.drawable.ic_car_big_18);
		putCar("[[19]]", R.drawable.ic_car_big_19);
		putCar("[[20]]", R.drawable.ic_car_big_20);
		putCar("[[21]]", R.drawable.ic_car_big_21);
		putCar("[[22]]", R.drawable.ic_car_big_22);
		putCar("[[23]]", R.drawable.ic_car_big_23);
		putCar("[[24]]", R.drawable.ic_car_big_24);
		putCar("[[25]]", R.drawable.ic_car_big_25);
		putCar("[[26]]", R.drawable.ic_car_big_26);
		putCar("[[27]]", R.drawable.ic_car_big_27);
		putCar("[[28]]", R.drawable.ic_car_big_28);
		putCar("[[29]]", R.drawable.ic_car_big_29);
		putCar("[[30]]", R.drawable.ic_car_big_30);
		putCar("[[31]]", R.drawable.ic_car_big_31);
		putCar("[[32]]", R.drawable.ic_car_big_32);
		putCar("[[33]]", R.drawable.ic_car_big_33);
		putCar("[[34]]", R.drawable.ic_car_big_34);
		putCar("[[35]]", R.drawable.ic_car_big_35);
		putCar("[[36]]", R.drawable.ic_car_big_36);
		putCar("[[37]]", R.drawable.ic_car_big_37);
		// This key has a large image only; Reflect2CarportUtils has no entry for "[[42]]".
		putCar("[[42]]", R.drawable.ic_car_big_42);

	}

	private static void putCar(String carKey, int carResId) {
		bigCarMap.put(carKey, carResId);
	}
}
