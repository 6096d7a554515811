/*
 * Checks the 个人中心 tab and the query tab's login gate, once with a stored user and once with none.
 * The logged-in test then logs out through the confirmation dialog and starts the app again to see
 * that the logout lasts. The logged-out test checks where each entry leads.
 */
package com.norrator.zhongcai;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.norrator.zhongcai.activity.AboutActivity;
import com.norrator.zhongcai.activity.MainActivity;
import com.norrator.zhongcai.activity.PersonInfoActivity;
import com.norrator.zhongcai.ui.login.LoginActivity;
import com.norrator.zhongcai.ui.login.Resign1Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS.md 14: 个人中心 (the closed cases, 我的历史案件, are in FollowTest). */
public class ProfileTest extends AppTest {

    @Test
    public void loggedInShowsMeMaskedDetailsAndLogsOutAfterAsking() throws Exception {
        loggedIn("12011319900101123X", "张三", "13812345678");
        MainActivity main = launch();
        // When logged in, the query tab hides its login tip.
        showTab(main, 2);
        assertEquals(View.GONE, main.findViewById(R.id.find_tips).getVisibility());
        showTab(main, 3);
        assertEquals("张三", text(main, R.id.tvName));
        // The 18-character id keeps its first 6 and last 4 characters with 8 stars between; the
        // 11-digit phone on the details page keeps 3 and 4 with 4 stars.
        assertEquals("120113********123X", text(main, R.id.tvIdcard));
        assertEquals(View.GONE, main.findViewById(R.id.lay_login).getVisibility());
        assertEquals("the page keeps its own header", View.GONE, main.findViewById(R.id.toolBar).getVisibility());
        click(main.findViewById(R.id.tv_my_msg));
        assertEquals("该功能尚未开放!", toast());

        click(main.findViewById(R.id.tv_person));
        PersonInfoActivity person = next(main, PersonInfoActivity.class);
        assertEquals("张三", text(person, R.id.tv_name));
        assertEquals("120113********123X", text(person, R.id.tv_id_card));
        // The expected birthday is digits 7 to 14 of the id, 19900101, written as 1990-01-01.
        assertEquals("1990-01-01", text(person, R.id.tv_birthday));
        assertEquals("汉", text(person, R.id.tv_nation));
        assertEquals("男", text(person, R.id.tv_sex));
        assertEquals("天津市北辰区北仓路1号", text(person, R.id.tv_address));
        assertEquals("138****5678", text(person, R.id.tv_phone));

        click(main.findViewById(R.id.btn_logout));
        assertEquals("您确定要退出登录吗?", dialogTitle());
        // Cancelling must leave the profile block in place; only the positive button logs out.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_mine).getVisibility());
        click(main.findViewById(R.id.btn_logout));
        press(DialogInterface.BUTTON_POSITIVE);
        assertLoggedOut(main);
        showTab(main, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.find_tips).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.refresh_layout).getVisibility());
        // A second launch must not bring the user back through the static MainActivity.phone,
        // while the stored id under "idcard" in the "login" preferences stays.
        launch();
        assertNull("a new start stays logged out", MainActivity.phone);
        assertEquals("face login still knows the id", "12011319900101123X", context.getSharedPreferences("login", 0).getString("idcard", null));
    }

    @Test
    public void loggedOutOffersLoginAndRegisterAndTheOtherEntries() {
        MainActivity main = launch();
        showTab(main, 2);
        assertEquals("您还未登录，请先在个人中心登录后查询案件", text(main, R.id.find_tips));
        assertEquals(View.GONE, main.findViewById(R.id.refresh_layout).getVisibility());
        showTab(main, 3);
        assertLoggedOut(main);
        assertEquals("个人中心", text(main, R.id.barTitle));
        click(main.findViewById(R.id.btn_login));
        // Each getNextStartedActivity call removes the intent it returns, so every click is
        // matched against its own intent.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.btn_resign));
        assertEquals(Resign1Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.tv_contact));
        assertEquals("该功能尚未开放!", toast());
        click(main.findViewById(R.id.tv_about));
        assertTrue(next(main, AboutActivity.class).findViewById(R.id.backButton).isShown());
    }

    /**
     * Looks the text up in the whole window through the decor view and hands it to the View-taking
     * overload.
     */
    private String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Logged out, the login block and the shared toolbar show; the profile, details and logout are
     * hidden.
     */
    private static void assertLoggedOut(MainActivity main) {
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lay_mine).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lay_info).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_logout).getVisibility());
        // The shared toolbar is visible here, unlike the logged-in page, which hides it and keeps
        // its own header.
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolBar).getVisibility());
    }
}
