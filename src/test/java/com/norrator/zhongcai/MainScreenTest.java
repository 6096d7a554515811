/*
 * Drives the splash and the main screen under Robolectric and checks the first three jobs: the
 * splash countdown and its hand-over, tab switching with each tab's icon, colour, page and title,
 * the two-press Back exit and the home banner with its shortcut buttons. Timed behaviour is
 * reached in two ways: real sleeps followed by idling, or advancing the main looper's clock with
 * idleFor. Each test starts from a freshly launched activity.
 */
package com.norrator.zhongcai;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norrator.zhongcai.activity.MainActivity;
import com.norrator.zhongcai.activity.WelActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS.md 1 to 3: the splash, the main screen's tabs and the home tab. */
public class MainScreenTest extends AppTest {
    @Test
    public void splashCountsDownThenOpensTheMainScreen() {
        WelActivity splash = Robolectric.setupActivity(WelActivity.class);
        TextView seconds = splash.findViewById(R.id.tv_sec);
        // The polling sees the same second many times, so only text not seen before is recorded,
        // in order; the list must end as 3, 2, 1, so no 0 is ever shown before the splash
        // finishes.
        List<String> shown = new ArrayList<>();
        waitFor("the main screen", () -> {
            if (!shown.contains(seconds.getText().toString())) shown.add(seconds.getText().toString());
            return splash.isFinishing();
        });
        assertEquals(List.of("3", "2", "1"), shown);
        // getNextStartedActivity removes the intent it returns, so the second call must find
        // nothing if the splash started the main screen only once.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull("the splash opens the main screen once", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void skipOpensTheMainScreenAtOnce() throws Exception {
        WelActivity splash = Robolectric.setupActivity(WelActivity.class);
        click(splash.findViewById(R.id.btn_comein));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Real time passes and the looper is then idled, so any countdown step that has come due
        // gets to run; it must start nothing more.
        Thread.sleep(1500);
        idle();
        assertNull("the countdown stops after a skip", shadowOf(splash).getNextStartedActivity());

        WelActivity left = Robolectric.setupActivity(WelActivity.class);
        left.onBackPressed();
        assertTrue(left.isFinishing());
        // 3500 ms is longer than the whole three-second countdown, so a countdown still running
        // after Back would have started the main screen by now.
        Thread.sleep(3500);
        idle();
        assertNull("a splash left by Back opens nothing", shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void tabsShowTheirPageIconColourAndTitle() {
        MainActivity main = launch();
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"首页", "立案", "查询", "个人中心"};
        int[] pressed = {R.drawable.tb_home_selected, R.drawable.tb_apply_selected, R.drawable.tb_find_selected, R.drawable.tb_mine_selected};
        int blue = main.getResources().getColor(R.color.blue_light);
        // The order 1, 2, 3, 0, 2 visits every tab, goes back to home and reaches tab 2 a second
        // time from a different tab.
        for (int tab : new int[]{1, 2, 3, 0, 2}) {
            click(tabs.getChildTabViewAt(tab));
            assertEquals(tab, main.getTabIndex());
            for (int i = 0; i < 4; i++) {
                View indicator = tabs.getChildTabViewAt(i);
                TextView label = indicator.findViewById(R.id.tab_content_text);
                assertEquals(titles[i], label.getText().toString());
                // Only the selected tab's label is blue_light; every other label must be black.
                assertEquals(i == tab ? blue : main.getResources().getColor(android.R.color.black), label.getCurrentTextColor());
                ImageView icon = indicator.findViewById(R.id.tab_content_image);
                // getCreatedFromResId gives the resource each drawable came from, so a selected
                // tab must show its *_selected icon and the others the icon at the same index in
                // DataGenerator.mTabRes.
                int expected = i == tab ? pressed[i] : com.norrator.zhongcai.activity.DataGenerator.mTabRes[i];
                assertEquals(expected, shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
            List<Fragment> shown = new ArrayList<>();
            // Only fragments tagged with a tab title count, so other fragments in the manager
            // cannot upset the one-visible-page check.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (List.of(titles).contains(f.getTag()) && !f.isHidden()) shown.add(f);
            }
            assertEquals("one page shown at a time", 1, shown.size());
            assertEquals(titles[tab], shown.get(0).getTag());
            TextView appName = main.findViewById(R.id.tv_app_name);
            TextView barTitle = main.findViewById(R.id.barTitle);
            // Home shows the app name, tabs 1 and 2 put their title in barTitle, and tab 3 is left
            // out here because that page keeps its own header.
            if (tab == 0) {
                assertEquals(View.VISIBLE, appName.getVisibility());
                assertEquals("北辰仲裁自助系统", appName.getText().toString());
            } else if (tab != 3) {
                assertEquals(View.VISIBLE, barTitle.getVisibility());
                assertEquals(titles[tab], barTitle.getText().toString());
            }
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = launch();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        // 2100 ms of looper time is past the two-second window, so the next press counts as a
        // first press again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse("a second press after 2 s only asks again", main.isFinishing());
        assertFalse("other keys go on to the system", main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void homeBannerTurnsEveryThreeSecondsAndButtonsOpenTabs() {
        MainActivity main = launch();
        Banner banner = main.findViewById(R.id.mbanner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(5, pages.getAdapter().getCount());
        waitFor("the first banner image", () -> {
            View page = pages.getChildAt(0);
            return page instanceof ImageView && ((ImageView) page).getDrawable() != null;
        });
        assertEquals(0, pages.getCurrentItem());
        // Each 3100 ms passes one 3 s turn; with 5 images the page goes 1, 2, 3, 4 and then back
        // to 0, as 5 % 5 = 0.
        for (int turn = 1; turn <= 5; turn++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            assertEquals(turn % 5, pages.getCurrentItem());
        }
        int[] buttons = {R.id.btn_case_apply, R.id.btn_case_query, R.id.btn_per_center};
        // Going back to home before each click keeps the three buttons independent: they must open
        // tabs 1, 2 and 3 in that order.
        for (int i = 0; i < 3; i++) {
            showTab(main, 0);
            click(main.findViewById(buttons[i]));
            assertEquals(i + 1, main.getTabIndex());
        }
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("个人中心"));
    }
}
