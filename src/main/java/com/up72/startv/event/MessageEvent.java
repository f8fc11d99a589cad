/*
 * Pairs a message kind with an untyped payload. The kinds cover list refreshes, chat messages,
 * mute, camera and sound toggles, and room notices such as gifts.
 */
package com.up72.startv.event;

public class MessageEvent
{
    public enum Type{
        //首页刷新
        REFRESH_HOME,
        REFRESH_SEARCH_LIVE,//搜索刷新
        REFRESH_STAR_LESSON,//明星主播列表刷新

        //im消息监听
        welcomeWord,
        sendMessage,
        chatStar,
        chatDirector,
        chatUser,

        noChat,//禁言
        haveChat,//取消禁言
        allNoChat,//全体禁言
        allAaveChat,//取消全体禁言

        noCamera,//禁画
        haveCamera,//取消禁画
        noSound,//禁音
        haveSound,//取消禁音

        endCourse,
        switchVideo,
        LandscapeSendMessage,
        showFloatBar,
        isMember,
        ticketer,
        sendGift,
        requestGift,
        openClassSuccess,
        selfInfo,
    }

    public Type type;
    /**
     * The payload is Object, so receivers cast it according to type. The constructor stores null
     * without complaint.
     */
    public Object data;

    public MessageEvent(Type type, Object data) {
        this.type = type;
        this.data = data;
    }
}
