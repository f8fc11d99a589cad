/*
 * Stand-in for the product's server (test classpath only). The product's server can't be had:
 * this plain HTTP server on 127.0.0.1 answers the paths the engines in com.up72.startv.net call,
 * from the JSON data file it is started with (see stubs/server/data.json).
 *
 * Data file: {"users": [...], "thirdUsers": {"<uid>": "<account>"}, "paths": {"<path>[?k=v&...]": <data>}}.
 * A "paths" key answers {"success":true,"data":<data>}. A key with a query part matches when all
 * its params equal the request's params (GET query, form body or multipart fields); the key with
 * the most params wins, and a key without a query part is the fallback for its path. Keys are whole
 * paths; when no key has the request's whole path, keys with the same last path segment are used.
 *
 * Answered by logic instead of the file: login.jsp, regist.jsp, thirdLogin.jsp,
 * queryAndThirdLogin.jsp, updatePassword.jsp, the upload (/component/upload/uploadify) and
 * GET /upload/<name> (the uploaded bytes). Any other path not in the file answers
 * {"success":false,"message":"no such path: <path>"}. Tests may override a path's answer and read
 * the requests received (override, reset, received).
 *
 * Read and sign-in state, kept while the server runs: signMessage.jsp marks a message read for its
 * userId, homeworkDetail.jsp marks the work of its courseId read; messageList.jsp and homeworkList.jsp
 * answer isRead "1" for what is marked, and getNoreadMessageNum.jsp counts the user's unread rows of
 * those lists (the file's keys carrying memberId / userId). signIn.jsp signs its memberId in for
 * today (its gift is the file's answer); getSignInList.jsp then answers isSignIn "1" with that gift
 * added to signInList.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    private static final String UPLOAD_PREFIX = "/upload/";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final HttpServer server;
    private final List<PathEntry> entries = new ArrayList<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, String> thirdUsers = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int uploadCount = 0;
    private final Map<String, String> overrides = new HashMap<>();
    private final List<String> received = new ArrayList<>();
    private final java.util.Set<String> readMarks = new java.util.HashSet<>();
    private final Map<String, JsonElement> signedToday = new HashMap<>();

    /** One "paths" key of the data file: its path, its params (may be empty) and its data. */
    private static class PathEntry {
        String path;
        String lastSegment;
        Map<String, String> params;
        JsonElement data;
    }

    /** A file part of a multipart body. */
    private static class FilePart {
        String fileName;
        byte[] bytes;
    }

    private StubServer(int port, File dataFile) throws IOException {
        loadData(dataFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    StubServer.this.handle(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    sendJson(exchange, 500, failure("stub server error: " + e));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port) answering from dataFile. */
    public static StubServer start(int port, File dataFile) {
        try {
            return new StubServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** From now on answers this path (whole path) with this raw body, whatever the data file says. */
    public synchronized void override(String path, String rawBody) {
        overrides.put(path, rawBody);
    }

    /** Drops the overrides, the record of received requests and the read and sign-in state. */
    public synchronized void reset() {
        overrides.clear();
        received.clear();
        readMarks.clear();
        signedToday.clear();
    }

    /** The requests received so far, each as "path param=value&..." (params sorted). */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** args: dataFile [port] */
    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: server.StubServer <dataFile> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StubServer stubServer = start(port, new File(args[0]));
        System.out.println("StubServer listening on 127.0.0.1:" + stubServer.getPort());
    }

    // ------------------------------------------------------------------ data file

    private void loadData(File dataFile) throws IOException {
        JsonObject root;
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            root = gson.fromJson(reader, JsonObject.class);
        }
        if (root.has("users")) {
            for (JsonElement user : root.getAsJsonArray("users")) {
                users.add(user.getAsJsonObject().deepCopy());
            }
        }
        if (root.has("thirdUsers")) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("thirdUsers").entrySet()) {
                thirdUsers.put(e.getKey(), e.getValue().getAsString());
            }
        }
        if (root.has("paths")) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("paths").entrySet()) {
                PathEntry entry = new PathEntry();
                String key = e.getKey();
                int q = key.indexOf('?');
                entry.path = q < 0 ? key : key.substring(0, q);
                entry.lastSegment = lastSegment(entry.path);
                entry.params = new LinkedHashMap<>();
                if (q >= 0) {
                    parseUrlEncoded(key.substring(q + 1), entry.params);
                }
                entry.data = e.getValue();
                entries.add(entry);
            }
        }
    }

    // ------------------------------------------------------------------ requests

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        Map<String, FilePart> files = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            parseUrlEncoded(rawQuery, params);
        }
        if ("POST".equalsIgnoreCase(method)) {
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, contentType, params, files);
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
            }
        }

        if (path.startsWith(UPLOAD_PREFIX) && "GET".equalsIgnoreCase(method)) {
            serveUpload(exchange, path.substring(UPLOAD_PREFIX.length()));
            return;
        }

        received.add(path + " " + new java.util.TreeMap<>(params).toString());
        if (overrides.containsKey(path)) {
            byte[] bytes = overrides.get(path).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            System.out.println("[StubServer] " + method + " " + path + " -> override");
            return;
        }
        JsonObject answer;
        switch (lastSegment(path)) {
            case "login.jsp":
                answer = login(params);
                break;
            case "regist.jsp":
                answer = register(params);
                break;
            case "thirdLogin.jsp":
                answer = thirdLogin(params);
                break;
            case "queryAndThirdLogin.jsp":
                answer = bindThirdLogin(params);
                break;
            case "updatePassword.jsp":
                answer = updatePassword(params);
                break;
            case "uploadify":
                answer = upload(params, files);
                break;
            case "signMessage.jsp":
                readMarks.add("msg/" + params.get("userId") + "/" + params.get("msgId"));
                answer = fromFile(path, params);
                break;
            case "homeworkDetail.jsp":
                readMarks.add("work/" + params.get("courseId"));
                answer = fromFile(path, params);
                break;
            case "messageList.jsp":
            case "homeworkList.jsp":
                answer = fromFile(path, params);
                markRead(answer.get("data"), params);
                break;
            case "getNoreadMessageNum.jsp":
                answer = unreadCounts(nonNull(params.get("userId")));
                break;
            case "signIn.jsp":
                answer = fromFile(path, params);
                if (answer.get("success").getAsBoolean()) {
                    signedToday.put(nonNull(params.get("memberId")), answer.get("data"));
                }
                break;
            case "getSignInList.jsp":
                answer = signList(path, params);
                break;
            default:
                answer = fromFile(path, params);
                break;
        }
        log(method, path, answer);
        sendJson(exchange, 200, answer);
    }

    private JsonObject fromFile(String path, Map<String, String> params) {
        List<PathEntry> candidates = new ArrayList<>();
        for (PathEntry entry : entries) {
            if (entry.path.equals(path)) {
                candidates.add(entry);
            }
        }
        if (candidates.isEmpty()) {
            String last = lastSegment(path);
            for (PathEntry entry : entries) {
                if (entry.lastSegment.equals(last)) {
                    candidates.add(entry);
                }
            }
        }
        if (candidates.isEmpty()) {
            return failure("no such path: " + path);
        }
        PathEntry best = null;
        for (PathEntry entry : candidates) {
            if (matches(entry.params, params) && (best == null || entry.params.size() > best.params.size())) {
                best = entry;
            }
        }
        if (best == null) {
            return failure("no data for these params: " + path);
        }
        return success(best.data.deepCopy());
    }

    private static boolean matches(Map<String, String> keyParams, Map<String, String> params) {
        for (Map.Entry<String, String> e : keyParams.entrySet()) {
            if (!e.getValue().equals(params.get(e.getKey()))) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ logic

    private JsonObject login(Map<String, String> params) {
        JsonObject user = findUser("account", params.get("userName"));
        if (user == null || !value(user, "password").equals(nonNull(params.get("password")))) {
            return failure("账号或密码错误");
        }
        return success(publicUser(user));
    }

    private JsonObject register(Map<String, String> params) {
        String account = nonNull(params.get("userName"));
        if (account.isEmpty()) {
            return failure("账号不能为空");
        }
        if (findUser("account", account) != null) {
            return failure("该账号已注册");
        }
        String nickName = nonNull(params.get("nickName"));
        addUser(account, nonNull(params.get("password")), nickName.isEmpty() ? account : nickName, "");
        return success(new JsonPrimitive("注册成功"));
    }

    private JsonObject thirdLogin(Map<String, String> params) {
        String account = thirdUsers.get(nonNull(params.get("uid")));
        JsonObject user = account == null ? null : findUser("account", account);
        if (user == null) {
            return failure("该账号未绑定");
        }
        return success(publicUser(user));
    }

    /** Binds a platform uid to the account named by "cell" (made when new) and answers that user. */
    private JsonObject bindThirdLogin(Map<String, String> params) {
        String uid = nonNull(params.get("uid"));
        String account = nonNull(params.get("cell"));
        if (uid.isEmpty() || account.isEmpty()) {
            return failure("绑定信息不完整");
        }
        JsonObject user = findUser("account", account);
        if (user == null) {
            String nickName = nonNull(params.get("nickname"));
            user = addUser(account, "", nickName.isEmpty() ? account : nickName, nonNull(params.get("userface")));
        }
        thirdUsers.put(uid, account);
        return success(publicUser(user));
    }

    /** Forget (cell = account) or change (userId, oldPassword) password. */
    private JsonObject updatePassword(Map<String, String> params) {
        String userId = nonNull(params.get("userId"));
        JsonObject user = userId.isEmpty() ? null : findUser("id", userId);
        if (user == null) {
            user = findUser("account", params.get("cell"));
        }
        if (user == null) {
            return failure("账号不存在");
        }
        String oldPassword = nonNull(params.get("oldPassword"));
        if (!oldPassword.isEmpty() && !oldPassword.equals(value(user, "password"))) {
            return failure("原密码错误");
        }
        user.addProperty("password", nonNull(params.get("password")));
        return success(new JsonPrimitive("修改成功"));
    }

    private JsonObject upload(Map<String, String> params, Map<String, FilePart> files) {
        FilePart part = files.get("Filedata");
        if (part == null && !files.isEmpty()) {
            part = files.values().iterator().next();
        }
        if (part == null) {
            return failure("no file");
        }
        String name = params.containsKey("originalName") ? params.get("originalName") : part.fileName;
        name = nonNull(name).replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) {
            name = "file";
        }
        String stored = (++uploadCount) + "_" + name;
        uploads.put(stored, part.bytes);
        JsonObject data = new JsonObject();
        data.addProperty("relativePath", "upload/" + stored);
        return success(data);
    }

    private void serveUpload(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = uploads.get(name);
        if (bytes == null) {
            JsonObject answer = failure("no such path: " + UPLOAD_PREFIX + name);
            log("GET", UPLOAD_PREFIX + name, answer);
            sendJson(exchange, 404, answer);
            return;
        }
        System.out.println("[StubServer] GET " + UPLOAD_PREFIX + name + " -> " + bytes.length + " bytes");
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ------------------------------------------------------------------ read and sign-in state

    /** The mark of a message row (for the user who asks) or of a work row. */
    private static String readMark(JsonObject row, String userId) {
        return row.has("msgId") ? "msg/" + userId + "/" + value(row, "msgId") : "work/" + value(row, "classId");
    }

    private void markRead(JsonElement rows, Map<String, String> params) {
        if (rows != null && rows.isJsonArray()) {
            for (JsonElement row : rows.getAsJsonArray()) {
                if (readMarks.contains(readMark(row.getAsJsonObject(), params.get("memberId")))) {
                    row.getAsJsonObject().addProperty("isRead", "1");
                }
            }
        }
    }

    /** Unread rows of the user's message lists (keys with memberId) and work list (keys with userId). */
    private JsonObject unreadCounts(String userId) {
        java.util.Set<String> messages = new java.util.HashSet<>();
        java.util.Set<String> works = new java.util.HashSet<>();
        for (PathEntry entry : entries) {
            boolean isMessages = entry.lastSegment.equals("messageList.jsp") && userId.equals(entry.params.get("memberId"));
            boolean isWorks = entry.lastSegment.equals("homeworkList.jsp") && userId.equals(entry.params.get("userId"));
            if ((isMessages || isWorks) && entry.data.isJsonArray()) {
                for (JsonElement row : entry.data.getAsJsonArray()) {
                    String mark = readMark(row.getAsJsonObject(), userId);
                    if ("0".equals(value(row.getAsJsonObject(), "isRead")) && !readMarks.contains(mark)) {
                        (isMessages ? messages : works).add(mark);
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("noreadMessageNum", String.valueOf(messages.size()));
        data.addProperty("noreadWorkNum", String.valueOf(works.size()));
        return success(data);
    }

    private JsonObject signList(String path, Map<String, String> params) {
        JsonObject answer = fromFile(path, params);
        JsonElement gift = signedToday.get(nonNull(params.get("memberId")));
        if (gift != null && answer.get("data").isJsonObject()) {
            JsonObject data = answer.getAsJsonObject("data");
            data.addProperty("isSignIn", "1");
            data.getAsJsonArray("signInList").add(gift.deepCopy());
        }
        return answer;
    }

    // ------------------------------------------------------------------ users

    private JsonObject findUser(String field, String wanted) {
        if (wanted == null || wanted.isEmpty()) {
            return null;
        }
        for (JsonObject user : users) {
            if (wanted.equals(value(user, field))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject addUser(String account, String password, String nickName, String headpic) {
        long maxId = 1000;
        for (JsonObject user : users) {
            try {
                maxId = Math.max(maxId, Long.parseLong(value(user, "id")));
            } catch (NumberFormatException ignored) {
                // non-numeric ids don't take part in numbering
            }
        }
        String id = String.valueOf(maxId + 1);
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("account", account);
        user.addProperty("password", password);
        user.addProperty("nickname", nickName);
        user.addProperty("headpic", headpic);
        user.addProperty("email", account.contains("@") ? account : "");
        user.addProperty("birthday", "");
        user.addProperty("constellation", "");
        user.addProperty("job", "");
        user.addProperty("height", "");
        user.addProperty("idol", "");
        user.addProperty("hobby", "");
        user.addProperty("areaname", "");
        user.addProperty("balance", 0);
        user.addProperty("giftNum", 0);
        user.addProperty("sig", "stub-sig-" + id);
        users.add(user);
        return user;
    }

    /** The user as the login answers carry it: every field but the password. */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static String value(JsonObject object, String field) {
        JsonElement e = object.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject success(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data == null ? JsonNull.INSTANCE : data);
        return answer;
    }

    private static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        return answer;
    }

    private void sendJson(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void log(String method, String path, JsonObject answer) {
        String outcome = answer.get("success").getAsBoolean() ? "ok" : "fail: " + answer.get("message").getAsString();
        System.out.println("[StubServer] " + method + " " + path + " -> " + outcome);
    }

    private static String lastSegment(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String val = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(val));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** multipart/form-data: text fields go to params, parts with a filename to files. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
                                       Map<String, FilePart> files) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                break;
            }
            int headersStart = pos + 2; // CRLF after the delimiter
            int headersStop = indexOf(body, headerEnd, headersStart);
            if (headersStop < 0) {
                break;
            }
            int contentStart = headersStop + headerEnd.length;
            int contentStop = indexOf(body, nextDelimiter, contentStart);
            if (contentStop < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersStop - headersStart, StandardCharsets.UTF_8);
            String name = null;
            String fileName = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = dispositionValue(line, "name");
                    fileName = dispositionValue(line, "filename");
                }
            }
            byte[] content = new byte[contentStop - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            if (name != null) {
                if (fileName != null) {
                    FilePart part = new FilePart();
                    part.fileName = fileName;
                    part.bytes = content;
                    files.put(name, part);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = contentStop + 2; // to the delimiter after the CRLF
        }
    }

    private static String dispositionValue(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                String v = piece.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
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
