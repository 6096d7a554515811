/*
 * Drives the app end to end under Robolectric: each test seeds files in the data folder (card
 * records and pictures, user and case JSON), launches MainActivity on a tab and walks through
 * screens by clicking, typing and opening the activity each step started. Camera screens are built
 * from the intent the caller started for a result, given the picture the capture returns, and
 * their result is handed back to the caller, so card reading and face matching run on chosen
 * images. SMS codes are read by reflection from the screen's own field. Outcomes are checked
 * through toasts, dialog titles, view text, the login and net_set preferences, MainActivity's
 * static name, idcard and phone, and files read back from data.
 */
package com.norrator.zhongcai;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrator.zhongcai.activity.AgreeActivity;
import com.norrator.zhongcai.activity.FaceActivity;
import com.norrator.zhongcai.activity.MainActivity;
import com.norrator.zhongcai.activity.ModifyByFaceActivity;
import com.norrator.zhongcai.activity.ModifyByPhoneActivity;
import com.norrator.zhongcai.activity.ModifyPhoneActivity;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.ui.login.LoginActivity;
import com.norrator.zhongcai.ui.login.Resign1Activity;
import com.norrator.zhongcai.ui.login.Resign2Activity;
import com.norrator.zhongcai.ui.login.ResignFaceActivity;
import com.norrator.zhongcai.ui.login.SetActivity;
import com.norrator.zhongcai.ui.login.VinActivity;
import com.norrator.zhongcai.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JOBS.md 4 to 7, 15 and 16: register, log in by SMS code or by face, the 立案 tab's view of the login,
 * change the phone number, and the developer's server settings.
 */
public class AccountTest extends AppTest {
    /**
     * Shared by the seeded card, user and case; its 18 characters masked as first 6, then 8 stars,
     * then last 4 give the text asserted on the account tab.
     */
    static final String ID = "120113199203154321";
    static final String NAME = "王芳";
    /** The ID card's two sides and the holder's face: three clearly different pictures. */
    static byte[] front, back, face, otherFace;

