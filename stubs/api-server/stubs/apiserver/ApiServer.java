// Replacement of the app's HTTP API server (the real one can't be had): a small local HTTPS server on
// the JDK's com.sun.net.httpserver (a self-signed key made by the JDK's keytool; the app trusts any
// certificate of a host given as an IP address), for tests and local runs. It is not part of the app. Paths are
// /api/<resource name>, /info/record/<resource name> and /report/<kind>/; bodies are coded as the
// app's client codes them (see decode/reply).
package stubs.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public final class ApiServer {
    /** A handler gives the envelope's result (code 0) or throws Fail for another code. */
    interface Route {
        JsonElement handle(Call call) throws Fail;
    }

    /** An envelope code other than 0, with its message. */
    static final class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its decoded JSON body (empty for GET and forms), query, headers and client ip. */
    static final class Call {
        String path;
        Map<String, String> query = new HashMap<>();
        Headers headers;
        JsonObject body = new JsonObject();
        byte[] raw;
        String ip;

        String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String header(String key) {
            return headers.getFirst(key);
        }

        /** The "token" header, else the bearer of "Authorization". */
        String token() {
            String t = header("token");
            String auth = header("Authorization");
            if ((t == null || t.isEmpty()) && auth != null && auth.startsWith("Bearer ")) t = auth.substring(7);
            return t == null || t.isEmpty() ? null : t;
        }
    }

    private final HttpServer http;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, List<String>> reports = new ConcurrentHashMap<>();
    private final AtomicInteger feedbackCount = new AtomicInteger();
    final Path store;
    final Catalog catalog;
    final Accounts accounts;

    /** Starts on the port (0 = any free one) with the data folder and the store folder (reports, feedback, mail). */
    public static ApiServer start(int port, Path data, Path store) {
        try {
            return new ApiServer(port, data, store);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Data from -Dapiserver.data (else stubs/api-server/data), store in -Dapiserver.store (else target/api-server). */
    public static ApiServer start(int port) {
        return start(port, Paths.get(System.getProperty("apiserver.data", "stubs/api-server/data")),
                Paths.get(System.getProperty("apiserver.store", "target/api-server")));
    }

    /** Usage: ApiServer port [dataDir [storeDir]]; runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = args.length > 1
                ? start(port, Paths.get(args[1]), Paths.get(args.length > 2 ? args[2] : "target/api-server"))
                : start(port);
        System.out.println("API server on https://127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    private ApiServer(int port, Path data, Path store) throws IOException {
        this.store = store;
        Files.createDirectories(store);
        catalog = new Catalog(data);
        accounts = new Accounts(catalog, store);
        api("token_unlogin_url", accounts::anonymousToken);
        api("token_login_url", accounts::login);
        api("refresh_token_url", accounts::refreshToken);
        api("refresh_account_url", c -> accounts.status(c, false));
        api("get_user_status_url", c -> accounts.status(c, true));
        api("register_url", accounts::register);
        api("forgot_pwd_url", accounts::forgotPassword);
        api("change_pwd_url", accounts::changePassword);
        api("update_billing_user", accounts::bindEmail);
        api("logout_url", accounts::logout);
        api("active_code_url", accounts::redeem);
        api("bind_account_url", accounts::bindPurchase);
        api("login_by_order", accounts::loginByOrder);
        api("orders_check_url", accounts::checkOrders);
        api("use_url", c -> catalog.connectOptions(c.body, accounts.session(c).user.isPro()
                || c.body.has("incentive_left_ts") && c.body.get("incentive_left_ts").getAsLong() > 0));
        api("server_list_v4", c -> catalog.read("server_list.json"));
        api("setting_url", c -> catalog.read("settings.json"));
        api("setting_urlpath", c -> catalog.read("setting_path.json"));
        api("activity_url", c -> catalog.read("activity.json"));
        api("pro_ads_admin", c -> catalog.read("ads.json"));
        api("get_announcement_url", c -> catalog.read("announcement.json"));
        api("get_marquee_url", c -> catalog.read("marquee.json"));
        api("update_url", c -> catalog.upgrade(c.header("app-ver")));
        api("admin_parse_ip", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("ip", c.ip);
            r.addProperty("country_code", catalog.countryOf(c.ip));
            return r;
        });
        api("admin_check_url", c -> null);
        routes.put("/info/record/feedback_url", this::feedback);
        routes.put("/info/record/forgot_account_url", accounts::forgotAccount);
        for (String kind : new String[]{"ss_connect", "ss_use", "ss_delay", "admin_failed"}) {
            routes.put("/report/" + kind, c -> report(kind, c));
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(store)));
        http = https;
        http.setExecutor(threads);
        http.createContext("/", this::serve);
        http.start();
    }

    /** A TLS context on a self-signed key kept in the store folder, made once with keytool. */
    private static SSLContext tls(Path store) throws IOException {
        File keys = store.resolve("server.p12").toFile();
        char[] pass = "apiserver".toCharArray();
        try {
            if (!keys.exists()) {
                String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "api", "-keyalg", "RSA",
                        "-dname", "CN=localhost", "-validity", "3650", "-storetype", "PKCS12",
                        "-keystore", keys.getPath(), "-storepass", "apiserver").inheritIO().start();
                if (p.waitFor() != 0) throw new IOException("keytool failed");
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(keys)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void api(String name, Route route) {
        routes.put("/api/" + name, route);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        threads.shutdown();
    }

    /** The bodies (JSON text) received so far on /report/<kind>/, oldest first; "feedback": each feedback's fields.json. */
    public List<String> reports(String kind) {
        return Collections.unmodifiableList(reports.getOrDefault(kind, new ArrayList<>()));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Route route = routes.get(path);
            if (route == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            Call call = new Call();
            call.path = path;
            call.headers = ex.getRequestHeaders();
            call.ip = ex.getRemoteAddress().getAddress().getHostAddress();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) call.query = formFields(query);
            call.raw = unzip(ex.getRequestBody().readAllBytes());
            String type = call.header("Content-Type");
            if (type == null || !type.startsWith("multipart/") && !type.startsWith("application/x-www-form-urlencoded")) {
                call.body = decode(call.raw, call.header("mask"));
            }
            int code = 0;
            String msg = "ok";
            JsonElement result;
            try {
                result = route.handle(call);
            } catch (Fail f) {
                code = f.code;
                msg = f.getMessage();
                result = null;
            }
            reply(ex, call, code, msg, result);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /**
     * Writes {code,msg,result}. As the app's MaskedResponse reads it: when the request carried a
     * "mask" header, the reply gets its own "mask" header M and the body is
     * Base64(json XOR M.substring(6)); otherwise the body is plain JSON.
     */
    private void reply(HttpExchange ex, Call call, int code, String msg, JsonElement result) throws IOException {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        if (result != null) env.add("result", result);
        byte[] out = env.toString().getBytes(StandardCharsets.UTF_8);
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", "application/json; charset=utf-8");
        h.set("ip-country", catalog.countryOf(call.ip));
        String mask = call.header("mask");
        if (mask != null && mask.length() > 6) {
            String m = UUID.randomUUID().toString();
            h.set("mask", m);
            out = Base64.getEncoder().encode(xor(out, m.substring(6)));
        }
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
    }

    /** The app's request coding: Base64(utf8(json) XOR utf8(mask.substring(5))), or plain JSON when the mask is short. */
    static JsonObject decode(byte[] raw, String mask) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        if (!text.startsWith("{") && mask != null && mask.length() >= 6) {
            text = new String(xor(Base64.getDecoder().decode(text), mask.substring(5)), StandardCharsets.UTF_8);
        }
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static byte[] xor(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) out[i] = (byte) (data[i] ^ k[i % k.length]);
        return out;
    }

    /** Report bodies are sent as "application/gzip": gzip data is unpacked, anything else kept as is. */
    private static byte[] unzip(byte[] raw) throws IOException {
        if (raw.length < 2 || raw[0] != (byte) 0x1f || raw[1] != (byte) 0x8b) return raw;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
            return in.readAllBytes();
        }
    }

    /** Stores a report in memory and appends it to <store>/reports/<kind>.jsonl. */
    private JsonElement report(String kind, Call call) throws Fail {
        String text = new String(call.raw, StandardCharsets.UTF_8).trim();
        try {
            text = JsonParser.parseString(text).toString();
        } catch (RuntimeException e) {
            throw new Fail(400, "report is not JSON");
        }
        reports.computeIfAbsent(kind, k -> Collections.synchronizedList(new ArrayList<>())).add(text);
        append(store.resolve("reports").resolve(kind + ".jsonl"), text + "\n");
        return null;
    }

    /** Feedback as a form or multipart POST: fields go to fields.json (and reports("feedback")), file parts to their own files, in <store>/feedback/<n>/. */
    private JsonElement feedback(Call call) throws Fail {
        String type = call.header("Content-Type");
        Path dir = store.resolve("feedback").resolve(System.currentTimeMillis() + "-" + feedbackCount.incrementAndGet());
        JsonObject fields = new JsonObject();
        try {
            Files.createDirectories(dir);
            if (type != null && type.startsWith("multipart/")) {
                String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
                for (Map.Entry<String, Object> part : multipart(call.raw, boundary).entrySet()) {
                    if (part.getValue() instanceof String) {
                        fields.addProperty(part.getKey(), (String) part.getValue());
                    } else {
                        Object[] file = (Object[]) part.getValue();
                        String name = part.getKey() + "-" + Paths.get((String) file[0]).getFileName();
                        Files.write(dir.resolve(name), (byte[]) file[1]);
                        fields.addProperty(part.getKey(), name);
                    }
                }
            } else {
                formFields(new String(call.raw, StandardCharsets.UTF_8)).forEach(fields::addProperty);
            }
            if (fields.size() == 0) throw new Fail(400, "empty feedback");
            Files.writeString(dir.resolve("fields.json"), fields.toString());
            reports.computeIfAbsent("feedback", k -> Collections.synchronizedList(new ArrayList<>())).add(fields.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return null;
    }

    /** Parts by name: a String for a field, {filename, bytes} for a file. */
    private static Map<String, Object> multipart(byte[] raw, String boundary) {
        Map<String, Object> parts = new HashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // skips CRLF (or "--" at the end)
            int next = indexOf(raw, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(raw, headEnd + 4, next - 2);
            String name = param(head, "name");
            String filename = param(head, "filename");
            parts.put(name, filename == null ? new String(content, StandardCharsets.UTF_8) : new Object[]{filename, content});
            pos = next;
        }
        return parts;
    }

    private static String param(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 4;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Map<String, String> formFields(String text) {
        Map<String, String> out = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    static void append(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
