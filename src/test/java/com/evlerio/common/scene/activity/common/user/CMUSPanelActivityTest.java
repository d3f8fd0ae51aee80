/*
 * Walks the user screens from Home's user button: the panel's menu, login and logout, password
 * change, phone binding, devices and addresses. Each screen is built from the intent its opener
 * started. When it finishes, result() hands its result back, and that is what makes the panel or
 * directory rebuild. tap and shown idle the main looper first and find rows by their visible text,
 * so menus are checked as a user sees them. Stored user fields are read back from the shared
 * CMGeneralDepot to confirm each change.
 */
package com.evlerio.common.scene.activity.common.user;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.youki.app.scene.activity.YKHomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.YKServer;

/** The user screens, each reached as a user reaches it: Home's user button, then the panel's menu. */
public class CMUSPanelActivityTest extends AppTestCase {

    /**
     * The panel's menu before any login, as shown() lists its texts.
     */
    private static final String GUEST = "[绑定手机, 收货地址管理, 切换用户]";
    /**
     * An 11-digit phone number; a number one digit shorter is rejected.
     */
    private static final String PHONE = "13900000009";

    @Test
    public void panelMenuFollowsUstAndIsRebuiltAfterResult() {
        CMUSPanelActivity panel = openPanel();
        assertEquals(GUEST, shown(panel, R.id.list_menu).toString());
        login(panel, "alice", "123456");
        // After login, 修改密码 takes the place of 绑定手机 in the panel menu.
        assertEquals("[修改密码, 收货地址管理, 切换用户]", shown(panel, R.id.list_menu).toString());
        tap(panel, "修改密码");
        open(CMUSPasswdActivity.class, panel);
    }

