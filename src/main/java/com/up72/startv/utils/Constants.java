/*
 * Central constants for the app. These include endpoint URLs formed by appending server paths to
 * one base address, string status codes from the server, and integer command codes for live-room
 * actions. It also holds request and result codes, storage key names, and a helper that builds a
 * share link. Most members are static final, but several keys, the screen size fields and the
 * directory names are plain static fields that any code can overwrite.
 */
package com.up72.startv.utils;

public class Constants {
    /**
     * the url which is for network request
     */
    public interface RequestUrl {

        /**
         * A complete literal rather than one built from baseUrl, so changing baseUrl leaves this
         * upload address unchanged.
         */
        String loadImg="http://www.app-server.example/component/upload/uploadify";
      /**
       * Ends with a slash and every path below starts without one, so each concatenation gives
       * exactly one separator, as in baseUrl + "share/index.jsp". Interface fields are implicitly
       * public static final, and each concatenation is a compile-time constant, so the full
       * strings are inlined into the classes that read them. After changing this value, those
       * classes must be recompiled too.
       */
      String baseUrl = "http://www.app-server.example/";
        /**
         * Holds the same text as baseUrl but is a separate literal, so image addresses can be
         * moved without touching the endpoints.
         */
        String baseImageUrl = "http://www.app-server.example/";

        //yingyan相关接口
        String yingyanUrl="http://203.0.113.10:8080/";
        //注册
        String registerUrl = baseUrl + "interface/jx/member/regist.jsp";

        String chatRecorder = baseUrl + "interface/jx/member/liveChat.jsp";

        //登陆
        String loginUrl = baseUrl + "interface/jx/member/login.jsp";
        //第三方登陆
        String thirdLoginUrl = baseUrl + "interface/jx/member/thirdLogin.jsp";
        //首页轮播图 精品课程
        String homePage = baseUrl + "interface/jx/member/homePageNew.jsp";
        //课程列表
        String getCourseUrl = baseUrl + "interface/jx/member/courseList.jsp";
        //真人秀场列表
        String starlist = baseUrl + "interface/jx/member/newSearchStar.jsp";
        //搜索课程
        String searchCourse = baseUrl + "interface/jx/member/searchCourse.jsp";
        //最新活动
        String searchLife = baseUrl + "interface/jx/member/searchLife.jsp";
        //未登录获取IM的相关的数据
        String noLoginSig = baseUrl + "interface/jx/member/getUserSig.jsp";
        //活动详情
        String actionDetialUrl = baseUrl + "interface/jx/member/activityInfo.jsp";
        //资讯详情
        String newsDetialUrl = baseUrl + "interface/jx/member/newsInfo.jsp";
        //课程详情
        String courseInfoUrl = baseUrl + "interface/jx/member/courseInfo.jsp";
        //老师详情
        String directorUrl = baseUrl + "interface/jx/member/directorDetail.jsp";
        //明星详情
        String starInfo = baseUrl + "interface/jx/member/queryStarInfo.jsp";

        //集团简介
        String aboutUsUrl = baseUrl + "interface/jx/member/aboutUs.jsp";
        //收藏
        String collectCourseUrl = baseUrl + "interface/jx/member/collectCourse.jsp";
        //加入vip
        String enrollUrl = baseUrl + "interface/jx/member/enroll.jsp";
        //关注
        String attention = baseUrl + "interface/jx/member/attention.jsp";
        //收藏列表
        String myCollectionUrl = baseUrl + "interface/jx/member/collectionList.jsp";
        //关注列表
        String followUrl = baseUrl + "interface/jx/member/attentionList.jsp";
        //动态列表
        String newsList = baseUrl + "interface/jx/member/newsList.jsp";
        //点赞接口
        String zanUrl = baseUrl + "interface/jx/member/zan.jsp";
        //点赞人列表
        String zanPeopleUrl = baseUrl + "interface/jx/member/zanUser.jsp";
        //添加课程评论
        String addCourseCommentUrl = baseUrl + "interface/jx/member/addCourseComment.jsp";
        //发送消息接口
        String liveAMessageUrl = baseUrl + "interface/jx/member/addMessage.jsp";

