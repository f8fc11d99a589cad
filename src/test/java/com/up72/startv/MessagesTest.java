/*
 * Robolectric tests that drive MainActivity's My tab through messages, Hawkeye works, sign-in, QR
 * scanning and push, checking what the screens and toasts show after the server answers. Each test
 * first calls startMyTab, which stores a logged-in UserModel built from the JSON data file, builds
 * MainActivity and taps My. It then clicks through screens, following each started activity, and
 * polls with pump until views, dialogs or toasts settle. The controller kept in main and the
 * scan-result system property are shared between the helpers and the test, and closeMain resets
 * both after every test.
 */
package com.up72.startv;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.up72.startv.activity.EyeDetailActivity;
import com.up72.startv.activity.EyeListDetailActivity;
import com.up72.startv.activity.HawkeyeActivity;
import com.up72.startv.activity.HawkeyeTaskReplyActivity;
import com.up72.startv.activity.MainActivity;
import com.up72.startv.activity.MessageActivity;
import com.up72.startv.activity.MessageDetialActivity;
import com.up72.startv.activity.SystemMsgDetialActivity;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.UserModel;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.xys.libzxing.zxing.activity.ScanActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages, Hawkeye works, daily sign-in, the QR scan, push and connectivity, each run
 * from MainActivity's My tab as a user would, against the server stand-in.
 */
public class MessagesTest extends AppTestBase {

