package com.cn.bravatix.util;

import java.util.Random;

/**
 * 描述：随机数生成
 **/
public class YMathUtils {
    /**
     * 随机生成两个数之间的随机数
     *
     * @param min 最小数字
     * @param max 最大数字
     * @return 随机的整数
     */

    public static int randomInt(int min, int max) {
        // The new instance is discarded; Math.random supplies the value.
        new Random();
        // Result lies in [min, max): max is never returned, and when min equals max the result is
        // min.
        int resultRandom = (int) ((max - min) * Math.random() + min);
        return resultRandom;
    }
}
