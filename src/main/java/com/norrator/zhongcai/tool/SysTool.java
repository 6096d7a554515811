package com.norrator.zhongcai.tool;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norrator.zhongcai.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * App-wide helper: folders on external storage, SharedPreferences access, and the HTTP calls to
 * the case server. The server address comes from the "net_set" preferences (keys "ip" and "port").
 */
public class SysTool {
    /** 应用在外部存储上的根目录 */
    public static final String SYS_PATH = Environment.getExternalStorageDirectory() + "/zhongcai";
    /** 文书下载目录 */
    public static final String PATH_DOWN = SYS_PATH + "/download";
    /** 证据照片目录 */
    public static final String PATH_EVIDEN = SYS_PATH + "/evidence";
    /** 身份证照片目录 */
    public static final String PATH_PHOTO = SYS_PATH + "/photo";
    /**
     * Path of the photo the camera app is writing. Kept static because the camera reports no path
     * back.
     */
    public static String PHOTO_PATH_TEMP = "";

    private static final String DEFAULT_IP = "app-server.example";
    private static final String DEFAULT_PORT = "80";
    private static final String NET_SET = "net_set";
    private static final String FAILED = "error2";
    private static final String CRLF = "\r\n";
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    private Context context;

    /**
     * No context kept: only the members that take a Context (or need none) may be used.
     */
    public SysTool() {
    }

    /**
     * Keeps the context and makes the folders that screens write into.
     */
    public SysTool(Context context) {
        this.context = context;
        checkFile(PATH_DOWN);
        checkFile(PATH_PHOTO);
        checkFile(SYS_PATH + "/PTJ");
    }

    /**
     * Returns the stored value, or null when the key is unset.
     */
    public Object getSParameter(Context context, String file, String key) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    public void setSParameter(Context context, String file, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    /**
     * Gives the server ip and port their defaults when unset.
     */
    public void checkInitNetInfo() {
        if (getSParameter(context, NET_SET, "ip") == null) {
            setSParameter(context, NET_SET, "ip", DEFAULT_IP);
        }
        if (getSParameter(context, NET_SET, "port") == null) {
            setSParameter(context, NET_SET, "port", DEFAULT_PORT);
        }
    }

    /**
     * "http://ip:port/oper", plus "?params" when params is not null.
     */
    public String getHttpUrl(String oper, String params) {
        SharedPreferences sp = context.getSharedPreferences(NET_SET, Context.MODE_PRIVATE);
        String ip = sp.getString("ip", DEFAULT_IP);
        String port = sp.getString("port", DEFAULT_PORT);
        return "http://" + ip + ":" + port + "/" + oper + (params == null ? "" : "?" + params);
    }

    /**
     * POST with the file at filePath as the multipart part "file", or an empty body when filePath
     * is null or the file is missing. Returns the reply decoded as ISO-8859-1, or "error2".
     */
    public String httpPostResponse(String url, String filePath) {
        HttpURLConnection conn = null;
        try {
            conn = openPost(url);
            File file = filePath == null ? null : new File(filePath);
            if (file != null && file.isFile()) {
                String boundary = newBoundary();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                OutputStream out = conn.getOutputStream();
                writeFilePart(out, boundary, file);
                writeString(out, "--" + boundary + "--" + CRLF);
                out.close();
            } else {
                conn.getOutputStream().close();
            }
            return readReply(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return FAILED;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * POST of the case JSON (part "caseinfo") followed by every existing file (parts "file").
     * Returns the reply decoded as ISO-8859-1, or "error2".
     */
    public String httpPostResponse2(String url, List<String> files, String json) {
        HttpURLConnection conn = null;
        try {
            conn = openPost(url);
            String boundary = newBoundary();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            writeString(out, "--" + boundary + CRLF);
            writeString(out, "Content-Disposition: form-data; name=\"caseinfo\"" + CRLF);
            writeString(out, "Content-Type: application/json; charset=UTF-8" + CRLF + CRLF);
            writeString(out, json == null ? "" : json);
            writeString(out, CRLF);
            if (files != null) {
                for (String path : files) {
                    File file = path == null ? null : new File(path);
                    if (file != null && file.isFile()) {
                        writeFilePart(out, boundary, file);
                    }
                }
            }
            writeString(out, "--" + boundary + "--" + CRLF);
            out.close();
            return readReply(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return FAILED;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * GET url and save the body to path. Returns "OK" once saved, otherwise "error2".
     */
    public String downloadNetFile(String url, String path) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return FAILED;
            }
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                copy(in, fos);
            } finally {
                fos.close();
                in.close();
            }
            return "OK";
        } catch (Exception e) {
            e.printStackTrace();
            return FAILED;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Re-reads an ISO-8859-1 decoded reply as UTF-8. Null stays null.
     */
    public String getStringUTF8(String s) {
        if (s == null) return null;
        return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /**
     * A new dialog that touches outside do not close; the caller calls create() and show().
     */
    public ProgressDialog progressDialogLoading(Context context, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Hides the action bar (if any) and colours the status bar, e.g. "#483d8b".
     */
    public void setHiddenTitle(Activity activity, String colour) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(colour));
        }
    }

    /**
     * 检查存储权限，未授权时申请
     */
    public void checkStoreRight(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * 目录不存在时创建
     */
    public void checkFile(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Saves the signature as SYS_PATH/sign_TIME.png. Returns the path, or null on failure.
     */
    public String saveBitmap(Bitmap bitmap) {
        checkFile(SYS_PATH);
        String path = SYS_PATH + "/sign_" + System.currentTimeMillis() + ".png";
        try {
            FileOutputStream fos = new FileOutputStream(path);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return saved ? path : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cuts the number text to n digits after the decimal point, without rounding: ("54.3333", 2)
     * gives "54.33". Text without a point is returned as it is.
     */
    public String getDataAccordingToByte(String number, int n) {
        int point = number.indexOf('.');
        if (point < 0) {
            return number;
        }
        if (n <= 0) {
            return number.substring(0, point);
        }
        int end = Math.min(number.length(), point + 1 + n);
        return number.substring(0, end);
    }

    private HttpURLConnection openPost(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        return conn;
    }

    private static String newBoundary() {
        return "----zhongcai" + System.currentTimeMillis();
    }

    private static void writeString(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    private static void writeFilePart(OutputStream out, String boundary, File file) throws IOException {
        writeString(out, "--" + boundary + CRLF);
        writeString(out, "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + CRLF);
        writeString(out, "Content-Type: application/octet-stream" + CRLF + CRLF);
        FileInputStream fis = new FileInputStream(file);
        try {
            copy(fis, out);
        } finally {
            fis.close();
        }
        writeString(out, CRLF);
    }

    /**
     * Status 200: the body decoded byte for byte as ISO-8859-1. Any other status: "error2".
     */
    private static String readReply(HttpURLConnection conn) throws IOException {
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return FAILED;
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            copy(in, bos);
        } finally {
            in.close();
        }
        return new String(bos.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * Percent-encodes (UTF-8, upper-case hex) every char outside printable ASCII '!'..'~', so
     * spaces and Chinese text can go on the wire. Existing %XX sequences stay as they are.
     */
    private static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            int cp = url.codePointAt(i);
            int count = Character.charCount(cp);
            if (cp >= '!' && cp <= '~') {
                sb.append((char) cp);
            } else {
                // encodeURI escapes every such char, as UTF-8 %XX
                sb.append(Utils.encodeURI(url.substring(i, i + count)));
            }
            i += count;
        }
        return sb.toString();
    }
}
