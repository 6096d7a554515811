package com.norrator.zhongcai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norrator.zhongcai.activity.ApplyBaseActivity;
import com.norrator.zhongcai.activity.CaseInfoActivity;
import com.norrator.zhongcai.activity.MainActivity;
import com.norrator.zhongcai.activity.WelActivity;
import com.norrator.zhongcai.tool.CameraVinHelper;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.ui.login.CaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import caseserver.CaseServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in on 127.0.0.1, with its data in a
 * fresh folder, and pointed at it as a developer does (developer mode, net_set ip/port).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /** The stand-in's data folder: users/, idcards/, cases/. */
    protected Path data;
    protected CaseServer server;
    protected Context context;
    protected ActivityController<MainActivity> mainScreen;

    @Before
    public void startServer() throws Exception {
        resetApp();
        data = folder.newFolder("server").toPath();
        server = new CaseServer(data, 0);
        server.start();
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("login", 0).edit().putString("shenfen", "developer").commit();
        context.getSharedPreferences("net_set", 0).edit().putString("ip", "127.0.0.1")
                .putString("port", String.valueOf(server.getPort())).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The app's static state lives on in Robolectric's sandbox between tests: start each test afresh. */
    private static void resetApp() throws Exception {
        MainActivity.name = null;
        MainActivity.idcard = null;
        MainActivity.phone = null;
        CaseActivity.submitperson = null;
        CaseActivity.reason = null;
        CaseActivity.listReasons = null;
        CaseActivity.titles = null;
        CaseInfoActivity.curCaseDetail = null;
        ApplyBaseActivity.curPage = 1;
        ApplyBaseActivity.isAgent = false;
        Field helper = CameraVinHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
        PhotoCamera.picture = null;
        // SysTool's folders are fixed when the class loads, under the external storage of the test that
        // loaded it: every test keeps that storage, as a device does (FileProvider shares files from it).
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(SysTool.SYS_PATH).getParent());
    }

    /** Starts the app from its launcher screen, skips the splash and returns the main screen (its controller kept, to pause and resume it as screens cover it). */
    protected MainActivity launch() {
        WelActivity splash = Robolectric.setupActivity(WelActivity.class);
        click(splash.findViewById(R.id.btn_comein));
        mainScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        return mainScreen.get();
    }

    /** Presses the main screen's tab at index (0 首页, 1 立案, 2 查询, 3 个人中心). */
    protected void showTab(MainActivity main, int index) {
        click(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index));
    }

    /** Runs the main looper, with real time passing, until the condition holds (the app talks to the server on its own threads). */
    protected void waitFor(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The activity that from started last, checked to be of the given class, created and resumed. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected String dialogTitle() {
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    /** Presses the latest dialog's confirm (or, with BUTTON_NEGATIVE, its cancel) button. */
    protected void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    protected void write(String file, String text) throws Exception {
        Path p = data.resolve(file);
        Files.createDirectories(p.getParent());
        Files.write(p, text.getBytes(StandardCharsets.UTF_8));
    }

    /** A registered user on the server. */
    protected void seedUser(String id, String name, String phone) throws Exception {
        write("users/" + id + ".json", "{\"certificatesId\":\"" + id + "\",\"name\":\"" + name + "\",\"sex\":\"男\","
                + "\"nation\":\"汉\",\"birthDay\":\"1990-01-01\",\"address\":\"天津市北辰区北仓路1号\","
                + "\"nationality\":\"汉\",\"phone\":\"" + phone + "\"}");
    }

    /** A user who logged in earlier: on the server, and in the login preferences the app restores at start. */
    protected void loggedIn(String id, String name, String phone) throws Exception {
        seedUser(id, name, phone);
        context.getSharedPreferences("login", 0).edit().putString("idcard", id).putString("name", name)
                .putString("phone", phone).putString("birthday", "1990-01-01").putString("sex", "男")
                .putString("nation", "汉").putString("address", "天津市北辰区北仓路1号").commit();
    }

    /** A JPEG of one colour with a block of another, e.g. a card or a face. */
    protected static byte[] jpeg(Color ground, Color block) throws Exception {
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(ground);
        g.fillRect(0, 0, 640, 480);
        g.setColor(block);
        g.fillRect(380, 200, 200, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** Gives the activity's camera preview its surface, as the system does once the view is shown. */
    protected static void showSurface(Activity activity, int surfaceViewId) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        SurfaceView surface = (SurfaceView) ((ViewGroup) activity.findViewById(surfaceViewId)).getChildAt(0);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, surface.getWidth(), surface.getHeight());
        }
    }
}
