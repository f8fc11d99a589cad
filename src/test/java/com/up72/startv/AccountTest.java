/*
 * Drives the app's account screens end to end under Robolectric, reaching each one the way a user
 * would and then checking what the app sent to the shared test server and what UserManager holds
 * afterwards. A click makes one activity start another, and follow picks up that intent and starts
 * it. finished then waits until a screen closes itself, which happens once a server answer is
 * accepted. Input goes in through type, which sets EditText text directly. Outcomes are read from
 * toasts, shown texts, the server's recorded requests, and the image request kept in an
 * ImageView's tag. Third-party sign-in is steered by the startv.oauth.* system properties, which
 * clearSignIn removes after every test.
 */
package com.up72.startv;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.up72.library.picture.PictureActivity;
import com.up72.startv.activity.BindActivity;
import com.up72.startv.activity.ContactUsActivity;
import com.up72.startv.activity.FeedBackActivity;
import com.up72.startv.activity.ForgetPassActivity;
import com.up72.startv.activity.LiveActivity;
import com.up72.startv.activity.LoginActivity;
import com.up72.startv.activity.MainActivity;
import com.up72.startv.activity.RegisterActivity;
import com.up72.startv.activity.SettingActivity;
import com.up72.startv.activity.UpdataPassActivity;
import com.up72.startv.activity.UserInfoActivity;
import com.up72.startv.fragment.BindEmailFragment;
import com.up72.startv.fragment.BindPhoneFragment;
import com.up72.startv.fragment.EmailRegisterFragment;
import com.up72.startv.fragment.PhoneRegisterFragment;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.UserModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens, run from the main screen as a user reaches them. */
public class AccountTest extends AppTestBase {