        //直播间里面的老师对学生回复
        String liveChatReplyUrl = baseUrl + "interface/jx/member/liveChatReply.jsp";
        //未读消息数
        String haveReadMessage = baseUrl + "interface/jx/member/getNoreadMessageNum.jsp";
        //版本更新
        String getVersionUrl = baseUrl + "interface/jx/member/versionUpdate.jsp";
        //反馈信息
        String feedBackUrl = baseUrl + "interface/jx/member/feedback.jsp";
        //个人课程
        String myCourseUrl = baseUrl + "interface/jx/member/myCourse.jsp";
        //系统消息
        String getMessageUrl = baseUrl + "interface/jx/member/messageList.jsp";
        //系统消息详情
        String systemNewsInfoUrl = baseUrl + "interface/jx/member/systemNewsInfo.jsp";
        //删除
        String deleteSysMsgUrl = baseUrl + "interface/jx/member/deleteMessage.jsp";
        /**
         * Targets deleteChatMessage.jsp, a different endpoint from deleteSysMsgUrl just above,
         * which targets deleteMessage.jsp.
         */
        String deleteMessageUrl = baseUrl + "interface/jx/member/deleteChatMessage.jsp";

        //查询动态信息列表
        String signMessage = baseUrl + "interface/jx/member/signMessage.jsp";
        //查询评论列表
        String CommentListUrl = baseUrl + "interface/jx/member/dynamicCommentList.jsp";
        //添加评论
        String publishComment = baseUrl + "interface/jx/member/addDynamicComment.jsp";
        //直播间对老师的回复列表
        String dynamicChatReply = baseUrl + "interface/jx/member/dynamicChatReply.jsp";
        //回看记录
        String courseLookBack = baseUrl + "interface/jx/member/courseLookBack.jsp";
        //修改老师聊天状态
        String getCheckUserQueryGag = baseUrl + "interface/jx/director/queryGag.jsp";
        //更新老师直播类型
        String updateGroupId = baseUrl + "interface/jx/director/updateGroupId.jsp";
        /**
         * Profile edits go to updateMember.jsp; the head image has its own endpoint,
         * uploadHeadImgUrl.
         */
        String updateUserInfo = baseUrl + "interface/jx/member/updateMember.jsp";
        //直播回看
        String vodPath = baseUrl + "interface/jx/member/getDemandURL.jsp";
        //上传直播视频地址
        String uploadPushUrl = baseUrl + "interface/jx/member/updateLivePath.jsp";
        //直播间人数
        String getLiveMemberNumUrl = baseUrl + "interface/jx/member/roomUserNum.jsp";
        //直播详情
        String getLiveDetailsUrl = baseUrl + "interface/jx/member/courseInfo.jsp";
        //直播详情页面中的评论列表
        String liveCommentUrl = baseUrl + "interface/jx/member/liveComment.jsp";
        //充值规则
        String getRechargeRulesUrl = baseUrl + "interface/jx/member/rechargeHandselRule.jsp";
        //微信支付
        String paymentUrl = baseUrl + "interface/jx/member/payment.jsp";
        //支付宝
        String orderPayUrl = baseUrl + "interface/jx/member/orderPay.jsp";
        //订单
        String oderListUrl = baseUrl + "interface/jx/member/orderList.jsp";
        //删除订单接口
        String deleteOderListUrl = baseUrl + "interface/jx/member/deleteOrder.jsp";
        //购买课程详情接口
        String buyCourseDetailUrl = baseUrl + "interface/jx/member/buyCourseDetail.jsp";
        //购买公开课接口
        String buyPublicCourseUrl = baseUrl + "interface/jx/member/buyPublicCourse.jsp";
        //第三方绑定登陆
        String bindLoginUrl = baseUrl + "interface/jx/member/queryAndThirdLogin.jsp";
        //验证码
        String getCodeUrl = baseUrl + "interface/jx/member/veriftyCell.jsp";
        //第三方绑定验证码
        String bindCodeUrl = baseUrl + "interface/jx/member/thridVeriftyCell.jsp";
        //忘记密码验证码
        String getForgetCodeUrl = baseUrl + "interface/jx/member/updatePasswordVeriftyCell.jsp";
        /**
         * Same path as getVersionUrl, so both constants resolve to the identical URL; editing one
         * does not change the other.
         */
        String updataAppUrl = baseUrl + "interface/jx/member/versionUpdate.jsp";
        /**
         * Separate from getForgetCodeUrl, which only requests the verification code.
         */
        String updataPassword = baseUrl + "interface/jx/member/updatePassword.jsp";
        //随声价排行
        String priceRankUrl = baseUrl + "interface/jx/member/priceRank.jsp";
        //提交随声价
        String submitPriceUrl = baseUrl + "interface/jx/member/submitPrice.jsp";
        //观看记录
        String chargeRecorderUrl = baseUrl + "interface/jx/member/chargeRecorder.jsp";
        //播放记录
        String playCourseRecorder = baseUrl + "interface/jx/member/coursePlayRecord.jsp";
        //提现
        String withdrawalsUrl = baseUrl + "interface/jx/member/applyWithdrawals.jsp";
        //提现记录
        String withdrawalsListUrl = baseUrl + "interface/jx/member/applyWithdrawalsList.jsp";
        //我的二维码 分享页
        String shareUrl = baseUrl + "share/index.jsp";
        //签到
        String signInUrl = baseUrl + "interface/jx/member/signIn.jsp";
        //头像上传
        String uploadHeadImgUrl = baseUrl + "interface/jx/member/uploadHeadImg.jsp";
        //签到记录
        String getSignInListUrl = baseUrl + "interface/jx/member/getSignInList.jsp";

