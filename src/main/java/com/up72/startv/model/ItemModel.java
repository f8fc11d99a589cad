/*
 * Pairs an integer row type with an untyped payload so that one list can hold rows of many kinds,
 * with the type telling the consumer how to read the data. The named constants supply those type
 * codes, mostly in the 1001–1048 range, with a separate 20001–20003 group for order lists.
 */
package com.up72.startv.model;

import java.io.Serializable;

/**
 * Several constants share a value and so compare equal. ORDER_TOP, ORDER_NUMBER and ORDER_GIFT
 * equal NEWS_DETIAL_TEXT, NEWS_DETIAL_IMAGE and NEWS_DETIAL_TITLE (1015–1017). SEARCHER_LIVE and
 * SEARCHER_PLAY equal AUCTION_HEADER and AUCTION_PRICE (1034, 1035), and PAGE_VOD equals
 * ITEM_STAR_TITLE (1048). Code that branches on type cannot tell the members of such a pair apart,
 * so check the existing values before adding a constant.
 */
public class ItemModel implements Serializable {
    /**
     * 首页Banner
     **/
    public static final int PAGE_BANNER = 1001;
    /**
     * 首页期望高度
     **/
    public static final int PAGE_HEIGHT = 1002;
    /**
     * 首页课程(电影/电视剧)
     **/
    public static final int PAGE_COUSRE = 1003;
    /**
     * 新闻(资讯列表)
     **/
    public static final int PAGE_NEWS = 1004;
    /**
     * 首页私人订制
     **/
    public static final int PRIVATE_TYPE = 1005;
    /**
     * 首页私人订制内容
     **/
    public static final int PRIVATE_CONTENT = 1006;
    /*** 首页比赛类型 ***/
    public static final int ITEM_HOME_TITLE = 1007;
    /***  首页 比赛内容 ***/
    public static final int ITEM_HOME_MATCH = 1008;
    /*** 首页 渠道  ***/
    public static final int ITEM_HOME_CHANNEL = 1009;
    /*** 充值月份  ***/
    public static final int RECHARGE_MONTH = 1013;
    /*** 充值记录  ***/
    public static final int RECHARGE_HiSTORY = 1014;
    /*** 新闻详情文本  ***/
    public static final int NEWS_DETIAL_TEXT = 1015;
    /*** 新闻详情图片  ***/
    public static final int NEWS_DETIAL_IMAGE = 1016;
    /*** 新闻详情标题  ***/
    public static final int NEWS_DETIAL_TITLE = 1017;
    /*** 支付订单顶部数组  ***/
    public static final int PAY_TOP = 1019;
    /**
     * 标题
     ***/
    public static final int ORDER_TOP = 1015;
    /**
     * 文本
     **/
    public static final int ORDER_NUMBER = 1016;
    /**
     * 图片
     ***/
    public static final int ORDER_GIFT = 1017;
    /**
     * 时间
     ***/
    public static final int ORDER_TIME = 1018;
    /*** 支付价格  ***/
    public static final int PAY_NUMBER = 1020;
    /*** 支付礼物  ***/
    public static final int PAY_GIFT = 1021;
    /*** 支付时间  ***/
    public static final int PAY_TIME = 1022;
    /*** 不予受理时间  ***/
    public static final int REFUSE_TIME = 1023;
    /*** 钱单位 时间  ***/
    public static final int PAY_MONEY_TIME = 1024;

    /*** 鹰眼未完成标题 ***/
    public static final int EYE_NO_FINISH = 1025;
    /*** 鹰眼已完成标题 ***/
    public static final int EYE_NAME = 1026;
    /*** 航程 ***/
    public static final int EYE_CONTENT = 1027;
    /*** 探照灯头部 ***/
    public static final int EYE_MARGIN = 1028;
    /*** 动态筛选 ***/
    public static final int DYNAMIC = 1029;

    /*** 回复 ***/
    public static final int REPLY = 1030;
    /*** 分割线***/
    public static final int DIVIDER = 1031;

    /*** 明星 →鹰眼  ***/
    public static final int STAR_HAWKEYE = 1032;
    /*** 用户 →鹰眼   ***/
    public static final int USER_HAWKEYE = 1033;

    /*** 未开拍拍卖头部  ***/
    public static final int AUCTION_HEADER = 1034;
    /***  拍卖价格  ***/
    public static final int AUCTION_PRICE = 1035;
    /***  拍卖  第几名... ***/
    public static final int AUCTION_GRADE = 1036;

    /*** 评论  ***/
    public static final int PAGE_COMMENT = 1037;
    /*** 回复  ***/
    public static final int PAGE_REPLY = 1038;
    /**
     * 首页更多
     **/
    public static final int PAGE_MORE = 1039;
    /**
     * 陪聊明星图表
     **/
    public static final int CHART_STAR = 1040;
    /**
     * 指导陪聊图表
     **/
    public static final int CHART_DIRECTOR = 1041;
    /**
     * 陪聊用户图表
     **/
    public static final int CHART_USER = 1042;
    /**
     * 榜上人数
     **/
    public static final int ENTER_ROOM_INFO = 1043;
    /**
     * 赠送的礼物
     **/
    public static final int SENDGIFT = 1044;
    /**
     * 广告
     **/
    public static final int ADVERTISEMENT = 1045;
    /**
     * 日程
     **/
    public static final int ITEM_LIFE = 1046;
    /**
     * 明星
     **/
    public static final int ITEM_STAR = 1047;
    /**
     * 标题
     **/
    public static final int ITEM_STAR_TITLE = 1048;
    /**
     * 课程（点播）
     **/
    public static final int PAGE_VOD = 1048;
    /**
     * 搜索直播
     **/
    public static final int SEARCHER_LIVE = 1034;
    /**
     * 搜索回播
     **/
    public static final int SEARCHER_PLAY = 1035;

    /**
     * 已支付订单/我的账单
     **/
    public static final int PAYED_ORDER = 20001;
    /**
     * 未支付订单
     **/
    public static final int UNPAY_ORDER = 20002;
    /**
     * 退款订单
     **/
    public static final int REFUND_ORDER = 20003;


    /**
     * Public and mutable. Nothing ties it to the constants above, so any int is accepted.
     */
    public int type;
    /**
     * Untyped payload that the consumer casts according to type, so a mismatched pair shows up
     * only at that cast. Because the class is Serializable, serializing an instance also requires
     * this object to be serializable.
     */
    public Object data;

    /**
     * Stores both values as given, with no check; data may be null.
     */
    public ItemModel(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