    /** Job 1: My tab → login → the user is held, the IM is logged in, the main screen hears it, the My tab shows the user. */
    @Test
    public void loginFromMyTab() throws Exception {
        // start runs setup and then pumps 300 ms, so the main screen's first requests have already
        // been answered.
        MainActivity main = start(MainActivity.class, new Intent());
        // For a guest the My tab starts LoginActivity; follow fails the test if any other activity
        // was started.
        main.findViewById(R.id.layMy).performClick();
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.etUserName, "8613800000000");
        type(login, R.id.etPassword, "123456");
        login.findViewById(R.id.tvLogin).performClick();
        // The login screen finishing is the sign that the server's login answer was accepted.
        finished(login);
        assertEquals("1001", UserManager.getInstance().getUserModel().getUsrId());
        // The IM control carries the same id, so the login reached the application object as well
        // as UserManager.
        assertEquals("1001", ((UP72Application) main.getApplication()).getQavsdkControl().getUserId());
        // The recorded request text is matched as one whole string, so any change to the
        // parameters sent for the unread count breaks this wait.
        waitUntil("the main screen's unread count for the user",
                () -> server.received().toString().contains("getNoreadMessageNum.jsp {userApp=2, userId=1001}"));
        main.findViewById(R.id.layMy).performClick();
        // Clicking the tab again after login shows the user's name from the server's data.
        waitForText(main, "小星");
    }

    /** Job 1: the screen's own check, the server's refusal, and the live room after toLoginAndLive. */
    @Test
    public void loginChecksAndLoginAndLive() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        // toLoginAndLive with live id 101 and nobody logged in opens the login screen first.
        RouteManager.getInstance().toLoginAndLive(main, 101);
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.etUserName, "");
        // An empty user name is refused on the screen itself with a toast.
        login.findViewById(R.id.tvLogin).performClick();
        assertEquals(login.getString(R.string.login_num_null), ShadowToast.getTextOfLatestToast());
        // A request would go out asynchronously, so the looper is pumped before checking that no
        // login.jsp was recorded.
        pump(300);
        assertFalse(server.received().toString().contains("login.jsp"));
        type(login, R.id.etUserName, "fan@example.com");
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.tvLogin).performClick();
        // The wrong password passes the screen's checks and is refused by the server; toast waits
        // for that refusal to arrive.
        toast("账号或密码错误");
        assertFalse(UserManager.getInstance().isLogin());
        type(login, R.id.etPassword, "abc123");
        login.findViewById(R.id.tvLogin).performClick();
        finished(login);
        // After a good login the screen both finishes and starts LiveActivity.
        Intent live = shadowOf(login).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        // The default of 0 makes a missing live id extra fail against 101.
        assertEquals(101, live.getIntExtra(LiveActivity.KEY_LIVE_ID, 0));
    }

    /** Job 2: sign-in cancelled (no account set) does nothing; WeChat for a bound account logs straight in. */
    @Test
    public void thirdLoginCancelledAndKnown() throws Exception {
        LoginActivity login = openLogin();
        // With no startv.oauth.qq property set, the QQ sign-in yields nothing: no activity starts
        // and the user stays logged out.
        login.findViewById(R.id.ivQQ).performClick();
        pump(300);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserManager.getInstance().isLogin());
        // The property value is the uid the sign-in reports; this uid logs straight in as user
        // 1001, as asserted below.
        System.setProperty("startv.oauth.weixin", "wx-uid-1001");
        login.findViewById(R.id.ivWeChat).performClick();
        finished(login);
        assertEquals("1001", UserManager.getInstance().getUserModel().getUsrId());
    }

    /** Job 2: QQ for an account the server doesn't know → BindActivity → bind by phone, with a code. */
    @Test
    public void thirdLoginBindsByPhone() throws Exception {
        // The property must be set before the QQ click; clearSignIn removes it after the test.
        System.setProperty("startv.oauth.qq", "qq-new-1");
        LoginActivity login = openLogin();
        login.findViewById(R.id.ivQQ).performClick();
        // An unknown uid first draws the server's toast, then BindActivity starts.
        toast("该账号未绑定");
        BindActivity bind = follow(login, BindActivity.class);
        // The bind screen carries the third-party uid it was started with.
        assertEquals("qq-new-1", bind.getThirdModel().getUid());
        View page = page(bind, BindPhoneFragment.class);
        type(page, R.id.etAccount, "13900000001");
        page.findViewById(R.id.btnSendCode).performClick();
        // The countdown label starting at 59 shows that the code request was answered and the
        // countdown has begun.
        waitForText(bind, "59秒后重发");
        type(page, R.id.etValidateCode, "1234");
        page.findViewById(R.id.btnRegister).performClick();
        finished(bind);
        // A successful bind also finishes the login screen beneath it.
        assertTrue(login.isFinishing());
        assertEquals("13900000001", UserManager.getInstance().getUserModel().getPhone());
        // The bound account's name is the third-party uid, and its phone is the entered number.
        assertEquals("qq-new-1", UserManager.getInstance().getUserModel().getName());
    }

    /** Job 2: Weibo for an unknown account → BindActivity → bind by e-mail. */
    @Test
    public void thirdLoginBindsByEmail() throws Exception {
        System.setProperty("startv.oauth.sina", "sina-new-1");
        LoginActivity login = openLogin();
        login.findViewById(R.id.ivWeibo).performClick();
        // Nothing else is waited for before the bind screen opens, so started pumps until its
        // intent appears and only then follows it.
        BindActivity bind = started(login, BindActivity.class);
        ((ViewPager) bind.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The e-mail fragment is looked up after the pager was moved to page 1.
        View page = page(bind, BindEmailFragment.class);
        type(page, R.id.etAccount, "weibo@example.com");
        page.findViewById(R.id.btnSendCode).performClick();
        waitForText(bind, "59秒后重发");
        type(page, R.id.etValidateCode, "1234");
        page.findViewById(R.id.btnRegister).performClick();
        finished(bind);
        // For an e-mail bind the address is stored in the user model's phone field.
        assertEquals("weibo@example.com", UserManager.getInstance().getUserModel().getPhone());
    }

    /** Job 3: login → register by phone (code with its 60 s countdown) → the new account logs in. */
    @Test
    public void registerByPhoneThenLogin() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvRegister).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        View page = page(register, PhoneRegisterFragment.class);
        TextView send = (TextView) page.findViewById(R.id.btnSendCode);
        type(page, R.id.etAccount, "13900000002");
        send.performClick();
        // The countdown label is "59" followed by the send_oncetime string.
        waitForText(register, "59" + register.getString(R.string.send_oncetime));
        // The send button stays disabled for the whole countdown.
        assertFalse(send.isEnabled());
        // Advancing the main looper's clock 61 s runs the full 60 s countdown without any real
        // waiting; the extra second covers the last tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        // At the end of the countdown the button is enabled again and its label goes back to
        // send_code.
        assertEquals(register.getString(R.string.send_code), send.getText().toString());
        type(page, R.id.etValidateCode, "1234");
        type(page, R.id.etPass, "pass01");
        type(page, R.id.etConfirmPass, "pass01");
        type(page, R.id.etNickName, "NewFan");
        page.findViewById(R.id.btnRegister).performClick();
        finished(register);
        // Register returns to the same login screen, which is still alive and is reused for the
        // login.
        type(login, R.id.etUserName, "13900000002");
        type(login, R.id.etPassword, "pass01");
        login.findViewById(R.id.tvLogin).performClick();
        finished(login);
        // The name comes from the nickname entered at registration, so the server kept the new
        // account.
        assertEquals("NewFan", UserManager.getInstance().getUserModel().getName());
    }

    /** Job 3: register by e-mail, then that account logs in. */
    @Test
    public void registerByEmailThenLogin() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvRegister).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        ((ViewPager) register.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The e-mail fragment is looked up after the pager was moved to page 1.
        View page = page(register, EmailRegisterFragment.class);
        type(page, R.id.etAccount, "new@example.com");
        page.findViewById(R.id.btnSendCode).performClick();
        waitForText(register, "59" + register.getString(R.string.send_oncetime));
        type(page, R.id.etValidateCode, "1234");
        type(page, R.id.etPass, "pass02");
        type(page, R.id.etConfirmPass, "pass02");
        type(page, R.id.etNickName, "MailFan");
        page.findViewById(R.id.btnRegister).performClick();
        finished(register);
        type(login, R.id.etUserName, "new@example.com");
        type(login, R.id.etPassword, "pass02");
        login.findViewById(R.id.tvLogin).performClick();
        finished(login);
        // The new e-mail account logs in with the nickname it was given.
        assertEquals("MailFan", UserManager.getInstance().getUserModel().getName());
    }

    /** Register's own checks: empty field, mismatched passwords, a bad e-mail; none reaches the server. */
    @Test
    public void registerChecks() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvRegister).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        View phone = page(register, PhoneRegisterFragment.class);
        // Sending a code with an empty account is refused with the phone_log toast.
        phone.findViewById(R.id.btnSendCode).performClick();
        assertEquals(register.getString(R.string.phone_log), ShadowToast.getTextOfLatestToast());
        type(phone, R.id.etAccount, "13900000003");
        type(phone, R.id.etValidateCode, "1234");
        type(phone, R.id.etPass, "pass01");
        type(phone, R.id.etConfirmPass, "pass02");
        type(phone, R.id.etNickName, "Fan");
        phone.findViewById(R.id.btnRegister).performClick();
        // Mismatched passwords (pass01 and pass02) are refused with input_pass_log before anything
        // is sent.
        assertEquals(register.getString(R.string.input_pass_log), ShadowToast.getTextOfLatestToast());
        // The e-mail page is used without selecting it in the pager; page only needs the fragment
        // to be in the fragment manager with a view.
        View email = page(register, EmailRegisterFragment.class);
        type(email, R.id.etAccount, "not-an-email");
        email.findViewById(R.id.btnSendCode).performClick();
        assertEquals(register.getString(R.string.email_wrong), ShadowToast.getTextOfLatestToast());
        pump(300);
        assertFalse(register.isFinishing());
        String sent = server.received().toString();
        // The assertion message carries the whole request record, so a failure shows what was
        // sent.
        assertFalse(sent, sent.contains("veriftyCell.jsp") || sent.contains("regist.jsp"));
    }

    /** Job 4: login → forgotten password: a code, the new password twice → the new password logs in. */
    @Test
    public void forgottenPassword() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvForgetPass).performClick();
        ForgetPassActivity forget = follow(login, ForgetPassActivity.class);
        // The account here is an e-mail address.
        type(forget, R.id.et_account, "runner@example.com");
        forget.findViewById(R.id.tv_code).performClick();
        waitForText(forget, "59" + forget.getString(R.string.send_oncetime));
        type(forget, R.id.et_code, "1234");
        type(forget, R.id.et_password, "run456");
        type(forget, R.id.et_passconfirm, "run456");
        forget.findViewById(R.id.btn_ok).performClick();
        finished(forget);
        // The edit_success toast is read after the screen has finished.
        assertEquals(forget.getString(R.string.edit_success), ShadowToast.getTextOfLatestToast());
        type(login, R.id.etUserName, "runner@example.com");
        type(login, R.id.etPassword, "run456");
        login.findViewById(R.id.tvLogin).performClick();
        finished(login);
        // The reset account logs in with the new password as user 1004.
        assertEquals("1004", UserManager.getInstance().getUserModel().getUsrId());
    }

    /** Forgotten password's own checks: no code, a short password, mismatched passwords; nothing is sent. */
    @Test
    public void forgottenPasswordChecks() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvForgetPass).performClick();
        ForgetPassActivity forget = follow(login, ForgetPassActivity.class);
        type(forget, R.id.et_account, "runner@example.com");
        // Confirming before any code is entered gives forget_pass_code_hint_no.
        forget.findViewById(R.id.btn_ok).performClick();
        assertEquals(forget.getString(R.string.forget_pass_code_hint_no), ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_code, "1234");
        // "run45" has five characters and is refused for length, while "run456" with six passes
        // the same check below.
        type(forget, R.id.et_password, "run45");
        type(forget, R.id.et_passconfirm, "run45");
        forget.findViewById(R.id.btn_ok).performClick();
        assertEquals(forget.getString(R.string.forget_pass_password_length_hint), ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_password, "run456");
        type(forget, R.id.et_passconfirm, "run457");
        forget.findViewById(R.id.btn_ok).performClick();
        // Six-character passwords that differ are refused with forget_pass_equal_hint.
        assertEquals(forget.getString(R.string.forget_pass_equal_hint), ShadowToast.getTextOfLatestToast());
        pump(300);
        assertFalse(forget.isFinishing());
        // None of the three refusals sent updatePassword.jsp.
        assertFalse(server.received().toString().contains("updatePassword.jsp"));
    }

    /** Job 5: My tab → settings → change password → logged out, the login opens, the new password works. */
    @Test
    public void changePassword() throws Exception {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.layChangePwd).performClick();
        UpdataPassActivity change = follow(setting, UpdataPassActivity.class);
        // 654321 is the current password of 8613700000000, the account loggedInMain saves as user
        // 1003.
        type(change, R.id.et_initialpassword, "654321");
        type(change, R.id.et_password, "654322");
        type(change, R.id.et_passconfirm, "654322");
        change.findViewById(R.id.btn_ok).performClick();
        finished(change);
        // A successful change logs the user out.
        assertFalse(UserManager.getInstance().isLogin());
        // The change screen itself starts the login screen.
        LoginActivity login = follow(change, LoginActivity.class);
        type(login, R.id.etUserName, "8613700000000");
        type(login, R.id.etPassword, "654322");
        login.findViewById(R.id.tvLogin).performClick();
        finished(login);
        // The new password logs back in as user 1003.
        assertEquals("1003", UserManager.getInstance().getUserModel().getUsrId());
    }

    /** Change password's own checks (new same as old, mismatch), and the server's answer to a wrong old one. */
    @Test
    public void changePasswordChecks() throws Exception {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.layChangePwd).performClick();
        UpdataPassActivity change = follow(setting, UpdataPassActivity.class);
        type(change, R.id.et_initialpassword, "654321");
        type(change, R.id.et_password, "654321");
        type(change, R.id.et_passconfirm, "654321");
        change.findViewById(R.id.btn_ok).performClick();
        // A new password equal to the old one is refused on the screen.
        assertEquals("新密码不能跟原密码一样", ShadowToast.getTextOfLatestToast());
        // The confirmation is typed before the new password; the order does not matter, because
        // both fields are read at the click.
        type(change, R.id.et_passconfirm, "654329");
        type(change, R.id.et_password, "654328");
        change.findViewById(R.id.btn_ok).performClick();
        assertEquals(change.getString(R.string.forget_pass_equal_hint), ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_initialpassword, "000000");
        type(change, R.id.et_password, "654329");
        // New and confirmation now match (654329), so only the server can refuse the wrong old
        // password.
        change.findViewById(R.id.btn_ok).performClick();
        toast("原密码错误");
        assertFalse(change.isFinishing());
        // After the server's refusal the screen stays open and the user stays logged in.
        assertTrue(UserManager.getInstance().isLogin());
    }

    /** Job 6: My tab → profile → edit the nickname, the birthday (date picker), a new avatar (picker, upload) → save. */
    @Test
    public void editProfile() throws Exception {
        MainActivity main = loggedInMain();
        // For a logged-in user the avatar on the main screen opens the profile.
        main.findViewById(R.id.ivLogo).performClick();
        UserInfoActivity info = follow(main, UserInfoActivity.class);
        assertEquals("小林", text(info, R.id.etNickName));
        // The title's right icon switches the profile to editing.
        info.findViewById(R.id.iv_title_right).performClick();
        type(info, R.id.etNickName, "小林Lin");
        info.findViewById(R.id.rlBirthDay).performClick();
        // The birthday row shows a DatePickerDialog, which is taken as the latest dialog.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May; the row shows it unpadded, as 1996-5-21.
        date.updateDate(1996, 4, 21);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(50);
        assertEquals("1996-5-21", text(info, R.id.tvBirthDay));

        info.findViewById(R.id.rl_head).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // The avatar row starts the picture picker for a result under request code 16154.
        assertEquals(16154, pick.requestCode);
        PictureActivity picker = start(PictureActivity.class, pick.intent);
        File png = png(info);
        // The picker starts its own activity for a result; here that result is answered with the
        // PNG's file URI.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The picker's result is handed back to the profile, as the system does when the picker
        // finishes.
        shadowOf(info).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ImageView shown = (ImageView) info.findViewById(R.id.ivLogo);
        // The avatar is uploaded once the image the view is made to show has a path containing
        // /upload/.
        waitUntil("the uploaded avatar", () -> String.valueOf(shownImage(shown)).contains("/upload/"));
        // The upload is followed by an uploadHeadImg.jsp request before anything is saved.
        assertTrue(server.received().toString().contains("uploadHeadImg.jsp"));

        // The title's right text saves the profile.
        info.findViewById(R.id.tv_title_right).performClick();
        toast("修改成功");
        String avatar = UserManager.getInstance().getUserModel().getImage();
        assertTrue(avatar, avatar.startsWith("http://www.app-host.example/upload/"));
        assertEquals(avatar, shownImage(shown));
        // The saved avatar URL is what both the profile and the main screen show.
        assertEquals(avatar, shownImage((ImageView) main.findViewById(R.id.ivLogo)));
        assertEquals("小林Lin", UserManager.getInstance().getUserModel().getName());
        String sent = server.received().toString();
        // The save request carries the edited nickname and the birthday in the same form the row
        // shows.
        assertTrue(sent, sent.contains("nickName=小林Lin") && sent.contains("birthday=1996-5-21"));
        // The main screen picks up the new nickname.
        waitForText(main, "小林Lin");
    }

    /** A new avatar that doesn't reach the server, or that the server refuses, is said so and the wait ends. */
    @Test
    public void avatarUploadThatFailsIsSaid() throws Exception {
        UserInfoActivity info = profileToEdit();
        File png = png(info);
        // The upload endpoint is made to answer with a failure.
        server.override("/component/upload/uploadify", "{\"success\":false,\"message\":\"上传失败\"}");
        // First a file that was never written, then a real PNG that the server refuses.
        for (File picked : new File[]{new File(info.getCacheDir(), "gone.png"), png}) {
            // Without the reset, the first round's toast would already satisfy the second round's
            // wait.
            ShadowToast.reset();
            info.findViewById(R.id.rl_head).performClick();
            // The result goes straight to the profile with an IMAGE_PATH extra, without running
            // the picker.
            shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", picked.getPath()));
            toast("头像上传失败");
            // The latest dialog is no longer showing, so the wait is over in both cases.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Neither failed upload led to an uploadHeadImg.jsp request.
        assertFalse(server.received().toString().contains("uploadHeadImg.jsp"));
    }

    /** Profile's own nickname rule: not empty, letters/digits/Chinese only, 5 to 20 (Chinese counts 2); nothing is sent. */
    @Test
    public void profileNicknameRule() throws Exception {
        UserInfoActivity info = profileToEdit();
        // "Lin1" is 4 characters, below 5; eleven Chinese characters count 22, above 20.
        String[][] cases = {{"", "请填写昵称!"}, {"Lin_1!", "昵称只能是字母、数字和汉字!"},
                {"Lin1", "昵称必须在5-20个字符之间!"}, {"林林林林林林林林林林林", "昵称必须在5-20个字符之间!"}};
        for (String[] c : cases) {
            type(info, R.id.etNickName, c[0]);
            info.findViewById(R.id.tv_title_right).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        pump(300);
        // The field stays editable after every refusal.
        assertTrue(info.findViewById(R.id.etNickName).isEnabled());
        assertFalse(server.received().toString().contains("updateMember.jsp"));
    }

    /** Job 7: settings → check for updates, its three answers: up to date, optional update, forced update. */
    @Test
    public void settingsCheckForUpdates() throws Exception {
        SettingActivity setting = openSettings();
        // The version row shows the app's version on opening.
        assertEquals("版本 1.0", text(setting, R.id.tvVersion));
        setting.findViewById(R.id.layVersion).performClick();
        toast("当前已是最新版本");
        // The update check sends the app's version as version=1.
        assertTrue(server.received().toString().contains("version=1"));

        // An update that is not forced.
        server.override(VERSION, "{\"success\":true,\"data\":{\"update\":true,\"isMustUpdate\":false,\"url\":\"http://example.invalid/app.apk\"}}");
        setting.findViewById(R.id.layVersion).performClick();
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog optional = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否更新?", ((TextView) optional.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens the download URL in an ACTION_VIEW intent.
        optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(50);
        Intent download = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://example.invalid/app.apk", download.getDataString());

        // An update that must be installed.
        server.override(VERSION, "{\"success\":true,\"data\":{\"update\":true,\"isMustUpdate\":true,\"url\":\"http://example.invalid/app.apk\"}}");
        setting.findViewById(R.id.layVersion).performClick();
        // The optional dialog stays the latest until the new one shows, so the wait also requires
        // a different dialog.
        waitUntil("the forced update dialog",
                () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != optional);
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出", forced.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Back does not dismiss the forced dialog.
        forced.onBackPressed();
        assertTrue("a forced update can't be dismissed", forced.isShowing());
    }

    /** Job 7: settings → clear the cache (its size in MB, then cleaned) → log out: IM restarted as a guest, back to Home. */
    @Test
    public void settingsClearCacheAndLogout() throws Exception {
        MainActivity main = loggedInMain();
        File junk = new File(main.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 2 × 1024 × 1024 bytes is what the cache row shows as 2.00MB.
            out.write(new byte[2 * 1024 * 1024]);
        }
        main.findViewById(R.id.laySetting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        assertEquals("2.00MB", text(setting, R.id.tvCache));
        setting.findViewById(R.id.layCache).performClick();
        // The cache row asks for confirmation in a dialog; its positive button deletes the files.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnIosDialogPositive).performClick();
        assertFalse(junk.exists());
        assertEquals("0.00MB", text(setting, R.id.tvCache));
        // After cleaning, the file is gone, the row shows 0.00MB and the clean_success toast
        // appears.
        assertEquals(setting.getString(R.string.clean_success), ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.tvLogout).performClick();
        // Logging out finishes the settings screen.
        finished(setting);
        assertFalse(UserManager.getInstance().isLogin());
        // After logout the IM control uses the id UserManager now reports.
        assertEquals(UserManager.getInstance().getUserId(), ((UP72Application) main.getApplication()).getQavsdkControl().getUserId());
        // The main screen is switched back to its Home tab.
        assertTrue(main.findViewById(R.id.layHome).isSelected());
    }

    /** Job 8: settings → feedback: an empty text is refused, a text is sent with the user's id. */
    @Test
    public void feedback() throws Exception {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.laySugess).performClick();
        FeedBackActivity feedback = follow(setting, FeedBackActivity.class);
        // Sending an empty text is refused with feek_back_tip.
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals(feedback.getString(R.string.feek_back_tip), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.etContent, "更多网球课");
        feedback.findViewById(R.id.btnSend).performClick();
        finished(feedback);
        toast("提交成功");
        String sent = server.received().toString();
        // The feedback request carries the text, userApp=2 and the id of user 1003.
        assertTrue(sent, sent.contains("feedback.jsp {content=更多网球课, userApp=2, userId=1003}"));
    }

    /** Job 8: settings → about us: ContactUsActivity for "about" shows the server's text. */
    @Test
    public void aboutUs() throws Exception {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.layAbout).performClick();
        ContactUsActivity about = follow(setting, ContactUsActivity.class);
        // The title is set for the "about" page.
        assertEquals("联系我们", text(about, R.id.tv_title));
        WebView web = (WebView) about.findViewById(R.id.webView);
        // The page's text arrives from the server and is shown through loadDataWithBaseURL, so the
        // wait ends once that has happened.
        waitUntil("the about text", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>明星课堂：与明星一起学习运动技巧。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // The about request is sent with an empty language and type=4.
        assertTrue(server.received().toString().contains("aboutUs.jsp {language=, type=4"));
    }

    // ------------------------------------------------------------------ helpers

    private static final String VERSION = "/interface/jx/member/versionUpdate.jsp";

    /**
     * The sign-in properties are process-wide, so a uid set for one test would otherwise make
     * sign-in succeed in later tests.
     */
    @After
    public void clearSignIn() {
        System.clearProperty("startv.oauth.qq");
        System.clearProperty("startv.oauth.sina");
        System.clearProperty("startv.oauth.weixin");
    }

    /** From the start: the main screen, its My tab, which opens the login for a guest. */
    private LoginActivity openLogin() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.layMy).performClick();
        // A guest on the My tab is sent to the login screen.
        return follow(main, LoginActivity.class);
    }

    /** Logged in as the data file's user 1003 (as LoginEngine builds it), the main screen on its My tab. */
    /** My tab → profile, switched to editing. */
    private UserInfoActivity profileToEdit() throws Exception {
        MainActivity main = loggedInMain();
        main.findViewById(R.id.ivLogo).performClick();
        UserInfoActivity info = follow(main, UserInfoActivity.class);
        // The title's right icon switches the profile to editing.
        info.findViewById(R.id.iv_title_right).performClick();
        return info;
    }

    /** A small picture in the app's cache, as the picker hands one back. */
    private static File png(Activity a) throws Exception {
        // Each call writes the same file name in the cache, replacing any earlier one.
        File png = new File(a.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8×8 bitmap written as PNG; PNG is lossless, so the quality argument of 100 has no
            // effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * Saves user 1003 straight into UserManager, with an empty image, instead of logging in, so no
     * login request is made.
     */
    private MainActivity loggedInMain() throws Exception {
        UserModel user = new UserModel();
        user.setUsrId("1003");
        user.setAccount("8613700000000");
        user.setPhone("8613700000000");
        user.setName("小林");
        user.setImage("");
        user.setLogin(true);
        // The user is saved before the main screen starts, so it is created in the logged-in
        // state.
        UserManager.getInstance().save(user);
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.layMy).performClick();
        // Waiting for the name makes sure the My tab shows this user before the caller goes on.
        waitForText(main, "小林");
        return main;
    }

    /** Logged in, My tab → settings. */
    private SettingActivity openSettings() throws Exception {
        MainActivity main = loggedInMain();
        main.findViewById(R.id.laySetting).performClick();
        // For a logged-in user the settings row opens SettingActivity.
        return follow(main, SettingActivity.class);
    }

    /** The view of the pager's page that holds a fragment of that class. */
    private static View page(FragmentActivity a, Class<? extends Fragment> cls) {
        // The first fragment of the class is used; its view is null if it has none yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails when no fragment of that class is in the fragment manager.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Waits until the activity has started another, and starts it (it must be of that class). */
    private <T extends Activity> T started(final Activity from, Class<T> cls) throws Exception {
        // peekNextStartedActivity leaves the intent in place, so follow can still take it.
        waitUntil(cls.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, cls);
    }

    private static void type(Activity a, int id, String text) {
        // Lookups go from the decor view, so fields inside fragments are found as well.
        type(a.getWindow().getDecorView(), id, text);
    }

    /**
     * setText also runs the field's text watchers, as typing would.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The model of the image request Glide holds for the view: what the view is made to show. */
    private static Object shownImage(ImageView view) throws Exception {
        // The view's tag must be the image request; the request's private model field is read
        // reflectively.
        Object request = view.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private static void finished(final Activity a) throws Exception {
        // isFinishing becomes true as soon as finish is called, before the activity is destroyed.
        waitUntil(a.getClass().getSimpleName() + " to finish", () -> a.isFinishing());
    }

    private static void toast(final String text) throws Exception {
        // Only the latest toast counts: a matching toast that a later one has replaced does not
        // end the wait.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
