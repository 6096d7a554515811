package com.norrator.zhongcai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.norrator.zhongcai.model.CaseEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Static helpers for files, text masking, URL encoding and case states.
 */
public class Utils {
    /** encodeURI 不转义的字符（字母、数字之外） */
    private static final String URI_KEEP = ";,/?:@&=+$-_.!~*'()#";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Deletes the folder (or file) and everything inside it.
     */
    public static void deleteDir(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Copy through serialization, so the copy shares no objects with the source.
     */
    public static Object deepCopy(Object src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(src);
        oos.close();
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
        Object copy = ois.readObject();
        ois.close();
        return copy;
    }

    /**
     * Like JavaScript encodeURI: UTF-8 percent-encoding of everything except letters, digits and
     * ;,/?:@&=+$-_.!~*'()#. Null gives null.
     */
    public static String encodeURI(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            int count = Character.charCount(cp);
            if ((cp >= 'A' && cp <= 'Z') || (cp >= 'a' && cp <= 'z') || (cp >= '0' && cp <= '9')
                    || (cp < 128 && URI_KEEP.indexOf(cp) >= 0)) {
                sb.append((char) cp);
            } else {
                byte[] bytes = s.substring(i, i + count).getBytes(StandardCharsets.UTF_8);
                for (byte b : bytes) {
                    sb.append('%').append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
                }
            }
            i += count;
        }
        return sb.toString();
    }

    /**
     * 手机号脱敏：13812345678 -> 138****5678。null 返回 ""，少于 7 位原样返回。
     */
    public static String showPhone(String phone) {
        return mask(phone, 3, 4);
    }

    /**
     * 身份证号脱敏：前 6 位和后 4 位保留，中间为 *。null 返回 ""，少于 10 位原样返回。
     */
    public static String showIdCard(String idCard) {
        return mask(idCard, 6, 4);
    }

    private static String mask(String s, int head, int tail) {
        if (s == null) return "";
        if (s.length() < head + tail) return s;
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) {
            sb.append('*');
        }
        sb.append(s.substring(s.length() - tail));
        return sb.toString();
    }

    /**
     * Scaled copy of the bitmap, e.g. 0.6f/0.6f turns 800x400 into 480x240.
     */
    public static Bitmap zoomImg(Bitmap bm, float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * Maps the server's case state to the CaseEntry code: 0 submit, 1 reject, 2 approval,
     * 3 accept, 4 noaccept, 5 wait, 6 hold, 7 hasend. Unknown or null gives 0.
     */
    public static int getCaseState(String casestate, String approval) {
        if ("已提交".equals(casestate)) {
            if ("通过".equals(approval)) return CaseEntry.TYPE_APPROVAL;
            if ("驳回".equals(approval)) return CaseEntry.TYPE_REJECT;
            return 0;
        }
        if ("已受理".equals(casestate)) return CaseEntry.TYPE_ACCEPT;
        if ("不予受理".equals(casestate)) return CaseEntry.TYPE_NOACCEPT;
        if ("审核中".equals(casestate)) return CaseEntry.TYPE_WAIT;
        if ("中止".equals(casestate)) return CaseEntry.TYPE_HOLD;
        if ("已结案".equals(casestate)) return CaseEntry.TYPE_END;
        return 0;
    }

    /**
     * "2020年5月1日", without zero padding.
     */
    public static String calendarToString(Calendar calendar) {
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
                + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /**
     * Zips every file under srcFolder into zipFile; entry names are relative to srcFolder.
     */
    public static void ZipFolder(String srcFolder, String zipFile) throws Exception {
        File src = new File(srcFolder);
        File[] files = src.listFiles();
        if (files == null) {
            throw new IOException("not a folder: " + srcFolder);
        }
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (File file : files) {
                zipFile(zos, file, "");
            }
        } finally {
            zos.close();
        }
    }

    private static void zipFile(ZipOutputStream zos, File file, String prefix) throws IOException {
        String name = prefix + file.getName();
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zipFile(zos, child, name + "/");
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        FileInputStream fis = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
        } finally {
            fis.close();
        }
        zos.closeEntry();
    }

    /** 屏幕宽度（px） */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度（px） */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Makes the folder dir when missing; true when it exists afterwards, so name can be written
     * into it.
     */
    public static boolean isExist(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.isDirectory();
    }
}
