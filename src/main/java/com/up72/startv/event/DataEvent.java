/*
 * Holds the result of one operation as a plain record: a Type constant naming the operation and
 * whether it succeeded or failed, an optional String tag, and an untyped data payload. The class
 * has no methods of its own. Code that builds an event picks a constant and fills in the payload,
 * and code that receives it branches on type and casts data to the class that constant implies.
 * All three fields are public and non-final, so any holder of an event can change them after it is
 * built.
 */
package com.up72.startv.event;

import android.support.annotation.NonNull;

public class DataEvent {
    /**
     * Constants mostly come in adjacent pairs that share a prefix, one ending in a success suffix
     * and one in a failure suffix. A receiver can tell the outcome from the constant alone,
     * without looking inside data.
     */
    public enum Type {
        //上传推流接口
        UPLOAD_PUSH_URL_SUCCESS,
        UPLOAD_PUSH_URL_FAILURE,

        //获取直播课程观众列表
        GET_LIVE_MEMBER_NUM_SUCCESS,
        GET_LIVE_MEMBER_NUM_FAILURE,

        //登录
        LOGIN_SUCCESS,
        LOGIN_FAILURE,
        //注册
        REGISTER_SUCCESS,
        REGISTER_FAILURE,
        //获取验证码
        CODE_SUCCESS,
        CODE_FAILURE,
        // 修改信息
        Update_UserInfo_SUCCESS,
        Update_UserInfo_FAILURE,
        //修改密码
        UPDATEPASSWORD_SUCCESS,
        UPDATEPASSWORD_FAILURE,
        //获取新闻详情
        GET_NEWS_DETIAL_SUCCESS,
        GET_NEWS_DETIAL_FAILURE,
        //获取活动详情
        GET_ACTION_DETIAL_SUCCESS,
        GET_ACTION_DETIAL_FAILURE,
        //获取首页信息列表
        GETHOMEDATA_SUCCESS,
        GETHOMEDATA_FAILURE,
        //获取新闻列表
        GET_NEWS_SUCCESS,
        GET_NEWS_FAILURE,
        //第三方登录请求
        THIRD_LOGIN_SUCCESS,
        THIRD_LOGIN_FAILURE,
        //第三方获取验证码
        THIRD_CODE_SUCCESS,
        THIRD_CODE_FAILURE,
        //第三方绑定用户
        THIRD_BIND_SUCCESS,
        THIRD_BIND_FAILURE,

        //搜索课程
        SEARCHER_COURSE_SUCCESS,
        SEARCHER_COURSE_FAILURE,
        //获取课程信息
        GET_COURSE_SUCCESS,
        GET_COURSE_FAILURE,
        //获取信息列表
        GETMESSAGE_SUCCESS,
        GETMESSAGE_FAILURE,
        //删除信息
        DELETEMSG_FAILURE,
        /**
         * In this pair and the next, the failure constant is declared before the success one, so
         * declaration order does not reliably put success first. Compare constants directly
         * instead of relying on their position within a pair.
         */
        DELETEMSG_SUCCESS,
        //删除系统消息
        DELETE_SYSMSG_FAILURE,
        DELETE_SYSMSG_SUCCESS,

        //获关注列表
        FOLLOW_SUCCESSS,
        FOLLOW_FAILURE,
        //获取我的课程信息
        MYCOURSE_SUCCESS,
        MYCOURSE_FAILURE,
        //获取老师的信息
        STARINFO_SUCCESS,
        STARINFO_FAILURE,
        //明星主播信息
        GETSTARLIST_SUCCESS,
        GETSTARLIST_FAILURE,
        //关注明星主播信息
        ATTENTION_SUCCESS,
        ATTENTION_FAILURE,
        //获取课程评论列表
        GET_COURSEREVIEW_SUCCESS,
        GET_COURSEREVIEW_FAILURE,
        /**
         * Unlike every other constant here, this one has no success or failure suffix, so it does
         * not name an outcome on its own.
         */
        STARINFO,
        GET_GIFT_SUCCESS,
        GET_GIFT_FAILURE,
        GIF_BUY_SUCCESS,
        GIF_BUY_FAILURE,
        GIF_SEND_SUCCESS,
        GIF_SEND_FAILURE,
        //获取知道列表
        GET_EYELIST_SUCCESS,
        GET_EYELIST_FAILURE,
        //获取知道详情
        GET_EYEDETIAL_SUCCESS,
        GET_EYEDETIAL_FAILURE,

