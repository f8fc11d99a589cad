package com.up72.startv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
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

import com.up72.startv.activity.AuctionActivity;
import com.up72.startv.activity.BuyOpenClassActivity;
import com.up72.startv.activity.DirectorActivity;
import com.up72.startv.activity.DirectorAlbumActivity;
import com.up72.startv.activity.HomePageActivity;
import com.up72.startv.activity.LiveActivity;
import com.up72.startv.activity.LoginActivity;
import com.up72.startv.activity.MainActivity;
import com.up72.startv.activity.MyCollectionActivity;
import com.up72.startv.activity.MyLessonActivity;
import com.up72.startv.activity.SearchActivity;
import com.up72.startv.activity.VODActivity;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.CourseModel;
import com.up72.startv.model.UserModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses: the course lists, the recorded-course player, buying an open class, my courses, my collection, search, directors. */
public class CourseTest extends AppTestBase {
    private static final String REPLAY = "李娜公开课回放：正手击球";

    @Test
    public void courseTapsOpenTheScreenForTypeAndStatus() throws Exception {
        MainActivity main = main();
        // Home: a private replay plays, a course not started only says so
        tapRow(main, "李娜网球私教课");
        assertEquals("未开始", ShadowToast.getTextOfLatestToast());
        tapRow(main, "林丹私教课回放");
        assertEquals("109", course(next(main, VODActivity.class)).getCourseId());

        main.findViewById(R.id.layCourse).performClick();
        pump(300);
        tapRow(main, "羽毛球公开赛决赛直播");
        assertEquals(103, next(main, LiveActivity.class).getIntExtra(LiveActivity.KEY_LIVE_ID, 0));
        tapTab(main, "Public");
        tapRow(main, "林丹公开课：步法训练");
        assertEquals("未开始", ShadowToast.getTextOfLatestToast());
        tapRow(main, "刘翔公开课：起跑技巧");
        assertEquals(102, next(main, LiveActivity.class).getIntExtra(LiveActivity.KEY_LIVE_ID, 0));
        tapTab(main, "Replays");
        tapRow(main, REPLAY);
        assertEquals("104", course(next(main, VODActivity.class)).getCourseId());
        tapTab(main, "Private");
        ShadowToast.reset();
        tapRow(main, "刘翔跨栏一对一");
        assertEquals("未开始", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recordedCoursePlaysSwitchesDefinitionCollectsAndShares() throws Exception {
        login();
        final VODActivity vod = openReplay();
        waitForText(vod, "10:00");
        assertTrue(server.received().toString().contains("demandFileName=vod_104_a"));
        final TextView definition = (TextView) vod.findViewById(R.id.tvDefinition);
        definition.performClick();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "High");
        assertEquals("High", definition.getText().toString());
        waitUntil("the high definition asked", () -> count("getDemandURL.jsp") == 2);

        ImageView collect = (ImageView) vod.findViewById(R.id.ivVoiceSet);
        collect.performClick();
        waitUntil("collected", () -> icon(collect) == R.drawable.ic_my_collection);
        collect.performClick();
        waitUntil("uncollected", () -> icon(collect) == R.drawable.ic_my_collection2);
        assertTrue(server.received().toString().contains("collectCourse.jsp {courseId=104, type=1"));

        vod.findViewById(R.id.ivShared).performClick();
        pump(100);
        AlertDialog board = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(board).clickOnItem(2);
        pump(100);
        assertEquals(" 分享成功", ShadowToast.getTextOfLatestToast());
    }

    // helpers ------------------------------------------------------------------------------

    private MainActivity main() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Logs in as the data file's first user, as the login screen's answer does. */
    private static void login() {
        UserModel user = new UserModel();
        user.setUsrId("1001");
        user.setName("小星");
        user.setAccount("8613800000000");
        user.setBalance(100);
        user.setGiftNum(3);
        user.setLogin(true);
        UserManager.getInstance().save(user);
    }

    /** From the Course tab's replay list, opens the recorded course. */
    private VODActivity openReplay() {
        MainActivity main = main();
        main.findViewById(R.id.layCourse).performClick();
        pump(300);
        tapTab(main, "Replays");
        tapRow(main, REPLAY);
        return follow(main, VODActivity.class);
    }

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
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static Intent next(Activity a, Class<?> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static CourseModel course(Intent intent) {
        return (CourseModel) (Parcelable) intent.getParcelableExtra(VODActivity.KEY_COURSE);
    }

    /** Taps the row of a shown list that holds the text. */
    private static void tapRow(Activity a, String text) {
        for (int i = 0; i < 100; i++) {
            for (RecyclerView list : views(a.getWindow().getDecorView(), RecyclerView.class)) {
                for (int c = 0; c < list.getChildCount(); c++) {
                    View row = list.getChildAt(c);
                    if (texts(row).contains(text)) {
                        row.performClick();
                        pump(100);
                        return;
                    }
                }
                // scrolls on while the row is not on screen yet
                list.scrollBy(0, list.getHeight() / 2);
            }
            pump(50);
        }
        throw new AssertionError("no row \"" + text + "\" in " + texts(a.getWindow().getDecorView()));
    }

    /** Taps the tab with that title in a shown tab bar. */
    private static void tapTab(Activity a, String title) {
        for (TabLayout bar : views(a.getWindow().getDecorView(), TabLayout.class)) {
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
