package com.evlerio.common.util;

import com.evlerio.common.data.bean.common.CMURLBean;
import com.evlerio.common.define.CMDefine;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用链接工具: links of the form scheme://category/p1/p2...
 */
public class CMURLUtils {

    private static final Pattern URL = Pattern.compile("([A-Za-z][A-Za-z0-9+.\\-]*)://([^/]+)(?:/(.*))?");

    /**
     * The parts of a link, or null when url is not of the form scheme://category[/p1[/p2...]].
     */
    public static CMURLBean parse(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = URL.matcher(url);
        if (!matcher.matches()) {
            return null;
        }
        String path = matcher.group(3);
        CMURLBean bean = new CMURLBean();
        bean.setScheme(matcher.group(1));
        bean.setCategory(matcher.group(2));
        bean.setParams(path == null || path.length() == 0 ? new String[0] : path.split("/"));
        return bean;
    }

    /**
     * Link scheme of a subset (CMDefine.SS_*), null for a subset without links.
     */
    public static String getScheme(int subset) {
        switch (subset) {
        case CMDefine.SS_YOUKI:
            return "fntyk";
        case CMDefine.SS_GADGET:
            return "fntgg";
        default:
            return null;
        }
    }

    /**
     * Subset of a link scheme, CMDefine.SS_COMMON for any other scheme.
     */
    public static int getSubset(String scheme) {
        if (getScheme(CMDefine.SS_YOUKI).equals(scheme)) {
            return CMDefine.SS_YOUKI;
        } else if (getScheme(CMDefine.SS_GADGET).equals(scheme)) {
            return CMDefine.SS_GADGET;
        }
        return CMDefine.SS_COMMON;
    }
}
