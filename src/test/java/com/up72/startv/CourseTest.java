/*
 * Robolectric tests that drive the course screens through their real views against the recording
 * server held by AppTestBase. Each test opens a screen, taps rows, tabs and buttons, and lets the
 * main looper run with pump or waitUntil. It then checks the latest toast, the intent of the next
 * started activity, or the request strings the server logged. Answers come from the server's data
 * file unless a test replaces one path with server.override, which holds until server.reset. The
 * private helpers find visible views by text or type, scroll RecyclerViews until a row is bound,
 * and count logged requests.
 */
package com.up72.startv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.up72.startv.activity.AuctionActivity;
import com.up72.startv.activity.BuyOpenClassActivity;
import com.up72.startv.activity.DirectorActivity;
import com.up72.startv.activity.DirectorAlbumActivity;
import com.up72.startv.activity.LiveActivity;
import com.up72.startv.activity.LoginActivity;
import com.up72.startv.activity.MainActivity;
import com.up72.startv.activity.MyCollectionActivity;
import com.up72.startv.activity.MyLessonActivity;
import com.up72.startv.activity.SearchActivity;
import com.up72.startv.activity.VODActivity;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.CourseModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses: the course lists, the recorded-course player, buying an open class, my courses, my collection, search, directors. */
public class CourseTest extends AppTestBase {
    /**
     * Title of recorded public course 104 in the Course tab's replay list; several tests tap it
     * and expect the player to receive course id 104.
     */
    private static final String REPLAY = "李娜公开课回放：正手击球";

