/*
 * Stand-in for the app's backend API (the real server cannot be had): in memory, on the JDK's HTTP
 * server and Gson, written from the app's own calls (data/api/ApiService.java and the models). It
 * keeps users, sessions, codes, documents (the uploaded bytes), signing state, signers, mandates,
 * templates, corporate configs, plans and the activity feed, and does the work: it refuses wrong
 * passwords and codes, lists and returns what was uploaded, renders pages with PDFBox, and marks
 * signed what was signed. Codes a real server would mail or text go to its log and to an outbox
 * that tests read. It also plays two outside services the app opens in web views: the eSign
 * provider's page (esp_url) and the eSign SDK's gateway page. Billing is outside: a payment counts
 * only when a PaymentVerifier says so, and the default one says no.
 */
package com.torvenor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** Says whether the outside billing service received a payment. Only tests may say yes. */
    public interface PaymentVerifier {
        boolean isPaid(String txnId, String paymentId);
    }

    /** Where the eSign provider's page sends the browser back; the app watches for this prefix. */
    public static final String ESP_RETURN_URL = "https://app.esign-portal.example/esign/response";

    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private volatile PaymentVerifier paymentVerifier = (txnId, paymentId) -> false;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        UserApi users = new UserApi(this, store);
        DocumentApi docs = new DocumentApi(store);
        SignApi sign = new SignApi(this, store);
        EnachApi enach = new EnachApi(store);
        // user
        route("POST", "/user/signup/init", false, users::signupInit);
        route("POST", "/user/signup/complete", false, users::signupComplete);
        route("POST", "/user/login", false, users::login);
        route("POST", "/user/social_login", false, users::socialLogin);
        route("POST", "/user/forgot_password/init", false, users::forgotInit);
        route("POST", "/user/forgot_password/complete", false, users::forgotComplete);
        route("GET", "/user/", true, users::profile);
        route("POST", "/user/logout", true, users::logout);
        route("POST", "/user/password", true, users::changePassword);
        route("GET", "/user/pic", true, users::picture);
        route("GET", "/user/summary", true, users::summary);
        route("GET", "/user/notifications", true, users::notifications);
        route("GET", "/user/pricing", true, users::pricing);
        route("GET", "/user/plans", true, users::plans);
        route("POST", "/payment/init", true, users::paymentInit);
        route("POST", "/payment/finish", true, users::paymentFinish);
        // documents
        route("GET", "/documents", true, docs::list);
        route("POST", "/documents/upload", true, docs::upload);
        route("POST", "/documents/update", true, docs::update);
        route("POST", "/documents/share", true, docs::share);
        route("GET", "/documents/([^/]+)", true, docs::get);
        route("GET", "/documents/([^/]+)/download", true, docs::download);
        route("GET", "/documents/([^/]+)/previews/([^/]+)", true, docs::preview);
        route("POST", "/v2/documents/soft_delete/([^/]+)/([^/]+)", true, docs::softDelete);
        route("POST", "/sign/request", true, docs::requestSign);
        // signing and Aadhaar seeding
        route("POST", "/sign/init", true, sign::signInit);
        route("POST", "/sign/finish", true, sign::signFinish);
        route("POST", "/sign/v2/init", true, sign::signInitV2);
        route("POST", "/sign/v2/init_with_seed", true, sign::signInitWithSeed);
        route("POST", "/v2/elecsign/finish", true, r -> sign.elecSign(r, false));
        route("POST", "/v2/elecsign/self/finish", true, r -> sign.elecSign(r, true));
        route("POST", "/user/aadhaar_seed/init", true, sign::seedInit);
        route("POST", "/v2/user/aadhaar_seed/init", true, sign::seedInitV2);
        route("POST", "/user/aadhaar_seed/finish", true, sign::seedFinish);
        // the outside pages: the eSign provider and the eSign SDK's gateway
        route("POST", "/esp/esign", false, sign::espPage);
        route("GET", "/", false, sign::gatewayPage);
        route("POST", "/gateway/otp", false, sign::gatewayOtp);
        route("POST", "/gateway/sign", false, sign::gatewaySign);
        // eNACH
        route("POST", "/v2/enach/template/create", true, enach::createTemplate);
        route("GET", "/v2/enach/template/list", true, enach::listTemplates);
        route("POST", "/v2/client/enach/corporate/config", true, enach::saveConfig);
        route("GET", "/v2/client/enach/corporate/config/all", true, enach::listConfigs);
        route("POST", "/v2/enach/mandate/create_form", true, enach::createMandate);
        route("GET", "/v2/enach/mandate/mandates", true, enach::listMandates);
        route("GET", "/v2/enach/mandate/search/([^/]+)", true, enach::searchMandates);
    }

    // ---------------------------------------------------------------- public API (tests, start command)

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            log("listening on " + s.baseUrl());
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void setPaymentVerifier(PaymentVerifier verifier) {
        paymentVerifier = verifier;
    }

    PaymentVerifier paymentVerifier() {
        return paymentVerifier;
    }

    /** Everything the server has mailed or texted, oldest first. */
    public List<Store.Message> outbox() {
        synchronized (store) {
            return new ArrayList<>(store.outbox);
        }
    }

    /** The last code (sign-up, reset, OTP) sent to an email address or mobile number, or null. */
    public String lastCodeFor(String recipient) {
        synchronized (store) {
            String to = Store.normalize(recipient);
            for (int i = store.outbox.size() - 1; i >= 0; i--) {
                Store.Message m = store.outbox.get(i);
                if (m.code != null && m.to.equals(to)) return m.code;
            }
            return null;
        }
    }

    /** Registers a user as sign-up would (a mobile user's birth date is "0101") and logs in. */
    public String createUser(String identifier, String password) {
        return createUser(identifier, password, "0101");
    }

    /** As createUser(identifier, password), with the ddmm birth date mobile users log in with. */
    public String createUser(String identifier, String password, String dob) {
        synchronized (store) {
            Store.User u = store.register(Store.normalize(identifier), password, dob);
            return store.newSession(u);
        }
    }

    /** Stores a document for the user as an upload would and returns its id. */
    public String addDocument(String identifier, String fileName, byte[] pdf) {
        synchronized (store) {
            Store.User u = user(identifier);
            if (u == null) throw new IllegalArgumentException("no user " + identifier);
            return store.addDocument(u, null, fileName, pdf, Pdf.pageCount(pdf)).id;
        }
    }

    public Store.User user(String identifier) {
        synchronized (store) {
            return store.userByIdentifier(Store.normalize(identifier));
        }
    }

    public Store.Doc document(String id) {
        synchronized (store) {
            return store.docs.get(id);
        }
    }

    public boolean isSessionActive(String sid) {
        synchronized (store) {
            return store.sessions.containsKey(sid);
        }
    }

    public List<Store.Mandate> mandates() {
        synchronized (store) {
            return new ArrayList<>(store.mandates.values());
        }
    }

    public List<Store.Template> templates() {
        synchronized (store) {
            return new ArrayList<>(store.templates);
        }
    }

    public List<Store.Config> corporateConfigs() {
        synchronized (store) {
            return new ArrayList<>(store.configs.values());
        }
    }

    /** The activity feed as /user/notifications gives it to that user, newest first. */
    public List<Store.Activity> activitiesFor(String identifier) {
        synchronized (store) {
            return store.activitiesFor(user(identifier));
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    interface Handler {
        Resp handle(Req r) throws IOException;
    }

    private record Route(String method, Pattern pattern, boolean auth, Handler handler) {
    }

    private void route(String method, String path, boolean auth, Handler h) {
        routes.add(new Route(method, Pattern.compile(path), auth, h));
    }

    /** An answer the app reads as MessageResponse: {"response": {"message", "code"}}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static ApiError error(int status, String code, String message) {
        return new ApiError(status, code, message);
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp json(int status, JsonElement e) {
            return new Resp(status, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** {"response": inner}, the envelope of nearly every answer. */
        static Resp ok(JsonElement inner) {
            return json(200, obj("response", inner));
        }

        static Resp success() {
            return ok(obj("success", true));
        }

        static Resp html(int status, String html) {
            return new Resp(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Resp redirect(String location) {
            Resp r = new Resp(302, "text/plain", new byte[0]);
            r.headers.put("Location", location);
            return r;
        }
    }

    /** One multipart/form-data part. */
    record Part(String name, String filename, String contentType, byte[] data) {
    }

    static final class Req {
        final String method;
        final String path;
        final String[] params;
        final Map<String, String> query;
        final Headers headers;
        final byte[] body;
        Store.User user;
        String sid;
        private JsonObject json;

        Req(String method, String path, String[] params, Map<String, String> query, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String param(int i) {
            return params[i];
        }

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        JsonObject json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.isEmpty()) return json = new JsonObject();
                try {
                    JsonElement e = new JsonParser().parse(text);
                    if (!e.isJsonObject()) throw new IllegalStateException();
                    json = e.getAsJsonObject();
                } catch (RuntimeException e) {
                    throw error(400, "BAD_REQUEST", "The request body is not a JSON object");
                }
            }
            return json;
        }

        /** A string field of the JSON body (null when absent or empty). */
        String str(String key) {
            return str(json(), key);
        }

        static String str(JsonObject o, String key) {
            JsonElement e = o == null ? null : o.get(key);
            if (e == null || e.isJsonNull()) return null;
            String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return s.trim().isEmpty() ? null : s;
        }

        String required(String key) {
            String v = str(key);
            if (v == null) throw error(400, "MISSING_FIELD", key + " is required");
            return v;
        }

        int integer(String key, int fallback) {
            String v = str(key);
            try {
                return v == null ? fallback : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw error(400, "BAD_REQUEST", key + " must be a number");
            }
        }

        List<Part> parts() {
            String type = headers.getFirst("Content-Type");
            Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m == null || !type.toLowerCase().startsWith("multipart/") || !m.find()) {
                throw error(400, "BAD_REQUEST", "Expected a multipart/form-data body");
            }
            byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            List<Part> parts = new ArrayList<>();
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int next = indexOf(body, delim, start);
                int headerEnd = indexOf(body, blank, start);
                if (next < 0 || headerEnd < 0 || headerEnd > next) break;
                String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                parts.add(new Part(headerValue(head, "name"), headerValue(head, "filename"),
                        headerValue(head, "Content-Type"), data));
                pos = next;
            }
            return parts;
        }

        /** Form fields, from a multipart or a url-encoded body. */
        Map<String, String> form() {
            String type = String.valueOf(headers.getFirst("Content-Type")).toLowerCase();
            Map<String, String> form = new LinkedHashMap<>();
            if (type.startsWith("multipart/")) {
                for (Part p : parts()) form.put(p.name(), new String(p.data(), StandardCharsets.UTF_8));
            } else {
                form.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            }
            return form;
        }

        private static String headerValue(String head, String key) {
            Matcher m = key.equals("Content-Type")
                    ? Pattern.compile("(?im)^Content-Type:\\s*([^\\r\\n;]+)").matcher(head)
                    : Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1).trim() : null;
        }
    }

    private void serve(HttpExchange ex) {
        Resp resp;
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            resp = dispatch(method, path, parseQuery(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders(), body);
        } catch (ApiError e) {
            resp = Resp.json(e.status, obj("response", obj("message", e.getMessage(), "code", e.code)));
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.json(500, obj("response", obj("message", "Internal error: " + e, "code", "SERVER_ERROR")));
        }
        log(method + " " + path + " -> " + resp.status);
        try {
            ex.getResponseHeaders().set("Content-Type", resp.type);
            resp.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            boolean empty = resp.body.length == 0 || "HEAD".equals(method);
            ex.sendResponseHeaders(resp.status, empty ? -1 : resp.body.length);
            if (!empty) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(resp.body);
                }
            }
        } catch (IOException e) {
            log("could not answer " + path + ": " + e);
        } finally {
            ex.close();
        }
    }

    private Resp dispatch(String method, String path, Map<String, String> query, Headers headers, byte[] body)
            throws IOException {
        boolean pathKnown = false;
        for (Route rt : routes) {
            Matcher m = rt.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!rt.method.equals(method)) continue;
            String[] params = new String[m.groupCount()];
            for (int i = 0; i < params.length; i++) params[i] = decode(m.group(i + 1).replace("+", "%2B"));
            Req r = new Req(method, path, params, query, headers, body);
            synchronized (store) {
                if (rt.auth) {
                    r.sid = headers.getFirst("X-Session");
                    r.user = r.sid == null ? null : store.sessionUser(r.sid);
                    if (r.user == null) {
                        throw error(401, "UNAUTHORIZED_ACCESS", "Your session has expired, please log in again");
                    }
                }
                return rt.handler.handle(r);
            }
        }
        if (pathKnown) throw error(405, "METHOD_NOT_ALLOWED", method + " is not served on " + path);
        throw error(404, "NOT_FOUND", "No such endpoint: " + path);
    }

    // ---------------------------------------------------------------- small helpers

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A JSON object from key, value pairs; null values are left out, as Gson leaves them out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) {
            JsonArray a = new JsonArray();
            for (Object item : c) a.add(tree(item));
            return a;
        }
        throw new IllegalArgumentException("not JSON: " + v.getClass());
    }
}
