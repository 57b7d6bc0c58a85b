/*
 * Drives the app under Robolectric from its start through login, registration, the account
 * manager, password changes, profile editing and settings. Each result is checked both on screen
 * and in the server-side user records that World returns as JSON. Every test enters through toMe,
 * or through toAccounts and toRegister, which each build on it and go one screen further. Toasts
 * are checked through toastAfter. Login state is read from the static fields of Utility, so each
 * test waits for its target screen before asserting on that state.
 */
package com.telvivex.androidmeinvzbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.google.gson.JsonObject;
import com.telvivex.AppDriver;
import com.telvivex.androidmeinvzbj.wxapi.WXEntryActivity;
import com.telvivex.sdk.UserEditActivity;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telvivex.sdk.sharedpref.TelvivexUserKeeper;
import com.telvivex.sdk.sharedpref.UserListKeeper;
import com.telvivex.sdk.util.Utility;
import com.telvivex.stubs.server.Servers;
import com.telvivex.stubs.server.World;

/** Log in, register, the account manager, passwords, the own profile and the settings, each reached from the start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * From the start to the me tab, once home's login-bonus dialogs are closed; a guest (user null)
     * has home's automatic account by then.
     */
    private static AppDriver toMe(String user, String pass) throws Exception {
        AppDriver app = AppDriver.startAs(user, pass);
        app.waitFor(HomeNewActivity.class);
        // The bonus dialogs appear some time after home opens, so this waits up to 15 seconds for
        // the first 确定 button; without it the loop below could run before any dialog shows and
        // close nothing.
        app.waitUntil("the login bonus", () -> dialogButton("确定") != null, 15000);
        // Clicks 确定 on whichever showing dialog has it, and runs the app 300 ms between clicks so
        // the next queued dialog can appear. It stops when dialogButton finds none, and
        // dialogButton skips dismissed dialogs, so a closed dialog is never clicked twice.
        for (View ok; (ok = dialogButton("确定")) != null; app.run(300)) ok.performClick();
        // tab_btn5 is clicked only after the dialogs are gone; it brings up the me tab, whose rows
        // the callers then click by their text.
        app.click(R.id.tab_btn5);
        return app;
    }

    /** 我的 → 切换账号: the account manager. */
    private static AppDriver toAccounts(String user, String pass) throws Exception {
        AppDriver app = toMe(user, pass);
        app.clickText("切换账号");
        app.waitFor(UserManagerActivity.class);
        return app;
    }

    /** A guest's way to register: 切换账号 → 登录其他账号 → 注册新账号. */
    private static AppDriver toRegister() throws Exception {
        // Starts with a null user and password, so the account manager shows home's automatic
        // account and the 登录其他账号 row that leads to the login screen.
        AppDriver app = toAccounts(null, null);
        app.clickText("登录其他账号");
        app.waitFor(WXEntryActivity.class);
        app.clickText("注册新账号");
        app.waitFor(RegistActivity.class);
        return app;
    }

    /**
     * Clicks the view with this id and waits up to 10 seconds for a new toast with exactly this
     * text. The count is read before the click, so only a toast shown after it counts; when two
     * cases in a row expect 验证码错误!, comparing the latest text alone would pass at once on the
     * earlier toast.
     */
    private static void toastAfter(AppDriver app, int id, String text) throws Exception {
        int shown = ShadowToast.shownToastCount();
        app.click(id);
        app.waitUntil("toast " + text, () -> ShadowToast.shownToastCount() > shown
                && text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void logInRefusesAWrongPasswordAndSnsSignInsEndCancelled() throws Exception {
        AppDriver app = toAccounts(null, null);
        app.clickText("登录其他账号");
        app.waitFor(WXEntryActivity.class);
        app.type(R.id.userName, "telvivex01");
        app.type(R.id.password, "nope99");
        // A wrong password for an existing name raises only the error toast and does not log in.
        toastAfter(app, R.id.login_btn, "用户名或密码错误");
        // Each of the three social sign-in buttons must end with the cancelled-authorization
        // toast, and afterwards the login screen must still be in front.
        for (int sns : new int[] {R.id.qq_login_btn, R.id.sina_login_btn, R.id.weixin_login_btn}) {
            toastAfter(app, sns, "已取消授权!");
        }
        assertTrue(app.current() instanceof WXEntryActivity);
        // Only the password is retyped; the user name typed earlier stays, and the correct pair
        // returns to the account manager.
        app.type(R.id.password, "abc123");
        app.click(R.id.login_btn);
        app.waitFor(UserManagerActivity.class);
        // 10001 is the id the server records give this name, and the stored user name shows the
        // login was also kept in preferences.
        assertEquals(10001, Utility.user.getUserid());
        assertEquals("telvivex01", TelvivexUserKeeper.readUserName(app.current()));
        // The assertion expects no recorded query string for the login path, so the credentials
        // must travel in the request body rather than the URL.
        assertNull("the password goes in the body, not the address", Servers.start().query("/api/user/login"));
    }

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserIn() throws Exception {
        AppDriver app = toRegister();
        // The agreement link opens ProtocolActivity, whose protocol.html asset must not be empty;
        // the left navigation button returns to the form.
        app.click(R.id.protocol);
        app.waitFor(ProtocolActivity.class);
        assertTrue(app.current().getAssets().open("protocol.html").read() > 0);
        app.click(R.id.nav_left_btn);
        app.waitFor(RegistActivity.class);
        app.type(R.id.phoneNum, "13800138000");
        // The code is requested for this phone first; the server keeps the code it issued, and
        // smsCode reads it back into the code field.
        toastAfter(app, R.id.getSmsCodeBtn, "已发送!");
        app.type(R.id.userName, "newbie01");
        app.type(R.id.password, "secret1");
        app.type(R.id.passwordConfirm, "secret1");
        app.type(R.id.smsCode, Servers.start().smsCode("13800138000"));
        app.click(R.id.login_btn);
        app.waitFor(UserManagerActivity.class);
        // After registering, the app is logged in as the new name, and the server record of the
        // new id holds the phone typed above.
        assertTrue(Utility.IS_LOGIN);
        assertEquals("newbie01", Utility.user.getUsername());
        assertEquals("13800138000", World.get().user(Utility.user.getUserid()).get("phone").getAsString());
        assertNull("the password and code go in the body", Servers.start().query("/api/user/register"));
    }

    @Test
    public void registerChecksNamePasswordPhoneCodeAndAgreement() throws Exception {
        AppDriver app = toRegister();
        // Each row gives the five field values, in the order of ids below, and then the toast
        // expected. The rows move one rule at a time away from a valid form: for example, a
        // three-letter name breaks the four-character minimum and a five-digit password breaks the
        // six-digit one. A code of 1 is wrong for both a 138 and a 199 number, and the existing
        // name telvivex01 is refused last.
        String[][] cases = { // name, password, confirm, phone, code: toast
            {"abc", "secret1", "secret1", "13800138000", "1", "用户名至少4位!"},
            {"abcd", "12345", "12345", "13800138000", "1", "密码至少6位!"},
            {"abcd", "secret1", "secret2", "13800138000", "1", "两次密码输入不一致!"},
            {"1abcd", "secret1", "secret1", "13800138000", "1", "用户名须以字母开头!"},
            {"abcd", "secret1", "secret1", "12800138000", "1", "手机号输入错误!"},
            {"abcd", "secret1", "secret1", "13800138000", "", "请输入验证码!"},
            {"abcd", "secret1", "secret1", "13800138000", "1", "验证码错误!"},
            {"abcd", "secret1", "secret1", "19900138000", "1", "验证码错误!"}, // a 19x number is a phone number too
            {"telvivex01", "secret1", "secret1", "13800138000", "1", "该用户名已存在!"},
        };
        for (String[] c : cases) {
            int[] ids = {R.id.userName, R.id.password, R.id.passwordConfirm, R.id.phoneNum, R.id.smsCode};
            // Every field is retyped in each case, so no value carries over from the previous one;
            // ids and the row columns must stay in the same order.
            for (int i = 0; i < ids.length; i++) app.type(ids[i], c[i]);
            toastAfter(app, R.id.login_btn, c[5]);
        }
        // With the last case's values still in the fields, unticking check_btn0 makes the
        // agreement toast the one that shows on the next submit.
        app.find(R.id.check_btn0).performClick(); // a check box takes the tap without a click listener
        toastAfter(app, R.id.login_btn, "请确认您已经阅读使用协议!");
        // Tapping check_btn must switch the password field to visible text, which is checked
        // through its input type flags.
        app.find(R.id.check_btn).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((TextView) app.find(R.id.password)).getInputType());
    }

    @Test
    public void accountManagerSwitchesDeletesAndLogsOut() throws Exception {
        AppDriver app = toAccounts(null, null);
        // The automatic account's id is kept so the switch back to it can be recognised.
        int auto = Utility.user.getUserid();
        app.clickText("登录其他账号");
        app.waitFor(WXEntryActivity.class);
        app.type(R.id.userName, "telvivex01");
        app.type(R.id.password, "abc123");
        app.click(R.id.login_btn);
        app.waitFor(UserManagerActivity.class);
        // the automatic account stays stored beside the new one, and the user switches back to it
        app.clickItem(R.id.homeShareList, 0);
        app.waitUntil("switched", () -> Utility.user.getUserid() == auto, 10000);
        // After logig_right_text, tapping row 1 is expected to delete that stored account, which
        // leaves one entry in UserListKeeper.
        app.click(R.id.logig_right_text);
        app.clickItem(R.id.homeShareList, 1);
        assertEquals(1, UserListKeeper.getUserList(app.current()).size());
        app.clickItem(R.id.homeShareList, 1); // now the footer row: a tap beside its buttons does nothing
        // Logging out returns to home and clears the static flag, the stored login state and the
        // password key in the UserInfo preferences.
        app.clickText("退出登录");
        app.waitFor(HomeNewActivity.class);
        assertFalse(Utility.IS_LOGIN);
        assertFalse(TelvivexUserKeeper.isLogin(app.current()));
        assertFalse("the password left with the login", app.current().getSharedPreferences("UserInfo", 0).contains("password"));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        AppDriver app = toAccounts("telvivex01", "abc123");
        app.clickText("修改密码");
        app.waitFor(PassWordActivity.class);
        // A wrong old password is refused with 原密码错误; only the old field is retyped for the retry.
        app.type(R.id.old_pass, "abc999");
        app.type(R.id.new_pass, "newpass1");
        app.type(R.id.new_pass_confirm, "newpass1");
        toastAfter(app, R.id.submit_btn, "原密码错误");
        app.type(R.id.old_pass, "abc123");
        app.click(R.id.submit_btn);
        app.waitFor(UserManagerActivity.class);
        // The new password must reach both the server record of 10001 and the last stored user
        // info.
        assertEquals("newpass1", World.get().user(10001).get("password").getAsString());
        assertEquals("newpass1", TelvivexUserKeeper.readLastUserInfo(app.current()).getPassword());
        // As with login, the update request must carry no query string.
        assertNull("the passwords go in the body", Servers.start().query("/api/user/updatePass"));
    }

    @Test
    public void theAutomaticAccountSetsAPasswordAndBecomesAnAccount() throws Exception {
        AppDriver app = toAccounts(null, null);
        int auto = Utility.user.getUserid();
        app.clickText("修改密码");
        app.waitFor(PassWordActivity.class);
        // For the automatic account the screen is titled 设置密码 and the old-password field is
        // hidden, so only the new pair is typed.
        app.waitForText("设置密码");
        assertEquals(View.GONE, app.find(R.id.old_pass).getVisibility());
        app.type(R.id.new_pass, "mypass1");
        app.type(R.id.new_pass_confirm, "mypass1");
        app.click(R.id.submit_btn);
        app.waitFor(UserManagerActivity.class);
        assertEquals("mypass1", World.get().user(auto).get("password").getAsString());
        // Setting a password stores the kind "51" and makes the stored user name the decimal id
        // itself; an id of 1234 would give "1234".
        assertEquals("51", TelvivexUserKeeper.readUserKind(app.current()));
        assertEquals(String.valueOf(auto), TelvivexUserKeeper.readUserName(app.current()));
    }

    @Test
    public void editOwnNicknameSexAndAvatar() throws Exception {
        AppDriver app = toAccounts("telvivex01", "abc123");
        app.clickText("编辑资料");
        app.waitFor(UserEditActivity.class);
        app.click(R.id.nick_name_layout);
        // The nickname dialog's field is found by walking its decor view with editText, and the
        // positive button submits it.
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("新名字");
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.waitForText("修改信息成功!");
        app.click(R.id.sex_layout);
        AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the sex dialog's list is chosen; the wait then polls the static user until its
        // sex reads 1.
        sex.getListView().performItemClick(null, 1, 1);
        app.waitUntil("sex saved", () -> Utility.user.getSex() == 1, 10000);
        JsonObject me = World.get().user(10001);
        assertEquals(1, me.get("sex").getAsInt());
        assertEquals("新名字", me.get("nick").getAsString());
        // a taken nickname is refused, and the sex changed after it keeps the nickname
        app.click(R.id.nick_name_layout);
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("VIP大哥");
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.waitForText("该昵称已被使用!");
        app.click(R.id.sex_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        app.waitUntil("sex saved", () -> Utility.user.getSex() == 0, 10000);
        // The refused nickname and the sex change after it leave the server's nickname at 新名字.
        assertEquals("新名字", me.get("nick").getAsString());
        app.click(R.id.avatar_layout);
        app.clickText("相册");
        // the gallery picker answers with the cropped picture
        Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // onActivityResult is protected, so it is called by reflection with request code 0 and
        // RESULT_OK, and the bitmap under "data" plays the picker's answer.
        ReflectionHelpers.callInstanceMethod(Activity.class, app.current(), "onActivityResult", ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, picked));
        app.waitForText("上传成功");
        // A successful upload adds a pic field to the server record.
        assertTrue(me.has("pic"));
    }

    @Test
    public void settingsKeepTheWifiOnlyToggleAndOpenFeedbackAboutAndTheVersionCheck() throws Exception {
        AppDriver app = toMe("telvivex01", "abc123");
        app.clickText("设置");
        app.waitFor(SettingsActivity.class);
        // rows: group gap 0, Wi-Fi only 1, group gap 2, feedback 3, about 4, version 5
        app.clickItem(R.id.settings_list_lay, 1);
        app.back();
        app.clickText("设置");
        SettingsActivity settings = app.waitFor(SettingsActivity.class);
        app.step();
        // After the toggle the stored value is 0, and the row's check image must have been created
        // from the on drawable.
        assertEquals(0, AppInfoKeeper.getAppWifiVedio(settings));
        View wifiRow = AppDriver.withText(settings.getWindow().getDecorView(), "仅WIFI下开启视频");
        // The check image is reached from the row's label: the label's parent holds
        // menu_row_arrow.
        ImageView box = (ImageView) ((View) wifiRow.getParent()).findViewById(R.id.menu_row_arrow);
        assertEquals(R.drawable.xiu_checkbox_on, shadowOf(box.getDrawable()).getCreatedFromResId());
        app.clickItem(R.id.settings_list_lay, 3);
        app.waitFor(FeedBackActivity.class);
        app.type(R.id.content_text, "很好用");
        // nav_right_btn submits the text typed into content_text.
        app.click(R.id.nav_right_btn);
        app.waitForText("感谢您的宝贵意见!");
        app.back();
        app.clickItem(R.id.settings_list_lay, 4);
        AboutUsActivity about = app.waitFor(AboutUsActivity.class);
        // About shows its page from the app's assets, which is checked through the last URL the
        // WebView was given.
        assertEquals("file:///android_asset/about.html", shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());
        app.back();
        app.clickItem(R.id.settings_list_lay, 5);
        // Row 5 runs the version check, which ends by showing 当前为最新版本.
        app.waitForText("当前为最新版本");
    }

    /** The button with this text on any dialog shown (a later dialog may have come and gone over it). */
    private static View dialogButton(String text) {
        // Walks the dialogs Robolectric recorded as shown and skips those no longer showing. It
        // returns the first view with the text, or null when none has it, and that null ends the
        // loop in toMe.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View b = d.isShowing() ? AppDriver.withText(d.getWindow().getDecorView(), text) : null;
            if (b != null) return b;
        }
        return null;
    }

    /**
     * A depth-first search that returns the first EditText at or under v, or null when there is
     * none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }
}
