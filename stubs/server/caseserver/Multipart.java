/*
 * Stand-in part of the case server (see CaseServer): a small multipart/form-data reader for the
 * bodies that the app's SysTool.httpPostResponse / httpPostResponse2 send.
 */
package caseserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parts of one multipart/form-data body.
 */
final class Multipart {

    /** One part: form field name, file name (null for a plain field) and its bytes. */
    static final class Part {
        String name;
        String filename;
        byte[] data;
    }

    private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private Multipart() {
    }

    /**
     * Splits body by the boundary named in contentType; an empty list when the request is not
     * multipart or holds no part.
     */
    static List<Part> parse(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
            return parts;
        }
        int b = contentType.toLowerCase().indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            return parts;
        }
        pos += first.length;
        // 每一段：分隔符后是 CRLF（或结束标记 "--"），再是段头、空行、内容
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headStart = pos + 2;
            int headStop = indexOf(body, headerEnd, headStart);
            if (headStop < 0) {
                break;
            }
            int dataStart = headStop + headerEnd.length;
            int dataStop = indexOf(body, next, dataStart);
            if (dataStop < 0) {
                break;
            }
            Part part = new Part();
            String headers = new String(body, headStart, headStop - headStart, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    Matcher m = PARAM.matcher(line);
                    while (m.find()) {
                        if (m.group(1).equalsIgnoreCase("name")) {
                            part.name = m.group(2);
                        } else if (m.group(1).equalsIgnoreCase("filename")) {
                            part.filename = m.group(2);
                        }
                    }
                }
            }
            part.data = Arrays.copyOfRange(body, dataStart, dataStop);
            parts.add(part);
            pos = dataStop + next.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