    @Test
    public void loginStoresUserAndLogoutReturnsToDeviceUser() {
        CMUSPanelActivity panel = openPanel();
        // The device user's uid before login, which logout must restore.
        String guest = depot().getValue("uid");
        tap(panel, "切换用户");
        CMUSLoginActivity login = open(CMUSLoginActivity.class, panel);
        // A three-letter name and a five-digit password are rejected on the spot, so the toast is
        // there without idling.
        for (String[] bad : new String[][] { { "ali", "123456" }, { "alice", "12345" } }) {
            enter(login, R.id.txt_username, bad[0], R.id.txt_password, bad[1]);
            tap(login, "登录");
            assertEquals("用户名或密码格式不正确", ShadowToast.getTextOfLatestToast());
        }
        enter(login, R.id.txt_username, "alice", R.id.txt_password, "654321");
        tap(login, "登录");
        // A wrong password does get sent, and the reply's toast leaves the login screen open.
        idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        enter(login, R.id.txt_password, "123456");
        tap(login, "登录");
        idleUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1", depot().getValue("uid"));
        assertEquals("123456", depot().getValue("password"));

        tap(panel, "切换用户");
        login = open(CMUSLoginActivity.class, panel);
        // The login screen fills in the stored username.
        assertEquals("alice", text(login, R.id.txt_username));
        tap(login, "注销");
        idleUntil(login::isFinishing);
        assertEquals("已注销", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(guest, depot().getValue("uid"));
        // ust becomes "2" after logout, while phone binding below sets it to "3".
        assertEquals("2", depot().getValue("ust"));
    }

    @Test
    public void loginAndLogoutStayOpenOnASuccessfulReplyWithoutData() throws Exception {
        CMUSPanelActivity panel = openPanel();
        tap(panel, "切换用户");
        CMUSLoginActivity login = open(CMUSLoginActivity.class, panel);
        // From here on, every request gets a successful reply with no data; the returned counter
        // shows each tap made a request.
        AtomicInteger asked = serve("{\"return\":{\"code\":1}}");
        enter(login, R.id.txt_username, "alice", R.id.txt_password, "123456");
        for (String button : new String[] { "登录", "注销" }) {
            int before = asked.get();
            tap(login, button);
            // The screen must stay open after the reply is handled, for both login and logout.
            idleUntil(() -> asked.get() > before && answered());
            assertFalse(login.isFinishing());
        }
    }

    @Test
    public void changePasswordChangesItAtTheServer() {
        CMUSPanelActivity panel = openPanel();
        login(panel, "alice", "123456");
        tap(panel, "修改密码");
        CMUSPasswdActivity passwd = open(CMUSPasswdActivity.class, panel);
        // Empty, too short and mismatched inputs are checked on the device in that order, so each
        // toast appears without idling.
        String[][] bad = { { "", "abcdef", "abcdef", "密码不能为空" }, { "12345", "abcdef", "abcdef", "密码不能少于6位" },
                { "123456", "abcdef", "abcdeg", "两次输入的新密码不一致" } };
        for (String[] b : bad) {
            enter(passwd, R.id.txt_password_current, b[0], R.id.txt_password_reset, b[1], R.id.txt_password_confirm, b[2]);
            tap(passwd, "确认修改");
            assertEquals(b[3], ShadowToast.getTextOfLatestToast());
        }
        // The new-password field keeps "abcdef" from the last bad case, so only the current and
        // confirm fields are set here.
        enter(passwd, R.id.txt_password_current, "654321", R.id.txt_password_confirm, "abcdef");
        tap(passwd, "确认修改");
        idleUntil(() -> "当前密码错误".equals(ShadowToast.getTextOfLatestToast()));

        enter(passwd, R.id.txt_password_current, "123456");
        tap(passwd, "确认修改");
        idleUntil(passwd::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abcdef", depot().getValue("password"));

        tap(panel, "切换用户");
        CMUSLoginActivity login = open(CMUSLoginActivity.class, panel);
        // After the change, the old password is refused and the new one is accepted.
        enter(login, R.id.txt_password, "123456");
        tap(login, "登录");
        idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        enter(login, R.id.txt_password, "abcdef");
        tap(login, "登录");
        idleUntil(login::isFinishing);
    }

    @Test
    public void bindPhoneStoresPhoneUserAndPanelShowsDevices() {
        CMUSPanelActivity panel = openPanel();
        tap(panel, "绑定手机");
        CMUSAssignActivity assign = open(CMUSAssignActivity.class, panel);
        // Ten digits, one short of a valid number.
        enter(assign, R.id.txt_phone, "1390000000");
        tap(assign, "发送验证码");
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());

        enter(assign, R.id.txt_phone, PHONE);
        tap(assign, "发送验证码");
        idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // After sending a code, the menu becomes submit and resend.
        assertEquals("[提交绑定, 重新发送验证码]", shown(assign, R.id.list_menu).toString());
        enter(assign, R.id.txt_code, "12345");
        tap(assign, "提交绑定");
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        String code = YKServer.smsCode(PHONE);
        // Changing only the first digit keeps six digits but makes the code wrong; for example
        // "123456" becomes "023456" and "012345" becomes "112345".
        enter(assign, R.id.txt_code, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        tap(assign, "提交绑定");
        idleUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));

        enter(assign, R.id.txt_code, code);
        tap(assign, "提交绑定");
        idleUntil(assign::isFinishing);
        assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(assign).getResultCode());
        assertEquals("3", depot().getValue("ust"));
        // The panel gets the result so it rebuilds its menu with 我的设备.
        result(panel, assign);
        assertEquals("[我的设备, 收货地址管理, 切换用户]", shown(panel, R.id.list_menu).toString());
    }

    @Test
    public void devicesListsTheUsersDevices() {
        CMUSPanelActivity panel = openPanel();
        tap(panel, "绑定手机");
        CMUSAssignActivity assign = open(CMUSAssignActivity.class, panel);
        enter(assign, R.id.txt_phone, PHONE);
        tap(assign, "发送验证码");
        // The code is sent asynchronously, so the test waits until the server holds one for the
        // number.
        idleUntil(() -> YKServer.smsCode(PHONE) != null);
        enter(assign, R.id.txt_code, YKServer.smsCode(PHONE));
        tap(assign, "提交绑定");
        idleUntil(assign::isFinishing);
        result(panel, assign);

        tap(panel, "我的设备");
        CMUSDeviceActivity devices = open(CMUSDeviceActivity.class, panel);
        idleUntil(() -> !shown(devices, R.id.list_device).isEmpty());
        // The device row shows the platform, the model, "and" and the OS release, in that order.
        assertEquals(asList("Android", Build.MODEL, "and", Build.VERSION.RELEASE), shown(devices, R.id.list_device));
    }

    @Test
    public void addressesListAndSavedAddressAppearsAfterReload() {
        CMUSPanelActivity panel = openPanel();
        login(panel, "alice", "123456");
        tap(panel, "收货地址管理");
        CMUSDirectoryActivity directory = open(CMUSDirectoryActivity.class, panel);
        idleUntil(() -> !shown(directory, R.id.list_menu).isEmpty());
        List<String> rows = shown(directory, R.id.list_addr);
        assertEquals("[爱丽丝, 13800000001, 北京市朝阳区建国路88号 朝阳一店自提, 爱丽丝, 13800000001, 北京市海淀区中关村大街1号]",
                rows.toString());

        tap(directory, "新增收货地址");
        CMUSAddressActivity address = open(CMUSAddressActivity.class, directory);
        // Each case spoils one of the three fields and keeps the other two valid.
        String[][] bad = { { " ", "13900000009", "上海市徐汇区" }, { "张三", "1390000000", "上海市徐汇区" }, { "张三", "13900000009", "上海市 " } };
        for (String[] b : bad) {
            enter(address, R.id.txt_name, b[0], R.id.txt_phone, b[1], R.id.txt_addr, b[2]);
            tap(address, "保存地址");
            assertEquals("请填写收货人、11位手机号和详细地址", ShadowToast.getTextOfLatestToast());
        }
        // Only the address is replaced; the name and phone stay from the last bad case.
        enter(address, R.id.txt_addr, "上海市徐汇区漕溪北路1号");
        tap(address, "保存地址");
        idleUntil(address::isFinishing);
        assertEquals("地址保存成功", ShadowToast.getTextOfLatestToast());
        result(directory, address);
        idleUntil(() -> shown(directory, R.id.list_addr).size() > rows.size());
        // The two saved addresses give six texts, so the new one is texts 6 to 8.
        assertEquals(asList("张三", "13900000009", "上海市徐汇区漕溪北路1号"), shown(directory, R.id.list_addr).subList(6, 9));
    }

    // ---------------------------------------------------------------- as a user does it

    private CMGeneralDepot depot() {
        return CMGeneralDepot.getInstance(app);
    }

    /** Starts the app at Home and taps its user button once Home has logged in and loaded. */
    private CMUSPanelActivity openPanel() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        YKHomeActivity home = Robolectric.buildActivity(YKHomeActivity.class, launcher).setup().get();
        // The button's own listener comes with Home's reply (before it, a tap goes back).
        android.widget.GridView come = (android.widget.GridView) home.findViewById(R.id.grid_come);
        idleUntil(() -> come.getAdapter() != null);
        home.getLeftButton().performClick();
        return open(CMUSPanelActivity.class, home);
    }

    /** Builds the screen that from started last. */
    private <T extends Activity> T open(Class<T> type, Activity from) {
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(type, it).setup().get();
    }

    /** Hands the finished screen's result to the screen that started it. */
    private void result(Activity to, Activity finished) {
        // The finished screen's own intent lets receiveResult match it to the request that started
        // it.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Switches user on the login screen the panel opens, and hands its result back. */
    private void login(CMUSPanelActivity panel, String username, String password) {
        tap(panel, "切换用户");
        CMUSLoginActivity login = open(CMUSLoginActivity.class, panel);
        enter(login, R.id.txt_username, username, R.id.txt_password, password);
        tap(login, "登录");
        idleUntil(login::isFinishing);
        result(panel, login);
    }

    /**
     * Arguments alternate between a view id and its text; an odd count throws when the last id has
     * no text.
     */
    private void enter(Activity a, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2)
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts the list's rows show, row by row. */
    private List<String> shown(Activity a, int listId) {
        // Idling first applies pending layout and posted updates before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            collect(list.getChildAt(i), texts);
        return texts;
    }

    /**
     * Walks the tree depth first, taking a parent's text before its children's; TextView
     * subclasses such as buttons are included.
     */
    private void collect(View v, List<String> texts) {
        if (v instanceof TextView)
            texts.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            collect(((ViewGroup) v).getChildAt(i), texts);
    }

    /** Taps the menu row that shows title. */
    private void tap(Activity a, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = a.findViewById(R.id.list_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.txt_cm_menu_title)).getText().toString())) {
                // performClick returns true only when a listener handled the click, so a row with
                // no action fails here.
                assertTrue(row.findViewById(R.id.layout_cm_menu).performClick());
                return;
            }
        }
        // The failure lists the menu as shown, to tell a missing row from a renamed one.
        fail("no menu row " + title + " in " + shown(a, R.id.list_menu));
    }
}
