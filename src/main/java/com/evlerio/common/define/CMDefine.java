/*
 * Holds the integer codes the app shares for order states, required-field options, user level
 * groups, payment methods, request codes and ticket subsets. It also has helpers that map a
 * numeric string or the running activity's package name to a subset code. Each helper falls back
 * to SS_COMMON when nothing matches.
 */
package com.evlerio.common.define;

import android.app.Activity;

/**
 * 通用定义
 *
 */
public final class CMDefine {

	/**
	 * 代理商PKG名称
	 */
	public static String getPkg() {
		if (PKG.length() > 0) {
		}
		return PKG;
	}
	public static final String PKG = "";

    /** 订单状态（通用）*/
    public static final int OFR_NT_INVALID = 0; //作废
    public static final int OFR_NT_PENDING = 1; //待处理

    /** 订单状态（水电费）*/
    public static final int OFR_NT_WAITPAY = 11; //待支付
    public static final int OFR_NT_PAYED = 12; // 已支付
    public static final int OFR_NT_HELPAYED = 13; //代缴

    /** 订单状态（商品类）*/
    public static final int OFR_NT_DELIVER = 21; //已出货
    /**
     * Unlike the other goods states, these two sit in the single-digit range next to the generic
     * codes 0 and 1.
     */
    public static final int OFR_NT_FINISH = 2; //已完结
    public static final int OFR_NT_RATED = 3; //已评价
    public static final int OFR_NT_TRANSIT = 31; //在途
    public static final int OFR_NT_ARRIVE = 41; //到达
    public static final int OFR_NT_SIGNED = 51; //已签收

    /** 特殊信息必填选项定义 */
    public static final int CMUST_UNUSE = 0;
    public static final int CMUST_USERNAME = 1;	// 必填用户名
    public static final int CMUST_DEVICE = 2;		// 必填设备识别码
    public static final int CMUST_PHONE = 3;		// 必填手机号码

    /** 用户默认等级组定义 */
    public static final int CMCTP_DEFAULT = 11;		// 默认等级
    public static final int CMCTP_REVIEW = 21;		// 审核等级（纯数字）

    /** 支付方式定义 */
    public static final int PT_CASH = 11; // 现金支付
    public static final int PT_CREDIT = 12; // 在线支付
    public static final int PT_BRANCH = 21; // 门店支付

    /** 请求注册码定义 */
    public static final int RC_UPDATE_USER = 11; // 修改用户信息
    public static final int RC_CREATE_ORDER = 12; // 创建订单
    public static final int RC_CREATE_ADDR = 13; // 创建地址
    public static final int RC_JOIN_AGENT = 21; // 加盟申请

    /** 饭票分类定义，所有饭票的根源 */
    public static final int SS_COMMON = 0; // 通用饭票
    /**
     * The subclass codes below are the parent code times 100 plus an index, e.g. 1001 and 1011
     * under 10, and 1201 under 12.
     */
    public static final int SS_YOUKI = 10; // 优奇
    public static final int SS_GADGET = 12; // 幕布派小工具

    /** 优奇子类定义 */
    public static final int SSO_YKGAME = 1001; // awesome app
    public static final int SSO_YKDIST = 1002; // 采购法宝
    public static final int SSO_YKDIST_ITEM = 1011; // 物料法宝

    /** 幕布派小工具子类定义 */
    public static final int SSO_GGINST = 1201; // 装修利器
    public static final int SSO_GGMODEL = 1202; // 模型利器

    /** 把纯数字的字符串转换为对应的设定值 */
    public static int getSubset(String s) {
        // Only exact text matches count: "10" gives SS_YOUKI and "12" gives SS_GADGET, while "010"
        // or " 10" gives SS_COMMON; a null s throws NullPointerException.
        int r = SS_COMMON;
        if (s.equals(String.valueOf(SS_YOUKI))) r = SS_YOUKI;
        else if (s.equals(String.valueOf(SS_GADGET))) r = SS_GADGET;
        return r;
    }

    /** 支付宝私钥 */
    public static final String ALIPAY_PRIVATE_KEY = "YOUR_ALIPAY_PRIVATE_KEY";

    /** 根据PKG设置代理商，返回饭票的子分类，如果包名跟以下不匹配，默认返回0 */
    public static int getSubset(Activity cur) {
        // Any package name that is not exactly equal to the literal yields SS_COMMON.
        String pkg = cur.getPackageName();
        int r = SS_COMMON;
        if (pkg.equals("com.evlerio.youki.app")) r = SS_YOUKI;
        return r;
    }

    public static String getSubsetString(Activity cur) {
        String pkg = cur.getPackageName();
        // Does the same mapping as getSubset(Activity) but returns decimal text, "10" or "0",
        // which getSubset(String) turns back into the int.
        String r = String.valueOf(SS_COMMON);
        if (pkg.equals("com.evlerio.youki.app")) r = String.valueOf(SS_YOUKI);
        return r;
    }

}
