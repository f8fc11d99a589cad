/*
 * Drives the app's startup and main screen under Robolectric, reading outcomes from started
 * intents, ShadowDialog, ShadowToast, the fragment manager and the view tree. Each test starts
 * activities through the base class's start helper, lets work run with pump or waitUntil, then
 * asserts. Three private helpers find the visible fragment of a type, collect visible views of a
 * type and sum list item counts, and the tab tests lean on them. Several tests set a server
 * override before calling main() so that the screen's first requests already get the chosen
 * answer.
 */
package com.up72.startv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;
import com.up72.startv.activity.HomePageActivity;
import com.up72.startv.activity.LoginActivity;
import com.up72.startv.activity.MainActivity;
import com.up72.startv.activity.NewsDetialActivity;
import com.up72.startv.event.DataEvent;
import com.up72.startv.fragment.CoffeeFragment;
import com.up72.startv.fragment.CoursePageFragment;
import com.up72.startv.fragment.HomePageFragment;
import com.up72.startv.fragment.MyFragment;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.VersionModel;
import com.up72.startv.net.VersionEngine;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start: the splash, MainActivity and its four tabs, and BaseEngine's answers. */
public class StartTest extends AppTestBase {
    /**
     * Path of the version-check endpoint, shared by the two tests that override its answer with
     * their own JSON bodies.
     */
    private static final String VERSION = "/interface/jx/member/versionUpdate.jsp";

