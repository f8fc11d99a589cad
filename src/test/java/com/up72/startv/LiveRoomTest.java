/*
 * Robolectric tests that reach LiveActivity the way the app does and then drive its chat, intro,
 * comment, gift, ticket and settings features. A room is reached through the splash and Home tab
 * (room102) or through a link into MainActivity (link plus enter). The tests drive the room
 * through its views and through group messages injected into the IM conversation. They check the
 * screen, toasts and dialogs, and the requests recorded by the shared server. Server overrides and
 * logins must be set up before the room is entered, because the room reads them while it starts.
 * The rooms list holds the open controllers; enter empties it before each new room and closeRooms
 * empties it again after every test.
 */
package com.up72.startv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.up72.startv.activity.BuyOpenClassActivity;
import com.up72.startv.activity.DirectorActivity;
import com.up72.startv.activity.HomePageActivity;
import com.up72.startv.activity.LiveActivity;
import com.up72.startv.activity.LoginActivity;
import com.up72.startv.activity.MainActivity;
import com.up72.startv.activity.RechargeActivity;
import com.up72.startv.activity.StarUserInfoActivity;
import com.up72.startv.fragment.ILVBChatFragment;
import com.up72.startv.fragment.LiveCommentFragment;
import com.up72.startv.fragment.LiveIntroFragment;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.CourseModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live room (LiveActivity with its chat, intro and comment tabs), entered as the app enters it. */
public class LiveRoomTest extends AppTestBase {
    /**
     * Controllers of the rooms entered in the current test. enter calls closeRooms before adding a
     * new controller, so the list holds at most one.
     */
    private final List<ActivityController<LiveActivity>> rooms = new ArrayList<>();

    /** Leaves the rooms entered so far (one room at a time, as on a phone). */
    @After
    public void closeRooms() {
        // Every controller is torn down even if a test already destroyed it (as the chat test
        // does), because the catch below swallows the RuntimeException a second destroy raises.
        for (ActivityController<LiveActivity> c : rooms) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        // Clearing the list keeps a later enter or @After from tearing the same controllers down
        // again.
        rooms.clear();
    }

    // ------------------------------------------------------------------ 1. entering a room

    @Test
    public void enterFromHomeLoadsTheRoomJoinsItsGroupAndRecordsTheWatch() throws Exception {
        // room102 goes through splash and Home, so the connection text below only appears once the
        // room has joined its group.
        LiveActivity live = room102().get();
        waitForText(live, "房间连接成功，欢迎来到刘翔的直播间");
        assertEquals("刘翔公开课：起跑技巧", text(live, R.id.tvTitle));
        assertEquals("您目前可观看 5 分钟", text(live, R.id.tvScanTime));
        assertTrue(received("courseInfo.jsp", "courseId=102"));
        assertTrue(received("queryGag.jsp", "roomId=102"));
        assertTrue(received("coursePlayRecord.jsp", "courseId=102", "type=1"));
        // The viewer count is polled on the room's own timer, so it is awaited rather than
        // asserted at once.
        waitUntil("viewer count", () -> received("roomUserNum.jsp", "courseId=102"));
        assertNotNull(((UP72Application) live.getApplication()).getQavsdkControl().getRoom());

        // Leaving through the back button both finishes the activity and sends a second play
        // record, with type=2 where entering sent type=1.
        live.findViewById(R.id.ivBack).performClick();
        assertTrue(live.isFinishing());
        waitUntil("end of watch", () -> received("coursePlayRecord.jsp", "courseId=102", "type=2"));
    }