        //获取频道列表
        String getChannelsUrl = baseUrl + "interface/jx/member/channelInfoList.jsp";

        //我的余额
        String getBalanceUrl = baseUrl + "interface/jx/member/getBalance.jsp";

        //频道分类列表
        String getChannelLabelsUrl = baseUrl + "interface/jx/member/channelTypeList.jsp";

        //频道分类详情
        String getChannelDetailsUrl = baseUrl + "interface/jx/member/channelInfo.jsp";

        //课程是否开启签到
        String isHasSignRule=baseUrl+ "interface/jx/member/isHaveSignInRule.jsp";

        //课后作业的客观分
        String homeworkScoreUrl=baseUrl+"interface/jx/member/homeworkScore.jsp";

        //直播作业列表
        String eyeListUrl=baseUrl+"interface/jx/member/homeworkList.jsp";

        /**
         * Detail endpoint paired with eyeListUrl: the list comes from homeworkList.jsp and one
         * item's detail from homeworkDetail.jsp.
         */
        String eyeListDetialUrl=baseUrl+"interface/jx/member/homeworkDetail.jsp";

        /**
         * The three gift endpoints cover the kinds of gift, buying a gift and giving one.
         */
        String kindOfGiftUrl=baseUrl+"interface/jx/member/kindOfGift.jsp";

        String buyGiftUrl=baseUrl+"interface/jx/member/buyGift.jsp";

        String giveGiftUrl=baseUrl+"interface/jx/member/giveGift.jsp";

        /**鹰眼相关的接口**/
        //信息列表
        String hawkeyeWorkMessageList=baseUrl+"interface/jx/member/hawkeyeWorkMessageList.jsp";
        //信息回复
        String hawkeyeWorkMessageReply=baseUrl+"interface/jx/member/hawkeyeWorkMessage.jsp";
    }

    /* ----------------- 系统消息相关----------------- */
    /**
     * 系统消息状态
     */
    public static String KEY_UNREAD_MESSAGE_NUM = "KEY_UNREAD_MESSAGE_NUM";
    /**
     * 自己动态消息状态
     */
    public static String KEY_UNREAD_EYEWORK_NUM = "KEY_UNREAD_EYEWORK_NUM";
    /**
     * 动态提醒
     */
    public static String KEY_UNREAD_NUM = "KEY_UNREAD_NUM";

