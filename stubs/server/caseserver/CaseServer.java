/*
 * Stand-in for the app's case server (the real one cannot be had): the user accounts, the SMS codes,
 * the ID-card and face recognition services and the arbitration cases, in the wire format of the
 * app's SysTool (getHttpUrl, httpPostResponse, httpPostResponse2, downloadNetFile).
 *
 * Start:  java -cp <classes>:gson-2.10.1.jar caseserver.CaseServer <dataDir> [port]   (port 8090 by default)
 *         or new CaseServer(dataDir, 0).start() in a test (port 0 = any free port; getPort() tells it).
 *         It listens on 127.0.0.1 only; point the app's net_set ip/port at it.
 *
 * Data folder (plain files, read again on every request, so edits take effect at once):
 *   users/<idnumber>.json        a registered user: certificatesId, name, sex, nation, birthDay, address,
 *                                nationality, phone
 *   idcards/<idnumber>.json      the ID-card registry that the recognition services consult:
 *                                num, name, sex, nationality, address, birth "YYYY-MM-DD", issue, validDate
 *   idcards/<idnumber>-front.jpg / -back.jpg / -face.jpg   the registry's pictures of the card and the face
 *   cases/<n>/case.json          a case as the app posted it, plus casecode, casestate, approval, reason and
 *                                datetime; the staff edit casestate / approval / reason here
 *   cases/<n>/<file>             the files posted with the case (evidence zip, signature, screenshots) and
 *                                the documents the staff drop in, e.g. 受理通知书.docx, 申请书-<company>.docx
 *   cases/<n>/evidence/...       the evidence zip, unpacked
 *
 * No SMS is sent: the one-time code is only returned in the reply.
 */
package caseserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The case server stand-in: one HTTP server on 127.0.0.1 over a data folder of plain files.
 */
public class CaseServer {

    /** Similarity (0..100) at which an uploaded card picture counts as the registry's picture. */
    private static final double CARD_MATCH = 80;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson PRETTY = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    private final Path usersDir;
    private final Path idcardsDir;
    private final Path casesDir;
    private final HttpServer server;
    private final Random random = new Random();

