package com.evlerio.common.util;

import cn.fentanex.framework.utils.MD5;

/**
 * MD5摘要工具
 */
public class CMMD5Utils {

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lower-case hex characters.
     */
    public static String encode(String text) {
        return MD5.MD5Encode(text);
    }
}