    private MainActivity main() {
        // Uses an explicit Intent built on the application context, so MainActivity starts with no
        // extras, unlike the deep-link and restart intents passed to start elsewhere.
        return start(MainActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Returns the first fragment in manager order that is of the type, added and not hidden; null
     * entries that the support manager may keep in its list fail isInstance and are skipped.
     */
    private static <T extends Fragment> T shown(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static <V extends View> List<V> all(View v, Class<V> type, List<V> out) {
        // isShown is true only when the view and every ancestor are visible, so views inside a
        // hidden tab page are left out even though the walk still descends into them.
        if (type.isInstance(v) && v.isShown()) {
            out.add(type.cast(v));
        }
        // Depth-first walk that appends to the caller's list and returns that same list, so a call
        // can be chained straight into a loop or get(0).
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                all(((android.view.ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    private static int shownListItems(View root) {
        int n = 0;
        for (RecyclerView r : all(root, RecyclerView.class, new ArrayList<RecyclerView>())) {
            // A RecyclerView with no adapter yet counts as zero rather than failing, so the sum
            // only grows once the lists are filled.
            n += r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
        }
        return n;
    }

    @Test
    public void splashShowsTheIntroOnceThenGoesStraightToMainAndCarriesADeepLink() throws Exception {
        HomePageActivity first = start(HomePageActivity.class, new Intent());
        // On the first run the expected outcome after the wait is the intro pager with no activity
        // started.
        pump(7000);
        assertNull(shadowOf(first).getNextStartedActivity());
        ViewPager intro = (ViewPager) first.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, intro.getVisibility());
        assertEquals(2, intro.getAdapter().getCount());
        intro.setCurrentItem(1);
        pump(300);
        // ViewPager keeps neighbouring pages as children in no fixed order, so every child is
        // clicked to be sure the last page's view receives a click.
        for (int i = 0; i < intro.getChildCount(); i++) {
            intro.getChildAt(i).performClick(); // only the last page leads on
        }
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("startv://open?jumpType=5&jumpId=301"));
        HomePageActivity later = start(HomePageActivity.class, link);
        pump(7000);
        Intent jump = shadowOf(later).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), jump.getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so a second null proves the splash
        // started MainActivity exactly once.
        assertNull("main opens once", shadowOf(later).getNextStartedActivity());
        // The deep link's jumpType of 5 arrives as the string extra "5", and starting MainActivity
        // with that intent opens NewsDetialActivity.
        assertEquals("5", jump.getStringExtra(MainActivity.JUMPTYPE));
        MainActivity main = start(MainActivity.class, jump);
        assertEquals(NewsDetialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        HomePageActivity left = start(HomePageActivity.class, new Intent());
        // Pressing back during the splash wait is expected to cancel the delayed start, so nothing
        // is started even after the full wait.
        back(left);   // during the wait
        pump(7000);
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    private static void back(Activity a) {
        // Activities act on back on the key-up of a tracked key-down, so both events are sent to
        // trigger a single back press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        pump(100);
    }

    @Test
    public void tabsSwitchMyAsksForLoginAndBackReturnsHomeThenWarnsOnce() throws Exception {
        MainActivity main = main();
        assertNotNull(shown(main, HomePageFragment.class));
        main.findViewById(R.id.layCourse).performClick();
        pump(200);
        assertNotNull(shown(main, CoursePageFragment.class));
        assertNull(shown(main, HomePageFragment.class));
        main.findViewById(R.id.layLife).performClick();
        pump(200);
        assertNotNull(shown(main, CoffeeFragment.class));
        main.findViewById(R.id.layMy).performClick();
        pump(200);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shown(main, MyFragment.class));

        main.findViewById(R.id.layCourse).performClick();
        pump(200);
        // Sequence: back from Course returns to Home without finishing, the next back only shows
        // the exit toast, and the third back finishes the activity.
        back(main);
        assertNotNull(shown(main, HomePageFragment.class));
        assertFalse(main.isFinishing());
        back(main);
        assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void versionCheckOffersAnUpdateOrForcesIt() throws Exception {
        // Set before main() so the version check made at startup receives an optional update
        // (isMustUpdate false).
        server.override(VERSION, "{\"success\":true,\"data\":{\"update\":true,\"isMustUpdate\":false,\"url\":\"http://example.invalid/app.apk\"}}");
        main();
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog optional = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否更新?", ((TextView) optional.findViewById(android.R.id.message)).getText().toString());
        assertEquals("忽略", ((TextView) optional.findViewById(android.R.id.button2)).getText().toString());
        optional.findViewById(android.R.id.button2).performClick();
        pump(100);
        assertFalse(optional.isShowing());

        server.override(VERSION, "{\"success\":true,\"data\":{\"update\":true,\"isMustUpdate\":true,\"url\":\"http://example.invalid/app.apk\"}}");
        main();
        // getLatestDialog still returns the dismissed optional dialog, so the wait is for a
        // different instance rather than for any dialog.
        waitUntil("the forced update dialog", () -> ShadowDialog.getLatestDialog() != optional);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals("退出", ((TextView) forced.findViewById(android.R.id.button2)).getText().toString());
        // A back press on the forced dialog must leave it showing.
        forced.onBackPressed();
        assertTrue("a forced update can't be dismissed", forced.isShowing());
    }

    @Test
    public void unreadMessagesShowTheRedDotAndAForcedOfflineLogsOutWithTheDialog() throws Exception {
        login(100);
        MainActivity main = main();
        waitUntil("the red dot", () -> main.findViewById(R.id.tvMainRedPoint).getVisibility() == View.VISIBLE);

        // Reads the listener that the app registered on the TIMManager singleton through
        // reflection, then fires onForceOffline as a forced offline notice would; a renamed field
        // makes getDeclaredField throw.
        Field f = TIMManager.class.getDeclaredField("userStatusListener");
        f.setAccessible(true);
        ((TIMUserStatusListener) f.get(TIMManager.getInstance())).onForceOffline();
        assertFalse(UserManager.getInstance().isLogin());
        Intent restart = shadowOf(main).getNextStartedActivity();
        // The restart intent's extra keyed by KEY_RESTART holds the literal "KEY_RESTART", and
        // starting MainActivity with it shows the offline dialog.
        assertEquals("KEY_RESTART", restart.getStringExtra(MainActivity.KEY_RESTART));
        start(MainActivity.class, restart);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的账号已在其它设备上登录！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void homeShowsTheServersRowsAndRefreshesOnPull() throws Exception {
        MainActivity main = main();
        waitForText(main, "李娜");
        View home = shown(main, HomePageFragment.class).getView();
        assertTrue(shownListItems(home) > 5);
        // Only requests recorded after this index are searched, so the home request made at
        // startup cannot satisfy the refresh check.
        int before = server.received().size();
        SwipeRefreshLayout swipe = all(home, SwipeRefreshLayout.class, new ArrayList<SwipeRefreshLayout>()).get(0);
        // setRefreshing does not call the refresh listener, so onRefresh is invoked directly;
        // starting in the refreshing state lets the final wait prove the fragment turned it off.
        swipe.setRefreshing(true);
        shown(main, HomePageFragment.class).onRefresh();
        waitUntil("the home rows asked again", () -> server.received().subList(before, server.received().size()).toString().contains("homePageNew.jsp"));
        waitUntil("the refresh to end", () -> !swipe.isRefreshing());
    }

    @Test
    public void courseTabHasFourSubTabsEachWithItsList() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.layCourse).performClick();
        pump(200);
        View course = shown(main, CoursePageFragment.class).getView();
        TabLayout tabs = (TabLayout) course.findViewById(R.id.tabLayoutCourse);
        assertEquals(4, tabs.getTabCount());
        // Each sub-tab has one expected title, in tab order, that must appear once that tab is
        // selected.
        String[] names = {"羽毛球公开赛决赛直播", "刘翔公开课", "李娜公开课回放", "李娜网球私教课"};
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i).select();
            waitForText(main, names[i]);
        }
    }

    @Test
    public void lifeTabHasItsFixedTabThenOneTabPerChannelLabel() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.layLife).performClick();
        waitForText(main, "今天的训练强度很大");
        TabLayout tabs = (TabLayout) shown(main, CoffeeFragment.class).getView().findViewById(R.id.tabLayoutCoffee);
        // Three tabs are expected: the fixed tab at index 0, then one tab per channel label, the
        // first label "热门频道" at index 1.
        waitUntil("the label tabs", () -> tabs.getTabCount() == 3);
        assertEquals("热门频道", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(2).select();
        waitForText(main, "羽毛球频道");
    }

    @Test
    public void myTabShowsTheUserWithLargeSumsInUnitsOfTenThousand() throws Exception {
        login(100);
        // A balance of 25000 is expected as 25000 / 10000 = 2.5, shown with two decimals as
        // "2.50万", while dividedBalance 10000 stays unscaled as "10000".
        server.override("/interface/jx/member/getBalance.jsp", "{\"success\":true,\"data\":{\"giftNum\":4,\"balance\":25000,\"dividedBalance\":10000}}");
        MainActivity main = main();
        main.findViewById(R.id.layMy).performClick();
        pump(200);
        View my = shown(main, MyFragment.class).getView();
        assertEquals("小星", ((TextView) my.findViewById(R.id.tvName)).getText().toString());
        waitUntil("the fresh balance", () -> "4".equals(((TextView) my.findViewById(R.id.tvGift)).getText().toString()));
        assertEquals("充值/余额 2.50万", ((TextView) my.findViewById(R.id.tvMoney)).getText().toString());
        assertEquals("10000", ((TextView) my.findViewById(R.id.tvWithdrawBalance)).getText().toString());
        waitUntil("the unread badge", () -> my.findViewById(R.id.ivPoint).getVisibility() == View.VISIBLE);
    }

    /** A plain subscriber for one engine's answers. */
    public static class Answers {
        /**
         * Filled in delivery order, so index i holds the answer to the i-th request.
         */
        final List<DataEvent> events = new ArrayList<>();

        /**
         * EventBus 2 finds subscriber methods by this name and calls them on the main thread; the
         * class and method are public for that lookup.
         */
        public void onEventMainThread(DataEvent event) {
            events.add(event);
        }
    }

    @Test
    public void baseEngineTurnsSuccessFailureAndBadJsonIntoItsEvents() throws Exception {
        Answers answers = new Answers();
        EventBus.getDefault().register(answers);
        String[] bodies = {
                "{\"success\":true,\"data\":{\"update\":true,\"isMustUpdate\":false}}",
                "{\"success\":false,\"message\":\"版本服务暂停\"}",
                "not json"};
        for (String body : bodies) {
            server.override(VERSION, body);
            new VersionEngine("t").sendRequest();
            // Waits for one more event per body, so events 0, 1 and 2 line up with success,
            // failure and bad JSON.
            int n = answers.events.size();
            waitUntil("an answer", () -> answers.events.size() > n);
        }
        assertEquals(DataEvent.Type.GET_VERSION_SUCCESS, answers.events.get(0).type);
        // An update that is not mandatory maps to state 2 in the VersionModel.
        assertEquals(2, ((VersionModel) answers.events.get(0).data).getState());
        assertEquals(DataEvent.Type.GET_VERSION_FAILURE, answers.events.get(1).type);
        assertEquals("版本服务暂停", answers.events.get(1).data);
        assertEquals(DataEvent.Type.GET_VERSION_FAILURE, answers.events.get(2).type);
        // Unparseable JSON gives a failure event with the generic text "出错了" and carries the tag
        // "t" that was passed to the engine's constructor.
        assertEquals("出错了", answers.events.get(2).data);
        assertEquals("t", answers.events.get(2).tag);
    }
}