    public CaseServer(Path dataDir, int port) throws IOException {
        usersDir = dataDir.resolve("users");
        idcardsDir = dataDir.resolve("idcards");
        casesDir = dataDir.resolve("cases");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Creates the data sub-folders and starts answering. */
    public void start() throws IOException {
        Files.createDirectories(usersDir);
        Files.createDirectories(idcardsDir);
        Files.createDirectories(casesDir);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** args: dataDir [port]. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: CaseServer <dataDir> [port]");
            System.exit(2);
        }
        Path dir = Path.of(args[0]).toAbsolutePath();
        CaseServer cs = new CaseServer(dir, args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        cs.start();
        System.out.println("case server listening on http://127.0.0.1:" + cs.getPort() + "/");
        System.out.println("data folder: " + dir);
    }

    /*------------------------------------请求分发----------------------------------------*/

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).substring(1);
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String oper = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
            if (oper.equals("casefile") && path.length() > oper.length()) {
                sendFile(ex, path.substring(oper.length() + 1));
                return;
            }
            if (!oper.equals(path)) {
                send(ex, 404, "");
                return;
            }
            List<Multipart.Part> parts = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
            String reply;
            switch (oper) {
                case "GetUser":
                    reply = getUser(q);
                    break;
                case "UpdateUser":
                    reply = updateUser(q);
                    break;
                case "AddUser":
                    reply = addUser(q);
                    break;
                case "CheckIdCard":
                    reply = checkIdCard(q, photo(parts));
                    break;
                case "CheckFace":
                    reply = checkFace(q, photo(parts));
                    break;
                case "Case":
                    reply = queryCase(q, ex.getRequestHeaders().getFirst("Host"));
                    break;
                case "QueryWord":
                    reply = queryWord(q);
                    break;
                case "addCase":
                    reply = addCase(parts);
                    break;
                default:
                    send(ex, 404, "");
                    return;
            }
            send(ex, 200, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "error");
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        sendBytes(ex, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, byte[] data) throws IOException {
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /*------------------------------------用户----------------------------------------*/

    private String getUser(Map<String, String> q) throws IOException {
        JsonObject user = findUserByPhone(q.get("mobile"));
        String code = String.format("%06d", random.nextInt(1000000));
        switch (q.getOrDefault("operType", "")) {
            case "0":
                return user == null ? "noexist" : GSON.toJson(user);
            case "1":
                return user == null ? "noexist" : code + "%" + GSON.toJson(user);
            case "2":
                return user == null ? code : "exist";
            case "3":
                return (user == null ? "noexist%" : "exist%") + code;
            default:
                return "error";
        }
    }

    private String updateUser(Map<String, String> q) throws IOException {
        JsonObject user = findUserByPhone(q.get("mobile"));
        if (user == null) {
            return "noexist";
        }
        user.addProperty("phone", q.getOrDefault("phone", ""));
        writeJson(usersDir.resolve(str(user, "certificatesId") + ".json"), user);
        return "ok";
    }

    private String addUser(Map<String, String> q) throws IOException {
        String id = q.getOrDefault("certificatesId", "");
        if (readJson(usersDir.resolve(id + ".json")) != null || findUserByPhone(q.get("phone")) != null) {
            return "exist";
        }
        JsonObject card = readJson(idcardsDir.resolve(id + ".json"));
        JsonObject user = new JsonObject();
        user.addProperty("certificatesId", id);
        user.addProperty("name", q.getOrDefault("name", ""));
        user.addProperty("sex", q.getOrDefault("sex", ""));
        user.addProperty("nation", q.getOrDefault("nation", ""));
        user.addProperty("birthDay", q.getOrDefault("birthDay", ""));
        user.addProperty("address", q.getOrDefault("address", ""));
        user.addProperty("nationality", card == null ? "" : str(card, "nationality"));
        user.addProperty("phone", q.getOrDefault("phone", ""));
        writeJson(usersDir.resolve(id + ".json"), user);
        return id;
    }

    private JsonObject findUserByPhone(String phone) throws IOException {
        if (phone == null) {
            return null;
        }
        for (Path p : list(usersDir, ".json")) {
            JsonObject user = readJson(p);
            if (user != null && phone.equals(str(user, "phone"))) {
                return user;
            }
        }
        return null;
    }

    /*------------------------------------身份证识别与人脸比对----------------------------------------*/

    /** The uploaded photo decoded, or null when there is none or it is not an image. */
    private static BufferedImage photo(List<Multipart.Part> parts) {
        for (Multipart.Part part : parts) {
            if (part.filename != null && part.data.length > 0) {
                try {
                    return ImageIO.read(new ByteArrayInputStream(part.data));
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    private String checkIdCard(Map<String, String> q, BufferedImage img) throws IOException {
        if (img == null) {
            return "";
        }
        String cardNum = q.get("cardNum");
        if (cardNum == null) {
            // 正面：与登记的每张正面照片比对，取最相似的一张
            JsonObject best = null;
            double bestScore = CARD_MATCH;
            for (Path p : list(idcardsDir, "-front.jpg")) {
                String id = p.getFileName().toString().replace("-front.jpg", "");
                JsonObject card = readJson(idcardsDir.resolve(id + ".json"));
                double score = similarity(img, p);
                if (card != null && score >= bestScore) {
                    best = card;
                    bestScore = score;
                }
            }
            if (best == null) {
                return "";
            }
            JsonObject front = new JsonObject();
            for (String key : new String[]{"num", "name", "sex", "nationality", "address", "birth"}) {
                front.addProperty(key, str(best, key));
            }
            JsonObject faceRect = new JsonObject();
            faceRect.addProperty("angle", 0);
            front.add("faceRect", faceRect);
            return GSON.toJson(front);
        }
        // 反面：登记了反面照片时须与之相似
        JsonObject card = readJson(idcardsDir.resolve(cardNum + ".json"));
        Path back = idcardsDir.resolve(cardNum + "-back.jpg");
        if (card == null || (Files.exists(back) && similarity(img, back) < CARD_MATCH)) {
            return "";
        }
        JsonObject result = new JsonObject();
        result.addProperty("issue", str(card, "issue"));
        result.addProperty("validDate", str(card, "validDate"));
        return GSON.toJson(result);
    }

    private String checkFace(Map<String, String> q, BufferedImage img) throws IOException {
        String id = q.getOrDefault("idcard", "");
        Path face = idcardsDir.resolve(id + "-face.jpg");
        if (!Files.exists(face)) {
            return "noface";
        }
        double score = img == null ? 0 : similarity(img, face);
        JsonObject user = readJson(usersDir.resolve(id + ".json"));
        if (user == null) {
            // 尚未注册：用身份证登记信息填写用户字段（没有手机号）
            JsonObject card = readJson(idcardsDir.resolve(id + ".json"));
            user = new JsonObject();
            if (card != null) {
                user.addProperty("certificatesId", str(card, "num"));
                user.addProperty("name", str(card, "name"));
                user.addProperty("sex", str(card, "sex"));
                user.addProperty("nation", str(card, "nationality"));
                user.addProperty("birthDay", str(card, "birth"));
                user.addProperty("address", str(card, "address"));
                user.addProperty("nationality", str(card, "nationality"));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("score", String.format(Locale.ROOT, "%.1f", score));
        return GSON.toJson(result) + "%" + GSON.toJson(user);
    }

    /** Colour-histogram intersection (4x4x4 RGB bins) of img and the picture at p, 0..100; 0 if p is unreadable. */
    private static double similarity(BufferedImage img, Path p) throws IOException {
        BufferedImage other = ImageIO.read(p.toFile());
        if (other == null) {
            return 0;
        }
        double[] a = histogram(img);
        double[] b = histogram(other);
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.min(a[i], b[i]);
        }
        return sum * 100;
    }

    private static double[] histogram(BufferedImage img) {
        double[] bins = new double[64];
        int step = Math.max(1, Math.max(img.getWidth(), img.getHeight()) / 512);
        int count = 0;
        for (int y = 0; y < img.getHeight(); y += step) {
            for (int x = 0; x < img.getWidth(); x += step) {
                int rgb = img.getRGB(x, y);
                int r = (rgb >> 16 & 0xff) >> 6;
                int g = (rgb >> 8 & 0xff) >> 6;
                int b = (rgb & 0xff) >> 6;
                bins[r * 16 + g * 4 + b]++;
                count++;
            }
        }
        for (int i = 0; i < bins.length; i++) {
            bins[i] /= count;
        }
        return bins;
    }

    /*------------------------------------案件----------------------------------------*/

    private String addCase(List<Multipart.Part> parts) throws IOException {
        JsonObject info = null;
        for (Multipart.Part part : parts) {
            if ("caseinfo".equals(part.name) && part.filename == null) {
                try {
                    JsonElement e = JsonParser.parseString(new String(part.data, StandardCharsets.UTF_8));
                    info = e.isJsonObject() ? e.getAsJsonObject() : null;
                } catch (RuntimeException e) {
                    info = null;
                }
            }
        }
        if (info == null) {
            return "null";
        }
        // 新案件目录 cases/<n>，编号取已有最大值加一
        int n = 1;
        for (Path dir : caseDirs()) {
            n = Math.max(n, Integer.parseInt(dir.getFileName().toString()) + 1);
        }
        Path dir = casesDir.resolve(String.valueOf(n));
        Files.createDirectories(dir);
        for (Multipart.Part part : parts) {
            String name = part.filename == null ? "" : new File(part.filename.replace('\\', '/')).getName();
            if (name.isEmpty()) {
                continue;
            }
            Files.write(dir.resolve(name), part.data);
            if (name.toLowerCase().endsWith(".zip")) {
                unzip(part.data, dir.resolve("evidence"));
            }
        }
        // 案件编号按年份顺序编号
        LocalDate today = LocalDate.now();
        Pattern codeOfYear = Pattern.compile("【" + today.getYear() + "】(\\d+)号");
        int seq = 1;
        for (JsonObject c : cases().values()) {
            Matcher m = codeOfYear.matcher(str(c, "casecode"));
            if (m.find()) {
                seq = Math.max(seq, Integer.parseInt(m.group(1)) + 1);
            }
        }
        String code = String.format("津北辰【%d】%03d号", today.getYear(), seq);
        info.addProperty("casecode", code);
        info.addProperty("casestate", "已提交");
        info.addProperty("approval", "");
        info.addProperty("reason", "");
        info.addProperty("datetime", today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日");
        writeJson(dir.resolve("case.json"), info);
        return code;
    }

    private static void unzip(byte[] zip, Path target) throws IOException {
        Files.createDirectories(target);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip), StandardCharsets.UTF_8)) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                Path out = inside(target, entry.getName());
                if (out == null || entry.isDirectory()) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private String queryCase(Map<String, String> q, String host) throws IOException {
        JsonArray result = new JsonArray();
        if ("1".equals(q.get("operType"))) {
            String idcard = q.getOrDefault("idcard", "");
            String state = q.get("casestate");
            for (JsonObject c : cases().values()) {
                if (idcard.equals(applicantId(c)) && (state == null || state.equals(str(c, "casestate")))) {
                    result.add(c);
                }
            }
        } else if ("2".equals(q.get("operType"))) {
            String code = q.getOrDefault("auto_id", "");
            Path dir = caseDir(code);
            Path evidence = dir == null ? null : dir.resolve("evidence");
            if (evidence != null && Files.isDirectory(evidence)) {
                List<String> names;
                try (Stream<Path> s = Files.walk(evidence)) {
                    names = s.filter(Files::isRegularFile)
                            .map(p -> evidence.relativize(p).toString().replace(File.separatorChar, '/'))
                            .sorted()
                            .collect(Collectors.toList());
                }
                for (String name : names) {
                    result.add("http://" + host + "/casefile/" + code + "/evidence/" + name);
                }
            }
        } else {
            return "error";
        }
        return GSON.toJson(result);
    }

    private String queryWord(Map<String, String> q) throws IOException {
        Path dir = caseDir(q.getOrDefault("caseCode", ""));
        String name = q.getOrDefault("fileType", "") + ".docx";
        Path file = dir == null ? null : inside(dir, name);
        return file != null && Files.isRegularFile(file) ? name : "";
    }

    private void sendFile(HttpExchange ex, String rest) throws IOException {
        int slash = rest.indexOf('/');
        Path dir = slash < 0 ? null : caseDir(rest.substring(0, slash));
        Path file = dir == null ? null : inside(dir, rest.substring(slash + 1));
        if (file == null || !Files.isRegularFile(file)) {
            send(ex, 404, "");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        sendBytes(ex, 200, Files.readAllBytes(file));
    }

    /** Every case folder with its case.json, oldest (lowest n) first. */
    private Map<Path, JsonObject> cases() throws IOException {
        Map<Path, JsonObject> all = new LinkedHashMap<>();
        for (Path dir : caseDirs()) {
            JsonObject c = readJson(dir.resolve("case.json"));
            if (c != null) {
                all.put(dir, c);
            }
        }
        return all;
    }

    private List<Path> caseDirs() throws IOException {
        if (!Files.isDirectory(casesDir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> s = Files.list(casesDir)) {
            return s.filter(p -> Files.isDirectory(p) && p.getFileName().toString().matches("\\d+"))
                    .sorted((a, b) -> Integer.compare(Integer.parseInt(a.getFileName().toString()),
                            Integer.parseInt(b.getFileName().toString())))
                    .collect(Collectors.toList());
        }
    }

    /** The folder of the case with that case code, or null. */
    private Path caseDir(String code) throws IOException {
        for (Map.Entry<Path, JsonObject> e : cases().entrySet()) {
            if (code.equals(str(e.getValue(), "casecode"))) {
                return e.getKey();
            }
        }
        return null;
    }

    private static String applicantId(JsonObject c) {
        JsonElement person = c.get("personInfo");
        if (person == null || !person.isJsonObject()) {
            return "";
        }
        JsonElement applicant = person.getAsJsonObject().get("applicantdata");
        return applicant != null && applicant.isJsonObject() ? str(applicant.getAsJsonObject(), "certificatesId") : "";
    }

    /*------------------------------------文件工具----------------------------------------*/

    /** dir/relative when it stays inside dir, else null. */
    private static Path inside(Path dir, String relative) {
        Path base = dir.toAbsolutePath().normalize();
        Path p = base.resolve(relative).normalize();
        return p.startsWith(base) && !p.equals(base) ? p : null;
    }

    private static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.getFileName().toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    /** The JSON object in the file, or null when there is no such file. */
    private static JsonObject readJson(Path p) throws IOException {
        if (!Files.isRegularFile(p)) {
            return null;
        }
        return JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void writeJson(Path p, JsonObject obj) throws IOException {
        Files.writeString(p, PRETTY.toJson(obj), StandardCharsets.UTF_8);
    }

    private static String str(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
