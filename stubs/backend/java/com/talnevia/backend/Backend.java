/*
 * Backend stand-in for the loyalty/CMS server behind analytics/ApiConfig.java
 * (https://loyalty.example/eai/loyalty/services + ApiConfig's endpoint paths).
 * It is NOT the real server: it was written from the app's own callers (request classes, mappers,
 * models) and the contract they imply. State (members, sessions, points, vouchers,
 * inbox, push tokens) lives in memory, seeded at start from the JSON files in the data directory
 * (system property backend.data, default stubs/backend/data); CMS answers come from those files.
 * Only 127.0.0.1 is bound. Emails (OTP codes, temporary passwords) are written to stdout.
 * HTTP is served by the small lenient parser in Http.java, not the JDK's HttpServer.
 *
 * Auth: "client" endpoints want Authorization: Basic base64(YOUR_CLIENT_ID:YOUR_CLIENT_SECRET)
 * (ApiConfig.getClientHeaders); "user" endpoints want Authorization: Bearer <accessToken>.
 * Error JSON: {"transactionId", "error": {"code", "statusCode", "description"}}. Codes:
 *  3001000x tokens: 1 unknown, 2 expired, 3 missing (the app refreshes on these), 5 bad client
 *  credentials, 9 session revoked or refresh refused (the app signs out);
 *  300200xx members: 01 email taken, 02 wrong email/password, 03 member not found, 04 card not found,
 *  05 card registered, 06 wrong PIN, 07 no PIN yet, 08 wrong current password, 09 password exists,
 *  10 PIN exists, 11 email not verified, 12 wrong/expired OTP, 13 not enough points, 14 bad amount,
 *  16 social login without email, 17 email linked to another social id, 18 details do not match the
 *  card, 19 no password yet, 20 bad PIN format, 21 id not the caller's, 22 password too short;
 *  300300xx vouchers: 01 not found, 02 already saved, 03 wrong state, 04 quota used up, 05 tier too
 *  low, 06 expired, 07 not saveable; 30040001 inbox message / 30050001 brand not found;
 *  4000000x bad request, 40400001 no such endpoint, 40500001 wrong method, 10000001 internal error.
 *
 * Run: Backend.start(0) from tests, or main [port] (default 8080).
 */
package com.talnevia.backend;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;

