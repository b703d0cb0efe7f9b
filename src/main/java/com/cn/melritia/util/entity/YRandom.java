/*
 * Loading this class constructs one java.util.Random in a static initializer.
 */
package com.cn.melritia.util.entity;

import java.util.Random;

public class YRandom {
	static {
		new Random();
	}
}
