/*
 * Static one-key login page helpers, called with button ids 3 to 5 by the listeners and by
 * ExtLoginMsg.release; isLoginEnabled returns false.
 */
package com.cn.melritia.shanyan;

/**
 * 一键登录配置工具类
 */
public class OneKeyConfigUtils {

    public static void showLoginPage(){

    }

    public static void dismissLoginDialog() {
    }

        static void handleButtonClick(int id){
    }

    public static void hideLoginPage() {
    }

    public static boolean isLoginEnabled() {
        return false;
    }
}