public final class Backend {
    public static final String CONTEXT = "/eai/loyalty/services";
    private static final String CLIENT_AUTH = "Basic " + Base64.getEncoder()
            .encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(StandardCharsets.UTF_8));
    /** A 1x1 PNG served for every image URL in the data ({base}/assets/...). */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private enum Auth { NONE, CLIENT, USER }

    /** One request as the handlers see it. */
    private static final class Call {
        Map<String, Object> params = new LinkedHashMap<>();
        String tail, build;
        Store.Member member;
    }

    private interface Handler {
        Object handle(Call call);
    }

    private record Route(String method, String path, Auth auth, Handler handler) {
        boolean matches(String p) {
            return path.endsWith("/*") ? p.startsWith(path.substring(0, path.length() - 1)) && p.length() > path.length() - 1
                    : path.equals(p);
        }
    }

    private final Store store;
    private final ServerSocket server;
    private final ExecutorService workers = Executors.newCachedThreadPool(daemon("backend-worker"));
    private final List<Route> routes = new ArrayList<>();
    private final AtomicLong transactions = new AtomicLong();

    private Backend(Store store, int port) throws IOException {
        this.store = store;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        addRoutes();
    }

    /** Starts on 127.0.0.1:port (0 = a free port), data from -Dbackend.data or stubs/backend/data. */
    public static Backend start(int port) throws IOException {
        return start(port, Path.of(System.getProperty("backend.data", "stubs/backend/data")));
    }

    public static Backend start(int port, Path dataDir) throws IOException {
        Backend backend = new Backend(new Store(dataDir), port);
        daemon("backend-accept").newThread(backend::accept).start();
        System.out.println("backend stand-in listening on " + backend.baseUrl() + " (data " + dataDir.toAbsolutePath() + ")");
        return backend;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
        workers.shutdownNow();
    }

    private static ThreadFactory daemon(String name) {
        return runnable -> {
            Thread t = new Thread(runnable, name);
            t.setDaemon(true);
            return t;
        };
    }

    // ---- test hooks: state a real server would reach by other means

    /** The last code "emailed" to this address: the OTP, or the temporary password after a reset. */
    public String lastEmailCode(String email) {
        return locked(() -> store.lastEmailCode(email));
    }

    /** Makes this access token answer 30010002 from now on; false if unknown. */
    public boolean expireAccessToken(String accessToken) {
        return locked(() -> store.expire(accessToken));
    }

    /** Ends the session of this access or refresh token: it answers 30010009; false if unknown. */
    public boolean revokeSession(String token) {
        return locked(() -> store.revoke(token));
    }

    /** A purchase at an outlet (the counter's job): adds earned points, returns the new balance. */
    public int earnPoints(String email, int points, String outlet) {
        return locked(() -> store.earn(email, points, outlet));
    }

    /** Push tokens registered for a member ("" or null: those registered without a member). */
    public Set<String> pushTokens(String memberSystemId) {
        return locked(() -> store.pushTokens(memberSystemId));
    }

    private <T> T locked(java.util.function.Supplier<T> action) {
        synchronized (store) {
            return action.get();
        }
    }

    // ---- routes

    private void add(String method, String path, Auth auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    private void addRoutes() {
        Store s = store;
        add("POST", "/public/1.0/member/login", Auth.CLIENT, c -> s.login(c.params));
        add("POST", "/public/1.0/member/facebookLogin", Auth.CLIENT, c -> s.socialLogin("facebook", c.params));
        add("POST", "/public/1.1/member/googleLogin", Auth.CLIENT, c -> s.socialLogin("google", c.params));
        add("POST", "/public/1.0/member/logout", Auth.CLIENT, c -> s.logout(c.params));
        add("POST", "/public/1.0/refresh/token/*", Auth.CLIENT, c -> s.refresh(c.params));
        add("POST", "/public/1.0/member", Auth.CLIENT, c -> s.register(c.params));
        add("POST", "/public/1.0/member/existing", Auth.CLIENT, c -> s.registerExisting(c.params));
        add("PATCH", "/public/1.0/member/verifyEmail", Auth.CLIENT, c -> s.verifyEmail(c.params));
        add("GET", "/public/1.0/member/resetPassword", Auth.CLIENT, c -> s.resetPassword(c.params));
        add("POST", "/public/1.0/notification/register", Auth.CLIENT, c -> s.registerPush(c.params));
        add("GET", "/public/1.1/system/config", Auth.CLIENT, c -> s.systemConfig(c.build));
        add("GET", "/public/1.1/vouchers/voucherMasterDetail", Auth.CLIENT, c -> s.voucherMasterDetail(c.params));

        add("GET", "/private/1.0/member/accountInfo", Auth.USER, c -> s.accountInfo(c.member));
        add("GET", "/private/1.0/member/profile", Auth.USER, c -> Json.obj("memberProfile", s.profileOf(c.member)));
        add("PATCH", "/private/1.0/member", Auth.USER, c -> s.patchMember(c.member, c.params));
        add("PATCH", "/private/1.0/member/changePassword", Auth.USER, c -> s.changePassword(c.member, c.params));
        add("POST", "/private/1.1/member/createPassword", Auth.USER, c -> s.createPassword(c.member, c.params));
        add("PATCH", "/private/1.0/member/changePin", Auth.USER, c -> s.changePin(c.member, c.params));
        add("POST", "/private/1.0/member/createPin", Auth.USER, c -> s.createPin(c.member, c.params));
        add("POST", "/private/1.0/member/verifyEmail", Auth.USER, c -> s.sendVerification(c.member, c.params));
        add("GET", "/private/1.0/member/pointHistory", Auth.USER, c -> s.pointHistory(c.member));
        add("GET", "/private/1.0/member/pointSummary", Auth.USER, c -> s.pointSummary(c.member));
        add("POST", "/private/1.0/member/redemptionQR", Auth.USER, c -> s.redemptionQr(c.member, c.params));
        add("GET", "/private/1.1/member/vouchers/list", Auth.USER, c -> s.vouchers(c.member));
        add("GET", "/private/1.1/member/vouchers/detail/*", Auth.USER, c -> s.voucherDetail(c.member, c.tail));
        add("POST", "/private/1.1/member/vouchers/save", Auth.USER, c -> s.saveVoucher(c.member, c.params));
        add("PATCH", "/private/1.1/member/vouchers/delete", Auth.USER, c -> s.deleteVoucher(c.member, c.params));
        add("POST", "/private/1.1/member/vouchers/redemptionQR", Auth.USER, c -> s.voucherRedemptionQr(c.member, c.params));
        add("GET", "/private/1.1/member/inbox/list", Auth.USER, c -> s.inbox(c.member));
        add("PATCH", "/private/1.1/member/inbox", Auth.USER, c -> s.updateInbox(c.member, c.params));

        // Look-up values: the app sends "Bearer <token or null>"; treated as public.
        add("GET", "/public/1.0/lookUpValue", Auth.NONE, c -> Json.obj("lookUp", s.cms("lookUp")));
        add("GET", "/public/1.0/cms/homepage", Auth.NONE, c -> s.cms("homepage"));
        add("GET", "/public/1.1/cms/promotions", Auth.NONE, c -> Json.obj("promotions", s.cms("promotions")));
        add("GET", "/public/1.0/cms/brands", Auth.NONE, c -> s.brands());
        add("GET", "/public/1.0/cms/brandDetails", Auth.NONE, c -> s.brandDetail(c.params));
        add("GET", "/public/1.0/cms/insider", Auth.NONE, c -> Json.obj("news", s.cms("news")));
        add("GET", "/public/1.0/cms/faqs", Auth.NONE, c -> Json.obj("faq", s.cms("faq")));
        add("GET", "/public/1.0/cms/membershipBenefits", Auth.NONE, c -> s.cms("membershipBenefits"));
        add("GET", "/public/1.0/cms/contactUs", Auth.NONE, c -> Json.obj("storeContacts", s.cms("storeContacts")));
        add("GET", "/public/1.1/cms/referral", Auth.NONE, c -> Json.obj("referral", s.cms("referral")));
    }

    // ---- HTTP

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException e) {
                if (!server.isClosed()) e.printStackTrace();
            }
        }
    }

    /** One request per connection (answered with Connection: close). */
    private void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(60_000);
            Http.Request request = Http.read(socket.getInputStream(), socket.getOutputStream());
            if (request != null) answer(request, socket.getOutputStream());
        } catch (IOException | RuntimeException e) {
            System.out.println("connection dropped: " + e);
        }
    }

    private void answer(Http.Request req, OutputStream out) throws IOException {
        String path = req.path;
        int status = 200;
        Object body;
        try {
            if (!path.startsWith(CONTEXT + "/")) throw new ApiError(404, 40400001, "No such endpoint");
            path = path.substring(CONTEXT.length()).replaceAll("/+$", "");
            if (req.method.equals("GET") && path.startsWith("/assets/")) {
                asset(out, path);
                return;
            }
            Route route = route(req.method, path);
            Call call = call(req, route, path);
            synchronized (store) {
                if (route.auth == Auth.USER) call.member = store.session(bearer(req)).member;
                body = route.handler.handle(call);
            }
        } catch (ApiError e) {
            status = e.status;
            body = error(e.status, e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = error(500, 10000001, "Internal error: " + e);
        }
        System.out.println(req.method + " " + req.target + " -> " + status);
        String host = req.header("Host");
        String json = Json.write(body).replace("{base}", "http://" + (host == null ? "127.0.0.1:" + port() : host) + CONTEXT);
        Http.write(out, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private Route route(String method, String path) {
        boolean known = false;
        for (Route r : routes) {
            if (!r.matches(path)) continue;
            if (r.method.equals(method)) return r;
            known = true;
        }
        throw known ? new ApiError(405, 40500001, "Method " + method + " not allowed here")
                : new ApiError(404, 40400001, "No such endpoint: " + path);
    }

    private Call call(Http.Request req, Route route, String path) {
        Call call = new Call();
        if (route.path.endsWith("/*")) call.tail = decode(path.substring(route.path.length() - 1));
        call.build = req.header("X-Microlink-Client-Build");
        if (route.auth == Auth.CLIENT && !CLIENT_AUTH.equals(req.header("Authorization")))
            throw new ApiError(401, 30010005, "Client credentials are not valid");
        if (req.query != null) {
            for (String pair : req.query.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) call.params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        String text = new String(req.body, StandardCharsets.UTF_8);
        if (!text.isBlank()) {
            Object json = Json.parse(text);
            if (!(json instanceof Map)) throw new ApiError(400, 40000001, "The body must be a JSON object");
            call.params.putAll(Json.map(json));
        }
        return call;
    }

    private static String bearer(Http.Request req) {
        String header = req.header("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private Map<String, Object> error(int status, int code, String description) {
        return Json.obj("transactionId", "TX-" + transactions.incrementAndGet(),
                "error", Json.obj("code", code, "statusCode", status, "description", description));
    }

    /** Placeholder assets for the image and page URLs in the data. */
    private static void asset(OutputStream out, String path) throws IOException {
        String name = path.substring("/assets/".length());
        if (name.endsWith(".html")) Http.write(out, 200, "text/html; charset=utf-8", ("<h1>" + name.replaceAll("[^\\w.-]", "") + "</h1>").getBytes(StandardCharsets.UTF_8));
        else Http.write(out, 200, "image/png", PNG);
    }
}