    /**
     * Seven day labels indexed 0 to 6; an index of 7 or more throws
     * ArrayIndexOutOfBoundsException. The array reference is final, but its elements can still be
     * replaced.
     */
    public static final String[] signs = {"第一天", "第二天", "第三天", "第四天", "第五天", "第六天", "第七天"};
    /**
     * OPEN : 开通私聊
     */
    public static final String KEY_OPENED = "KEY_OPENED";
    /**
     * 主播关注主播成功
     */
    public static final String FOLLOW_ANCHOR = "3";

    /*----------系统消息-------------*/
    // 系统消息
    public static final String MESSAGE_TYPE_SYS = "0";
    // 其他消息
    public static final String MESSAGE_TYPE = "1";
    //单条删除
    public static final String MESSAGE_DELETE_SIMPLE = "0";
    //全部删除
    public static final String MESSAGE_DELETE_ALL = "1";

    /* --------------服务端对应的状态值--------------------- */

    public static final String UNFLLOW = "0";//直播间未关注时的状态
    /**
     * Server status values are strings, so compare them with equals, not ==; FOLLOW "1" pairs with
     * UNFLLOW "0" above.
     */
    public static final String FOLLOW = "1";//直播间关注时的状态
    /**
     * Its text "2" is also used by USER_START, so a value alone does not show which field it came
     * from.
     */
    public static final String FOLLOW_START = "2";

    /**
     * Only "0" and "1" are defined; any other value from the server matches neither constant.
     */
    public static final String UNPRICE = "0";//直播间未开通打赏功能 时的状态
    public static final String PRICE = "1";//直播间开通打赏功能 时的状态

    /**
     * User types are the strings "1" to "3". ZanPeopleEngine sends the literal "1" as userType,
     * the same text as USER_TYPE, and changing one does not change the other.
     */
    public static final String USER_TYPE = "1";
    public static final String USER_START = "2";
    public static final String USER_DIRECTOR = "3";

    public static final String PRIVATE_COURSE = "0";//私人课程
    public static final String PUBLIC_COURSE = "1";//公开课

    /**
     * TEXT shares "1" with UNPAID, so these codes only carry meaning within their own field.
     */
    public static final String TEXT = "1";//文本消息
    /**
     * Payment states are "1", "2" and "4"; no "3" is defined, so a switch over these three has no
     * case for it.
     */
    public static final String UNPAID = "1";//支付状态 ：1 未付款
    public static final String PAID = "2";//支付状态 ： 2 付款
    public static final String REFUND = "4";//支付状态 : 退款

    /**
     * APPID : 应用ID.
     */
    public static final int APPID = 0;

    /**
     * ACCOUNTTYPE : AccountType.
     */
    public static final String ACCOUNTTYPE = "YOUR_ACCOUNT_TYPE";

    //requestCode
    public static final int REQUESTVIEWAV = 2;

    /**
     * 615 and 2016 differ from REQUESTVIEWAV (2), so handlers comparing request codes can tell
     * them apart.
     */
    public static final int SAN_REQUEST_CODE = 615;

    public static final int SAN_RESULT_CODE = 2016;

    public static final String REQUEST_ENCODER_KEY = "YOUR_REQUEST_ENCODER_KEY";

    /**
     * Fixed header name string; being final and constant, it is inlined into the classes that read
     * it.
     */
    public static final String REQUEST_HEADER_KEY = "encryptValue";

    /**
     * ENDCOURSE : 结束课程.
     */
    public static final int ENDCOURSE = 26;

    /**
     * REDUCEPEOPLECOUNT : 直播减少人数.
     */
    public static final int REDUCEPEOPLECOUNT = 3;

    /**
     * ADDPEOPLECOUNT : 直播增加人数.
     */
    public static final int ADDPEOPLECOUNT = 31;

    /**
     * TICKETPRICE : 直播间开通门票价格.
     */
    public static final int TICKETPRICE = 30;