        //获取知道收藏详情
        GET_EYELIST_DETIAL_SUCCESS,
        GET_EYE_LIST_DETIAL_FAILURE,

        //获取收藏列表
        GET_COLLECTIONLIST_SUCCESS,
        GET_COLLECTIONLIST_FAILURE,
        //获取订单列表
        GET_ORDERLIST_SUCCESS,
        GET_ORDERLIST_FAILURE,
        //意见反馈
        FEEDBACK_SUCCESS,
        GFEEDBACK_FAILURE,
        //删除订单列表
        DELETE_OEDER_SUCCESS,
        DELETE_ORDER_FAILURE,
        //获取生活
        GET_LIFE_SUCCESS,
        GET_LIFE_FAILURE,
        //获取赞的人列表
        GET_ZAN_SUCCESS,
        GET_ZAN_FAILURE,
        //签到
        SINGNIN_SUCCESS,
        SIGNIN_FAILURE,
        //支付课程
        PAYMEMENT_SUCCESS,
        PAYMEMENT_FAILURE,
        //获取支付信息
        GET_PAY_SUCCESS,
        GET_PAY_FAILURE,
        //获取签到信息
        GET_SIGN_SUCCESS,
        GET_SIGN_FAILURE,
        //获取余额
        GET_BALANCE_SUCCESS,
        GET_BALANCE_FAILURE,
        //获取评论列表
        GET_COMMENTLIST_SUCCESS,
        GET_COMMENTLIST_FAILURE,
        //获取竞拍出价
        AUTION_SUCCESS,
        AUTION_FAILURER,
        //提交成绩
        SUBMIT_SUCCESS,
        SUBMIT_FAILURE,
        //排行榜
        PRICERANK_SUCCESS,
        PRICERANK_FAILURE,
        //发布用户生活
        GET_PUBLISHCOMMENT_SUCCESS,
        GET_PUBLISHCOMMENT_FAILURE,
        //发布回复
        GET_REPLY_SUCCESS,
        GET_REPLY_FAILURE,
        //搜索生活
        SEARCH_LIFE_SUCCESS,
        SEARCH_LIFE_FAILURE,
        //获取导演个人信息
        GET_DIRECTOR_USERINFO_SUCCESS,
        GET_DIRECTOR_USERINFO_FAILURE,
        //点赞人数
        ZAN_PEOPLE_SUCCESS,
        ZAN_PEOPLE_FAILYRE,
        //获取导演作品
        GET_HAWKEYEWORK_SUCCESS,
        GET_HAWKEYEWORK_FAILYRE,
        //获取导演作品回复列表
        GET_HAWKEYEWORKREPLY_SUCCESS,
        GET_HAWKEYEWORKREPLY_FAILYRE,

        //上传图片
        UPLOAD_IMAGE_SUCCESS,
        /**
         * Inserting constants in the middle of the enum shifts ordinal() for every constant after
         * them. That matters only where ordinal values are stored or compared outside this enum.
         */
        UPLOAD_IMAGE_FAILURE,

        //提交课程
        PUBLIC_COURSE_SUCCESS,
        PUBLIC_COURSE_FAILURE,

        //支付结果
        ORDER_PAY_SUCCESS,
        ORDER_PAY_FAILURE,

        //获取课程详情
        GET_COURSE_DETAIL_SUCCESS,
        GET_COURSE_DETAIL_FAILURE,

