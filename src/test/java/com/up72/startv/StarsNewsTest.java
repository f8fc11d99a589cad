/*
 * Drives the Home and Life screens and the screens they lead to, starting from MainActivity and
 * checking the intents each tap starts, the texts and HTML shown, and the requests the shared
 * `server` received. Each test taps or types into real views, then waits with waitUntil,
 * waitForText or pump so that asynchronous loads can land before it asserts. Because Robolectric's
 * getNextStartedActivity pops a queue, every tap that starts a screen is followed by exactly one
 * next() or follow() call on the activity that started it. Helpers find rows by scrolling a
 * RecyclerView one position at a time, and they look up the latest request made to a path.
 */
package com.up72.startv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.JsonObject;
import com.up72.library.widget.BannerView;
import com.up72.library.widget.SideBar;
import com.up72.startv.activity.AuctionActivity;
import com.up72.startv.activity.ChannelDetailsActivity;
import com.up72.startv.activity.DirectorActivity;
import com.up72.startv.activity.DirectorAlbumActivity;
import com.up72.startv.activity.LifeCommentActivity;
import com.up72.startv.activity.LiveActivity;
import com.up72.startv.activity.LoginActivity;
import com.up72.startv.activity.MainActivity;
import com.up72.startv.activity.MyFollowActivity;
import com.up72.startv.activity.NewsDetialActivity;
import com.up72.startv.activity.NewsListActivity;
import com.up72.startv.activity.SearchChannelsActivity;
import com.up72.startv.activity.SearchLifeActivity;
import com.up72.startv.activity.StarLifeDetialActivity;
import com.up72.startv.activity.StarUserInfoActivity;
import com.up72.startv.activity.SuperStarActivity;
import com.up72.startv.activity.VODActivity;
import com.up72.startv.activity.ZoomImageActivity;
import com.up72.startv.model.ChannelModel;
import com.up72.startv.model.CourseModel;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stars, life posts, channels and news: the screens the Home and Life tabs lead to, run from the
 * main screen against the server stand-in.
 */
public class StarsNewsTest extends AppTestBase {

    // ------------------------------------------------------------------ Home

    @Test
    public void homeRowsOpenWhatTheCodePicks() throws Exception {
        // The Home list mixes stars, live and replay courses, news and channels. Each row kind is
        // checked against the screen and the id extra that its tap starts. Taps and next() calls
        // alternate because each next() removes one started intent from the queue. A skipped call
        // would make the following assertion read the wrong intent.
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.recyclerView);

        tapRow(list, "李娜");
        assertEquals("11", next(main, StarUserInfoActivity.class).getStringExtra("id"));
        tapRow(list, "刘翔公开课：起跑技巧");
        assertEquals(102, next(main, LiveActivity.class).getIntExtra(LiveActivity.KEY_LIVE_ID, 0));
        tapRow(list, "李娜出席网球公开赛开幕式");
        assertEquals("301", next(main, NewsDetialActivity.class).getStringExtra("id"));
        tapRow(list, "羽毛球公开赛决赛直播");
        assertEquals(103, next(main, LiveActivity.class).getIntExtra(LiveActivity.KEY_LIVE_ID, 0));
        tapRow(list, "网球频道");
        ChannelModel channel = next(main, ChannelDetailsActivity.class).getParcelableExtra(ChannelDetailsActivity.KEY_CHANNEL_MODEL);
        assertEquals(201, channel.getId());
        tapRow(list, "李娜公开课回放：正手击球");
        assertEquals("104", ((CourseModel) next(main, VODActivity.class).getParcelableExtra(VODActivity.KEY_COURSE)).getCourseId());

