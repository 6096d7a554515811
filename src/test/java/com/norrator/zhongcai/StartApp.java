/*
 * Starts the case server, points the app at it through stored preferences and only then starts the
 * splash, so both activities find the address in place. The intent the splash sends is used to
 * build the main screen, whose banner is given time to load before the text is printed and the
 * screen is drawn.
 */
package com.norrator.zhongcai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norrator.zhongcai.activity.MainActivity;
import com.norrator.zhongcai.activity.WelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import caseserver.CaseServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as its host would, under Robolectric, from the launcher activity, with
 * the server stand-in on 127.0.0.1 (set as a developer would in the server settings). It lets the
 * splash hand over to the main screen, prints what that screen shows and saves a screenshot.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The data folder can be changed with -DserverData and is created if it is absent.
        Path data = Paths.get(System.getProperty("serverData", "target/start-data"));
        Files.createDirectories(data);
        CaseServer server = new CaseServer(data, 0);
        server.start();
        Activity context = Robolectric.setupActivity(Activity.class);
        // commit writes the preferences before returning, so they are stored before the splash is
        // set up.
        context.getSharedPreferences("login", 0).edit().putString("shenfen", "developer").commit();
        context.getSharedPreferences("net_set", 0).edit().putString("ip", "127.0.0.1")
                .putString("port", String.valueOf(server.getPort())).commit();

        WelActivity splash = Robolectric.setupActivity(WelActivity.class);
        Intent next = null;
        // Polls for up to 10 s of real time: each pass sleeps 50 ms, runs the main looper's due
        // work and takes any intent the splash has started.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // The main screen is built from the splash's own intent, so whatever the splash put in it
        // reaches the activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup banner = (ViewGroup) ((ViewGroup) main.findViewById(R.id.mbanner)).getChildAt(0);
        // Waits up to 5 s for the first banner page to have an image, and goes on without it when
        // that time runs out.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
            if (banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null) break;
        }

        TabWidget tabs = main.findViewById(android.R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_content_text)).getText()).append(' ');
        }
        TextView appName = main.findViewById(R.id.tv_app_name);
        TextView barTitle = main.findViewById(R.id.barTitle);
        System.out.println("screen: " + main.getClass().getSimpleName() + " (server http://127.0.0.1:" + server.getPort() + "/)");
        System.out.println("tabs: " + titles.toString().trim() + "; current: " + main.getTabIndex());
        // The home tab shows the app name instead of barTitle, so whichever title is visible is
        // the one printed.
        System.out.println("bar title: " + (appName.getVisibility() == View.VISIBLE ? appName.getText() : barTitle.getText()));

        View root = main.getWindow().getDecorView();
        // 1080 × 1920 pixels matches the configured 360dp × 640dp at xxhdpi, which is 3 pixels per
        // dp: 360 × 3 = 1080 and 640 × 3 = 1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // With the native graphics mode the draw produces real pixels in the bitmap; the PNG is
        // written at quality 100.
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start-screen.png");
        server.stop();
    }
}
