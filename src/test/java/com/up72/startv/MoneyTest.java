/*
 * Drives the payment and spending screens through real clicks, starting from the main screen,
 * against a test server. Each test clicks the app's views and then checks three things: the toasts
 * and texts shown, the activities started, and the request strings the server recorded. Shared
 * helpers such as myPage, rechargeThirty, withdrawals, orders and auctionFromCourses chain the
 * navigation, and each one waits for server data before it returns. The view-tree helpers at the
 * end search the decor view depth first. Server overrides replace a path's answer for later
 * requests, so they must be set before the action that triggers the query.
 */
package com.up72.startv;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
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
import com.up72.startv.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Money: recharge with Alipay and WeChat, recharge history, withdrawals and their
 * records, orders, the gift screen and auctions, each run from the main screen against the server
 * stand-in.
 */
public class MoneyTest extends AppTestBase {

    /**
     * Path of the balance query; serverBalance overrides it and received() filters on the same
     * "/interface/jx/member/" prefix.
     */
    private static final String BALANCE = "/interface/jx/member/getBalance.jsp";

    /** From now on the server reports this balance (as after a payment or a purchase). */
    private static void serverBalance(double balance) {
        // The answer is built by string concatenation, so a double such as 400 is written as
        // 400.0, which is still a valid JSON number. giftNum and dividedBalance stay fixed so that
        // screens reading them keep getting values.
        server.override(BALANCE, "{\"success\":true,\"data\":{\"giftNum\":3,\"balance\":" + balance
                + ",\"dividedBalance\":20.5}}");
    }

    /** The received requests for a path, as "path {param=value, ...}". */
    private static List<String> received(String path) {
        // Keeps the server's recording order, so get(0) is the first matching request and get(1)
        // the second.
        List<String> out = new ArrayList<>();
        for (String r : server.received()) {
            // The space after the path makes the match exact: "payment.jsp" matches "payment.jsp
            // {…}" but not a longer name that only starts with it.
            if (r.startsWith("/interface/jx/member/" + path + " ")) {
                out.add(r);
            }
        }
        return out;
    }