    /**
     * The live-room command codes are plain ints rather than an enum: 3, 12 to 18, 20 to 26 and 30
     * to 34, all distinct, with 19 and 27 to 29 free. A new code must not reuse any of them.
     * Paired states are not always adjacent: NOSOUND is 24 and HAVESOUND 25, but SOUND is 34.
     */
    public static final int USERCHAT = 12;

    /**
     * NOCHAT : 不可以发言.
     */
    public static final int NOCHAT = 13;

    /**
     * HAVECHAT : 可以发言.
     */
    public static final int HAVECHAT = 14;

    /**
     * ALLNOCHAT : 整体不可以发言.
     */
    public static final int ALLNOCHAT = 15;

    /**
     * ALLHAVECHAT : 整体可以发言.
     */
    public static final int ALLHAVECHAT = 16;

    /**
     * CLOSEALL : 关闭直播间.
     */
    public static final int CLOSEALL = 17;

    /**
     * OPENALL : 打开直播间.
     */
    public static final int OPENALL = 18;

    /**
     * CLOSECOURSE : 关闭视频、声音.
     */
    public static final int CLOSECOURSE = 33;

    /**
     * SOUND : 学生声音.
     */
    public static final int SOUND = 34;

    /**
     * HAVESOUND : 学生打开声音.
     */
    public static final int HAVESOUND = 25;

    /**
     * NOSOUND : 学生关闭声音.
     */
    public static final int NOSOUND = 24;

    /**
     * NOCAMERA : 关闭视频.
     */
    public static final int NOCAMERA = 20;

    /**
     * HAVECAMERA : 打开视频.
     */
    public static final int HAVECAMERA = 21;

    /**
     * ADVERTISEMENT : 广告.
     */
    public static final int ADVERTISEMENT = 22;

    /**
     * GIVESOMEBODYGIFT : 颁发礼物.
     */
    public static final int GIVESOMEBODYGIFT = 23;
    /**
     * EXITROOM : 退出房间.
     */
    public static final int EXITROOM = 32;
    /**
     * SCREENWIDTH : 屏幕宽度.
     */
    public static int SCREENWIDTH = 0;
    /**
     * SCREENHEIGHT : 屏幕高度.
     */
    public static int SCREENHEIGHT = 0;

    /**
     * Relative names that are non-final, so any code can reassign them at runtime.
     */
    public static String FILE_ROOT_DIRECTORY = "rootDir";// 文件夹
    public static String FILE_IMAGE_DIRECTORY = "image";//图片文件夹
    public static String FILE_CACHE_DIRECTORY = "cache";//缓存文件夹
    /**
     * Final and constant, so the value 10 is inlined into each caller; changing it requires
     * recompiling them.
     */
    public static final int PAGE_SIZE = 10;//每页加载多少项 10条

    /**
     * Key names for the two search histories; distinct strings keep course and life searches
     * apart.
     */
    public static String SEARCH_COURSE_HISTORY = "searchCourseHistory";//历史搜索 关键字
    public static String SEARCH_LIFE_HISTORY = "searchLifeHistory";//鹰眼历史搜索 关键字

    /**
     * 系统名字
     */
    public static final String KEY_USERNAME = "key_username";
    /**
     * KEY_LANGUAGE is "language", the same text as the language field that WithdrawalsEngine
     * sends.
     */
    public static final String KEY_LANGUAGE = "language";
    public static final String ISENABLE = "isEnable";
    /**
     * 直播 分享出去后的路径
     * @param jumpId 直播id
     * @return url 路径
     */
    public static String getStareUrl(String jumpType, String jumpId){
        // Three %s slots are filled in order with shareUrl, jumpType and jumpId. For example,
        // jumpType "1" and jumpId "42" give shareUrl + "?jumpType=1&jumpId=42". String.format
        // inserts the values as given, and a null argument appears as the text null.
        String replyUrl = "%s?jumpType=%s&jumpId=%s";
        replyUrl = String.format(replyUrl, RequestUrl.shareUrl, jumpType, jumpId);
        return  replyUrl;
    }

    /**
     * 实现类hawkeye_id
     */
    public static final String HAWKEYE_APPID="YOUR_HAWKEYE_APPID";

}