    @Test
    public void aMatchFromALinkPlaysInThePlayer() throws Exception {
        MainActivity main = start(MainActivity.class, link("2", "103"));
        LiveActivity live = enter(main).get();
        waitForText(live, "画面请求成功");
        assertEquals(View.VISIBLE, live.findViewById(R.id.videoView).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.av_video_glview).getVisibility());
    }

    /**
     * An unknown id (999) must end in the timeout message instead of the connection message.
     */
    @Test
    public void aBadRoomIdSaysTheConnectionTimedOut() throws Exception {
        LiveActivity live = enter(start(MainActivity.class, link("0", "999"))).get();
        waitForText(live, "房间连接超时，请退出重试");
    }

    // ------------------------------------------------------------------ 2. chat

    @Test
    public void chatSendsThroughTheGroupRecordsItAndLeavesAMessageToTheStar() throws Exception {
        // Logs in before the room is entered; chatNeedsALoginAndAtMostFortyUnits shows that
        // sending while logged out only gives a toast.
        login(100);
        LiveActivity live = room102().get();
        waitForText(live, "欢迎来到直播间！");
        // The chat tab's views are searched through its fragment, because the activity's own
        // layout also has views with the same ids (tvPublish).
        View chat = fragment(live, ILVBChatFragment.class).getView();

        ((EditText) chat.findViewById(R.id.et_sendContent)).setText("加油刘翔");
        chat.findViewById(R.id.tvPublish).performClick();
        waitForText(live, "加油刘翔");
        waitUntil("chat record", () -> received("liveChat.jsp", "courseId=102", "content=加油刘翔"));
        // After more time passes, the sent line must still appear in exactly one text view of the
        // chat.
        pump(300);
        assertEquals(1, texts(chat).stream().filter(t -> t.contains("加油刘翔")).count());

        chat.findViewById(R.id.ivSmileFace).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.laySmile).getVisibility());
        ViewPager emoji = (ViewPager) chat.findViewById(R.id.viewPager);
        // The pager and its first RecyclerView page are laid out by hand, because their children
        // do not exist until a layout pass has run.
        layout(emoji);
        RecyclerView page = (RecyclerView) emoji.getChildAt(0);
        layout(page);
        page.getChildAt(0).findViewById(R.id.ivEmoj).performClick();
        // Tapping the first emoji inserts a code into the input that begins with "[".
        assertTrue(((EditText) chat.findViewById(R.id.et_sendContent)).getText().toString().startsWith("["));
        // A second tap on the face button toggles the panel closed before the incoming message is
        // tested.
        chat.findViewById(R.id.ivSmileFace).performClick();

        // A message from user 12 shows in the chat; tapping it opens a popup for leaving a message
        // to that user, which is sent as addMessage with toUserId=12.
        say("12", "102", "大家好");
        waitForText(live, "大家好");
        click(chat, "大家好");
        View box = latestPopup().getContentView();
        ((EditText) box.findViewById(R.id.etLiveMessage)).setText("您好刘翔");
        box.findViewById(R.id.btnEnsure).performClick();
        waitUntil("message left", () -> "留言成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(received("addMessage.jsp", "toUserId=12", "content=您好刘翔"));

        // a second room opened above this one and left: this room's face button opens its own panel
        ActivityController<LiveActivity> c = rooms.get(0);
        c.pause().stop();
        ActivityController<LiveActivity> above = Robolectric.buildActivity(LiveActivity.class, live.getIntent()).setup();
        pump(500);
        above.pause().stop().destroy();
        c.restart().resume();
        chat.findViewById(R.id.ivSmileFace).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.laySmile).getVisibility());
        c.pause().stop().destroy();
        // After destroy, the fragment's static laySmile field must be null again.
        assertNull("a left room's panel isn't held", ILVBChatFragment.laySmile);
    }

    /**
     * Checks the order of the rules: the login check runs first, then the length check.
     */
    @Test
    public void chatNeedsALoginAndAtMostFortyUnits() throws Exception {
        LiveActivity live = room102().get();
        waitForText(live, "欢迎来到直播间！");
        View chat = fragment(live, ILVBChatFragment.class).getView();
        EditText input = (EditText) chat.findViewById(R.id.et_sendContent);

        input.setText("你好");
        chat.findViewById(R.id.tvPublish).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        login(100);
        input.setText("一二三四五六七八九十一二三四五六七八九十a");
        chat.findViewById(R.id.tvPublish).performClick();
        assertEquals("请输入少于20个字", ShadowToast.getTextOfLatestToast());
        input.setText("一二三四五六七八九十一二三四五六七八九十");
        chat.findViewById(R.id.tvPublish).performClick();
        waitUntil("sent", () -> received("liveChat.jsp", "content=一二三四五六七八九十一二三四五六七八九十"));
        // Checks that the refused text never reached the server, not only that the accepted one
        // did.
        assertFalse(received("liveChat.jsp", "content=一二三四五六七八九十一二三四五六七八九十a"));
    }

    @Test
    public void directorCommandsGagLiftCountBannerAndKick() throws Exception {
        login(100);
        ActivityController<LiveActivity> c = room102();
        LiveActivity live = c.get();
        waitForText(live, "欢迎来到直播间！");
        View publish = fragment(live, ILVBChatFragment.class).getView().findViewById(R.id.tvPublish);

        // The first command disables publishing and shows the banned-talk toast; one minute of
        // looper time, given through later, enables it again by itself.
        command("102", "1001&13&1");
        assertFalse(publish.isEnabled());
        assertEquals(live.getString(R.string.ilvb_operation_bannedtalk), ShadowToast.getTextOfLatestToast());
        later(Duration.ofMinutes(1));
        assertTrue("a one-minute gag lifts by itself", publish.isEnabled());

        command("102", "1001&13&5");
        command("102", "1001&14&&");
        assertTrue(publish.isEnabled());
        command("102", "1001&13&"); // a gag without its minutes
        assertTrue(publish.isEnabled());
        command("102", "&15&&");
        assertFalse(publish.isEnabled());
        command("102", "&16&&");
        assertTrue(publish.isEnabled());
        command("102", "1001&20&&");
        assertEquals(live.getString(R.string.ilvb_operation_closeCamera), ShadowToast.getTextOfLatestToast());
        command("102", "1001&24&&");
        assertEquals(live.getString(R.string.ilvb_operation_closeMic), ShadowToast.getTextOfLatestToast());
        // the viewer-count poll runs on its own timer: its answers are kept out of this check
        server.override("/interface/jx/member/roomUserNum.jsp", "{\"success\":false,\"message\":\"\"}");
        // Lets any poll already in flight finish, so that the failing answer set above is what
        // later polls get.
        pump(1000);
        // An empty value after 31 keeps the last count (300) instead of clearing it.
        command("102", "&31&300");
        assertEquals("300", text(live, R.id.tvCount));
        command("102", "&31&");
        assertEquals("300", text(live, R.id.tvCount));
        command("102", "&22&系统公告");
        assertEquals("系统公告", text(live, R.id.tvBanner));

        // Rotation goes through configurationChange, so the same activity instance is checked for
        // finishing after the kick.
        rotate(c, "land"); // a kick closes the room also when the phone is held sideways
        command("102", "1001&32&&");
        assertEquals("您被导播踢出房间", ShadowToast.getTextOfLatestToast());
        assertTrue(live.isFinishing());
    }

    @Test
    public void theServersGagLiftsWhenItEndsAndItsKickClosesTheRoom() throws Exception {
        login(100);
        JsonObject gagged = course(102);
        gagged.addProperty("memberIsGag", 1);
        gagged.addProperty("memberGagTime", gagged.get("systemTime").getAsLong() - 60000L);
        gagged.addProperty("memberGagDuration", 3);
        overrideCourse(gagged);
        LiveActivity live = room102().get();
        waitForText(live, "欢迎来到直播间！");
        View publish = fragment(live, ILVBChatFragment.class).getView().findViewById(R.id.tvPublish);
        assertFalse(publish.isEnabled());
        later(Duration.ofSeconds(100));
        assertFalse("two minutes of the gag are left", publish.isEnabled());
        later(Duration.ofSeconds(30));
        assertTrue(publish.isEnabled());

        JsonObject roomGagged = course(102);
        // With the room-wide flag set, five minutes of looper time do not restore publishing.
        roomGagged.addProperty("allIsGag", 1);
        overrideCourse(roomGagged);
        live = room102().get();
        waitForText(live, "欢迎来到直播间！");
        publish = fragment(live, ILVBChatFragment.class).getView().findViewById(R.id.tvPublish);
        later(Duration.ofMinutes(5));
        assertFalse("a room-wide gag holds until the director lifts it", publish.isEnabled());

        // A queryGag answer of isGag "3" makes the room show the kicked dialog as soon as it is
        // entered; its positive button finishes the activity.
        server.override("/interface/jx/director/queryGag.jsp", "{\"success\":true,\"data\":{\"isGag\":\"3\"}}");
        live = room102().get();
        pump(500);
        Dialog kicked = ShadowDialog.getLatestDialog();
        assertEquals("您已被导播踢出房间", message(kicked));
        ((android.support.v7.app.AlertDialog) kicked).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pump(100);
        assertTrue(live.isFinishing());
    }

    // ------------------------------------------------------------------ 3. intro tab

    @Test
    public void introShowsStarAndDirectorLikesFollowsAndOpensTheirPages() throws Exception {
        LiveActivity live = room102().get();
        waitForText(live, "欢迎来到直播间！");
        // Tab index 1 is the intro tab and index 2 the comment tab, counted in the order of the
        // room's tab strip.
        tab(live, 1);
        View intro = fragment(live, LiveIntroFragment.class).getView();
        assertEquals("刘翔", text(intro, R.id.tvStarName));
        assertEquals("王导", text(intro, R.id.tvDirectorName));

        // Liking while logged out only shows the login toast; the same tap after login(100) sends
        // zanUser for the star (id 12) and updates the counter.
        intro.findViewById(R.id.ivStarPraise).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login(100);
        intro.findViewById(R.id.ivStarPraise).performClick();
        waitUntil("like", () -> "2101".equals(text(intro, R.id.tvStarZanNum)));
        assertTrue(received("zanUser.jsp", "zanUserId=12", "type=1"));
        intro.findViewById(R.id.tvDirectorAttention).performClick();
        // Following the director sends attention with userType=3 for id 21, and the fan count
        // shown becomes 561.
        waitUntil("follow", () -> "561".equals(text(intro, R.id.tvDirectorFans)));
        assertTrue(received("attention.jsp", "attentionUserId=21", "type=1", "userType=3"));

        intro.findViewById(R.id.ivStarHead).performClick();
        // Tapping a head opens that person's page: the star's id travels under the extra "id", the
        // director's under "directorId".
        assertEquals("12", follow(live, StarUserInfoActivity.class).getIntent().getStringExtra("id"));
        intro.findViewById(R.id.ivDirectorHead).performClick();
        assertEquals("21", follow(live, DirectorActivity.class).getIntent().getStringExtra("directorId"));
    }

    // ------------------------------------------------------------------ 4. comments tab

    @Test
    public void commentsArePagedPostedAndRepliedTo() throws Exception {
        login(100);
        LiveActivity live = room102().get();
        waitForText(live, "欢迎来到直播间！");
        tab(live, 2);
        View comments = fragment(live, LiveCommentFragment.class).getView();
        waitForText(live, "讲得太好了！");
        assertTrue(received("liveComment.jsp", "courseId=102", "pageNum=1"));

        EditText input = (EditText) comments.findViewById(R.id.et_sendContent);
        input.setText("什么时候开下一课？");
        comments.findViewById(R.id.tvPublish).performClick();
        waitUntil("comment", () -> received("addCourseComment.jsp", "courseId=102", "content=什么时候开下一课？"));
        // Posting a comment makes the tab request liveComment.jsp a second time; the count of
        // recorded requests is used because the second has the same parameters as the first.
        waitUntil("reloaded", () -> server.received().stream().filter(r -> r.contains("liveComment.jsp")).count() == 2);
        pump(300);

        // Tapping a comment switches the input into reply mode, shown through its hint, and the
        // next send goes to liveChatReply with that comment's id (10201).
        click(comments, "讲得太好了！");
        assertEquals("回复小星:", input.getHint().toString());
        input.setText("同意");
        comments.findViewById(R.id.tvPublish).performClick();
        waitUntil("reply", () -> received("liveChatReply.jsp", "commentId=10201", "content=同意"));
        pump(300);
        // listHas scrolls the list row by row, because the reply may sit below the visible rows.
        assertTrue(listHas((RecyclerView) comments.findViewById(R.id.recyclerView), "同意"));

        comments.findViewById(R.id.ivSmileFace).performClick();
        assertEquals(View.VISIBLE, comments.findViewById(R.id.laySmile).getVisibility());
        // With the emoji panel open, back only closes the panel and leaves the room running.
        live.findViewById(R.id.ivBack).performClick();
        assertEquals("back closes the emoji panel first", View.GONE, comments.findViewById(R.id.laySmile).getVisibility());
        assertFalse(live.isFinishing());
    }

    // ------------------------------------------------------------------ 5. gifts

    @Test
    public void giftsAreGivenToEveryoneInTheRoomAndBoughtFromTheShop() throws Exception {
        login(100);
        LiveActivity live = room102().get();
        waitForText(live, "欢迎来到直播间！");

        live.findViewById(R.id.ivGift).performClick();
        // The gift popup stays the same PopupWindow across openings, so bag and tabs are reused
        // below after ivGift is tapped again.
        View bag = latestPopup().getContentView();
        waitForText(bag, "玫瑰");
        TabLayout tabs = (TabLayout) bag.findViewById(R.id.tabLayout);
        assertEquals("the bag, as the user has gifts", 1, tabs.getSelectedTabPosition());
        assertEquals("100", text(bag, R.id.tvBalance));
        click(bag, "玫瑰");
        Dialog give = ShadowDialog.getLatestDialog();
        // In the give dialog the star is chosen as receiver, and the confirming button carries the
        // negativeButton id; the request is then sent with starOrDireId=12.
        give.findViewById(R.id.rb_star).performClick();
        give.findViewById(R.id.negativeButton).performClick();
        waitUntil("given", () -> received("giveGift.jsp", "giftId=1", "starOrDireId=12", "classId=102"));
        View gift = live.findViewById(R.id.layDynamicGift);
        // The gift animation is seen through the Robolectric shadow's recorded animations on the
        // gift layout.
        waitUntil("gift flies", () -> !shadowOf(gift).getAnimations().isEmpty());
        assertEquals("玫瑰", text(live, R.id.tvGiftName));
        assertEquals("小星", text(live, R.id.tvUserName));

        live.findViewById(R.id.ivGift).performClick();
        tabClick(tabs, 0);
        waitUntil("shop", () -> received("kindOfGift.jsp", "flag=1"));
        waitForText(bag, "玫瑰");
        click(bag, "玫瑰");
        Dialog buy = ShadowDialog.getLatestDialog();
        // The plus control is found by its exact text, spaces included; one tap raises the count
        // from 1 to 2, which shows as giftNum=2.
        click(buy.getWindow().getDecorView(), " + ");
        buy.findViewById(R.id.negativeButton).performClick();
        waitUntil("bought", () -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(received("buyGift.jsp", "giftId=1", "giftNum=2"));
        // After a purchase the popup goes back to the bag tab.
        assertEquals("back to the bag", 1, tabs.getSelectedTabPosition());
        tabClick(tabs, 0);
        // Tapping viewSpace closes the popup while the shop tab is selected; opening it again must
        // select the bag tab.
        bag.findViewById(R.id.viewSpace).performClick();
        live.findViewById(R.id.ivGift).performClick();
        assertEquals("the bag again on opening", 1, tabs.getSelectedTabPosition());
    }

    @Test
    public void notEnoughCoinsToBuyLeadsToRecharge() throws Exception {
        login(100);
        // A failed buyGift answer makes the server's message the toast text; recharge is then
        // reached from the popup's tvRecharge.
        server.override("/interface/jx/member/buyGift.jsp", "{\"success\":false,\"message\":\"余额不足\"}");
        LiveActivity live = room102().get();
        waitForText(live, "欢迎来到直播间！");
        live.findViewById(R.id.ivGift).performClick();
        View bag = latestPopup().getContentView();
        tabClick((TabLayout) bag.findViewById(R.id.tabLayout), 0);
        waitForText(bag, "玫瑰");
        click(bag, "玫瑰");
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        waitUntil("refused", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        bag.findViewById(R.id.tvRecharge).performClick();
        follow(live, RechargeActivity.class);
    }

    // ------------------------------------------------------------------ 6. tickets

    @Test
    public void aPaidPublicLiveShowsItsTimeSellsATicketAndSendsLoggedOutUsersToLogin() throws Exception {
        login(100);
        LiveActivity live = room102().get();
        waitForText(live, "您目前可观看 5 分钟");
        // tvPrompt, the trial notice, opens the ticket dialog; buying sends price=10 and hides the
        // prompt bar.
        live.findViewById(R.id.tvPrompt).performClick();
        Dialog ticket = ShadowDialog.getLatestDialog();
        assertEquals("刘翔公开课：起跑技巧", text(ticket.getWindow().getDecorView(), R.id.tv_course_name));
        ticket.findViewById(R.id.positiveButton).performClick();
        waitUntil("bought", () -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(received("buyPublicCourse.jsp", "courseId=102", "price=10"));
        assertEquals(View.INVISIBLE, live.findViewById(R.id.layPrompt).getVisibility());

        JsonObject noTrial = course(102);
        // With isTryLook set to "0" there is no trial time, so the buy dialog shows as soon as the
        // room starts.
        noTrial.addProperty("isTryLook", "0");
        overrideCourse(noTrial);
        live = room102().get();
        assertEquals("购买后可继续观看", message(ShadowDialog.getLatestDialog()));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pump(100);
        Intent buy = shadowOf(live).getNextStartedActivity();
        assertEquals(BuyOpenClassActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("102", ((CourseModel) buy.getParcelableExtra(BuyOpenClassActivity.KEY_COURSE)).getCourseId());
        // The buy screen gets the course as a Parcelable under KEY_COURSE and the type 2 under
        // KEY_TYPE.
        assertEquals(2, buy.getIntExtra(BuyOpenClassActivity.KEY_TYPE, 0));

        // Once logged out, the room asks for a login instead of a purchase, and after the login
        // the app reopens LiveActivity for course 102.
        UserManager.getInstance().logout();
        live = room102().get();
        assertEquals("登录后可继续观看", message(ShadowDialog.getLatestDialog()));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pump(100);
        LoginActivity login = follow(live, LoginActivity.class);
        ((EditText) login.findViewById(R.id.etUserName)).setText("8613800000000");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.tvLogin).performClick();
        waitUntil("logged in", () -> UserManager.getInstance().isLogin());
        pump(500);
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(102, back.getIntExtra(LiveActivity.KEY_LIVE_ID, 0));
    }

    // ------------------------------------------------------------------ 7. settings, sounds, share

    @Test
    public void fullscreenBarrageSettingsSoundsShareAndBack() throws Exception {
        login(100);
        ActivityController<LiveActivity> c = room102();
        LiveActivity live = c.get();
        waitForText(live, "欢迎来到直播间！");

        // Full screen asks for landscape; the rotation itself is applied by rotate, and only then
        // does the landscape send bar appear.
        live.findViewById(R.id.ivScreenFull).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        rotate(c, "land");
        assertEquals(View.VISIBLE, live.findViewById(R.id.laySendMessage).getVisibility());
        // shown is attached before anything is sent, so the barrage lines are recorded as they are
        // added, even though they are removed again after flying.
        final List<TextView> barrage = shown((ViewGroup) live.findViewById(R.id.barrageView));
        ((EditText) live.findViewById(R.id.etSendContent)).setText("好球");
        live.findViewById(R.id.tvPublish).performClick();
        waitUntil("barrage", () -> barrage.size() > 0 && "好球".equals(barrage.get(0).getText().toString()));

        live.findViewById(R.id.ivSettings).performClick();
        View settings = latestPopup().getContentView();
        settings.findViewById(R.id.ivBarrageTop).performClick();
        assertTrue(settings.findViewById(R.id.ivBarrageTop).isSelected());
        SeekBar brightness = (SeekBar) settings.findViewById(R.id.sbBrightness);
        brightness.setProgress(51);
        // The seek bar listener is called on the activity directly, because setProgress alone does
        // not call onStopTrackingTouch. The expected 0.2 brightness is 51/255.
        live.onStopTrackingTouch(brightness);
        assertEquals(0.2f, live.getWindow().getAttributes().screenBrightness, 0.01f);
        SeekBar size = (SeekBar) settings.findViewById(R.id.sbBarrageSize);
        // With progress at 100 the barrage text size is expected to be 40 sp, converted to pixels
        // with scaledDensity.
        size.setProgress(100);
        live.onStopTrackingTouch(size);
        SeekBar alpha = (SeekBar) settings.findViewById(R.id.sbBarrageAlpha);
        alpha.setProgress(50);
        live.onStopTrackingTouch(alpha);
        barrage.clear();
        say("12", "102", "再来");
        assertEquals("再来", barrage.get(0).getText().toString());
        assertEquals(40 * live.getResources().getDisplayMetrics().scaledDensity, barrage.get(0).getTextSize(), 0.1f);
        // With progress at 50 the expected alpha is 127/255, about 0.498, within the 0.01
        // tolerance.
        assertEquals(127 / 255f, barrage.get(0).getAlpha(), 0.01f);

        final List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Every media source gets a 1000 ms duration and no preparation delay, and each player
        // created is collected so the sound command can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        command("102", "&34&鼓掌");
        assertEquals(1, sounds.size());
        // The sound command plays the applause raw resource, and exactly one player is created for
        // it.
        assertEquals(DataSource.toDataSource("android.resource://" + live.getPackageName() + "/" + R.raw.applause),
                sounds.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, sounds.get(0).getState());

        live.findViewById(R.id.ivShared).performClick();
        android.app.AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // Shares through the first item of the share board; the expected toast text begins with a
        // space.
        shadowOf(board).clickOnItem(0);
        waitUntil("shared", () -> " 分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // Closes the settings popup before back is tested.
        latestPopup().dismiss();
        // Back in landscape only requests portrait and keeps the room open; after the rotation the
        // full-screen layout is shown again, and a second back finishes the room.
        live.findViewById(R.id.ivBack).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        assertFalse(live.isFinishing());
        rotate(c, "port");
        assertEquals(View.VISIBLE, live.findViewById(R.id.layFull).getVisibility());
        live.findViewById(R.id.ivBack).performClick();
        assertTrue(live.isFinishing());

        // Qualifiers are changed before the room starts, so the room is created in landscape and
        // must show the send bar and a checked switch from the start.
        RuntimeEnvironment.setQualifiers("+land"); // a room entered with the phone held sideways
        live = room102().get();
        assertEquals(View.VISIBLE, live.findViewById(R.id.laySendMessage).getVisibility());
        assertTrue(((CompoundButton) live.findViewById(R.id.switchButton)).isChecked());
    }

    // ------------------------------------------------------------------ 8. the member pushes the stream

    @Test
    public void theMemberPushesTheStreamAndUploadsItsUrl() throws Exception {
        login(100);
        JsonObject won = course(102);
        // Changes the course data so that the room pushes the stream; it then uploads a push path
        // for course 102 and shows the camera switch.
        won.addProperty("curriculumType", "0");
        won.addProperty("memberId", "1001");
        won.addProperty("isBuy", "1");
        overrideCourse(won);
        LiveActivity live = room102().get();
        waitUntil("push url", () -> received("updateLivePath.jsp", "courseId=102", "path=http://stand-in.invalid/live/102_"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_switch_camera).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** The program's start: the splash (and on a first launch its intro) leads to MainActivity. */
    private MainActivity openApp() throws Exception {
        // The splash is given 7000 ms of looper time to lead on, and the intro pager is only
        // handled when it is visible, that is on a first launch.
        Activity splash = start(HomePageActivity.class, new Intent(Intent.ACTION_MAIN));
        pump(7000);
        ViewPager intro = (ViewPager) splash.findViewById(R.id.viewPager);
        if (intro.getVisibility() == View.VISIBLE) {
            // Moves to the second intro page before tapping its pages.
            intro.setCurrentItem(1);
            pump(300);
            for (int i = 0; i < intro.getChildCount(); i++) {
                intro.getChildAt(i).performClick(); // only the last page leads on
            }
        }
        return follow(splash, MainActivity.class);
    }

    /** Opens the app and, on the Home tab, the public course 102 (its answer may be overridden). */
    private ActivityController<LiveActivity> room102() throws Exception {
        // Waits for the home data request before searching for the course title, since the list is
        // only filled from its answer.
        MainActivity main = openApp();
        waitUntil("home", () -> received("homePageNew.jsp"));
        pump(300);
        // click scrolls the first visible RecyclerView until the title appears, then taps the
        // nearest ancestor that has a click listener.
        click(main.getWindow().getDecorView(), "刘翔公开课：起跑技巧");
        return enter(main);
    }

    /** A link into the app, as MainActivity reads it. */
    private static Intent link(String jumpType, String jumpId) {
        // setClass points the intent straight at MainActivity, which then reads jumpType and
        // jumpId from the URI.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("startv://open?jumpType=" + jumpType + "&jumpId=" + jumpId))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** Enters the live room that the given screen opened last. */
    private ActivityController<LiveActivity> enter(Activity from) {
        // The room is built from the intent the screen really started, so its extras are the ones
        // the app set.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no room opened", next);
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        // The room entered before is torn down first, so only one LiveActivity is alive at a time.
        closeRooms();
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class, next);
        // Added before setup, so that @After still tears down a room whose setup threw.
        rooms.add(c);
        c.setup();
        pump(500);
        return c;
    }

    /** A course of the data file, to change and answer with. */
    private static JsonObject course(int id) {
        // Reads the course data that the server answers for that courseId, so a test can change
        // single fields of it.
        return dataOf("/interface/jx/member/courseInfo.jsp?courseId=" + id).getAsJsonObject();
    }

    private static void overrideCourse(JsonObject course) {
        // Wraps the course in the success envelope; the override's key is the path without a
        // query, so it carries no courseId.
        server.override("/interface/jx/member/courseInfo.jsp", "{\"success\":true,\"data\":" + course + "}");
    }

    private static boolean received(String path, String... params) {
        for (String r : server.received()) {
            // A recorded request matches when its first space-separated token ends with "/" plus
            // the path and the whole record contains every given parameter. With no parameters,
            // only the path counts. A record with no space would make substring throw.
            boolean all = r.substring(0, r.indexOf(' ')).endsWith("/" + path);
            for (String p : params) {
                all &= r.contains(p);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Someone else in the room says something: a text message through the IM stand-in. */
    private static void say(String sender, String room, String content) throws Exception {
        TIMTextElem elem = new TIMTextElem();
        // The text is a JSON object with the sender's id, a fixed name and the content, and it is
        // delivered through the same group path as command.
        elem.setText("{\"id\":\"" + sender + "\",\"name\":\"刘翔\",\"content\":\"" + content + "\"}");
        send(sender, room, elem);
    }

    /** The director's console sends a command: a custom message through the IM stand-in. */
    private static void command(String room, String text) throws Exception {
        TIMCustomElem elem = new TIMCustomElem();
        // A command is the UTF-8 bytes of an &-separated string, sent as a custom element from
        // sender "director_21".
        elem.setData(text.getBytes("UTF-8"));
        send("director_21", room, elem);
    }

    private static void send(String sender, String room, TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        // receiveForTest delivers the message to the group conversation keyed by the room id, as
        // if it came from sender; pump then lets the room handle it.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, room).receiveForTest(sender, message);
        pump(300);
    }

    /** Lets the main looper's clock run on (delayed tasks of the room). */
    private static void later(Duration d) {
        // idleFor moves the main looper's clock forward and runs the delayed tasks that become
        // due, such as a gag's end.
        shadowOf(Looper.getMainLooper()).idleFor(d);
        pump(100);
    }

    /** The system's side of an orientation change that the room handles itself. */
    private static void rotate(ActivityController<LiveActivity> c, String orientation) {
        RuntimeEnvironment.setQualifiers("+" + orientation);
        // A copy of the application's configuration after the qualifier change is passed, so the
        // activity gets the new orientation without being recreated.
        c.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        pump(100);
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        // Returns the first fragment of the requested class among those the support manager holds,
        // and fails the test if there is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static void tab(LiveActivity live, int index) {
        tabClick((TabLayout) live.findViewById(R.id.tabLayoutIlvb), index);
    }

    private static void tabClick(TabLayout tabs, int index) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        pump(300);
    }

    private static PopupWindow latestPopup() {
        // The latest popup of the whole application is returned, and a missing one fails the test.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", p);
        return p;
    }

    private static String message(Dialog d) {
        // Reads the dialog's android.R.id.message view, which alert dialogs use for their message
        // text.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitForText(final View root, final String text) throws Exception {
        waitUntil(text, () -> texts(root).contains(text));
    }

    /** Records the text views a view group is given (barrage lines live only while they fly). */
    private static List<TextView> shown(ViewGroup group) {
        final List<TextView> texts = new ArrayList<>();
        group.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Every added child is cast to TextView, so a child of another type throws.
                // Removals are ignored, so the list keeps lines that have already left.
                texts.add((TextView) child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return texts;
    }

    private static void layout(View v) {
        // Each side uses the current size or a minimum (320 wide, 300 high), whichever is larger.
        // A view not yet laid out (0 × 0) is therefore measured at exactly 320 × 300 and placed at
        // its current left and top.
        v.measure(View.MeasureSpec.makeMeasureSpec(Math.max(v.getWidth(), 320), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(v.getHeight(), 300), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getLeft() + v.getMeasuredWidth(), v.getTop() + v.getMeasuredHeight());
    }

    /** Whether a list shows that text at some row, scrolling through it. */
    private static boolean listHas(RecyclerView list, String text) {
        // Scrolls each position into view and lays the list out again before searching; it returns
        // at the first hit, and an empty adapter gives false.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(list);
            if (texts(list).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the view showing that text (or its nearest ancestor that takes taps), scrolling a list to it. */
    private static void click(View root, String text) {
        // First searches without scrolling; only when nothing is found is the first visible
        // RecyclerView scrolled position by position.
        View v = findText(root, text);
        RecyclerView list = find(root, RecyclerView.class);
        for (int i = 0; v == null && list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(list);
            v = findText(root, text);
        }
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        // Climbs to the nearest ancestor with a click listener. If none has one, the loop stops at
        // the root, whose parent is not a View, and the root is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        pump(300);
    }

    private static View findText(View v, String text) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree, so
        // hidden copies of a text are never matched.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match in full, spaces included, and the depth-first search returns the
        // first match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <V extends View> V find(View v, Class<V> type) {
        // The type check runs before the search goes deeper, so a visible ViewGroup of the
        // requested type is returned itself. Hidden subtrees are skipped as in findText.
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