    static {
        // Built at class load because every test shares them; a static initializer cannot throw
        // checked exceptions, so failures are rethrown unchecked and fail the class.
        try {
            front = jpeg(Color.WHITE, Color.BLUE);
            back = jpeg(Color.CYAN, Color.RED);
            face = jpeg(Color.YELLOW, Color.BLACK);
            otherFace = jpeg(Color.GREEN, Color.MAGENTA);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The ID-card registry's record and pictures for ID, as the recognition services hold them. */
    void seedCard() throws Exception {
        // The birth field feeds the year shown after the front is read (1992), while issue and
        // validDate are what the back photo must fill in.
        write("idcards/" + ID + ".json", "{\"num\":\"" + ID + "\",\"name\":\"" + NAME + "\",\"sex\":\"女\","
                + "\"nationality\":\"汉\",\"address\":\"天津市北辰区京津路2号\",\"birth\":\"1992-03-15\","
                + "\"issue\":\"天津市公安局北辰分局\",\"validDate\":\"2015.06.01-2035.06.01\"}");
        // Pictures are named by ID; a photo matching none of front or back leaves the card unread,
        // and the face picture is what face checks match against.
        Files.write(data.resolve("idcards/" + ID + "-front.jpg"), front);
        Files.write(data.resolve("idcards/" + ID + "-back.jpg"), back);
        Files.write(data.resolve("idcards/" + ID + "-face.jpg"), face);
    }

    /** The code in the SMS the user reads: the stand-in sends none, the app holds the one its reply carried. */
    static String sms(Activity screen, String field) throws Exception {
        // getDeclaredField sees only fields declared on the screen's own class, so renaming
        // tempCode or recvCode makes this throw NoSuchFieldException.
        Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (String) f.get(screen);
    }

    String read(String file) throws Exception {
        // Decoded as UTF-8 so Chinese names in the JSON compare correctly.
        return new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8);
    }

    MainActivity tab(int index) {
        // Starts a fresh MainActivity on each call; in these tests index 1 is the 立案 tab, 2 lists
        // cases and 3 holds the login, account and settings controls.
        MainActivity main = launch();
        showTab(main, index);
        return main;
    }

    /** Taps the button that sends a code, waits for the dialog with the server's answer and confirms it. */
    void sendCode(Activity screen, String title) {
        click(screen.findViewById(R.id.btn_code));
        // Matching the title, not just any visible dialog, keeps an earlier dialog from satisfying
        // the wait; confirming it is what moves refused flows on, as to LoginActivity or
        // Resign1Activity.
        waitFor("the server's reply", () -> dialog() != null && dialog().isShowing() && title.equals(dialogTitle()));
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The camera screen the app opened for a result photographs the picture (the card screen when 拍照 is
     * pressed, the face screen by itself every ~3 s) and its result goes back to the screen that opened it.
     */
    <T extends Activity> T photograph(Activity from, Class<T> camera, byte[] picture) {
        // Takes the caller's next start-for-result, so each camera screen pairs with exactly one
        // request.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        T screen = takePicture(started, camera, picture);
        // The capture finishes on its own schedule, so this polls until the screen closes itself.
        waitFor("the photo's result", screen::isFinishing);
        // Passing back the original intent lets the caller see the result under the request it
        // started.
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** The camera screen that was asked for, shown and taking the picture. */
    <T extends Activity> T takePicture(ShadowActivity.IntentForResult started, Class<T> camera, byte[] picture) {
        // Fails early when the caller opened a different screen than the test expected.
        assertEquals(camera.getName(), started.intent.getComponent().getClassName());
        // setup runs the create, start and resume steps, so the screen is live before the surface
        // is shown.
        T screen = Robolectric.buildActivity(camera, started.intent).setup().get();
        showSurface(screen, R.id.surface_view);
        // Static, so this picture serves every capture until the next call replaces it.
        PhotoCamera.picture = picture;
        // Only the card screen needs its take button pressed; the face screen shoots by itself.
        if (screen instanceof VinActivity) click(screen.findViewById(R.id.btn_take));
        return screen;
    }

    void grantCamera() {
        // Granting both up front keeps the camera screens from stopping at a permission request.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void registerWithPhoneIdCardAndFace() throws Exception {
        seedCard();
        grantCamera();
        MainActivity main = tab(3);
        click(main.findViewById(R.id.btn_resign));
        Resign1Activity resign1 = next(main, Resign1Activity.class);
        type(resign1, R.id.et_phone, "13600000001");
        sendCode(resign1, "验证码发送成功");
        click(resign1.findViewById(R.id.tv_agree));
        next(resign1, AgreeActivity.class);
        // Opening the agreement must not close the form, or the code sent earlier would be lost.
        assertFalse("Back returns to the form", resign1.isFinishing());
        type(resign1, R.id.et_code, sms(resign1, "tempCode"));
        click(resign1.findViewById(R.id.cb_agree));
        click(resign1.findViewById(R.id.btn_next));
        Resign2Activity resign2 = next(resign1, Resign2Activity.class);
        View page = resign2.getWindow().getDecorView();

        click(resign2.findViewById(R.id.iv_front_take));
        VinActivity vin = photograph(resign2, VinActivity.class, front);
        assertEquals("请将身份证人像面放入框内", text(vin.getWindow().getDecorView(), R.id.tv_vin_tip));
        // Card reading finishes in the background, so the test waits for the ID before checking
        // the other fields.
        waitFor("the card's front read", () -> text(page, R.id.tv_idcard).equals(ID));
        assertEquals(NAME, text(page, R.id.tv_name));
        assertEquals("女", text(page, R.id.tv_sex));
        assertEquals("1992", text(page, R.id.tv_year));
        assertEquals("天津市北辰区京津路2号", text(page, R.id.tv_address));

        click(resign2.findViewById(R.id.iv_back_take));
        vin = photograph(resign2, VinActivity.class, back);
        assertEquals("请将身份证国徽面放入框内", text(vin.getWindow().getDecorView(), R.id.tv_vin_tip));
        waitFor("the card's back read", () -> text(page, R.id.tv_valid_period).equals("2015.06.01-2035.06.01"));
        assertEquals("天津市公安局北辰分局", text(page, R.id.tv_issue_authority));

        click(resign2.findViewById(R.id.btn_next));
        ResignFaceActivity faceStep = next(resign2, ResignFaceActivity.class);
        click(faceStep.findViewById(R.id.btn_start));
        photograph(faceStep, FaceActivity.class, face);
        waitFor("the account", faceStep::isFinishing);
        // The new user file must hold the phone typed in the first step and the name read from the
        // card.
        assertEquals("注冊成功，请登录", toast());
        String user = read("users/" + ID + ".json");
        assertTrue(user, user.contains("\"phone\": \"13600000001\"") && user.contains("\"name\": \"" + NAME + "\""));
    }

    @Test
    public void registrationRefusesWrongInputAndUnreadCards() throws Exception {
        seedCard();
        // A second account owns this phone, so asking for a code with it is refused.
        seedUser("120113198001010011", "赵强", "13600000009");
        grantCamera();
        MainActivity main = tab(3);
        click(main.findViewById(R.id.btn_resign));
        Resign1Activity resign1 = next(main, Resign1Activity.class);
        type(resign1, R.id.et_phone, "13600000009");
        sendCode(resign1, "手机号已注册");
        next(resign1, LoginActivity.class);

        click(main.findViewById(R.id.btn_resign));
        resign1 = next(main, Resign1Activity.class);
        type(resign1, R.id.et_phone, "13600000001");
        // A code typed before any was sent is refused without asking the server.
        type(resign1, R.id.et_code, "123456");
        click(resign1.findViewById(R.id.btn_next));
        assertEquals("请先发送短信验证码", toast());
        sendCode(resign1, "验证码发送成功");
        String code = sms(resign1, "tempCode");
        type(resign1, R.id.et_code, code);
        click(resign1.findViewById(R.id.btn_next));
        assertEquals("请阅读并同意《注册服务协议》", toast());
        click(resign1.findViewById(R.id.cb_agree));
        // A wrong code that cannot equal the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(resign1, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(resign1.findViewById(R.id.btn_next));
        assertEquals("验证码错误，请重新输入", toast());
        assertFalse(resign1.isFinishing());
        type(resign1, R.id.et_code, code);
        type(resign1, R.id.et_phone, "13600000002");
        // The same message was shown just before, so clearing toasts makes sure the next assertion
        // sees a fresh one.
        ShadowToast.reset();
        click(resign1.findViewById(R.id.btn_next));
        assertEquals("the code is for the number it was sent to", "验证码错误，请重新输入", toast());
        assertNull(shadowOf(resign1).getNextStartedActivity());
        type(resign1, R.id.et_phone, "13600000001");
        click(resign1.findViewById(R.id.btn_next));
        Resign2Activity resign2 = next(resign1, Resign2Activity.class);

        click(resign2.findViewById(R.id.btn_next));
        assertEquals("请先识别身份证正面照片！", toast());
        // Replacing the photo folder with an empty regular file makes the save fail, which drives
        // onCapture with failure: the 拍照失败 toast and the camera staying open.
        Utils.deleteDir(SysTool.PATH_PHOTO);
        Files.write(Paths.get(SysTool.PATH_PHOTO), new byte[0]);
        click(resign2.findViewById(R.id.iv_front_take));
        VinActivity camera = takePicture(shadowOf(resign2).getNextStartedActivityForResult(), VinActivity.class, front);
        waitFor("a photo that could not be stored", () -> "拍照失败".equals(toast()));
        assertFalse(camera.isFinishing());
        // Removing the file lets the next photo be saved again.
        Files.delete(Paths.get(SysTool.PATH_PHOTO));
        click(resign2.findViewById(R.id.iv_front_take));
        // The face picture is not a card, so the front stays unread.
        photograph(resign2, VinActivity.class, face);
        waitFor("the unread card's message", () -> "识别失败，请重新拍照！".equals(toast()));
        click(resign2.findViewById(R.id.iv_front_take));
        photograph(resign2, VinActivity.class, front);
        waitFor("the card's front read", () -> text(resign2.getWindow().getDecorView(), R.id.tv_idcard).equals(ID));
        ShadowToast.reset();
        click(resign2.findViewById(R.id.iv_back_take));
        // A front photo taken for the back side leaves the back unread, so the next step stays
        // blocked.
        photograph(resign2, VinActivity.class, front);
        waitFor("the unread back's message", () -> "识别失败，请重新拍照！".equals(toast()));
        click(resign2.findViewById(R.id.btn_next));
        assertEquals("请识别身份证反面照片！", toast());
        assertFalse(resign2.isFinishing());
    }

    @Test
    public void logInBySmsCode() throws Exception {
        seedUser(ID, NAME, "13600000002");
        // A submitted case whose applicant ID matches, so once logged in the cases tab lists
        // exactly one item.
        write("cases/1/case.json", "{\"casestate\":\"已提交\",\"personInfo\":{\"applicantdata\":{\"certificatesId\":\"" + ID + "\"}}}");
        MainActivity main = tab(2);
        showTab(main, 3);
        click(main.findViewById(R.id.btn_login));
        LoginActivity login = next(main, LoginActivity.class);
        click(login.findViewById(R.id.iv_face));
        // With no ID known from an earlier login, face login is refused at once with a dialog.
        assertEquals("no id known yet", "首次登录请使用验证码登录", dialogTitle());
        press(DialogInterface.BUTTON_NEGATIVE);
        type(login, R.id.et_phone, "13600000099");
        sendCode(login, "手机号未注册");
        // An unregistered phone's refusal leads to registration.
        next(login, Resign1Activity.class);

        click(main.findViewById(R.id.btn_login));
        login = next(main, LoginActivity.class);
        type(login, R.id.et_phone, "13600000002");
        sendCode(login, "验证码发送成功");
        String code = sms(login, "tempCode");
        type(login, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(login.findViewById(R.id.btn_login));
        assertEquals("验证码错误，请重新输入", toast());
        assertFalse(login.isFinishing());
        type(login, R.id.et_code, code);
        click(login.findViewById(R.id.btn_login));
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        assertLoggedIn("13600000002");

        showTab(main, 2);
        RecyclerView cases = main.findViewById(R.id.outline_recycler_view);
        waitFor("my case listed", () -> cases.getAdapter().getItemCount() == 1);
        showTab(main, 3);
        assertEquals(NAME, text(main.getWindow().getDecorView(), R.id.tvName));
        // The account tab shows the masked ID, 6 + 8 stars + 4.
        assertEquals("120113********4321", text(main.getWindow().getDecorView(), R.id.tvIdcard));
    }

    /**
     * Checks both stores of the session: the login preferences and MainActivity's static fields.
     */
    void assertLoggedIn(String phone) {
        SharedPreferences login = context.getSharedPreferences("login", 0);
        assertEquals(ID, login.getString("idcard", null));
        assertEquals(NAME, login.getString("name", null));
        assertEquals(phone, login.getString("phone", null));
        assertEquals("天津市北辰区北仓路1号", login.getString("address", null));
        assertEquals(NAME, MainActivity.name);
        assertEquals(ID, MainActivity.idcard);
        assertEquals(phone, MainActivity.phone);
    }

    @Test
    public void logInByFaceGivesUpAfterThreeMismatches() throws Exception {
        seedCard();
        // Logging out clears the phone but the face route still works afterwards, so the stored ID
        // outlives logout.
        loggedIn(ID, NAME, "13600000003");
        MainActivity main = tab(3);
        click(main.findViewById(R.id.btn_logout));
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(MainActivity.phone);
        click(main.findViewById(R.id.btn_login));
        LoginActivity login = next(main, LoginActivity.class);

        ShadowToast.reset();
        click(login.findViewById(R.id.iv_face));
        FaceActivity check = photograph(login, FaceActivity.class, otherFace);
        // Three toasts: two refusals and the give-up message, after which the camera returns
        // RESULT_CANCELED and the login screen stays.
        assertEquals("two refusals, then it gives up", 3, ShadowToast.shownToastCount());
        assertEquals("匹配失败超过3次！", toast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
        assertFalse(login.isFinishing());
        assertNull(MainActivity.phone);

        click(login.findViewById(R.id.iv_face));
        // The matching face logs in on a fresh attempt.
        photograph(login, FaceActivity.class, face);
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        assertLoggedIn("13600000003");
    }

    @Test
    public void applyTabFollowsTheLoginAndTheServer() throws Exception {
        // Logged out: the tips show and the attention block stays hidden.
        View page = tab(1).getWindow().getDecorView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.attention_tips).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.lay_attention).getVisibility());

        loggedIn(ID, NAME, "13600000004");
        // The server's user now has a different name, so opening the tab must refresh the cached
        // name from it.
        seedUser(ID, "王芳芳", "13600000004");
        MainActivity main = tab(1);
        page = main.getWindow().getDecorView();
        assertEquals(View.GONE, page.findViewById(R.id.attention_tips).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_apply).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_agent).getVisibility());
        waitFor("the user refreshed from the server", () -> "王芳芳".equals(MainActivity.name));
        // No dialog left showing after the refresh.
        assertTrue("refreshed once", ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("王芳芳", context.getSharedPreferences("login", 0).getString("name", null));

        // Without the user file the refresh fails; switching away and back triggers it again and
        // ends the session.
        Files.delete(data.resolve("users/" + ID + ".json"));
        showTab(main, 0);
        showTab(main, 1);
        waitFor("the prompt to log in", () -> "用户信息未查到，请重新登录".equals(dialogTitle()));
        assertNull(MainActivity.phone);
        assertEquals(View.VISIBLE, page.findViewById(R.id.attention_tips).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.lay_attention).getVisibility());
        press(DialogInterface.BUTTON_POSITIVE);
        // Main stays paused while the login screen runs, so the checks after resume see what the
        // tab shows on return.
        mainScreen.pause();
        LoginActivity login = next(main, LoginActivity.class);
        seedUser(ID, NAME, "13600000004");
        type(login, R.id.et_phone, "13600000004");
        sendCode(login, "验证码发送成功");
        type(login, R.id.et_code, sms(login, "tempCode"));
        click(login.findViewById(R.id.btn_login));
        mainScreen.resume();
        assertEquals(View.VISIBLE, page.findViewById(R.id.lay_attention).getVisibility());
        // Coming back after login must leave no dialog showing.
        waitFor("the user refreshed once", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void changePhoneBySmsThenByFace() throws Exception {
        seedCard();
        loggedIn(ID, NAME, "13600000004");
        // Owner of the phone that changeTo tries first and must be refused.
        seedUser("120113198001010011", "赵强", "13600000009");
        MainActivity main = tab(3);
        click(main.findViewById(R.id.tv_modify_phone));
        ModifyPhoneActivity choice = next(main, ModifyPhoneActivity.class);
        click(choice.findViewById(R.id.tv_modify_byphone));
        ModifyByPhoneActivity change = next(choice, ModifyByPhoneActivity.class);
        // Old phone masked as first 3, 4 stars, last 4.
        assertEquals("136****0004", text(change.getWindow().getDecorView(), R.id.tv_phone_num));
        sendCode(change, "验证码发送成功");
        // This screen keeps its code in recvCode, not tempCode.
        type(change, R.id.et_code, sms(change, "recvCode"));
        click(change.findViewById(R.id.btn_next));
        assertEquals(View.VISIBLE, change.findViewById(R.id.lay_phone_input).getVisibility());
        changeTo(change, "13600000005");
        assertEquals("13600000005", MainActivity.phone);

        // The choice screen is still open after the first change, so the face route starts from
        // it.
        click(choice.findViewById(R.id.tv_modify_bycardid));
        ModifyByFaceActivity byFace = next(choice, ModifyByFaceActivity.class);
        click(byFace.findViewById(R.id.btn_start));
        photograph(byFace, FaceActivity.class, face);
        change = next(byFace, ModifyByPhoneActivity.class);
        // A matched face replaces the old phone's code, so only the new-number step shows.
        assertEquals("the old phone's step is skipped", View.GONE, change.findViewById(R.id.lay_phone_tips).getVisibility());
        assertEquals(View.VISIBLE, change.findViewById(R.id.lay_phone_input).getVisibility());
        changeTo(change, "13600000006");
    }

    /** The new-number step: a number already registered is refused, a free one is bound after its code. */
    void changeTo(ModifyByPhoneActivity change, String phone) throws Exception {
        // A phone owned by another account is refused before any code is sent.
        type(change, R.id.et_new_phone, "13600000009");
        sendCode(change, "该手机号已注册，请更换");
        type(change, R.id.et_new_phone, phone);
        sendCode(change, "验证码发送成功");
        type(change, R.id.et_code, sms(change, "recvCode"));
        // The code was sent for phone, so swapping the number before confirming must be refused.
        type(change, R.id.et_new_phone, "13600000008");
        ShadowToast.reset();
        click(change.findViewById(R.id.btn_next));
        assertEquals("the code is for the number it was sent to", "验证码错误，请重新输入", toast());
        type(change, R.id.et_new_phone, phone);
        click(change.findViewById(R.id.btn_next));
        waitFor("the phone changed", () -> "手机号修改成功".equals(dialogTitle()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(change.isFinishing());
        // Success shows in both the server's user file and the cached login preferences.
        assertTrue(read("users/" + ID + ".json").contains("\"phone\": \"" + phone + "\""));
        assertEquals(phone, context.getSharedPreferences("login", 0).getString("phone", null));
    }

    @Test
    public void eightTapsOnSettingsOpenTheServerSettings() throws Exception {
        // Clearing the role starts the test with developer mode off.
        context.getSharedPreferences("login", 0).edit().remove("shenfen").commit();
        MainActivity main = tab(3);
        SharedPreferences net = context.getSharedPreferences("net_set", 0);
        assertEquals("app-server.example", net.getString("ip", null));
        // Clearing earlier starts lets the check after seven taps see only what the taps opened.
        shadowOf(main).clearNextStartedActivities();
        // Taps one to seven only count aloud; none opens a screen.
        for (int tap = 1; tap < 8; tap++) {
            click(main.findViewById(R.id.tv_setting));
            assertEquals("点击第" + tap + "次", toast());
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main.findViewById(R.id.tv_setting));
        assertEquals("开启测试者模式", toast());
        assertEquals("developer", context.getSharedPreferences("login", 0).getString("shenfen", null));
        SetActivity settings = next(main, SetActivity.class);
        View page = settings.getWindow().getDecorView();
        assertEquals("app-server.example", text(page, R.id.et_ip));
        assertEquals("80", text(page, R.id.et_port));
        // A lone space trims to empty, so saving is refused.
        type(settings, R.id.et_ip, " ");
        click(settings.findViewById(R.id.btn_save));
        assertEquals("IP和端口不能为空", toast());
        type(settings, R.id.et_ip, "127.0.0.1");
        // Points the app at the test server, which getHttpUrl must then use as host and port.
        type(settings, R.id.et_port, String.valueOf(server.getPort()));
        click(settings.findViewById(R.id.btn_save));
        assertEquals("保存成功", toast());
        assertTrue(settings.isFinishing());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/GetUser?operType=0&mobile=1",
                new SysTool(context).getHttpUrl("GetUser", "operType=0&mobile=1"));

        main = tab(3);
        // The relaunch keeps the saved address, and in developer mode a single tap opens the
        // settings.
        assertEquals("developer mode keeps the address", "127.0.0.1", net.getString("ip", null));
        click(main.findViewById(R.id.tv_setting));
        next(main, SetActivity.class);
    }
}