    /** Starts the main screen logged in and opens the My tab, once it shows the server's balances. */
    private MainActivity myPage() {
        // Logging in before the activity starts means the main screen builds its My tab for a
        // logged-in user.
        login(100);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.layMy).performClick();
        // The null check is needed because the My tab's views may not be inflated yet. The text
        // "21" only appears once the balance answer has been shown, so callers see the server's
        // values.
        waitUntil("balances", () -> main.findViewById(R.id.tvWithdrawBalance) != null
                && "21".equals(((TextView) main.findViewById(R.id.tvWithdrawBalance)).getText().toString()));
        return main;
    }

    // ------------------------------------------------------------------ recharge

    /** Opens the recharge screen from the My page's balance and taps the 30 yuan amount. */
    private RechargeActivity rechargeThirty() {
        MainActivity main = myPage();
        main.findViewById(R.id.tvMoney).performClick();
        RechargeActivity recharge = follow(main, RechargeActivity.class);
        // The amounts come from the server, so the screen must wait for "30元" before tapping it,
        // or findText would throw.
        waitForText(recharge, "30元");
        tapText(recharge.getWindow().getDecorView(), "30元");
        return recharge;
    }

    /** Taps a pay way in the pay-type popup that the amount opened. */
    private static void choosePayWay(int id) {
        // Reads the most recently shown popup, so this must run right after the tap that opened
        // the pay-type popup and before any other popup appears.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id).performClick();
    }

    @Test
    public void rechargeWithAlipayFailsWithoutSigningKey() {
        RechargeActivity recharge = rechargeThirty();
        // The order is signed with the key the order gives (BaseOrder.getPrivateRSA()), and the
        // server's order carries none: signing fails before Alipay is asked, so even a paid
        // answer is never given and the screen shows its failure text.
        PayTask.setNextAnswerPaidForTest(true);
        // The finally block resets the flag so a failing assertion cannot leave later tests with
        // paid answers.
        try {
            choosePayWay(R.id.layAlipay);
            waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        } finally {
            PayTask.setNextAnswerPaidForTest(false);
        }
        // Exactly one payment request was made: the order was fetched with amount 30.0 and
        // paymentType 1 (the Alipay row), even though no payment followed.
        assertEquals(1, received("payment.jsp").size());
        assertTrue(received("payment.jsp").get(0), received("payment.jsp").get(0).contains("payAmount=30.0, paymentType=1"));
        // The balance text is unchanged because nothing was paid.
        assertTrue(hasText(recharge, "100 星币"));
    }

    @Test
    public void rechargeWithWeChatShowsItsAnswerAndThenTheBalance() {
        RechargeActivity recharge = rechargeThirty();
        choosePayWay(R.id.layWeChat);
        // The WeChat result screen is started asynchronously, so followStarted waits for it.
        // Without the paid flag its text is the cancelled message.
        WXPayEntryActivity result = followStarted(recharge, WXPayEntryActivity.class);
        assertTrue(hasText(result, "支付已取消"));
        result.findViewById(R.id.tv_title_right).performClick();
        assertTrue(result.isFinishing());

        // Makes the next WeChat answer paid for the second attempt below.
        WXAPIFactory.setNextAnswerPaidForTest(true);
        // The pay-type popup closed after the first attempt, so the amount is tapped again to
        // reopen it.
        tapText(recharge.getWindow().getDecorView(), "30元");
        choosePayWay(R.id.layWeChat);
        result = followStarted(recharge, WXPayEntryActivity.class);
        assertTrue(hasText(result, "支付成功"));
        // get(1) is the second payment request, the one from the second attempt; paymentType 2
        // corresponds to the WeChat row.
        assertTrue(received("payment.jsp").get(1).contains("payAmount=30.0, paymentType=2"));

        // The server has credited the 300 coins; back on the recharge screen the balance is asked
        // again and shown.
        serverBalance(400);
        result.findViewById(R.id.tv_title_right).performClick();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Closing the result screen does not by itself resume the recharge screen here, so pause
        // and resume are driven by hand to run its onResume, which asks for the balance again.
        instrumentation.callActivityOnPause(recharge);
        instrumentation.callActivityOnResume(recharge);
        waitForText(recharge, "400 星币");
    }

    @Test
    public void rechargeClosesWhenLoggedOut() {
        // No login() call, so the recharge screen opened through RouteManager must finish itself
        // at once.
        MainActivity main = start(MainActivity.class, null);
        RouteManager.getInstance().toRechageActivity(main);
        assertTrue(follow(main, RechargeActivity.class).isFinishing());
    }

    @Test
    public void rechargeHistoryListsMonthsAndRecords() {
        MainActivity main = myPage();
        main.findViewById(R.id.tvMoney).performClick();
        RechargeActivity recharge = follow(main, RechargeActivity.class);
        recharge.findViewById(R.id.tv_title_right).performClick();
        RechargeHistoryActivity history = follow(recharge, RechargeHistoryActivity.class);
        // Waits for one month header to know the history has loaded, then checks another month and
        // the record amounts all at once.
        waitForText(history, "2025年05月");
        List<String> shown = texts(history.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("2025年06月", "30", "6", "98")));
    }

    // ------------------------------------------------------------------ withdrawals

    /** Opens the withdrawal screen from the My page. */
    private WithdrawalsActivity withdrawals() {
        MainActivity main = myPage();
        main.findViewById(R.id.layWithdrawals).performClick();
        return follow(main, WithdrawalsActivity.class);
    }

    /**
     * Sets the text directly rather than sending key events; text-change listeners on the EditText
     * still fire.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void withdrawSubmits() {
        WithdrawalsActivity w = withdrawals();
        // The hint repeats the withdrawable balance that myPage waited for.
        assertEquals("本次最多能转出21星币", ((EditText) w.findViewById(R.id.etMoney)).getHint().toString());
        type(w, R.id.etMoney, "10");
        w.findViewById(R.id.layAlipay).performClick();
        type(w, R.id.etAccount, "fan@alipay.example");
        w.findViewById(R.id.tvCountryCode).performClick();
        ListView codes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the list's second entry (position 1). The passed view is null because the dialog's
        // click handler does not need it here.
        codes.performItemClick(null, 1, 1);
        assertEquals("中国香港 +852", ((TextView) w.findViewById(R.id.tvCountryCode)).getText().toString());
        type(w, R.id.etPhone, "61234567");
        type(w, R.id.etName, "小星");
        w.findViewById(R.id.tvSave).performClick();
        waitUntil("submitted", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(w.isFinishing());
        String sent = received("applyWithdrawals.jsp").get(0);
        // The phone is sent as the dial code 852 followed by the typed number, with no plus sign
        // or separator.
        assertTrue(sent, sent.contains("name=小星, phone=85261234567,"));
        // The amount is sent exactly as typed ("10", not 10.0), and withdrawType 1 comes from the
        // Alipay row.
        assertTrue(sent, sent.contains("withdrawAccount=fan@alipay.example, withdrawAmount=10, withdrawType=1}"));
    }

    @Test
    public void withdrawRefusesEmptyOrWrongFields() {
        WithdrawalsActivity w = withdrawals();
        // each step fills one more field, then taps save: the toast names what is still wrong
        Object[][] steps = {
                {0, null, "请输入提现金额"},
                {R.id.etMoney, "10", "请选择提现账号类型"},
                {R.id.layWeChat, null, "请输入提现账号"},
                {R.id.etAccount, "wx-fan", "请输入您的联系方式"},
                {R.id.etPhone, "12345", "请输入您的姓名"},
                {R.id.etName, "小星", "请输入正确的手机号"},
                {R.id.etMoney, "0", "请输入正确的提现金额"},
                {R.id.etMoney, ".", "请输入正确的提现金额"},
        };
        for (Object[] step : steps) {
            // Unboxes the Integer id; the rows mix Integer, String and null, so the array is
            // Object[][].
            int id = (Integer) step[0];
            if (step[1] != null) {
                type(w, id, (String) step[1]);
            } else if (id != 0) {
                w.findViewById(id).performClick();
            }
            w.findViewById(R.id.tvSave).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // Gives any asynchronous submit time to reach the server before checking that none was
        // sent.
        pump(100);
        assertTrue(received("applyWithdrawals.jsp").isEmpty());
    }

    @Test
    public void withdrawalRecordsLoadPageAfterPage() {
        WithdrawalsActivity w = withdrawals();
        w.findViewById(R.id.tv_title_right).performClick();
        WithdrawalsRecordActivity records = follow(w, WithdrawalsRecordActivity.class);
        final RecyclerView list = records.findViewById(R.id.recyclerView);
        // Pages hold 8 records, so 8, then 16, then 18 when the third page brings only 2. A scroll
        // of 10000 pixels reaches the end of the list and triggers the next load.
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 8);
        list.scrollBy(0, 10000);
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 16);
        list.scrollBy(0, 10000);
        waitUntil("page 3", () -> list.getAdapter().getItemCount() == 18);
    }

    // ------------------------------------------------------------------ orders

    /** Opens the orders from the My page and waits for the unpaid list. */
    private OrderActivity orders() {
        MainActivity main = myPage();
        main.findViewById(R.id.layOrderManager).performClick();
        OrderActivity orders = follow(main, OrderActivity.class);
        // The screen opens on the unpaid list, and this order number shows it has loaded.
        waitForText(orders, "SN20250601002");
        return orders;
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void ordersDeleteSelectedAfterConfirm() {
        OrderActivity orders = orders();
        assertFalse(hasText(orders, "全选"));
        // The title's right icon switches to edit mode, which shows "取消" and the select-all and
        // delete controls.
        orders.findViewById(R.id.iv_title_right).performClick();
        pump(100);
        assertTrue(hasText(orders, "取消"));
        tapText(orders.getWindow().getDecorView(), "删除");
        // Deleting with nothing selected only shows a prompt; no dialog or request follows.
        assertEquals("请选择要删除的订单", ShadowToast.getTextOfLatestToast());
        tapText(orders.getWindow().getDecorView(), "全选");
        tapText(orders.getWindow().getDecorView(), "删除");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Only confirming the dialog sends the delete request.
        confirm.findViewById(R.id.btnIosDialogPositive).performClick();
        waitForText(orders, "暂无待支付订单");
        assertFalse(hasText(orders, "SN20250601001"));
        assertFalse(hasText(orders, "全选"));
        // The selected order numbers are joined by commas in list order.
        assertTrue(received("deleteOrder.jsp").get(0).contains("orderNumbers=SN20250601001,SN20250601002"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void payingOrdersMovesThemToThePaidTab() {
        OrderActivity orders = orders();
        for (String number : new String[]{"SN20250601001", "SN20250601002"}) {
            // Resets the toast so the wait below sees this payment's toast and not the one from
            // the previous pass.
            ShadowToast.reset();
            // findText returns the first shown "支付" button, so each pass pays the top order, and
            // that order then leaves the list.
            tapText(orders.getWindow().getDecorView(), "支付");
            waitUntil("paid", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
            pump(100);
            assertFalse(hasText(orders, number));
        }
        ((TabLayout) orders.findViewById(R.id.tabLayoutCourse)).getTabAt(1).select();
        pump(200);
        List<String> paid = texts(orders.getWindow().getDecorView());
        assertTrue(paid.toString(), paid.containsAll(Arrays.asList(
                "SN20250520001", "SN20250520002", "SN20250601001", "SN20250601002")));
        ((TabLayout) orders.findViewById(R.id.tabLayoutCourse)).getTabAt(2).select();
        // Tab 2 loads its own list from the server, so the test waits for it.
        waitForText(orders, "SN20250510001");
    }

    // ------------------------------------------------------------------ gifts

    /** Taps the picture of the shown gift of that name. */
    private static void tapGift(Activity a, String name) {
        // The name text's parent is the gift item, and the picture inside it is what opens the
        // dialog.
        View item = (View) findText(a.getWindow().getDecorView(), name).getParent();
        item.findViewById(R.id.ivGoods).performClick();
    }

    @Test
    public void giftShopBuysAndRefreshesTheBalance() {
        MainActivity main = myPage();
        // Overridden before the gift screen opens, so the screen's own balance query gets 90.
        serverBalance(90);
        main.findViewById(R.id.tvGift).performClick();
        GiftActivity gifts = follow(main, GiftActivity.class);
        // the screen asks the balance itself and shows the answer (through the LoginEvent that
        // saving the user posts)
        waitForText(gifts, "余额：90");
        // the user holds gifts, so the bag shows first; the shop is the first tab
        waitForText(gifts, "3 个");
        ((TabLayout) gifts.findViewById(R.id.tabLayoutGift)).getTabAt(0).select();
        waitForText(gifts, "50 星币");
        tapGift(gifts, "玫瑰");
        Dialog buy = ShadowDialog.getLatestDialog();
        ((ViewGroup) buy.findViewById(R.id.quantityView_default)).getChildAt(2).performClick();
        // Must come before the buy tap so that the balance refresh after buying reads 88.
        serverBalance(88);
        buy.findViewById(R.id.negativeButton).performClick();
        waitForText(gifts, "余额：88");
        assertTrue(ShadowToast.showedToast("购买成功"));
        assertTrue(received("buyGift.jsp").get(0).contains("giftId=1, giftNum=2"));
        // After a purchase the screen switches to tab 1.
        assertEquals(1, ((TabLayout) gifts.findViewById(R.id.tabLayoutGift)).getSelectedTabPosition());
        gifts.findViewById(R.id.tvPay).performClick();
        follow(gifts, RechargeActivity.class);
    }

    /** Hears what the app posts to the live room. */
    public static class LiveRoom {
        /**
         * The data of each sendGift event, in the order received. Other event types are ignored.
         */
        final List<String> gifts = new ArrayList<>();

        public void onEvent(MessageEvent event) {
            if (event.type == MessageEvent.Type.sendGift) {
                gifts.add((String) event.data);
            }
        }
    }

    @Test
    public void giftBagGivesToTheChosenReceiver() {
        MainActivity main = myPage();
        LiveRoom room = new LiveRoom();
        // Registered before the gift is given, so the sendGift post is not missed.
        EventBus.getDefault().register(room);
        // as the live room's chat opens it, for class 102 with its star 11 and director 21
        RouteManager.getInstance().toGiftActivity(main, "102", "11", "21");
        GiftActivity gifts = follow(main, GiftActivity.class);
        waitForText(gifts, "3 个");
        tapGift(gifts, "玫瑰");
        Dialog give = ShadowDialog.getLatestDialog();
        // Giving before a receiver is chosen opens a second dialog instead of sending anything.
        give.findViewById(R.id.negativeButton).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != give && ask.isShowing());
        ask.dismiss();
        // Choosing the director and giving again sends the gift; type=1 in the request matches
        // that choice.
        give.findViewById(R.id.rb_director).performClick();
        give.findViewById(R.id.negativeButton).performClick();
        waitUntil("gift posted", () -> !room.gifts.isEmpty());
        assertTrue(received("giveGift.jsp").get(0).contains("classId=102, giftId=1, giftNum=1"));
        assertTrue(received("giveGift.jsp").get(0).contains("starOrDireId=21, type=1"));
        // The posted event data is a single string whose fields are joined by "&".
        assertEquals("1001&23&玫瑰&http://www.app-server.example/images/gift_1.png&1&小星&导播", room.gifts.get(0));
        // The gift screen closes itself after a successful give.
        assertTrue(gifts.isFinishing());
    }

    // ------------------------------------------------------------------ auction

    /** Opens the private course 106 (an auction running now) from the Course tab. */
    private AuctionActivity auctionFromCourses() {
        // Does not log in; callers that need a user call login() first.
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.layCourse).performClick();
        // Lets the Course tab build before looking for its own tabs.
        pump(300);
        selectTab(main.getWindow().getDecorView(), "私教课");
        waitForText(main, "刘翔跨栏一对一");
        ((View) findText(main.getWindow().getDecorView(), "刘翔跨栏一对一").getParent()).performClick();
        AuctionActivity auction = follow(main, AuctionActivity.class);
        // "820 星币" is the current top price from the course answer; the bid stepper starts from
        // it.
        waitForText(auction, "820 星币");
        return auction;
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void auctionShowsRanksAndTakesABid() {
        login(100);
        AuctionActivity auction = auctionFromCourses();
        assertTrue(hasText(auction, "刘翔跨栏一对一") && hasText(auction, "1小时"));
        selectTab(auction.getWindow().getDecorView(), "竞价排行");
        waitForText(auction, "Star Fan");
        assertTrue(hasText(auction, "小星"));
        // The rank list is asked for from page 0 with 20 rows per page.
        assertTrue(received("priceRank.jsp").get(0).contains("courseId=106, pageNum=0, pageSize=20"));
        // the user's own rank is asked again (RefreshRankEngine) besides the first load
        waitUntil("own rank", () -> received("buyCourseDetail.jsp").size() == 2);
        selectTab(auction.getWindow().getDecorView(), "竞价");
        waitForText(auction, "820 星币");
        ViewGroup stepper = auction.findViewById(R.id.quantityView_default);
        // One tap on the stepper's third child raises the bid from 820 to 821, which is the price
        // sent.
        stepper.getChildAt(2).performClick();
        auction.findViewById(R.id.tvSend).performClick();
        waitUntil("bid answered", () -> "出价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(received("submitPrice.jsp").get(0).contains("courseId=106, price=821"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void auctionBidWhenLoggedOutOpensLogin() {
        AuctionActivity auction = auctionFromCourses();
        // Logged out, so the bid button opens the login screen and no bid is sent.
        auction.findViewById(R.id.tvSend).performClick();
        follow(auction, LoginActivity.class);
        assertTrue(received("submitPrice.jsp").isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** Follows the activity started last (by the app or its stand-ins) once it has been started. */
    private <T extends Activity> T followStarted(Activity from, Class<T> cls) {
        // Only peeks at the started-activity queue, leaving the intent in place for follow to
        // consume.
        waitUntil(cls.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(from, cls);
    }

    private static void tapText(View root, String text) {
        // Throws AssertionError, listing the texts shown, when no shown TextView carries that
        // exact text.
        findText(root, text).performClick();
    }

    private static TextView findText(View root, String text) {
        for (View v : allViews(root)) {
            // Matches the first TextView in depth-first order whose full text equals the given
            // text and that is actually shown, so hidden pages and off-screen copies are skipped.
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(root));
    }

    private static void selectTab(View root, String text) {
        for (View v : allViews(root)) {
            // Only TabLayouts that are shown are searched, so tabs on hidden pages are never
            // picked.
            if (v instanceof TabLayout && v.isShown()) {
                TabLayout tabs = (TabLayout) v;
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    TabLayout.Tab tab = tabs.getTabAt(i);
                    View custom = tab.getCustomView();
                    // For a custom tab view, the texts list's toString gives "[title]" when the
                    // view holds one text, which is why the match below also accepts the bracketed
                    // form; a custom view with several texts never matches.
                    String title = custom == null ? String.valueOf(tab.getText()) : texts(custom).toString();
                    if (title.equals(text) || title.equals("[" + text + "]")) {
                        tab.select();
                        // Lets the selected tab's page load before the caller checks its content.
                        pump(100);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no tab " + text);
    }

    /**
     * Returns the root followed by all its descendants in depth-first pre-order, the order
     * findText and selectTab rely on.
     */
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