    /**
     * Each tap either only toasts or queues exactly one start. next() consumes the queued intent
     * and checks its class, so the final null check shows that no tap started anything extra.
     */
    @Test
    public void courseTapsOpenTheScreenForTypeAndStatus() throws Exception {
        MainActivity main = main();
        // Home: a course not started only says so, a private replay plays
        tapRow(main, "李娜网球私教课");
        // A tap that only toasts leaves the start queue untouched, so the intent read after the
        // next tap really belongs to that tap.
        assertEquals("未开始", ShadowToast.getTextOfLatestToast());
        tapRow(main, "林丹私教课回放");
        assertEquals("109", course(next(main, VODActivity.class)).getCourseId());

        // layCourse switches MainActivity to its Course tab; the 300 ms pump gives the tab's lists
        // time to load before rows are searched.
        main.findViewById(R.id.layCourse).performClick();
        pump(300);
        tapRow(main, "羽毛球公开赛决赛直播");
        // Live courses are handed over as an int under LiveActivity.KEY_LIVE_ID, recorded ones as
        // a parcelled CourseModel, and private lessons as a string "courseId" extra to
        // AuctionActivity.
        assertEquals(103, next(main, LiveActivity.class).getIntExtra(LiveActivity.KEY_LIVE_ID, 0));
        tapTab(main, "公开课");
        // Cleared so that the 未开始 checked next must come from this tap and not from the identical
        // toast of the earlier one.
        ShadowToast.reset();
        tapRow(main, "林丹公开课：步法训练");
        assertEquals("未开始", ShadowToast.getTextOfLatestToast());
        tapRow(main, "刘翔公开课：起跑技巧");
        assertEquals(102, next(main, LiveActivity.class).getIntExtra(LiveActivity.KEY_LIVE_ID, 0));
        tapTab(main, "回放");
        tapRow(main, REPLAY);
        assertEquals("104", course(next(main, VODActivity.class)).getCourseId());
        tapTab(main, "私教课");
        tapRow(main, "刘翔跨栏一对一");
        assertEquals("106", next(main, AuctionActivity.class).getStringExtra("courseId"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recordedCoursePlaysSwitchesDefinitionCollectsAndShares() throws Exception {
        // Collecting needs a member, hence the login; every request check below searches the whole
        // request log turned into one string.
        login(100);
        final VODActivity vod = openReplay();
        waitForText(vod, "10:00");
        // The first getDemandURL request asks for course 104's file ending in _a.
        assertTrue(server.received().toString().contains("demandFileName=vod_104_a"));
        final TextView definition = (TextView) vod.findViewById(R.id.tvDefinition);
        definition.performClick();
        // The definition choices sit in the application's latest popup window; tapping the text 高清
        // selects it and relabels tvDefinition.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "高清");
        assertEquals("高清", definition.getText().toString());
        // Changing the definition fetches a new address, so getDemandURL.jsp has now been
        // requested twice: once on opening and once for 高清.
        waitUntil("the high definition asked", () -> count("getDemandURL.jsp") == 2);

        // The collect toggle is the view with id ivVoiceSet; icon() reads its state from the
        // drawable resource the image was created from.
        ImageView collect = (ImageView) vod.findViewById(R.id.ivVoiceSet);
        collect.performClick();
        waitUntil("collected", () -> icon(collect) == R.drawable.ic_my_collection);
        collect.performClick();
        waitUntil("uncollected", () -> icon(collect) == R.drawable.ic_my_collection2);
        // Both toggles reached the server for course 104: type=1 when collecting and type=0 when
        // uncollecting.
        assertTrue(server.received().toString().contains("collectCourse.jsp {courseId=104, type=1"));
        assertTrue(server.received().toString().contains("collectCourse.jsp {courseId=104, type=0"));

        vod.findViewById(R.id.ivShared).performClick();
        pump(100);
        // Sharing opens an AlertDialog list of targets; item 2 is picked, and the expected toast
        // text starts with a space.
        AlertDialog board = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(board).clickOnItem(2);
        pump(100);
        assertEquals(" 分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerHandedASecondCourseStartsAtItsFirstAddress() throws Exception {
        // Built from the exact intent RouteManager.toVOD produces; setup() runs create, start and
        // resume.
        ActivityController<VODActivity> player = Robolectric.buildActivity(VODActivity.class, vodIntent("104")).setup();
        waitForText(player.get(), "10:00");
        player.newIntent(vodIntent("109"));
        waitUntil("the second course asked", () -> server.received().toString().contains("demandFileName=vod_109_a"));
        // No _b request at all means the second course starts from its first address and not from
        // a later one.
        assertFalse(server.received().toString().contains("vod_109_b"));
        // This controller belongs to the test, so the test tears the activity down itself.
        player.pause().stop().destroy();
    }

    @Test
    public void recordedCourseDetailAndCommentTabs() throws Exception {
        login(100);
        VODActivity vod = openReplay();
        // detail: follow the star, like the director
        waitForText(vod, "英文名：Li Na");
        vod.findViewById(R.id.tvStarAttention).performClick();
        // The new follower count appears only after the follow request returns, so the button
        // label is checked after it.
        waitForText(vod, "12581");
        assertEquals("已关注", ((TextView) vod.findViewById(R.id.tvStarAttention)).getText().toString());
        vod.findViewById(R.id.ivDirectorPraise).performClick();
        waitForText(vod, "231");

        // comments: the list, a new comment, a reply, an emoji
        tapTab(vod, "评论");
        waitForText(vod, "讲得太好了！");
        final EditText input = (EditText) vod.findViewById(R.id.et_sendContent);
        input.setText("动作很清楚");
        // from now on the server lists the new comment too
        server.override("/interface/jx/member/liveComment.jsp", "{\"success\":true,\"data\":["
                + "{\"id\":\"10403\",\"userName\":\"小星\",\"content\":\"动作很清楚\",\"commentTime\":\"1750000000000\",\"userType\":\"1\",\"replyCommentList\":[]},"
                + "{\"id\":\"10402\",\"userName\":\"Star Fan\",\"content\":\"When is the next class?\",\"commentTime\":\"1748737200000\",\"userType\":\"1\",\"replyCommentList\":[]}]}");
        vod.findViewById(R.id.tvPublish).performClick();
        // Publishing clears the input and reloads the list, which now comes from the override
        // above and so holds the new comment.
        waitUntil("the list with the new comment", () -> input.length() == 0 && hasText(vod, "动作很清楚"));
        assertTrue(server.received().toString().contains("addCourseComment.jsp {content=动作很清楚, courseId=104"));
        // a reply to the last comment follows it
        row(vod, "When is the next class?");
        pump(300); // lets the load-more the scrolling asked for come back first
        tapRow(vod, "When is the next class?");
        // Tapping a comment turns the input into a reply to its author, which the hint shows.
        assertEquals("回复Star Fan:", input.getHint().toString());
        input.setText("下周一");
        vod.findViewById(R.id.tvPublish).performClick();
        waitUntil("the reply sent", () -> input.length() == 0);
        assertTrue(server.received().toString().contains("commentId=10402, content=下周一"));
        // Adapter positions do not depend on scrolling, so the reply's row is proven to sit
        // directly after the comment it answers.
        assertEquals(position(vod, "When is the next class?") + 1, position(vod, "下周一"));

        vod.findViewById(R.id.ivSmileFace).performClick();
        pump(100);
        View smile = vod.findViewById(R.id.laySmile);
        assertTrue(smile.isShown());
        // The first visible RecyclerView inside the emoji panel is its first page of emoji cells.
        RecyclerView page = views(smile, RecyclerView.class).get(0);
        page.getChildAt(0).findViewById(R.id.ivEmoj).performClick();
        pump(100);
        // An emoji is inserted as text that starts with '[' rather than as a picture.
        assertTrue(input.getText().toString().startsWith("["));
    }

    @Test
    public void sharedLinkToCourseNotBoughtLeadsToBuyingIt() throws Exception {
        // the link a shared recorded course carries: jumpType 4, the course id
        RouteManager.getInstance().toMain(RuntimeEnvironment.getApplication(), "4", "107");
        // toMain only queues the intent on the application; starting that intent here opens
        // MainActivity with the link.
        final MainActivity main = start(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The player is started after a server answer, so the test waits until a start has been
        // queued.
        waitUntil("the player opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        VODActivity vod = follow(main, VODActivity.class);
        final BuyOpenClassActivity buy = follow(vod, BuyOpenClassActivity.class);
        assertTrue(vod.isFinishing());
        waitForText(buy, "林丹公开课：步法训练");
        assertTrue(hasText(buy, "20"));
        // The countdown is driven by the looper clock: one more second of looper time must change
        // its text.
        TextView countdown = (TextView) buy.findViewById(R.id.countdownView);
        String left = countdown.getText().toString();
        assertTrue(left, left.contains("天"));
        pump(1000);
        assertNotEquals(left, countdown.getText().toString());

        // logged out, paying leads to the login screen; logged in, to the confirmation
        buy.findViewById(R.id.tvPay).performClick();
        pump(100);
        // The start queue is shared by the application, so reading it through main still finds the
        // login screen opened by the buy screen.
        next(main, LoginActivity.class);
        login(100);
        buy.findViewById(R.id.tvPay).performClick();
        pump(100);
        // With a member logged in, pay opens a confirmation dialog whose positiveButton sends
        // buyPublicCourse.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitUntil("bought", buy::isFinishing);
        // The price goes out as a decimal, 20.0, for the 20 shown on the screen.
        assertTrue(server.received().toString().contains("buyPublicCourse.jsp {courseId=107, price=20.0"));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // After a successful purchase, the bought course opens in the player.
        assertEquals("107", course(next(buy, VODActivity.class)).getCourseId());
    }

    @Test
    public void buyingFromTheLiveRoomByIdThenALoadThatFails() throws Exception {
        login(100);
        // the live room hands over its live id only
        RouteManager.getInstance().toBuyOpenClass(RuntimeEnvironment.getApplication(), 107, BuyOpenClassActivity.Type.LIVE);
        final BuyOpenClassActivity buy = start(BuyOpenClassActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitForText(buy, "林丹公开课：步法训练");
        buy.findViewById(R.id.tvPay).performClick();
        pump(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitUntil("bought", buy::isFinishing);
        assertEquals(107, next(buy, LiveActivity.class).getIntExtra(LiveActivity.KEY_LIVE_ID, 0));

        // A failed detail answer: the screen toasts the server's message and must never build the
        // countdown or the expand views.
        server.override("/interface/jx/member/buyCourseDetail.jsp", "{\"success\":false,\"message\":\"课程已下架\"}");
        RouteManager.getInstance().toBuyOpenClass(RuntimeEnvironment.getApplication(), 107, BuyOpenClassActivity.Type.LIVE);
        BuyOpenClassActivity refused = start(BuyOpenClassActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitUntil("the reason shown", () -> "课程已下架".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("no course's views without a course", hasText(refused, "距开始") || hasText(refused, "展开"));
    }

    @Test
    public void aCourseWithoutAStartTimeIsUndecided() throws Exception {
        login(100);
        // Starts from the data file's own answer for course 107, so startLiveTime is the only
        // field that differs.
        JsonObject undated = dataOf("/interface/jx/member/buyCourseDetail.jsp?courseId=107").getAsJsonObject();
        undated.addProperty("startLiveTime", "");
        server.override("/interface/jx/member/buyCourseDetail.jsp", "{\"success\":true,\"data\":" + undated + "}");
        RouteManager.getInstance().toBuyOpenClass(RuntimeEnvironment.getApplication(), 107, BuyOpenClassActivity.Type.LIVE);
        BuyOpenClassActivity buy = start(BuyOpenClassActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitForText(buy, "林丹公开课：步法训练");
        assertFalse(hasText(buy, "距开始"));
        buy.findViewById(R.id.tvPay).performClick();
        pump(100);
        assertEquals("未定", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_time)).getText().toString());
    }

    @Test
    public void myCoursesListRefreshAndOpen() throws Exception {
        login(100);
        MainActivity main = main();
        // layMy switches to the My tab; the pump lets it settle before layClass opens the course
        // list.
        main.findViewById(R.id.layMy).performClick();
        pump(300);
        main.findViewById(R.id.layClass).performClick();
        final MyLessonActivity lessons = follow(main, MyLessonActivity.class);
        tapRow(lessons, REPLAY);
        assertEquals("104", course(next(lessons, VODActivity.class)).getCourseId());
        tapRow(lessons, "刘翔公开课：起跑技巧");
        assertEquals(102, next(lessons, LiveActivity.class).getIntExtra(LiveActivity.KEY_LIVE_ID, 0));

        // an empty answer shows the tip; the next full one shows the list again
        final View list = lessons.findViewById(R.id.recylerview);
        // An empty data array must replace the list with tvTip.
        server.override("/interface/jx/member/myCourse.jsp", "{\"success\":true,\"data\":[]}");
        pullToRefresh(lessons);
        waitUntil("the tip", () -> lessons.findViewById(R.id.tvTip).isShown() && !list.isShown());
        // reset drops the override, so the next refresh gets the data file's list back.
        server.reset();
        pullToRefresh(lessons);
        waitUntil("the list again", () -> list.isShown() && !lessons.findViewById(R.id.tvTip).isShown());
        // Finding the replay row again proves the list was rebuilt and not just unhidden.
        row(lessons, REPLAY);
    }

    @Test
    public void myCollectionTabsRefreshOnCollecting() throws Exception {
        login(100);
        MainActivity main = main();
        main.findViewById(R.id.layMy).performClick();
        pump(300);
        main.findViewById(R.id.layCollection).performClick();
        MyCollectionActivity collection = follow(main, MyCollectionActivity.class);
        row(collection, "李娜网球私教课");
        pullToRefresh(collection);
        // The refresh adds one request to the two the tabs made on opening, which makes three.
        waitUntil("asked again", () -> count("collectionList.jsp") == 3);
        tapTab(collection, "公开课");
        tapRow(collection, "刘翔公开课：起跑技巧");
        next(collection, VODActivity.class);
        tapTab(collection, "私教课");
        tapRow(collection, "林丹私教课回放");
        VODActivity vod = follow(collection, VODActivity.class);
        waitForText(vod, "10:00");
        // the last course of each tab uncollected: both tabs ask for their lists again, and empty
        server.override("/interface/jx/member/collectionList.jsp", "{\"success\":true,\"data\":[]}");
        vod.findViewById(R.id.ivVoiceSet).performClick();
        // One more request per tab: three before, plus two, makes five.
        waitUntil("refreshed", () -> count("collectionList.jsp") == 5);
        pump(300);
        assertFalse(hasText(collection, "林丹私教课回放"));
        tapTab(collection, "公开课");
        assertFalse(hasText(collection, "刘翔公开课：起跑技巧"));
    }

    @Test
    public void searchShowsResultsInTwoTabsAndKeepsKeywords() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.layCourse).performClick();
        pump(300);
        // findViewById could return a hidden view with the same id; shownView only walks views
        // that are visible.
        shownView(main, R.id.iv_title_right).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Built from the captured intent so that the same intent can start a second instance at
        // the end.
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class, open).setup();
        final SearchActivity search = first.get();
        pump(300);
        EditText keyword = (EditText) search.findViewById(R.id.etSearch);
        keyword.setText("李娜");
        // tvCancel runs the search once the field holds text.
        search.findViewById(R.id.tvCancel).performClick();
        tapRow(search, "李娜网球私教课");
        assertEquals("101", next(search, AuctionActivity.class).getStringExtra("courseId"));
        tapTab(search, "回放");
        tapRow(search, REPLAY);
        assertEquals("104", course(next(search, VODActivity.class)).getCourseId());

        // nothing found: the tip, and the history with both keywords
        keyword.setText("篮球");
        search.findViewById(R.id.tvCancel).performClick();
        waitUntil("the tip", () -> "没有找到课程".equals(ShadowToast.getTextOfLatestToast()));
        View history = search.findViewById(R.id.layHistory);
        assertTrue(history.isShown());
        // The history lists the keywords in the order they were searched.
        assertEquals("[李娜, 篮球]", texts(search.findViewById(R.id.id_flowlayout)).toString());
        // a keyword tapped searches again
        clickText(search.findViewById(R.id.id_flowlayout), "李娜");
        waitUntil("the results", () -> search.findViewById(R.id.layout).isShown() && !history.isShown());
        // Two requests carry keyword=李娜: the typed search and the tap on its history entry.
        assertEquals(2, count("keyword=李娜"));

        // the keywords outlive the screen
        first.pause().stop().destroy();
        SearchActivity again = start(SearchActivity.class, open);
        assertEquals("[李娜, 篮球]", texts(again.findViewById(R.id.id_flowlayout)).toString());
    }

    @Test
    public void directorProfileFollowAndAlbum() throws Exception {
        login(100);
        VODActivity vod = openReplay();
        waitForText(vod, "王导");
        vod.findViewById(R.id.ivDirectorHead).performClick();
        final DirectorActivity director = follow(vod, DirectorActivity.class);
        waitForText(director, "用镜头记录每一次突破");
        assertTrue(hasText(director, "王导") && hasText(director, "560") && hasText(director, "230") && hasText(director, "北京"));
        // the data file's user 1001 follows this director
        final TextView follow = (TextView) director.findViewById(R.id.tvFollow);
        assertEquals("取消关注", follow.getText().toString());
        follow.performClick();
        // Unfollowing lowers the fan count by one, from 560 to 559, and sends type=0 for director
        // 21.
        waitUntil("unfollowed", () -> "关注".equals(follow.getText().toString()) && hasText(director, "559"));
        assertTrue(server.received().toString().contains("attention.jsp {attentionUserId=21, type=0"));
        follow.performClick();
        waitUntil("followed", () -> "取消关注".equals(follow.getText().toString()) && hasText(director, "560"));

        tapTab(director, "作品");
        GridView album = (GridView) director.findViewById(R.id.gridView);
        // The director's album holds two pictures in the data file.
        assertEquals(2, album.getCount());
        album.performItemClick(album.getChildAt(1), 1, album.getItemIdAtPosition(1));
        DirectorAlbumActivity pictures = follow(director, DirectorAlbumActivity.class);
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewPager);
        // The album screen opens at the tapped picture, index 1 of the two URLs passed under
        // "ImageList".
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pictures.getIntent().getStringArrayListExtra("ImageList").get(1).endsWith("album_21_2.jpg"));
        pager.setCurrentItem(0);
        pump(100);
        assertEquals(0, pager.getCurrentItem());
    }

    // helpers ------------------------------------------------------------------------------

    private MainActivity main() {
        // Every call starts a new MainActivity from an explicit intent.
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** From the Course tab's replay list, opens the recorded course. */
    private VODActivity openReplay() {
        // Goes through the Course tab and its 回放 tab, as a user would, rather than building the
        // player intent directly.
        MainActivity main = main();
        main.findViewById(R.id.layCourse).performClick();
        pump(300);
        tapTab(main, "回放");
        tapRow(main, REPLAY);
        return follow(main, VODActivity.class);
    }

    /** Pulls the shown list's refresh layout down, as a finger would. */
    private static void pullToRefresh(Activity a) throws Exception {
        // Takes the first visible SwipeRefreshLayout and puts it into the refreshing state before
        // handing it to the overload that takes a layout.
        SwipeRefreshLayout layout = views(a.getWindow().getDecorView(), SwipeRefreshLayout.class).get(0);
        layout.setRefreshing(true);
        pullToRefresh(layout);
        pump(100);
    }

    /** The intent the app's toVOD makes for a course. */
    private static Intent vodIntent(String courseId) {
        // Only the course id is set; toVOD queues the intent on the application, and that intent
        // is returned without being started.
        CourseModel model = new CourseModel();
        model.setCourseId(courseId);
        RouteManager.getInstance().toVOD(RuntimeEnvironment.getApplication(), model);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A request counts when the path occurs anywhere in its string, so a parameter such as
     * "keyword=李娜" can be counted as well.
     */
    private static int count(String path) {
        int n = 0;
        for (String r : server.received()) {
            if (r.contains(path)) {
                n++;
            }
        }
        return n;
    }

    private static int icon(ImageView v) {
        // Compares the resource id the current drawable was created from, so it only works for
        // images set from a resource.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Consumes the queued intent, so successive calls check successive starts in order.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static CourseModel course(Intent intent) {
        // The cast goes through Parcelable first so that the generic getParcelableExtra resolves
        // before it is narrowed to CourseModel.
        return (CourseModel) (Parcelable) intent.getParcelableExtra(VODActivity.KEY_COURSE);
    }

    /** Taps the row of a shown list that holds the text. */
    private static void tapRow(Activity a, String text) {
        row(a, text).performClick();
        pump(100);
    }

    /** The row of a shown list that holds the text, scrolling the lists on until it shows. */
    private static View row(Activity a, String text) {
        // Up to 100 rounds: each round checks the attached children of every visible list, scrolls
        // each list by half its height, and pumps 50 ms so new rows bind, which is at most 5 s of
        // looper time.
        for (int i = 0; i < 100; i++) {
            for (RecyclerView list : views(a.getWindow().getDecorView(), RecyclerView.class)) {
                for (int c = 0; c < list.getChildCount(); c++) {
                    // The row's collected texts must hold one string equal to the text; a
                    // substring does not match.
                    if (texts(list.getChildAt(c)).contains(text)) {
                        return list.getChildAt(c);
                    }
                }
                list.scrollBy(0, list.getHeight() / 2);
            }
            pump(50);
        }
        throw new AssertionError("no row \"" + text + "\" in " + texts(a.getWindow().getDecorView()));
    }

    /** The position of the row in its list. */
    private static int position(Activity a, String text) {
        View row = row(a, text);
        // getChildAdapterPosition gives the adapter index, which stays the same whatever the
        // scroll.
        return ((RecyclerView) row.getParent()).getChildAdapterPosition(row);
    }

    /** Taps the tab with that title in a shown tab bar. */
    private static void tapTab(Activity a, String title) {
        for (TabLayout bar : views(a.getWindow().getDecorView(), TabLayout.class)) {
            // A TabLayout's first child is its tab strip, and each child of the strip is one tab
            // view holding its title.
            ViewGroup strip = (ViewGroup) bar.getChildAt(0);
            for (int i = 0; i < strip.getChildCount(); i++) {
                if (texts(strip.getChildAt(i)).contains(title)) {
                    strip.getChildAt(i).performClick();
                    pump(300);
                    return;
                }
            }
        }
        throw new AssertionError("no tab \"" + title + "\" in " + texts(a.getWindow().getDecorView()));
    }

    private static View shownView(Activity a, int id) {
        for (View v : views(a.getWindow().getDecorView(), View.class)) {
            if (v.getId() == id) {
                return v;
            }
        }
        throw new AssertionError("no shown view " + id);
    }

    private static void clickText(View root, String text) {
        for (TextView v : views(root, TextView.class)) {
            if (text.equals(v.getText().toString())) {
                v.performClick();
                pump(100);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(root));
    }

    /**
     * Depth-first, parent before children. A view that is not VISIBLE is skipped together with its
     * whole subtree, so a visible child of a hidden parent is never returned.
     */
    private static <V extends View> List<V> views(View v, Class<V> type) {
        List<V> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return out;
    }
}
