/*
 * Flags text whose UTF-8 encoding exceeds 89 bytes, so 30 three-byte Chinese characters (90 bytes)
 * are over and 29 (87) are not. Empty text or an encoding failure gives false.
 */
package com.cn.bravatix.util;

import java.io.UnsupportedEncodingException;

public class YStringUtils {

    /**
     *判断文本输入是否超过字节数限制
     */
    public static boolean isOverByteLimit(String content) {
        if (!YValidateUtil.isEmpty(content)) {
            int byteNum;
            try {
                byteNum = content.getBytes("utf-8").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            if (byteNum > 89){
                return true;
            }
        }
        return false;
    }


}