    /**
     * The controller that startMyTab built. It is kept so closeMain can pause, stop and destroy
     * that activity, and it stays null if a test fails before starting it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        // Cleared so a scan text set by one test never reaches the scanner in the next test.
        System.clearProperty("startv.scan.result");
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void messagesAreListedReadAndTheUnreadDotsClear() {
        // User 0's data starts with unread items, so both dots must appear before anything is
        // read.
        MainActivity home = startMyTab(0);
        waitVisible(home.findViewById(R.id.tvMainRedPoint), View.VISIBLE);
        waitVisible(home.findViewById(R.id.ivPoint), View.VISIBLE);

        home.findViewById(R.id.ivMessage).performClick();
        MessageActivity messages = follow(home, MessageActivity.class);
        waitForText(messages, "系统通知：版本更新");
        rowOf(messages, "系统通知：版本更新").performClick();
        SystemMsgDetialActivity system = follow(messages, SystemMsgDetialActivity.class);
        waitForText(system, "系统通知：版本更新");
        assertTrue(hasText(system, "消息详情"));

        ((TabLayout) messages.findViewById(R.id.tabLayoutMessage)).getTabAt(1).select();
        waitForText(messages, "刘翔给你发来私信");
        rowOf(messages, "刘翔给你发来私信").performClick();
        MessageDetialActivity left = follow(messages, MessageDetialActivity.class);
        assertTrue(texts(left.getWindow().getDecorView()).contains("欢迎参加公开课！"));
        assertTrue(hasText(left, "留言详情"));

        // the unread work too, then back on My: nothing unread, no dot on My or Home
        home.findViewById(R.id.layWork).performClick();
        HawkeyeActivity works = follow(home, HawkeyeActivity.class);
        waitForText(works, "李娜");
        rowOf(works, "李娜").performClick();
        follow(works, EyeDetailActivity.class);
        // Pausing and resuming the controller repeats the return to My after the other screens.
        // The dots are then polled until they hide.
        main.pause().resume();
        waitVisible(home.findViewById(R.id.ivPoint), View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.tvEyeRedPoint).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tvMainRedPoint).getVisibility());
    }

    @Test
    public void oneRowOrAllMessagesAreDeleted() {
        MainActivity home = startMyTab(0);
        home.findViewById(R.id.ivMessage).performClick();
        MessageActivity messages = follow(home, MessageActivity.class);
        // Each inner pair is indexed by tab position. The first text is the row removed by long
        // press, and the second is the row that must survive it, then vanish on clear, then come
        // back on refresh.
        String[][] tabs = {{"系统通知：版本更新", "系统通知：签到活动"}, {"刘翔给你发来私信", "李娜给你发来私信"}};
        for (int tab = 0; tab < 2; tab++) {
            ((TabLayout) messages.findViewById(R.id.tabLayoutMessage)).getTabAt(tab).select();
            waitForText(messages, tabs[tab][0]);
            // a long press deletes that row only
            rowOf(messages, tabs[tab][0]).performLongClick();
            confirm();
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
            List<String> shown = texts(messages.getWindow().getDecorView());
            assertFalse(shown.contains(tabs[tab][0]));
            assertTrue(shown.contains(tabs[tab][1]));
            // the title's clear button empties the list of the tab shown
            messages.findViewById(R.id.iv_title_right).performClick();
            confirm();
            assertFalse(texts(messages.getWindow().getDecorView()).contains(tabs[tab][1]));
            // a pull that brings rows shows the list again
            for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    pullToRefresh((SwipeRefreshLayout) f.getView().findViewById(R.id.layout_refresh));
                }
            }
            waitForText(messages, tabs[tab][1]);
        }
    }

    @Test
    public void hawkeyeWorkOpensItsThreadAndScores() {
        MainActivity home = startMyTab(0);
        home.findViewById(R.id.layWork).performClick();
        HawkeyeActivity works = follow(home, HawkeyeActivity.class);
        waitForText(works, "李娜");
        rowOf(works, "李娜").performClick();
        EyeDetailActivity detail = follow(works, EyeDetailActivity.class);
        waitForText(detail, "正手引拍时重心在哪只脚？");

        // a schedule's head (the row after its gap) opens the reply thread, where a message is published
        ((RecyclerView) detail.findViewById(R.id.recylerview)).getChildAt(1).performClick();
        HawkeyeTaskReplyActivity thread = follow(detail, HawkeyeTaskReplyActivity.class);
        waitForText(thread, "老师，我的引拍对吗？");
        ((EditText) thread.findViewById(R.id.etSendContent)).setText("谢谢老师");
        final RecyclerView replies = (RecyclerView) thread.findViewById(R.id.recylerview);
        // The count is taken before publishing, so the wait below passes only when exactly one row
        // has been added.
        final int before = replies.getAdapter().getItemCount();
        thread.findViewById(R.id.tvPublish).performClick();
        waitUntil("the published reply", () -> replies.getAdapter().getItemCount() == before + 1);
        // A RecyclerView only lays out rows near its scroll position, so the new last row must be
        // scrolled into view before its text can be found.
        replies.scrollToPosition(before);
        waitForText(thread, "谢谢老师");

        // a question opens the schedule's scores
        rowOf(detail, "正手引拍时重心在哪只脚？").performClick();
        EyeListDetailActivity scores = follow(detail, EyeListDetailActivity.class);
        waitForText(scores, "90%");
        assertTrue(texts(scores.getWindow().getDecorView()).contains("李娜"));
    }

    @Test
    public void signingInTodayOnlyOnce() {
        MainActivity home = startMyTab(0);
        View sign = home.findViewById(R.id.ivSign);
        assertEquals(View.VISIBLE, sign.getVisibility());
        sign.performClick();
        waitLoaded();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView check = (TextView) dialog.findViewById(R.id.tv_check);
        // User 0's data has three days marked signed, so a successful check-in must raise both the
        // marked days and the gift count to 4.
        assertEquals(3, signedDays(dialog));
        check.performClick();
        // The button turns off only once the server's answer is handled. The loop polls for up to
        // 100 rounds of pump(50) and then relies on the asserts.
        for (int i = 0; i < 100 && check.isEnabled(); i++) {
            pump(50);
        }
        assertEquals(home.getString(R.string.checked_today), check.getText().toString());
        assertFalse(check.isEnabled());
        assertEquals(4, signedDays(dialog));
        assertEquals("4", ((TextView) home.findViewById(R.id.tvGift)).getText().toString());

        // opened again, the server's list says signed today: the button stays off
        dialog.findViewById(R.id.iv_cancle).performClick();
        sign.performClick();
        waitLoaded();
        dialog = ShadowDialog.getLatestDialog();
        check = (TextView) dialog.findViewById(R.id.tv_check);
        assertEquals(home.getString(R.string.checked_today), check.getText().toString());
        assertFalse(check.isEnabled());
        assertEquals(4, signedDays(dialog));
    }

    @Test
    public void scanningADeviceCodeLogsInTheHawkeyeDevice() {
        // With the camera granted before start, tapping scan opens the scanner directly, without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity home = startMyTab(0);
        assertEquals("成功登录鹰眼设备!", scan(home, "SN:\"7\",ED:\"HE-2016\",V:\"1\""));
    }

    @Test
    public void theFirstScanAfterGrantingTheCameraLogsInTheDeviceOnce() {
        MainActivity home = startMyTab(0);
        // The text is set before the click because the scanner is only built later, once the
        // permission answer has been delivered.
        System.setProperty("startv.scan.result", "ED:\"HE-2016\"");
        home.findViewById(R.id.ivScan).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric records a permission request but does not answer it, so the grant is
        // delivered by hand with the recorded request code.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("成功登录鹰眼设备!", capture(home));
        // Counting the device-login requests the server received shows that the grant path starts
        // the scanner once and logs in once, not twice.
        int logins = 0;
        for (String r : server.received()) {
            logins += r.contains("SearchCodelogin.do") ? 1 : 0;
        }
        assertEquals(1, logins);
    }

    @Test
    public void onlyTheTextAfterEDIsSentAsTheDeviceCode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity home = startMyTab(0);
        // found, but no such device: the server's failure text
        assertTrue(scan(home, "ED:\"HE-9999\"").contains("no data"));
        // not found: nothing is sent, nothing shown
        assertNull(scan(home, "HE-2016"));
        assertNull(scan(home, "ED:\"HE-2016"));
        // cancelled scan
        assertNull(scan(home, null));

        // Given a result extra, ScanActivity displays that text as it is.
        Intent show = new Intent(home, ScanActivity.class).putExtra("result", "ED:\"HE-2016\"");
        assertTrue(texts(start(ScanActivity.class, show).getWindow().getDecorView()).contains("ED:\"HE-2016\""));
    }

    @Test
    public void pushShowsTheDotOpensMainAndFollowsTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity home = startMyTab(1);
        // User 1 is logged in, so the push alias must equal that user's id.
        assertEquals("1002", alias());
        assertEquals(View.GONE, home.findViewById(R.id.tvMainRedPoint).getVisibility());

        // The extra is an empty JSON object, which is still enough to turn the Home dot on.
        app.sendBroadcast(push("NOTIFICATION_RECEIVED").putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        pump(100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvMainRedPoint).getVisibility());

        app.sendBroadcast(push("NOTIFICATION_OPENED"));
        pump(100);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // Logging out must reset the alias to an empty string, which is checked below after the
        // broadcasts have been handled.
        UserManager.getInstance().logout();
        pump(100);
        assertEquals("", alias());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in the data file's user (as LoginEngine builds it), starts MainActivity and taps My. */
    private MainActivity startMyTab(int user) {
        // Any read or parse failure is rethrown as an AssertionError, so the test fails instead of
        // erroring. The path is resolved from the working directory.
        try {
            JSONObject u = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                    StandardCharsets.UTF_8)).getJSONArray("users").getJSONObject(user);
            UserModel model = new UserModel();
            model.setUsrId(u.getString("id"));
            model.setName(u.getString("nickname"));
            model.setImage(u.getString("headpic"));
            model.setPhone(u.getString("account"));
            model.setAccount(u.getString("account"));
            model.setBalance(u.getDouble("balance"));
            model.setGiftNum(u.getInt("giftNum"));
            model.setUserSig(u.getString("sig"));
            // Without the login flag, the saved model would not count as a signed-in user.
            model.setLogin(true);
            UserManager.getInstance().save(model);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Calling setup runs create, start and resume. The pump that follows lets the startup
        // requests answer before My is tapped.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        pump(300);
        main.get().findViewById(R.id.layMy).performClick();
        pump(500);
        return main.get();
    }

    /** Taps the scan icon; the scanner stand-in answers with that text (null: cancelled). The toast shown after, if any. */
    private String scan(MainActivity home, String text) {
        // A null text removes the property, which the scanner treats as a cancelled scan.
        if (text == null) {
            System.clearProperty("startv.scan.result");
        } else {
            System.setProperty("startv.scan.result", text);
        }
        home.findViewById(R.id.ivScan).performClick();
        return capture(home);
    }

    /** The scanner that the screen started answers, and the screen handles its answer. */
    private String capture(MainActivity home) {
        // The toast shadow is reset so that only a toast raised by this scan is returned, and the
        // method returns null when none appears.
        ShadowToast.reset();
        // This call consumes the recorded start, so each scan has to read its own request. The
        // assert checks that the scan icon started CaptureActivity.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
        // The scanner's result code and intent are handed back to the home screen, as if the
        // scanner had finished.
        shadowOf(home).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        waitLoaded();
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent push(String action) {
        // The action carries the push library's intent prefix, and the category is the app's
        // package, which the app's receiver must match.
        return new Intent("cn.jpush.android.intent." + action).addCategory("com.up72.startv");
    }

    private static String alias() throws Exception {
        // The alias is a private static field, so it is read through reflection with a null
        // instance.
        Field f = JPushInterface.class.getDeclaredField("alias");
        f.setAccessible(true);
        return (String) f.get(null);
    }

    /** Confirms the dialog shown and lets the server answer. */
    private static void confirm() {
        // The wait below ends on the first toast, so earlier toasts are cleared first. For
        // deletions, this toast is the server's result text.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnIosDialogPositive).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            pump(50);
        }
    }

    /** Pumps while a loading dialog shows (a request is out). */
    private static void waitLoaded() {
        // The loop stops as soon as the latest dialog is not a ProgressDialog or is no longer
        // showing. If no dialog was ever shown, it returns at once.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing(); i++) {
            pump(50);
        }
    }

    private static void waitVisible(View v, int visibility) {
        // The loop polls for up to 100 rounds of pump(50). The assert that follows turns a timeout
        // into a clear failure instead of a silent pass.
        for (int i = 0; i < 100 && v.getVisibility() != visibility; i++) {
            pump(50);
        }
        assertEquals(visibility, v.getVisibility());
    }

    /** The shown list row (a RecyclerView child) holding a view with that text. */
    private static View rowOf(Activity a, String text) {
        View row = findRow(a.getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError("no row with \"" + text + "\"");
        }
        return row;
    }

    private static View findRow(View v, String text) {
        // Hidden subtrees are skipped, so rows in another tab's list or a hidden fragment never
        // match.
        if (v.getVisibility() != View.VISIBLE || !(v instanceof ViewGroup)) {
            return null;
        }
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View child = g.getChildAt(i);
            // The direct child of a RecyclerView is returned, not the TextView inside it. For
            // example, a message row containing a title and a date matches on its title, and the
            // whole row is what gets clicked or long-pressed. The search is depth-first and takes
            // the first match.
            if (g instanceof RecyclerView && texts(child).contains(text)) {
                return child;
            }
            View found = findRow(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int signedDays(Dialog dialog) {
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recylerview);
        int signed = 0;
        // Only rows that are laid out are attached as children, so days scrolled out of view are
        // not counted. A visible ivHaveSign marks a signed day.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.ivHaveSign).getVisibility() == View.VISIBLE) {
                signed++;
            }
        }
        return signed;
    }
}
