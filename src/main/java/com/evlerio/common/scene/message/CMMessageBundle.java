/*
 * Constants for capability messages: the keys under which message data sits in a Message's data
 * Bundle, and the integer IDs in Adapters that CMMessageHandler compares with msg.what to pick an
 * action.
 */
package com.evlerio.common.scene.message;

/**
 * 消息能力集约定<br/>
 */
public class CMMessageBundle {
    /** 消息内容 - {"title" : ‘’, "content" : ‘’, "subset" : ‘’, "objid" :’’, "extra" : ‘’} */
    public static final String TITLE = "title";
    /**
     * The handler casts each value read under these keys to String, so senders must store String
     * values here.
     */
    public static final String CONTENT = "content";
    public static final String SUBSET = "subset";
    public static final String OBJID = "objid";
    public static final String EXTRA = "extra";
    
    /** 消息ID */
    public interface Adapters {
        /** 刷新数据. */
        int CM_RELOAD_DATA = 101;
        /** 选择Tab. */
        int CM_SWITCH_TAB = 102;
        /** 显示QR码. */
        int CM_SHOW_QRCODE = 103;
        /** 商店Offer详情信息. */
        int CM_OFFER_BRIEF = 111;
        /** 视频播放. */
        int CM_PLAY_VIDEO = 201;
        /** 启动Package. */
        int CM_START_PACKAGE = 191;
        /** 优酷游戏列表. */
        int YK_GAME_LIST = 1001;
        /** 游戏简介. */
        int YK_GAME_BRIEF = 1002;
        /** 游戏推广. */
        int YK_GAME_SPREAD = 1003;
        /** 渠道简介. */
        int YK_DIST_BRIEF = 1004;
        /** 渠道推广. */
        int YK_DIST_PROMO = 1005;
        /** 小工具简介. */
        int GG_INST_BRIEF = 1201;
    }
}
