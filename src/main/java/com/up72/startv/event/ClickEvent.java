package com.up72.startv.event;

import android.view.View;

/**
 * Plain event object for a click: which action (type), the view that was clicked, an untyped
 * payload and an optional list position.
 */
public class ClickEvent
{
    /**
     * Receivers switch on these constants, so renaming or removing one breaks every handler that
     * matches on it; several pairs (ZAN_CLICK, SEARCH_ZAN_CLICK, STAR_LIFE_ZAN_CLICK) share one
     * meaning and differ only in which screen raised them.
     */
    public enum Type
    {
        SHOW_COURSE,
        SHOW_COFFEE,


        STAR_USER_INFO,//教师个人展示界面

        CLEAR_SYSMSG,//清除消息通知
        CLEAR_WAITMSG,//清除消息通知

        //需要支付
        ORDER_EDIT_NO_PAY,//订单--支付
        ORDER_EDIT_PAY,//订单--支付
        ORDER_EDIT_REFUSE,//订单--支付

        ORDER_CANCEL_NO_PAY,//订单--取消
        ORDER_CANCEL_PAY,//订单--取消
        ORDER_CANCEL_REFUSE,//订单--取消

        REFUNDED_ORDER_DELETE,//订单--删除已退款订单
        PAYMENT_ORDER_DELETE,//订单--删除已完成订单
        NOPAYMENT_ORDER_DELETE,//订单--删除已失效订单
        NOPAY_UNEDIT_ORDER_DELETE,//无法支付时的删除
        REFUNDED_UNEDIT_ORDER_DELETE,//申请退款时删除订单
        PAY_UNEDIT_ORDER_DELETE,//无法支付时删除订单

        GIFT_DETIAL_BUY,//商城礼物-购买
        GIFT_DETIAL_GIVE,//商城礼物-赠送

        NEWS_DETIAL,//新闻咨询
        ACTION_DETIAL,//活动
        AUCTION_DETIAL,//活动

        LOGINOUT,        //退出登录

        POSITION,//跳转选择城市位置
        MOVE_LOGIN,//主页跳转登录页
        BIND_DATA,//绑定数据

        SEARCHLIVE, //搜索直播

        SYS_MSG_ONLONG_CLICK,//系统消息长连长按删除
        MSG_ONLONG_CLICK,//消息的点击事件

        OEDER_POSITION,//购买课程后跳转位置
        //生活
        ZAN_CLICK,  //点赞
        INZAN_CLICK, //取消点赞
        POST_AUTION,//竞拍出价
        COMMENT_CLICK,//评论点击事件

        UPLOADIMG,//上传照片
        REPLY_CLICK,//回复
        EMOJ,//表情
        SEARCH_ZAN_CLICK,  //点赞
        SEARCH_INZAN_CLICK, //取消点赞
        SEARCH_COMMENT_CLICK,//评论点击事件
        SEARCH_STAR_USER_INFO,//搜索列表，打开导师详情


        //生活推荐
        STAR_LIFE_ZAN_CLICK,  //点赞
        STAR_LIFE_INZAN_CLICK, //取消点赞
        STAR_LIFE_COMMENT_CLICK,//评论点击事件
        STAR_LIFE_STAR_USER_INFO,//打开导师详情

        GIVE_GIFT,//赠送礼物
        BUY_GIFT,//购买礼物


        ORDER_PAY,//待支付-支付
        ADD_PAYMENT,//追加付款


        STAR_ZAN,//点击点赞
        STAR_FOLLOW,//点击关注
        DIRECROR_ZAN,//点击点赞
        DIRECROR_FOLLOW,//点击关注

        EYE_DETIAL,//开播直播详情页
        EDIT_STATE,//更改状态（回复）
        REPLY_COMMENT,//回复评论

        //点击关注列表中导演关注
        FOLLOW_LIST_DIRECTOR_UNFOLLOW,
        FOLLOW_LIST_DIRECTOR_FOLLOW,
        //点击关注列表中星级教授备注
        FOLLOW_LIST_STAR_UNFOLLOW,
        FOLLOW_LIST_STAR_FOLLOW,

        FOLLOW_STAR_TIP,//点击关注星级教授
        REFRESH_COLLECT,   //刷新收藏列表


        SHOW_HOME,//跳转主页
        UPDATA_COMMENT_COUNT,//评论未读消息更新

        TRANSLATE_LIFE,//打开字幕
        STAR_TRANSLATE_LIFE,//明星教授--打开字幕
        SEARCH_TRANSLATE_LIFE,//搜索--打开字幕

        //更新消息状态
        UPDATE_MESSAGE_STATE,
        UPDATE_MYFRAGMENTMESSAGE_STATE,
        LOOLED_MYFRAGMENTMESSAGE_STATE,

        SHOW_CHANNEL_BY_ID,
        SHOW_MATCH,
        SHOW_VOD,
    }

    public Type type;
    public View view;
    /**
     * Untyped payload; its real class depends on type, so a receiver must cast to whatever the
     * sender for that type put in.
     */
    public Object data;
    /**
     * Left at 0 when the three-argument constructor is used, so 0 cannot be told apart from "no
     * position".
     */
    public int position;

    /**
     * Use when no list position applies; position stays 0.
     */
    public ClickEvent(Type type, View view, Object data) {
        this.type = type;
        this.view = view;
        this.data = data;
    }

    /**
     * Use for clicks inside a list, passing the item's index.
     */
    public ClickEvent(Type type, View view, Object data, int position) {
        this.type = type;
        this.view = view;
        this.data = data;
        this.position = position;
    }
}
