package com.up72.startv;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.up72.startv.activity.AuctionActivity;
import com.up72.startv.activity.GiftActivity;
import com.up72.startv.activity.LoginActivity;
import com.up72.startv.activity.MainActivity;
import com.up72.startv.activity.OrderActivity;
import com.up72.startv.activity.RechargeActivity;
import com.up72.startv.activity.RechargeHistoryActivity;
import com.up72.startv.activity.WithdrawalsActivity;
import com.up72.startv.activity.WithdrawalsRecordActivity;
import com.up72.startv.event.MessageEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.UserModel;
import com.up72.startv.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Money: recharge with Alipay and WeChat, recharge history, withdrawals and their records,
 * orders, the gift screen and auctions, each run from the main screen.
 */
public class MoneyTest extends AppTestBase {

    /** Logs in as the data file's first user, built the way LoginEngine builds it. */
    private static void logIn() {
        UserModel user = new UserModel();
        user.setUsrId("1001");
        user.setPhone("8613800000000");
        user.setAccount("8613800000000");
        user.setName("小星");
        user.setLogin(true);
        user.setBalance(100.0);
        user.setGiftNum(3);
        UserManager.getInstance().save(user);
    }

    /** Starts the main screen logged in and opens the My tab. */
    private MainActivity myPage() {
        logIn();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.layMy).performClick();
        pump(300);
        return main;
    }

    /** Opens the recharge screen from the My page's balance and taps the 30 yuan amount. */
    private RechargeActivity rechargeThirty() throws Exception {
        MainActivity main = myPage();
        main.findViewById(R.id.tvMoney).performClick();
        RechargeActivity recharge = follow(main, RechargeActivity.class);
        waitForText(recharge, "30元");
        tapText(recharge.getWindow().getDecorView(), "30元");
        return recharge;
    }

    /** Taps a pay way in the pay-type popup the amount opened. */
    private static void choosePayWay(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id).performClick();
    }

    @Test
    public void rechargeWithAlipayFailsWithoutSigningKey() throws Exception {
        RechargeActivity recharge = rechargeThirty();
        // The order must be signed with the key BaseOrder.getPrivateRSA() gives, and the server's
        // order carries none: signing fails before Alipay is asked, so even a paid answer is
        // never given and the screen shows its failure text.
        PayTask.setNextAnswerPaidForTest(true);
        try {
            choosePayWay(R.id.layAlipay);
            pumpUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowToast.showedToast("Payment succeeded"));
        } finally {
            PayTask.setNextAnswerPaidForTest(false);
        }
        assertTrue(shows(recharge, "100 星币"));
    }

    @Test
    public void rechargeWithWeChatShowsItsAnswer() throws Exception {
        RechargeActivity recharge = rechargeThirty();
        choosePayWay(R.id.layWeChat);
        WXPayEntryActivity result = followWhenStarted(recharge, WXPayEntryActivity.class);
        assertTrue(shows(result, "Payment cancelled"));
        result.findViewById(R.id.tv_title_right).performClick();
        assertTrue(result.isFinishing());

        WXAPIFactory.setNextAnswerPaidForTest(true);
        tapText(recharge.getWindow().getDecorView(), "30元");
        choosePayWay(R.id.layWeChat);
        result = followWhenStarted(recharge, WXPayEntryActivity.class);
        assertTrue(shows(result, "Payment succeeded"));
    }

    @Test
    public void rechargeClosesWhenLoggedOut() {
        MainActivity main = start(MainActivity.class, null);
        RouteManager.getInstance().toRechageActivity(main);
        assertTrue(follow(main, RechargeActivity.class).isFinishing());
    }

    @Test
    public void rechargeHistoryListsMonthsAndRecords() throws Exception {
        MainActivity main = myPage();
        main.findViewById(R.id.tvMoney).performClick();
        RechargeActivity recharge = follow(main, RechargeActivity.class);
        recharge.findViewById(R.id.tv_title_right).performClick();
        RechargeHistoryActivity history = follow(recharge, RechargeHistoryActivity.class);
        waitForText(history, "2025年05月");
        List<String> shown = texts(history.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("2025年06月", "30", "6", "98")));
    }

    /** Opens the withdrawal screen from the My page. */
    private WithdrawalsActivity withdrawals() {
        MainActivity main = myPage();
        main.findViewById(R.id.layWithdrawals).performClick();
        return follow(main, WithdrawalsActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void withdrawSubmits() throws Exception {
        WithdrawalsActivity w = withdrawals();
        assertEquals("本次最多能转出21星币", ((EditText) w.findViewById(R.id.etMoney)).getHint().toString());
        type(w, R.id.etMoney, "10");
        w.findViewById(R.id.layAlipay).performClick();
        type(w, R.id.etAccount, "fan@alipay.example");
        type(w, R.id.etPhone, "13800000000");
        type(w, R.id.etName, "小星");
        w.findViewById(R.id.tvSave).performClick();
        pumpUntil("submitted", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(w.isFinishing());
    }

    @Test
    public void withdrawRefusesEmptyOrWrongFields() {
        WithdrawalsActivity w = withdrawals();
        String[][] steps = {
                {null, null, "请输入提现金额"},
                {"etMoney", "10", "请选择提现账号类型"},
                {"layWeChat", null, "请输入提现账号"},
                {"etAccount", "wx-fan", "请输入您的联系方式"},
                {"etPhone", "12345", "请输入您的姓名"},
                {"etName", "小星", "请输入正确的手机号"},
                {"etPhone", "13800000000", null},
        };
        for (String[] step : steps) {
            if ("layWeChat".equals(step[0])) {
                w.findViewById(R.id.layWeChat).performClick();
            } else if (step[0] != null) {
                type(w, w.getResources().getIdentifier(step[0], "id", w.getPackageName()), step[1]);
            }
            ShadowToast.reset();
            w.findViewById(R.id.tvSave).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        type(w, R.id.etMoney, "0");
        w.findViewById(R.id.tvSave).performClick();
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalRecordsLoadPageAfterPage() throws Exception {
        WithdrawalsActivity w = withdrawals();
        w.findViewById(R.id.tv_title_right).performClick();
        WithdrawalsRecordActivity records = follow(w, WithdrawalsRecordActivity.class);
        final RecyclerView list = records.findViewById(R.id.recyclerView);
        pumpUntil("page 1", () -> list.getAdapter().getItemCount() == 8);
        list.scrollBy(0, 10000);
        pumpUntil("page 2", () -> list.getAdapter().getItemCount() == 16);
        list.scrollBy(0, 10000);
        pumpUntil("page 3", () -> list.getAdapter().getItemCount() == 18);
    }

    /** Opens the orders from the My page and waits for the unpaid list. */
    private OrderActivity orders() throws Exception {
        MainActivity main = myPage();
        main.findViewById(R.id.layOrderManager).performClick();
        OrderActivity orders = follow(main, OrderActivity.class);
        waitForText(orders, "SN20250601002");
        return orders;
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void ordersDeleteSelectedAfterConfirm() throws Exception {
        OrderActivity orders = orders();
        orders.findViewById(R.id.iv_title_right).performClick();
        pump(100);
        assertTrue(shows(orders, "Cancel"));
        tapText(orders.getWindow().getDecorView(), "Delete");
        assertEquals("Please choose the orders to delete", ShadowToast.getTextOfLatestToast());
        tapText(orders.getWindow().getDecorView(), "Select all");
        tapText(orders.getWindow().getDecorView(), "Delete");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnIosDialogPositive).performClick();
        waitForText(orders, "No unpaid orders");
        assertFalse(shows(orders, "SN20250601001"));
        assertFalse(shows(orders, "Select all"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void payingOrdersMovesThemToThePaidTab() throws Exception {
        OrderActivity orders = orders();
        for (String number : new String[]{"SN20250601001", "SN20250601002"}) {
            ShadowToast.reset();
            tapText(orders.getWindow().getDecorView(), "Pay");
            pumpUntil("paid", () -> "Payment succeeded".equals(ShadowToast.getTextOfLatestToast()));
            pump(100);
            assertFalse(shows(orders, number));
        }
        ((TabLayout) orders.findViewById(R.id.tabLayoutCourse)).getTabAt(1).select();
        pump(200);
        List<String> paid = texts(orders.getWindow().getDecorView());
        assertTrue(paid.toString(), paid.containsAll(java.util.Arrays.asList(
                "SN20250520001", "SN20250520002", "SN20250601001", "SN20250601002")));
    }

    // ------------------------------------------------------------------ helpers

    /** Pumps until the condition holds, or fails after about ten seconds. */
    private static void pumpUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            pump(50);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    private static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    /** Follows the activity started last (by the app or its stand-ins) once it has been started. */
    private <T extends Activity> T followWhenStarted(Activity from, Class<T> cls) throws Exception {
        pumpUntil(cls.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(from, cls);
    }

    private static void tapText(View root, String text) {
        for (View v : allViews(root)) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" to tap in " + texts(root));
    }

    private static List<View> allViews(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(allViews(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