        //课程详情中得信息
        COURSEINFO_SUCCESS,
        COURSEINFO_FAILURE,
        //收藏、取消
        COURSE_COLLECT_SUCCESS,
        COURSE_COLLECT_FAILURE,
        //直播间评论
        LIVECOMMENT_SUCCESS,
        LIVECOMMENT_FAILURE,
        //直播间点赞
        CHATREPLY_SUCCESS,
        CHATREPLY_FAILURE,
        //课程详情评论
        COURSE_COMMENT_SUCCESS,
        COURSE_COMMENT_FAILURE,
        //报名成为vip
        ENROLL_SUCCESS,
        ENROLL_FAILURE,

        //信息列表
        LIVE_MESSAGE_SUCCESS,
        LIVE_MESSAGE_FAILURE,

        //关于我们
        GET_ABOUTUS_SUCCESS,
        GET_ABOUTUS_FAILURE,

        //签到领取经验成功
        SIGN_MESSAGE_SUCCESS,
        SIGN_MESSAGE_FAILURE,

        //已读消息
        HAVE_READ_MESSAGE_SUCCESS,
        HAVE_READ_MESSAGE_FAILURE,

        //获取游客用户sig
        GET_TOURIST_SIG_SUCCESS,
        GET_TOURIST_SIG_FAILURE,
        //课程结束更新参与课程结束接口
        UPDATE_COURSERECORDER_SUCCESS,
        UPDATE_COURSERECORDER_FAILURE,
        //获取Vod视频播放地址
        GET_VODPATH_SUCCESS,
        GET_VODPATH_FAILURE,
        //获取我的王牌特保成员排行榜
        GET_REFRESHRANK_SUCCESS,
        GET_REFRESHRANK_FAILURE,
        //获取消息中心信息
        GET_MESSAGEDETAIL_SUCCESS,
        GET_MESSAGEDETAIL_FAILURE,
        //更新连麦状态和讲话状态
        UPDATE_CHATINFO_SUCCESS,
        UPDATE_CHATINFO_FAILURE,
        //获取签到规则
        GET_SIGNRULE_SUCCESS,
        GET_SIGNRULE_FAILURE,

        //鹰眼登录
        HAWKEYE_LOGIN_SUCCESS,
        HAWKEYE_LOGIN_FAILURE,
        //提现
        WITHDRAWALS_SUCCESS,
        WITHDRAWALS_FAILURE,
        //获取提现记录
        GET_WITHDRAWS_SUCCESS,
        GET_WITHDRAWS_FAILURE,
        //获取充值规则
        GET_RECHARGE_RULES_SUCCESS,
        GET_RECHARGE_RULES_FAILURE,
        //获取版本号
        GET_VERSION_SUCCESS,
        GET_VERSION_FAILURE,
        //获取频道栏目
        GET_CHANNEL_LABELS_SUCCESS,
        GET_CHANNEL_LABELS_FAILURE,
        //获取频道列表
        GET_CHANNELS_SUCCESS,
        GET_CHANNELS_FAILURE,
        //获取频道详情
        GET_CHANNEL_DETAILS_SUCCESS,
        GET_CHANNEL_DETAILS_FAILURE,
        //获取直播详情
        GET_LIVE_DETAILS_SUCCESS,
        GET_LIVE_DETAILS_FAILURE,
        //检查用户是否被禁言
        CHECK_USER_IS_GAG_SUCCESS,
        CHECK_USER_IS_GAG_FAILURE,
    }

    /**
     * Decides how a receiver should read data; for example, a failure constant may carry a
     * different payload class than its success partner.
     */
    public Type type;
    /**
     * Free-form label supplied by the first constructor. The second constructor never sets it, so
     * it stays null there and readers must check for null.
     */
    public String tag;
    /**
     * Declared as Object, so a receiver has to cast it. It can be null when the first constructor
     * is given null.
     */
    public Object data;

    public DataEvent(@NonNull Type type, @NonNull String tag, Object data) {
        this.type = type;
        this.tag = tag;
        this.data = data;
    }

    /**
     * The int argument is autoboxed to an Integer when stored in data, so a receiver should cast
     * it to Integer, for example 5 becomes Integer 5.
     */
    public DataEvent(@NonNull Type type, int data) {
        this.type = type;
        // The tag is not assigned in this constructor, so it keeps its default of null.
        this.data = data;
    }
}