        // Some "more" links start a screen and others switch MainActivity's own bottom tab. For a
        // tab switch nothing is started, so the test checks which bottom tab is selected after
        // pump lets the switch finish.
        tapMore(list, "明星");
        next(main, SuperStarActivity.class);
        tapMore(list, "资讯");
        next(main, NewsListActivity.class);
        tapMore(list, "精品课程");
        pump(300);
        assertTrue(main.findViewById(R.id.layCourse).isSelected());
        // The previous step left the course tab selected, so Home is selected again before the
        // next section title is looked up in its list.
        main.findViewById(R.id.layHome).performClick();
        tapMore(list, "热门频道");   // the Life tab, on the channel label's tab
        pump(300);
        assertTrue(main.findViewById(R.id.layLife).isSelected());
        // The label tabs fill in asynchronously. The test waits for all three labels and for the
        // second one to be selected, which shows that the tapped section's label was carried over
        // to the Life tab.
        TabLayout labels = main.findViewById(R.id.tabLayoutCoffee);
        waitUntil("the label's tab", () -> labels.getTabCount() == 3 && labels.getSelectedTabPosition() == 1);
        assertEquals("热门频道", labels.getTabAt(1).getText());
    }

    @Test
    public void bannerOpensByLinkType() throws Exception {
        // Each banner page carries a link type, and the type decides the target screen. Pages 0
        // and 4 share type 2 but open different screens depending on whether the course is live
        // now. setCurrentItem is called with smoothScroll false so that the current page changes
        // before the click is handled.
        MainActivity main = main();
        BannerView banner = banner(main);
        ViewPager pages = (ViewPager) banner.getChildAt(0);

        pages.setCurrentItem(0, false);
        banner.performClick();   // 2: a course, live now
        assertEquals(102, next(main, LiveActivity.class).getIntExtra(LiveActivity.KEY_LIVE_ID, 0));
        pages.setCurrentItem(1, false);
        banner.performClick();   // 1: an activity
        Intent action = next(main, NewsDetialActivity.class);
        assertEquals("401", action.getStringExtra("activityId"));
        // For the activity type, the id travels under "activityId" and no "id" extra is set, so
        // the detail screen gets only one of the two keys.
        assertNull(action.getStringExtra("id"));
        pages.setCurrentItem(2, false);
        banner.performClick();   // 4: a news
        assertEquals("301", next(main, NewsDetialActivity.class).getStringExtra("id"));
        pages.setCurrentItem(3, false);
        banner.performClick();   // 3: a replay
        assertEquals("104", ((CourseModel) next(main, VODActivity.class).getParcelableExtra(VODActivity.KEY_COURSE)).getCourseId());
        pages.setCurrentItem(4, false);
        banner.performClick();   // 2: an auction course, not started
        assertEquals("101", next(main, AuctionActivity.class).getStringExtra("courseId"));
    }

    @Test
    public void activityBannerShowsTheActivityInTheNewsScreen() throws Exception {
        // The page selected here is the activity banner. The detail screen must show the
        // activity's title, its count and its body, and the body is read back from the HTML handed
        // to the WebView.
        MainActivity main = main();
        BannerView banner = banner(main);
        ((ViewPager) banner.getChildAt(0)).setCurrentItem(1, false);
        banner.performClick();
        NewsDetialActivity detail = follow(main, NewsDetialActivity.class);
        waitForText(detail, "明星见面会报名");
        assertEquals("820", ((TextView) detail.findViewById(R.id.tv_count)).getText().toString());
        assertTrue(html(detail).contains("7月1日明星见面会开放报名"));
    }

    // ------------------------------------------------------------------ News

    @Test
    public void newsListPagesRefreshesAndOpensTheNewsWhichShares() throws Exception {
        // The first page holds 10 items. Scrolling to the end loads page 2, which brings the total
        // to 13, so page 2 holds 3 items. A pull-to-refresh brings the count back to 10, which
        // shows that refreshing replaces the list instead of adding to it.
        MainActivity main = main();
        RecyclerView home = main.findViewById(R.id.recyclerView);
        tapMore(home, "资讯");
        NewsListActivity news = follow(main, NewsListActivity.class);
        waitForText(news, "李娜出席网球公开赛开幕式");
        RecyclerView list = news.findViewById(R.id.recylerview);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 10000);   // load more: page 2
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 13);
        // The list is scrolled back to the top and allowed to settle before the pull, so that the
        // refresh gesture starts from position 0.
        list.scrollToPosition(0);
        pump(100);
        pullToRefresh((SwipeRefreshLayout) news.findViewById(R.id.layout_refresh));
        waitUntil("page 1 again", () -> list.getAdapter().getItemCount() == 10);

        tapRow(list, "刘翔分享训练心得");
        NewsDetialActivity detail = follow(news, NewsDetialActivity.class);
        waitForText(detail, "356");
        assertEquals("刘翔分享训练心得", ((TextView) detail.findViewById(R.id.tv_action_title)).getText().toString());
        // The expected time is built with the same pattern and the same epoch milliseconds in the
        // JVM's default time zone. The assertion therefore holds in any zone the test runs in.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1748649600000L)),
                ((TextView) detail.findViewById(R.id.tv_action_time)).getText().toString());
        assertTrue(html(detail).contains("起跑阶段的专注度"));

        detail.findViewById(R.id.iv_share).performClick();
        // Index 2 is the third entry in the share dialog's list. The success toast text begins
        // with a space, and the assertion keeps it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // WeChat
        pump(100);
        assertEquals(" 分享成功", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ Superstars

    @Test
    public void superstarsByLetterWithTheLetterBarByPopularityAndByKeyword() throws Exception {
        // The default order groups stars by initial letter. A header row such as "L" comes first,
        // followed by the star's name, country, sport and follower count, which is why the first
        // five texts are compared.
        MainActivity main = main();
        tapMore((RecyclerView) main.findViewById(R.id.recyclerView), "明星");
        SuperStarActivity stars = follow(main, SuperStarActivity.class);
        waitForText(stars, "李娜");
        RecyclerView list = stars.findViewById(R.id.recylerview);
        assertEquals(Arrays.asList("L", "李娜", "中国", "网球", "12580"), texts(list).subList(0, 5));

        // The Y section starts off screen, so no attached row shows it yet, and the letter overlay
        // stays hidden until the side bar is touched.
        assertFalse(texts(list).contains("Y"));
        TextView letter = stars.findViewById(R.id.tvLetter);
        assertEquals(View.INVISIBLE, letter.getVisibility());
        SideBar bar = stars.findViewById(R.id.sideBar);   // L, Y: touch the Y
        // The side bar holds two letters, L and Y. A touch at three quarters of the bar's height
        // falls in its lower half, which is Y. For example, on a bar 200 px high the touch lands
        // at y=150. The list then jumps to that section and the overlay shows the letter.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 3 / 4f, 0));
        pump(100);
        assertEquals(View.VISIBLE, letter.getVisibility());
        assertEquals("Y", letter.getText().toString());
        assertTrue(texts(list).contains("Y"));

        // Sorting by popularity hides the letter bar (GONE) and reorders the list, so the test
        // waits until the most popular star is first.
        stars.findViewById(R.id.tvSortPopular).performClick();
        waitUntil("popular order", () -> texts(list).get(0).equals("姚明"));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(Arrays.asList("姚明", "李娜", "刘翔", "林丹"), names(list));

        ((EditText) stars.findViewById(R.id.etSearch)).setText("姚");
        stars.findViewById(R.id.tvSearch).performClick();
        waitUntil("the search", () -> names(list).size() == 1);
        assertEquals("姚明", names(list).get(0));

        // The request count is taken before the pull so that waitUntil waits for a new request and
        // not one made earlier. After the refresh the list must still hold only the search result,
        // so refreshing keeps the keyword.
        int asked = server.received().size();
        pullToRefresh((SwipeRefreshLayout) stars.findViewById(R.id.layRefresh));
        waitUntil("the refresh", () -> server.received().size() > asked);
        pump(200);
        assertEquals(Arrays.asList("姚明"), names(list));
    }

    // ------------------------------------------------------------------ Star page and My follows

    @Test
    public void starPageShowsTheProfileFollowsAndHasCoursesAndLifeTabs() throws Exception {
        // The first tab, the profile, must show the name, follower count, country and English
        // name.
        MainActivity main = main();
        tapRow((RecyclerView) main.findViewById(R.id.recyclerView), "李娜");
        StarUserInfoActivity star = follow(main, StarUserInfoActivity.class);
        waitForText(star, "两届大满贯单打冠军");   // the profile tab
        assertTrue(texts(star.getWindow().getDecorView()).containsAll(Arrays.asList("李娜", "12580", "中国", "Li Na")));

        TextView follow = star.findViewById(R.id.tvFollow);
        // While logged out, tapping follow sends no request. The login screen is started by the
        // main activity, not by the star page, so next() is checked on main.
        follow.performClick();   // logged out: the main screen opens the login
        next(main, LoginActivity.class);
        login(100);
        // A follow sends attention.jsp with type=1 and raises the count from 12580 to 12581, and
        // the button turns to its unfollow text. An unfollow sends type=0 and brings the count
        // back to 12580.
        follow.performClick();
        waitForText(star, "12581");
        assertEquals("取消关注", follow.getText().toString());
        assertTrue(lastRequest("attention.jsp").contains("attentionUserId=11") && lastRequest("attention.jsp").contains("type=1"));
        follow.performClick();
        waitForText(star, "12580");
        assertTrue(lastRequest("attention.jsp").contains("type=0"));

        TabLayout tabs = star.findViewById(R.id.tabLayoutStar);
        tabs.getTabAt(1).select();
        waitForText(star, "李娜公开课回放：正手击球");
        // find() returns the first shown RecyclerView under the tab frame, which is the list of
        // the currently selected tab.
        tapRow(find(star.findViewById(R.id.layFrameStar), RecyclerView.class), "李娜公开课回放：正手击球");
        assertEquals("104", ((CourseModel) next(star, VODActivity.class).getParcelableExtra(VODActivity.KEY_COURSE)).getCourseId());
        // The look-back response is replaced with an empty data array. After a refresh, the tab
        // must show its empty message and drop the old row.
        server.override("/interface/jx/member/courseLookBack.jsp", "{\"success\":true,\"data\":[]}");
        pullToRefresh(find(star.findViewById(R.id.layFrameStar), SwipeRefreshLayout.class));
        waitForText(star, "暂无课程回顾");
        assertFalse(hasText(star, "李娜公开课回放：正手击球"));
        // The life tab lists this star's posts, and the test asserts that a post it does not list
        // is absent.
        tabs.getTabAt(2).select();
        waitForText(star, "今天的训练强度很大，但很充实！");
        assertFalse(hasText(star, "新球拍到了"));
    }

    @Test
    public void unfollowingOnAStarOrDirectorPageUpdatesMyFollows() throws Exception {
        // The user logs in before MainActivity starts, so the My tab can open the follows screen.
        login(100);
        MainActivity main = main();
        main.findViewById(R.id.layMy).performClick();
        pump(300);
        main.findViewById(R.id.layFollow).performClick();
        MyFollowActivity follows = follow(main, MyFollowActivity.class);
        waitForText(follows, "刘翔");
        RecyclerView stars = find(follows.findViewById(R.id.layFrameMyAttation), RecyclerView.class);

        tapRow(stars, "李娜");
        StarUserInfoActivity star = follow(follows, StarUserInfoActivity.class);
        waitForText(star, "取消关注");
        star.findViewById(R.id.tvFollow).performClick();
        // The follows list must update while the star page is still on top of it, with no refresh,
        // and the other followed star must stay in the list.
        waitUntil("李娜 out of my follows", () -> !texts(stars).contains("李娜"));
        assertTrue(texts(stars).contains("刘翔"));
        star.findViewById(R.id.tvFollow).performClick();
        waitUntil("李娜 back in my follows", () -> texts(stars).contains("李娜"));

        ((TabLayout) follows.findViewById(R.id.tabLayoutMyAttation)).getTabAt(1).select();
        waitForText(follows, "王导");
        // Switching tabs swaps the list inside the frame, so the directors' RecyclerView is looked
        // up again.
        RecyclerView directors = find(follows.findViewById(R.id.layFrameMyAttation), RecyclerView.class);
        tapRow(directors, "王导");
        DirectorActivity director = follow(follows, DirectorActivity.class);
        waitForText(director, "取消关注");
        director.findViewById(R.id.tvFollow).performClick();
        // hasText searches the whole follows screen, not just one list, so the director must be
        // gone from every view there.
        waitUntil("王导 out of my follows", () -> !hasText(follows, "王导"));
        director.findViewById(R.id.tvFollow).performClick();
        waitUntil("王导 back in my follows", () -> texts(directors).contains("王导"));
    }

    // ------------------------------------------------------------------ Life

    @Test
    public void lifeFeedLikesShowsPicturesTranslatesAndPlaysVideo() throws Exception {
        // rl_price is the like button. While logged out, tapping it only starts the login screen
        // from main.
        MainActivity main = main();
        RecyclerView feed = lifeFeed(main);
        View post = row(feed, "今天的训练强度很大，但很充实！");

        post.findViewById(R.id.rl_price).performClick();   // logged out: log in first
        next(main, LoginActivity.class);
        login(100);
        pump(300);
        // After login the feed reloads and its rows are bound again, so the row is looked up
        // afresh instead of reusing the earlier view.
        post = row(feed, "今天的训练强度很大，但很充实！");
        post.findViewById(R.id.rl_price).performClick();
        // A like sends zan.jsp with messageId 601 and type=1 and raises the count from 12 to 13.
        // An unlike sends type=0 and brings it back to 12. The row is looked up again on each poll
        // because rebinding can replace its views.
        waitUntil("the like", () -> texts(row(feed, "今天的训练强度很大，但很充实！")).contains("13"));
        assertTrue(lastRequest("zan.jsp").contains("messageId=601") && lastRequest("zan.jsp").contains("type=1"));
        row(feed, "今天的训练强度很大，但很充实！").findViewById(R.id.rl_price).performClick();
        waitUntil("the unlike", () -> texts(row(feed, "今天的训练强度很大，但很充实！")).contains("12"));
        assertTrue(lastRequest("zan.jsp").contains("type=0"));

        post = row(feed, "今天的训练强度很大，但很充实！");
        GridView pictures = post.findViewById(R.id.gridView);
        assertEquals(2, pictures.getAdapter().getCount());
        // A click on picture 1 of 2 opens the album on page 1 and passes the post's image list
        // under "ImageList".
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        DirectorAlbumActivity album = follow(main, DirectorAlbumActivity.class);
        assertEquals(1, ((ViewPager) album.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("http://www.app-server.example/images/life_601_2.jpg", album.getIntent().getStringArrayListExtra("ImageList").get(1));

        post.findViewById(R.id.tv_translate).performClick();
        // The translation is shown in a popup window that the application shadow records, and its
        // first text is the English version of the post.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Hard training today, but it felt great!", texts(popup.getContentView()).get(0));
        popup.dismiss();

        row(feed, "和小队员们一起练习起跑。").findViewById(R.id.lay_video).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://www.app-server.example/videos/life_602.mp4", video.getDataString());
        assertEquals("video/*", video.getType());
    }

    @Test
    public void aVoicePostPlaysItsClipWithTheVoiceAnimation() throws Exception {
        // The test takes the first post from the server's own first page of data, adds voice
        // fields to it, and serves it back as the whole feed. It also registers media info (3000
        // ms long, no preparation delay) for the clip's data source, so that Robolectric's media
        // player shadow can prepare and play it.
        String clip = "http://www.app-server.example/voices/life_601.mp3";
        JsonObject post = dataOf("/interface/jx/member/searchLife.jsp?starId=&keyword=&pageNum=1")
                .getAsJsonArray().get(0).getAsJsonObject();
        post.addProperty("voiceSrc", clip);
        post.addProperty("voiceLength", "3");
        server.override("/interface/jx/member/searchLife.jsp", "{\"success\":true,\"data\":[" + post + "]}");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(clip)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        RecyclerView feed = lifeFeed(main());
        row(feed, "今天的训练强度很大，但很充实！").findViewById(R.id.lay_voice).performClick();
        pump(300);   // prepared: it plays
        ImageView voice = row(feed, "今天的训练强度很大，但很充实！").findViewById(R.id.ivVoice);
        // While the clip is playing, the voice icon shows an AnimationDrawable.
        assertTrue(voice.getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void loggingInFromTheLifeFeedReloadsItFromPageOne() throws Exception {
        // Each post takes two adapter rows. Page 1's four posts make 8 rows, and page 2 adds one
        // post for 10. Logging in reloads from pageNum=1, which brings the count back to 8.
        MainActivity main = main();
        RecyclerView feed = lifeFeed(main);
        feed.scrollBy(0, 10000);   // load more: page 2 has one post
        waitUntil("page 2", () -> feed.getAdapter().getItemCount() == 10);   // two rows a post
        login(100);
        waitUntil("page 1 again", () -> lastRequest("searchLife.jsp").contains("pageNum=1"));
        pump(300);
        assertEquals(8, feed.getAdapter().getItemCount());   // page 1 alone
    }

    @Test
    public void starLifeLikeAsksForLoginWhenLoggedOutAndTranslates() throws Exception {
        // The star page's life tab applies the same rule as the feed. A like while logged out
        // starts the login screen from main, and after login it sends zan.jsp with this post's
        // messageId, 602.
        MainActivity main = main();
        tapRow((RecyclerView) main.findViewById(R.id.recyclerView), "刘翔");
        StarUserInfoActivity star = follow(main, StarUserInfoActivity.class);
        waitForText(star, "生活");
        ((TabLayout) star.findViewById(R.id.tabLayoutStar)).getTabAt(2).select();
        waitForText(star, "和小队员们一起练习起跑。");
        RecyclerView lifeList = find(star.findViewById(R.id.layFrameStar), RecyclerView.class);

        row(lifeList, "和小队员们一起练习起跑。").findViewById(R.id.rl_price).performClick();
        next(main, LoginActivity.class);
        login(100);
        row(lifeList, "和小队员们一起练习起跑。").findViewById(R.id.rl_price).performClick();
        waitUntil("the like", () -> texts(row(lifeList, "和小队员们一起练习起跑。")).contains("13"));
        assertTrue(lastRequest("zan.jsp").contains("messageId=602"));

        row(lifeList, "和小队员们一起练习起跑。").findViewById(R.id.tv_translate).performClick();
        assertEquals("Practising starts with the young athletes.",
                texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).get(0));
    }

    @Test
    public void lifeCommentsShowRepliesPostACommentAndReplyToOne() throws Exception {
        // A listener is registered to record every media player created once the comments screen
        // is built, so the test can later check the state of that screen's player.
        login(100);
        MainActivity main = main();
        RecyclerView feed = lifeFeed(main);
        row(feed, "今天的训练强度很大，但很充实！").findViewById(R.id.rl_comment).performClick();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        LifeCommentActivity comments = follow(main, LifeCommentActivity.class);
        waitForText(comments, "加油！");
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        // contents() returns a comment, then each reply as the replier's name followed by the
        // reply text, then the next comment.
        assertEquals(Arrays.asList("加油！", "李娜:", "谢谢！", "Great!"), contents(list));

        EditText input = comments.findViewById(R.id.et_sendContent);
        input.setText("明天还来");
        comments.findViewById(R.id.tvPublish).performClick();
        waitUntil("the comment", () -> server.received().toString().contains("addDynamicComment.jsp"));
        assertTrue(lastRequest("addDynamicComment.jsp").contains("messageId=601"));
        assertTrue(lastRequest("addDynamicComment.jsp").contains("content=明天还来"));
        // After a comment is posted, the feed row behind the comments screen must show the new
        // comment count.
        waitUntil("the feed's count", () -> texts(row(feed, "今天的训练强度很大，但很充实！")).contains("3"));

        // Tapping a comment's reply link turns the input's hint into "@" plus the author's name
        // and shows the soft keyboard. The next publish is sent as a reply carrying that comment's
        // commentId.
        row(list, "加油！").findViewById(R.id.tv_comment).performClick();   // reply to 小星's comment
        assertEquals("@小星：", input.getHint().toString());
        assertTrue(shadowOf((InputMethodManager) comments.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        input.setText("谢谢");
        comments.findViewById(R.id.tvPublish).performClick();
        waitUntil("the reply", () -> contents(list).contains("小星:"));
        assertTrue(lastRequest("dynamicChatReply.jsp").contains("commentId=6011"));
        assertEquals(Arrays.asList("加油！", "李娜:", "谢谢！", "小星:", "谢谢", "Great!"), contents(list));

        // Recreating the screen must release the old screen's player, which leaves its shadow in
        // the END state.
        recreate(comments);   // rotated: the old screen's voice player is freed
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    // ------------------------------------------------------------------ Channel page

    @Test
    public void channelPageShowsDetailsFollowsOpensTheRoomAndHasThreeTabs() throws Exception {
        // The intro tab's text comes from the HTML loaded into the WebView, so the test pumps
        // first to let that load happen.
        MainActivity main = main();
        tapRow((RecyclerView) main.findViewById(R.id.recyclerView), "网球频道");
        ChannelDetailsActivity channel = follow(main, ChannelDetailsActivity.class);
        waitForText(channel, "12580");
        assertTrue(hasText(channel, "网球频道"));
        pump(200);
        assertTrue(html(channel).contains("李娜网球训练与赛事频道。"));   // the intro tab

        TextView follow = channel.findViewById(R.id.tvFollow);
        // Here the login screen is started by the channel page itself, unlike the star page, so
        // next() is checked on channel.
        follow.performClick();
        next(channel, LoginActivity.class);
        login(100);
        follow.performClick();
        waitForText(channel, "12581");
        assertEquals("已关注", follow.getText().toString());
        assertTrue(lastRequest("attention.jsp").contains("attentionUserId=11"));
        assertTrue(lastRequest("attention.jsp").contains("type=1"));

        // The live button opens the channel's room, with live id 105.
        channel.findViewById(R.id.tvLive).performClick();
        assertEquals(105, next(channel, LiveActivity.class).getIntExtra(LiveActivity.KEY_LIVE_ID, 0));

        TabLayout tabs = channel.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        waitForText(channel, "李娜公开课回放：正手击球");
        tabs.getTabAt(2).select();
        waitForText(channel, "今天的训练强度很大，但很充实！");
        // recreate returns a new activity, so the TabLayout is fetched again. Both tabs must still
        // load their content after recreation.
        channel = recreate(channel);   // rotated: the pages come back with their star
        tabs = channel.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        waitForText(channel, "李娜公开课回放：正手击球");
        tabs.getTabAt(2).select();
        waitForText(channel, "今天的训练强度很大，但很充实！");

        // When channelInfo.jsp reports failure, its message is shown as a toast. With no channel
        // loaded, tapping follow and tapping live start nothing.
        server.override("/interface/jx/member/channelInfo.jsp", "{\"success\":false,\"message\":\"频道不存在\"}");
        tapRow((RecyclerView) main.findViewById(R.id.recyclerView), "网球频道");
        ChannelDetailsActivity missing = follow(main, ChannelDetailsActivity.class);
        waitUntil("the reason shown", () -> "频道不存在".equals(ShadowToast.getTextOfLatestToast()));
        missing.findViewById(R.id.tvFollow).performClick();
        missing.findViewById(R.id.tvLive).performClick();
        assertNull(shadowOf(missing).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ Searches

    @Test
    public void lifeSearchFromTheKeyboardOrTheButtonKeepsHistoryTagsThatSearchAgain() throws Exception {
        // A search can be sent in two ways: with the keyboard's search action while the field has
        // focus, or with the tvCancel button while the field holds text.
        MainActivity main = main();
        main.findViewById(R.id.layLife).performClick();
        waitForText(main, "今天的训练强度很大，但很充实！");
        ImageView searchIcon = coffee(main).findViewById(R.id.iv_title_right);
        assertNotNull(searchIcon.getDrawable());
        searchIcon.performClick();
        SearchLifeActivity search = follow(main, SearchLifeActivity.class);
        EditText field = search.findViewById(R.id.etSearch);
        RecyclerView results = search.findViewById(R.id.recyclerView);

        field.requestFocus();
        // The focus is set on the shadow by hand so that the screen can find the field that is the
        // current focus.
        shadowOf(search).setCurrentFocus(field);   // the field the user typed in (Robolectric tracks none)
        field.setText("训练");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the results", () -> texts(results).contains("今天的训练强度很大，但很充实！"));
        assertTrue(lastRequest("searchLife.jsp").contains("keyword=训练"));
        assertFalse(texts(results).contains("新球拍到了，明天试打。"));

        field.setText("球拍");
        search.findViewById(R.id.tvCancel).performClick();
        // A search that finds nothing shows a toast. Both keywords still go into the history, in
        // the order they were searched.
        waitUntil("nothing found", () -> "没有找到动态".equals(ShadowToast.getTextOfLatestToast()));
        TagFlowLayout tags = search.findViewById(R.id.id_flowlayout);
        assertEquals(Arrays.asList("训练", "球拍"), texts(tags));

        // Tapping a history tag runs that tag's keyword again. The request count taken before the
        // tap lets the test wait for the new request, and clearing the history removes every tag.
        int asked = server.received().size();
        tags.getChildAt(0).performClick();
        waitUntil("the tag's search", () -> server.received().size() > asked);
        assertTrue(lastRequest("searchLife.jsp").contains("keyword=训练"));
        search.findViewById(R.id.tvClear).performClick();
        assertEquals(0, tags.getChildCount());
    }

    @Test
    public void channelSearchFindsTheChannelsOfItsLabel() throws Exception {
        // The channel search opens with the label of the selected Life label tab. Selecting the
        // second tab passes label id 1.
        MainActivity main = main();
        main.findViewById(R.id.layLife).performClick();
        waitForText(main, "今天的训练强度很大，但很充实！");
        TabLayout labels = main.findViewById(R.id.tabLayoutCoffee);
        waitUntil("the label tabs", () -> labels.getTabCount() == 3);
        labels.getTabAt(1).select();
        waitForText(main, "田径频道");
        coffee(main).findViewById(R.id.iv_title_right).performClick();
        SearchChannelsActivity search = follow(main, SearchChannelsActivity.class);
        assertEquals(1, search.getIntent().getIntExtra(SearchChannelsActivity.KEY_CHANNEL_LABEL_ID, 0));

        ((EditText) search.findViewById(R.id.etSearch)).setText("网球");
        search.findViewById(R.id.tvCancel).performClick();
        RecyclerView results = search.findViewById(R.id.recyclerView);
        waitUntil("the channel", () -> texts(results).contains("网球频道"));
        // The results are filtered by keyword within that label, and tapping a result opens the
        // channel details with the channel model in the intent.
        assertFalse(texts(results).contains("田径频道"));
        tapRow(results, "网球频道");
        assertEquals(201, ((ChannelModel) next(search, ChannelDetailsActivity.class)
                .getParcelableExtra(ChannelDetailsActivity.KEY_CHANNEL_MODEL)).getId());

        ((EditText) search.findViewById(R.id.etSearch)).setText("足球");
        search.findViewById(R.id.tvCancel).performClick();
        waitUntil("nothing found", () -> "没有搜索到相关内容".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------------ Screens the host opens

    @Test
    public void lifeDetailAndZoomScreensStartByTheirIntents() throws Exception {
        // These screens are started directly from an intent. With no extras, the life detail
        // screen still shows its title.
        Context app = RuntimeEnvironment.getApplication();
        StarLifeDetialActivity detail = start(StarLifeDetialActivity.class, new Intent(app, StarLifeDetialActivity.class));
        assertTrue(hasText(detail, "动态详情"));

        File gif = new File(app.getCacheDir(), "zoom.gif");   // a 1x1 GIF
        // The bytes are written to a cache file, and that file's path is passed under "Gif" for
        // the zoom screen to load.
        Files.write(gif.toPath(), Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAICRAEAOw=="));
        ZoomImageActivity zoom = start(ZoomImageActivity.class, new Intent(app, ZoomImageActivity.class).putExtra("Gif", gif.getPath()));
        ImageView image = zoom.findViewById(R.id.ivZoom);
        // Glide cross-fades the image in, so the view holds a TransitionDrawable whose second
        // layer is the GifDrawable.
        waitUntil("the GIF", () -> image.getDrawable() instanceof TransitionDrawable   // cross-fading in
                && ((TransitionDrawable) image.getDrawable()).getDrawable(1) instanceof GifDrawable);
    }

    // ------------------------------------------------------------------ helpers

    /** The HTML the screen's WebView was given. */
    private static String html(Activity a) {
        // Reads the data from the last loadDataWithBaseURL call on the shadow WebView, so content
        // loaded any other way would not show up here.
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    /** The star names the superstar grid shows. */
    private static List<String> names(RecyclerView list) {
        // Only the attached children are read, so rows scrolled out of view are not counted. Rows
        // without tvName, such as letter headers, are skipped.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The comments and replies a comment list shows, top down (names of repliers included). */
    private static List<String> contents(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Each position is scrolled to and pumped so that its holder gets bound. Within a row the
        // ids are read in a fixed order, and only views that are shown are kept, so hidden name or
        // reply fields add nothing.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            pump(50);
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            for (int id : new int[]{R.id.tv_starContent, R.id.tvName, R.id.tvContent}) {
                TextView text = item.findViewById(id);
                if (text != null && text.isShown()) {
                    out.add(text.getText().toString());
                }
            }
        }
        return out;
    }

    /** The Life tab's own view (its title bar, label tabs and pages). */
    private static View coffee(MainActivity main) {
        // Returns the parent of the label TabLayout, which holds the Life tab's title bar.
        return (View) main.findViewById(R.id.tabLayoutCoffee).getParent();
    }

    /** The last request the server stand-in received on that path, with its params. */
    private static String lastRequest(String path) {
        List<String> all = server.received();
        // The search runs backwards so that the latest matching request wins. If none matches, the
        // test fails with the full list of requests.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).contains(path)) {
                return all.get(i);
            }
        }
        throw new AssertionError("no request to " + path + " in " + all);
    }

    /** Opens the Life tab: its feed, once the first post shows. */
    private static RecyclerView lifeFeed(MainActivity main) {
        // Opens the Life tab, waits for the first post, and then returns the first shown
        // RecyclerView inside the Life content view.
        main.findViewById(R.id.layLife).performClick();
        waitForText(main, "今天的训练强度很大，但很充实！");
        return find(main.findViewById(R.id.layContentCoffee), RecyclerView.class);
    }

    /** Home's banner, its list scrolled to the top. */
    private static BannerView banner(MainActivity main) {
        // Scrolls to the top so that the banner row is attached and shown, because find() skips
        // views that are not shown.
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.scrollToPosition(0);
        pump(100);
        return find(list, BannerView.class);
    }

    private MainActivity main() throws Exception {
        // Waits until the Home list shows its first star, so every test starts from a loaded Home
        // screen.
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitForText(main, "李娜");
        return main;
    }

    /** The intent the activity started last, which must open cls. */
    private static Intent next(Activity from, Class<?> cls) {
        // Pops the next started intent and fails if there is none or if it targets a different
        // class, so each call consumes exactly one intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + cls.getSimpleName() + ", got " + intent, intent != null
                && intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Scrolls the list to the first row showing the text and returns that row. */
    private static View row(RecyclerView list, String text) {
        // Scrolls to each position in turn and pumps so that the holder gets laid out. A position
        // whose holder is still null is skipped, and the first row whose texts include the text is
        // returned.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            pump(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void tapRow(RecyclerView list, String text) {
        // Clicks the whole row that row() found, which is the same click a user makes on the list
        // item.
        row(list, text).performClick();
    }

    /** Taps "更多" on the Home section title. */
    private static void tapMore(RecyclerView list, String title) {
        // Finds the section title row by its text and clicks its tvMore child.
        row(list, title).findViewById(R.id.tvMore).performClick();
    }

    /** The first shown view of that class under root. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> cls) {
        // A depth-first search that checks a view before its children. A subtree that is not shown
        // is skipped whole, and null is returned when no shown view of the class exists.
        if (!root.isShown()) {
            return null;
        }
        if (cls.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
