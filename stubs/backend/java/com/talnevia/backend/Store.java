package com.talnevia.backend;

import static com.talnevia.backend.Json.bool;
import static com.talnevia.backend.Json.maps;
import static com.talnevia.backend.Json.num;
import static com.talnevia.backend.Json.obj;
import static com.talnevia.backend.Json.str;

import java.io.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.*;

/**
 * The stand-in's state and rules: members, sessions, points, vouchers, inbox, and the CMS data,
 * seeded from the data directory. Not thread-safe: Backend serialises all calls on this object.
 */
final class Store {
    /** The app's date format (PointHistoryItem.formattedDate). */
    static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private static final List<String> TIERS = List.of("white", "gold", "platinum");
    private static final Set<String> PROFILE_FIELDS = Set.of("mobileNumber", "mobileNumberCountryCode",
            "dateOfBirth", "identityNumber", "mailingAddress", "nationality", "gender", "raceEthnicity");
    private static final List<String> MASTER_VIEW = List.of("voucherMasterCode", "slug", "type",
            "voucherMasterHeader", "voucherMasterTitle", "voucherMasterImageUrl");

    static final class Member {
        String systemId, memberId, email, password, pin, name, tier, validUntil, facebookId, googleId;
        boolean emailVerified;
        Map<String, Object> profile = new LinkedHashMap<>();
        final List<Map<String, Object>> history = new ArrayList<>(), vouchers = new ArrayList<>(), inbox = new ArrayList<>();
        final Set<String> pushTokens = new LinkedHashSet<>();
    }

    static final class Session {
        final Member member;
        String access, refresh, previousRefresh;
        long accessExpires, refreshExpires;
        boolean revoked;

        Session(Member member) {
            this.member = member;
        }
    }

    private final Map<String, Object> config, cms, tierPoints;
    private final ZoneId zone;
    private final long months, qrSeconds;
    private final Map<String, Map<String, Object>> masters = new LinkedHashMap<>();
    private final List<Member> members = new ArrayList<>();
    private final Map<String, Session> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    private final Map<String, Object[]> otps = new HashMap<>();
    private final Map<String, String> lastMail = new HashMap<>();
    private final Set<String> guestPushTokens = new LinkedHashSet<>();
    private final SecureRandom random = new SecureRandom();
    private long seq = 100000;

    Store(Path dir) throws IOException {
        config = read(dir, "config.json");
        cms = read(dir, "cms.json");
        zone = ZoneId.of(str(config, "timeZone"));
        tierPoints = Json.map(config.get("tiers"));
        months = num(config, "pointsValidityMonths", 12);
        qrSeconds = num(config, "qrValiditySeconds", 300);
        for (Map<String, Object> m : maps(read(dir, "vouchers.json").get("voucherMasters")))
            masters.put(str(m, "voucherMasterCode"), m);
        for (Map<String, Object> m : maps(read(dir, "members.json").get("members"))) members.add(seed(m));
    }

    private static Map<String, Object> read(Path dir, String name) throws IOException {
        return Json.map(Json.parse(Files.readString(dir.resolve(name))));
    }

    private Member seed(Map<String, Object> s) {
        Member m = new Member();
        m.systemId = str(s, "memberSystemId");
        m.memberId = str(s, "memberId");
        m.email = lower(str(s, "email"));
        m.password = str(s, "password");
        m.pin = str(s, "pin");
        m.name = str(s, "preferredName");
        m.tier = s.containsKey("tier") ? str(s, "tier") : "white";
        m.validUntil = date(endOfNextYear());
        m.emailVerified = bool(s, "emailVerified");
        m.facebookId = str(s, "facebookId");
        m.googleId = str(s, "googleId");
        m.profile = Json.map(s.get("profile"));
        for (Map<String, Object> h : maps(s.get("history")))
            addHistory(m, str(h, "transactionNumber"), str(h, "outlet"), num(h, "pointAmount", 0), daysAgo(h));
        for (Map<String, Object> v : maps(s.get("vouchers")))
            issue(m, masters.get(str(v, "voucherMasterCode")), str(v, "status"), daysAgo(v));
        for (Map<String, Object> i : maps(s.get("inbox")))
            m.inbox.add(obj("inboxId", "IN" + next(), "title", i.get("title"), "body", i.get("body"), "imageUrl", i.get("imageUrl"),
                    "deeplink", i.get("deeplink"), "read", bool(i, "read"), "createdDate", date(daysAgo(i))));
        refreshTier(m);
        return m;
    }

    // ---- helpers

    private long next() {
        return ++seq;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private ZonedDateTime today() {
        return ZonedDateTime.now(zone);
    }

    private ZonedDateTime daysAgo(Map<String, Object> seed) {
        return today().minusDays(num(seed, "daysAgo", 0));
    }

    private static String date(ZonedDateTime t) {
        return t.format(APP_DATE);
    }

    private ZonedDateTime parseDate(Object text) {
        return OffsetDateTime.parse(String.valueOf(text), APP_DATE).atZoneSameInstant(zone);
    }

    private ZonedDateTime endOfNextYear() {
        return LocalDate.now(zone).plusYears(1).withMonth(12).withDayOfMonth(31).atTime(23, 59, 59).atZone(zone);
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    private String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static String required(Map<String, Object> p, String key) {
        String v = str(p, key);
        if (v == null || v.isBlank() || v.equals("null")) throw new ApiError(400, 40000001, "Missing field: " + key);
        return v.trim();
    }

    private static String requiredEmail(Map<String, Object> p) {
        String email = lower(required(p, "email"));
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, 40000002, "Email address is not valid");
        return email;
    }

    private String password(Map<String, Object> p) {
        String pw = required(p, p.containsKey("newPassword") ? "newPassword" : "password");
        long min = num(config, "minPasswordLength", 8);
        if (pw.length() < min) throw new ApiError(400, 30020022, "Password needs at least " + min + " characters");
        return pw;
    }

    private String newPin(Map<String, Object> p) {
        String pin = required(p, "newPin");
        long length = num(config, "pinLength", 6);
        if (!pin.matches("\\d{" + length + "}")) throw new ApiError(400, 30020020, "PIN must be " + length + " digits");
        return pin;
    }

    private static Map<String, Object> stamp() {
        return obj("timestamp", now());
    }

    private Member byEmail(String email) {
        for (Member m : members) if (m.email != null && m.email.equals(lower(email))) return m;
        return null;
    }

    private Member bySystemId(String id) {
        for (Member m : members) if (m.systemId.equals(id)) return m;
        return null;
    }

    private static void checkOwn(Member m, Map<String, Object> p, String key) {
        String id = str(p, key);
        if (id != null && !id.equals(m.systemId) && !id.equals(m.memberId))
            throw new ApiError(403, 30020021, key + " does not belong to the signed-in member");
    }

    private static void checkPin(Member m, Map<String, Object> p, String key) {
        if (m.pin == null) throw new ApiError(409, 30020007, "Create a PIN first");
        if (!m.pin.equals(str(p, key))) throw new ApiError(403, 30020006, "PIN is incorrect");
    }

    private static void checkVerified(Member m) {
        if (!m.emailVerified) throw new ApiError(403, 30020011, "Please verify your email address first");
    }

    /** Stands in for sending an email: the text goes to the log, the code to lastEmailCode. */
    private void mail(String email, String code, String text) {
        lastMail.put(email, code);
        System.out.println("[email to " + email + "] " + text);
    }

    private void sendOtp(String email) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(email, new Object[] {code, now() + num(config, "otpMinutes", 10) * 60_000});
        mail(email, code, "Your verification code is " + code);
    }

    String lastEmailCode(String email) {
        return lastMail.get(lower(email));
    }

    // ---- members

    private Member newMember(String email, String password) {
        Member m = new Member();
        int n = members.size() + 1;
        while (bySystemId(String.format("M%06d", n)) != null) n++;
        m.systemId = String.format("M%06d", n);
        m.memberId = String.format("88%014d", n);
        m.email = email;
        m.password = password;
        m.tier = "white";
        m.validUntil = date(endOfNextYear());
        members.add(m);
        return m;
    }

    private static void applyProfile(Member m, Map<String, Object> p) {
        p.forEach((key, v) -> {
            if (key.equals("preferredName") || key.equals("name")) m.name = String.valueOf(v);
            if (!PROFILE_FIELDS.contains(key)) return;
            if (key.equals("mailingAddress") && !(v instanceof Map)) throw new ApiError(400, 40000001, "mailingAddress must be an object");
            if (key.equals("dateOfBirth")) {
                try {
                    LocalDate.parse(String.valueOf(v));
                } catch (DateTimeParseException e) {
                    throw new ApiError(400, 40000003, "dateOfBirth must be yyyy-MM-dd");
                }
            }
            m.profile.put(key, v);
        });
    }

    private String freeEmail(Map<String, Object> p) {
        String email = requiredEmail(p);
        if (byEmail(email) != null) throw new ApiError(409, 30020001, "This email is already registered");
        return email;
    }

    Map<String, Object> register(Map<String, Object> p) {
        Member m = newMember(freeEmail(p), password(p));
        applyProfile(m, p);
        sendOtp(m.email);
        return obj("timestamp", now(), "memberProfile", profileOf(m));
    }

    /** Links an online account to a card issued at a counter (a seeded member without email). */
    Map<String, Object> registerExisting(Map<String, Object> p) {
        String card = (p.containsKey("cardNumber") ? required(p, "cardNumber") : required(p, "memberId")).replace(" ", "");
        Member m = members.stream().filter(x -> x.memberId.equals(card)).findFirst()
                .orElseThrow(() -> new ApiError(404, 30020004, "Card number not found"));
        if (m.email != null) throw new ApiError(409, 30020005, "This card is already registered");
        String id = str(p, "identityNumber"), known = str(m.profile, "identityNumber");
        if (id != null && known != null && !id.equals(known)) throw new ApiError(400, 30020018, "The details do not match this card");
        m.email = freeEmail(p);
        m.password = password(p);
        applyProfile(m, p);
        sendOtp(m.email);
        return obj("timestamp", now(), "memberProfile", profileOf(m));
    }

    Map<String, Object> verifyEmail(Map<String, Object> p) {
        String email = requiredEmail(p);
        Object[] otp = otps.get(email);
        if (otp == null || !otp[0].equals(str(p, "otpCode")) || (long) otp[1] < now())
            throw new ApiError(400, 30020012, "The code is wrong or has expired");
        otps.remove(email);
        if (byEmail(email) != null) byEmail(email).emailVerified = true;
        return stamp();
    }

    Map<String, Object> sendVerification(Member m, Map<String, Object> p) {
        if (p.get("email") != null && !m.email.equals(lower(str(p, "email"))))
            throw new ApiError(400, 40000002, "Email does not match the account");
        if (!m.emailVerified) sendOtp(m.email);
        return obj("timestamp", now(), "emailVerified", m.emailVerified);
    }

    Map<String, Object> resetPassword(Map<String, Object> p) {
        Member m = byEmail(requiredEmail(p));
        if (m == null) throw new ApiError(404, 30020003, "No member with this email");
        m.password = token().substring(0, 10);
        mail(m.email, m.password, "Your temporary password is " + m.password);
        return stamp();
    }

    Map<String, Object> changePassword(Member m, Map<String, Object> p) {
        if (p.get("email") != null && !lower(str(p, "email")).equals(m.email))
            throw new ApiError(400, 40000002, "Email does not match the account");
        if (m.password == null) throw new ApiError(409, 30020019, "No password yet: create one");
        if (!m.password.equals(str(p, "currentPassword"))) throw new ApiError(400, 30020008, "Current password is incorrect");
        m.password = password(p);
        return stamp();
    }

    Map<String, Object> createPassword(Member m, Map<String, Object> p) {
        if (m.password != null) throw new ApiError(409, 30020009, "A password exists: change it instead");
        m.password = password(p);
        return stamp();
    }

    Map<String, Object> changePin(Member m, Map<String, Object> p) {
        checkPin(m, p, "currentPin");
        m.pin = newPin(p);
        return stamp();
    }

    Map<String, Object> createPin(Member m, Map<String, Object> p) {
        if (m.pin != null) throw new ApiError(409, 30020010, "A PIN exists: change it instead");
        m.pin = newPin(p);
        return stamp();
    }

    Map<String, Object> profileOf(Member m) {
        Map<String, Object> out = obj("memberSystemId", m.systemId, "memberId", m.memberId, "email", m.email, "preferredName", m.name);
        out.putAll(Json.map(Json.copy(m.profile)));
        out.putAll(flags(m));
        return out;
    }

    private static Map<String, Object> flags(Member m) {
        return obj("emailVerified", m.emailVerified, "hasPin", m.pin != null, "passwordLinked", m.password != null,
                "socialMediaLinked", m.facebookId != null || m.googleId != null);
    }

    Map<String, Object> patchMember(Member m, Map<String, Object> p) {
        applyProfile(m, p);
        return obj("memberProfile", profileOf(m));
    }

    Map<String, Object> accountInfo(Member m) {
        refreshTier(m);
        int rank = TIERS.indexOf(m.tier);
        long qualifying = qualifying(m);
        Map<String, Object> out = obj("memberSystemId", m.systemId, "memberId", m.memberId, "preferredName", m.name,
                "email", m.email, "pointsBalance", balance(m), "tier", m.tier);
        if (rank == TIERS.size() - 1) {
            out.putAll(obj("tierProgression", 100, "tierProgressionInfo", "You are at the top tier."));
        } else {
            String nextTier = TIERS.get(rank + 1);
            long target = num(tierPoints, nextTier, 0);
            out.putAll(obj("nextTier", nextTier, "tierProgression", Math.min(100, qualifying * 100 / Math.max(1, target)),
                    "tierProgressionInfo", "Earn $" + Math.max(0, target - qualifying) + " more within " + months
                            + " months to reach " + nextTier.substring(0, 1).toUpperCase(Locale.ROOT) + nextTier.substring(1) + "."));
        }
        List<Map<String, Object>> expiring = expiring(m);
        if (!expiring.isEmpty()) out.put("nextExpiry", expiring.get(0));
        out.putAll(obj("membershipValidityEndDate", m.validUntil, "unreadPN", m.inbox.stream().filter(i -> !bool(i, "read")).count()));
        out.putAll(flags(m));
        return obj("memberProfile", out);
    }

    // ---- sessions

    Map<String, Object> login(Map<String, Object> p) {
        Member m = byEmail(required(p, "email"));
        if (m == null || m.password == null || !m.password.equals(str(p, "password")))
            throw new ApiError(401, 30020002, "Email or password is incorrect");
        return startSession(m);
    }

    /** Signs in by the social id; else links it to the member with that email; else creates one. */
    Map<String, Object> socialLogin(String provider, Map<String, Object> p) {
        String id = required(p, "socialMediaAccountId");
        required(p, "socialMediaRawTokenData");
        boolean fb = provider.equals("facebook");
        Member m = members.stream().filter(x -> id.equals(fb ? x.facebookId : x.googleId)).findFirst().orElse(null);
        if (m == null) {
            if (p.get("email") == null) throw new ApiError(400, 30020016, "An email is needed to sign up with " + provider);
            String email = requiredEmail(p);
            m = byEmail(email);
            if (m == null) {
                m = newMember(email, null);
                m.emailVerified = true;
            } else if ((fb ? m.facebookId : m.googleId) != null) {
                throw new ApiError(409, 30020017, "This email is linked to another " + provider + " account");
            }
            if (fb) m.facebookId = id;
            else m.googleId = id;
        }
        return startSession(m);
    }

    private Map<String, Object> startSession(Member m) {
        Session s = new Session(m);
        rotate(s);
        return obj("token", tokenOf(s), "timestamp", now());
    }

    private void rotate(Session s) {
        byAccess.remove(s.access);
        byRefresh.remove(s.previousRefresh);
        s.previousRefresh = s.refresh;
        s.access = token();
        s.refresh = token();
        s.accessExpires = now() + num(config, "accessTokenSeconds", 900) * 1000;
        s.refreshExpires = now() + num(config, "refreshTokenDays", 30) * 86_400_000L;
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
    }

    private static Map<String, Object> tokenOf(Session s) {
        return obj("accessToken", s.access, "refreshToken", s.refresh, "tokenType", "Bearer",
                "expiresIn", Math.max(0, (s.accessExpires - now()) / 1000), "memberSystemId", s.member.systemId);
    }

    /** The session behind a Bearer token, or the error the app reacts to (refresh, or sign-out). */
    Session session(String accessToken) {
        if (accessToken == null || accessToken.isBlank() || accessToken.equals("null"))
            throw new ApiError(401, 30010003, "Access token is missing");
        Session s = byAccess.get(accessToken);
        if (s == null) throw new ApiError(401, 30010001, "Access token is not valid");
        if (s.revoked) throw new ApiError(401, 30010009, "Your session has ended, please sign in again");
        if (s.accessExpires <= now()) throw new ApiError(401, 30010002, "Access token has expired");
        return s;
    }

    /** A valid refresh token gets a new pair; the one just replaced (a parallel refresh) gets the current pair. */
    Map<String, Object> refresh(Map<String, Object> p) {
        String token = str(p, "refreshToken");
        Session s = token == null ? null : byRefresh.get(token);
        if (s == null || s.revoked || s.refreshExpires <= now())
            throw new ApiError(401, 30010009, "Your session has ended, please sign in again");
        if (!token.equals(s.previousRefresh)) rotate(s);
        return obj("token", tokenOf(s), "timestamp", now());
    }

    /** The body is not known from the app: any of refreshToken, accessToken, memberSystemId, pushNotificationToken. */
    Map<String, Object> logout(Map<String, Object> p) {
        revoke(str(p, "refreshToken"));
        revoke(str(p, "accessToken"));
        Member m = bySystemId(str(p, "memberSystemId"));
        byAccess.values().stream().filter(s -> s.member == m).forEach(s -> s.revoked = true);
        guestPushTokens.remove(str(p, "pushNotificationToken"));
        members.forEach(x -> x.pushTokens.remove(str(p, "pushNotificationToken")));
        return stamp();
    }

    boolean revoke(String token) {
        Session s = token == null ? null : byAccess.getOrDefault(token, byRefresh.get(token));
        if (s != null) s.revoked = true;
        return s != null;
    }

    boolean expire(String accessToken) {
        Session s = byAccess.get(accessToken);
        if (s != null) s.accessExpires = 0;
        return s != null;
    }

    // ---- points

    private void addHistory(Member m, String txn, String outlet, long amount, ZonedDateTime when) {
        m.history.add(obj("id", "PH" + next(), "transactionNumber", txn, "outlet", outlet,
                "transactionDate", date(when), "pointAmount", amount));
    }

    int balance(Member m) {
        return m.history.stream().mapToInt(h -> (int) num(h, "pointAmount", 0)).sum();
    }

    /** Points earned within the validity window: what the tier is measured on. */
    private long qualifying(Member m) {
        ZonedDateTime from = today().minusMonths(months);
        return sorted(m, true, true).stream().filter(h -> parseDate(h.get("transactionDate")).isAfter(from))
                .mapToLong(h -> num(h, "pointAmount", 0)).sum();
    }

    /** Upgrades to the tier the qualifying points reach (no downgrade before the validity end). */
    private void refreshTier(Member m) {
        String reached = "white";
        for (String t : TIERS) if (qualifying(m) >= num(tierPoints, t, Long.MAX_VALUE)) reached = t;
        if (TIERS.indexOf(reached) > TIERS.indexOf(m.tier)) {
            m.tier = reached;
            m.validUntil = date(endOfNextYear());
        }
    }

    /** Earned lots expire at the month end after the validity period; redemptions use the oldest first. */
    private List<Map<String, Object>> expiring(Member m) {
        long used = -sorted(m, false, true).stream().mapToLong(h -> num(h, "pointAmount", 0)).sum();
        TreeMap<ZonedDateTime, Long> byDate = new TreeMap<>();
        for (Map<String, Object> h : sorted(m, true, true)) {
            long amount = num(h, "pointAmount", 0), taken = Math.min(used, amount);
            used -= taken;
            ZonedDateTime expiry = parseDate(h.get("transactionDate")).plusMonths(months)
                    .with(TemporalAdjusters.lastDayOfMonth()).withHour(23).withMinute(59).withSecond(59).withNano(0);
            if (amount > taken && expiry.isAfter(today())) byDate.merge(expiry, amount - taken, Long::sum);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        byDate.forEach((d, amount) -> out.add(obj("expiryDate", date(d), "amount", amount)));
        return out;
    }

    /** Copies of the earned (amount > 0) or redemption entries, by date. */
    private List<Map<String, Object>> sorted(Member m, boolean earned, boolean oldestFirst) {
        Comparator<Map<String, Object>> byDate = Comparator.comparing(h -> parseDate(h.get("transactionDate")));
        return m.history.stream().filter(h -> num(h, "pointAmount", 0) > 0 == earned)
                .sorted(oldestFirst ? byDate : byDate.reversed()).map(h -> Json.map(Json.copy(h))).toList();
    }

    Map<String, Object> pointHistory(Member m) {
        return obj("earned", sorted(m, true, false), "redemption", sorted(m, false, false));
    }

    Map<String, Object> pointSummary(Member m) {
        return obj("pointsSummary", obj("pointsBalance", balance(m), "expiring", expiring(m)));
    }

    Map<String, Object> redemptionQr(Member m, Map<String, Object> p) {
        checkOwn(m, p, "memberId");
        checkVerified(m);
        checkPin(m, p, "memberPin");
        long amount = num(p, "transactionAmountFrom", -1);
        if (amount <= 0) throw new ApiError(400, 30020014, "Amount must be a whole number above 0");
        if (amount > balance(m)) throw new ApiError(400, 30020013, "Not enough Talnevia dollars");
        String currency = p.containsKey("transactionCurrencyTo") ? str(p, "transactionCurrencyTo") : "myr";
        if (!(Json.map(config.get("currencyPerPoint")).get(currency) instanceof Number rate))
            throw new ApiError(400, 30020014, "Unknown currency " + currency);
        String txn = "R" + next();
        ZonedDateTime at = today();
        addHistory(m, txn, "Redemption QR", -amount, at);
        return obj("redemptionQR", obj("qrCode", "TLV-RDM:" + m.memberId + ":" + txn + ":" + amount,
                "transactionNumber", txn, "memberId", m.memberId, "pointAmount", amount, "transactionAmountFrom", amount,
                "transactionAmountTo", amount * rate.doubleValue(), "transactionCurrencyTo", currency,
                "pointsBalance", balance(m), "createdDate", date(at), "expiryDate", date(at.plusSeconds(qrSeconds)),
                "validitySeconds", qrSeconds));
    }

    /** A purchase at an outlet (the counter system's job): test hook. */
    int earn(String email, int points, String outlet) {
        Member m = byEmail(email);
        if (m == null) throw new IllegalArgumentException("no member " + email);
        addHistory(m, "T" + next(), outlet, points, today());
        refreshTier(m);
        return balance(m);
    }

    // ---- vouchers

    private Map<String, Object> master(String code) {
        Map<String, Object> master = masters.get(code);
        if (master == null) throw new ApiError(404, 30030001, "Voucher not found");
        return master;
    }

    private Map<String, Object> issue(Member m, Map<String, Object> master, String status, ZonedDateTime at) {
        String code = str(master, "voucherMasterCode");
        Map<String, Object> v = obj("voucherSystemId", "VS" + next(), "voucherCode", code + "-" + next(),
                "voucherMasterCode", code, "status", status, "savedDate", date(at),
                "expiryDate", date(at.plusDays(num(master, "validDays", 30))));
        if (status.equals("redeemed")) v.put("redeemedDate", date(at));
        m.vouchers.add(v);
        return v;
    }

    private long issuedCount(String masterCode) {
        return members.stream().flatMap(x -> x.vouchers.stream()).filter(v -> masterCode.equals(v.get("voucherMasterCode"))).count();
    }

    /** The member's voucher whose key has this value (and, if given, one of these statuses). */
    private static Map<String, Object> find(Member m, String key, String value, String... statuses) {
        return m.vouchers.stream().filter(v -> value != null && value.equals(v.get(key)))
                .filter(v -> statuses.length == 0 || List.of(statuses).contains(v.get("status"))).findFirst().orElse(null);
    }

    private Map<String, Object> view(Map<String, Object> v) {
        Map<String, Object> master = masters.get(str(v, "voucherMasterCode")), out = new LinkedHashMap<>();
        MASTER_VIEW.forEach(k -> out.put(k, master.get(k)));
        out.putAll(Json.map(Json.copy(v)));
        return out;
    }

    private List<Map<String, Object>> listOf(Member m, String status) {
        return m.vouchers.stream().filter(v -> status.equals(v.get("status"))).map(this::view).toList();
    }

    Map<String, Object> vouchers(Member m) {
        return obj("saved", listOf(m, "saved"), "redeemed", listOf(m, "redeemed"), "eVoucher", listOf(m, "issued"));
    }

    /** Public; with a memberSystemId it adds that member's state (saved, redeemed, what can be done). */
    Map<String, Object> voucherMasterDetail(Map<String, Object> p) {
        Map<String, Object> master = master(str(p, "voucherMasterCode")), out = Json.map(Json.copy(master));
        String code = str(master, "voucherMasterCode"), id = str(p, "memberSystemId");
        long left = Math.max(0, num(master, "quota", 0) - issuedCount(code));
        Member m = id == null || id.isBlank() ? null : bySystemId(id);
        if (m == null && id != null && !id.isBlank()) throw new ApiError(404, 30020003, "Member not found");
        Map<String, Object> saved = m == null ? null : find(m, "voucherMasterCode", code, "saved", "issued");
        boolean eligible = m == null || TIERS.indexOf(m.tier) >= TIERS.indexOf(str(master, "minTier"));
        boolean saveable = "voucher".equals(master.get("type"));
        out.putAll(obj("remainingQuota", left, "eligible", eligible, "saved", saved != null,
                "redeemed", m != null && find(m, "voucherMasterCode", code, "redeemed") != null,
                "voucherCode", saved == null ? null : saved.get("voucherCode"),
                "canSave", saveable && eligible && saved == null && left > 0,
                "canRedeem", eligible && (saved != null || saveable && left > 0)));
        return obj("voucherMaster", out);
    }

    Map<String, Object> voucherDetail(Member m, String voucherSystemId) {
        Map<String, Object> v = find(m, "voucherSystemId", voucherSystemId);
        if (v == null) throw new ApiError(404, 30030001, "Voucher not found");
        Map<String, Object> out = Json.map(Json.copy(masters.get(str(v, "voucherMasterCode"))));
        out.putAll(view(v));
        return obj("voucher", out);
    }

    Map<String, Object> saveVoucher(Member m, Map<String, Object> p) {
        checkOwn(m, p, "memberSystemId");
        return obj("voucher", view(save(m, master(required(p, "voucherMasterCode")))));
    }

    private Map<String, Object> save(Member m, Map<String, Object> master) {
        String code = str(master, "voucherMasterCode");
        if (find(m, "voucherMasterCode", code, "saved") != null) throw new ApiError(409, 30030002, "Voucher already saved");
        // An e-voucher the member holds moves to Saved as it is.
        Map<String, Object> held = find(m, "voucherMasterCode", code, "issued");
        if (held != null) {
            held.put("status", "saved");
            return held;
        }
        if (!"voucher".equals(master.get("type"))) throw new ApiError(409, 30030007, "This voucher cannot be saved");
        if (TIERS.indexOf(m.tier) < TIERS.indexOf(str(master, "minTier")))
            throw new ApiError(403, 30030005, "This voucher is for " + master.get("minTier") + " members and above");
        if (issuedCount(code) >= num(master, "quota", 0)) throw new ApiError(409, 30030004, "This voucher is fully claimed");
        return issue(m, master, "saved", today());
    }

    Map<String, Object> deleteVoucher(Member m, Map<String, Object> p) {
        checkOwn(m, p, "memberSystemId");
        Map<String, Object> v = find(m, "voucherCode", required(p, "voucherCode"));
        if (v == null) throw new ApiError(404, 30030001, "Voucher not found");
        if (!"saved".equals(v.get("status"))) throw new ApiError(409, 30030003, "Only saved vouchers can be deleted");
        m.vouchers.remove(v);
        return stamp();
    }

    /** Redeems a saved or issued voucher: by voucherCode, else by master ("redeem now" saves it first). */
    Map<String, Object> voucherRedemptionQr(Member m, Map<String, Object> p) {
        checkOwn(m, p, "memberSystemId");
        checkVerified(m);
        checkPin(m, p, "memberPin");
        String code = str(p, "voucherCode"), masterCode = str(p, "voucherMasterCode");
        boolean byCode = code != null && !code.isBlank();
        Map<String, Object> v = byCode ? find(m, "voucherCode", code) : find(m, "voucherMasterCode", masterCode, "saved", "issued");
        if (v == null && !byCode) v = save(m, master(masterCode));
        if (v == null) throw new ApiError(404, 30030001, "Voucher not found");
        if (masterCode != null && !masterCode.isBlank() && !masterCode.equals(v.get("voucherMasterCode")))
            throw new ApiError(400, 40000001, "voucherCode and voucherMasterCode do not match");
        if ("redeemed".equals(v.get("status"))) throw new ApiError(409, 30030003, "Voucher already redeemed");
        ZonedDateTime at = today();
        if (parseDate(v.get("expiryDate")).isBefore(at)) throw new ApiError(409, 30030006, "Voucher has expired");
        v.put("status", "redeemed");
        v.put("redeemedDate", date(at));
        return obj("voucherRedemptionQR", obj("qrCode", "TLV-VCR:" + m.memberId + ":" + v.get("voucherCode"),
                "voucherCode", v.get("voucherCode"), "voucherSystemId", v.get("voucherSystemId"),
                "voucherMasterCode", v.get("voucherMasterCode"), "redeemedDate", date(at),
                "expiryDate", date(at.plusSeconds(qrSeconds)), "validitySeconds", qrSeconds));
    }

    // ---- inbox and push

    Map<String, Object> inbox(Member m) {
        List<Map<String, Object>> list = new ArrayList<>(m.inbox);
        list.sort(Comparator.comparing((Map<String, Object> i) -> parseDate(i.get("createdDate"))).reversed());
        return obj("inboxes", Json.copy(list));
    }

    Map<String, Object> updateInbox(Member m, Map<String, Object> p) {
        String type = required(p, "type"), id = required(p, "inboxId");
        Map<String, Object> item = m.inbox.stream().filter(i -> id.equals(i.get("inboxId"))).findFirst()
                .orElseThrow(() -> new ApiError(404, 30040001, "Message not found"));
        switch (type) {
            case "read" -> item.put("read", true);
            case "delete" -> m.inbox.remove(item);
            default -> throw new ApiError(400, 40000001, "type must be read or delete");
        }
        return stamp();
    }

    Map<String, Object> registerPush(Map<String, Object> p) {
        String token = required(p, "pushNotificationToken"), id = str(p, "memberSystemId");
        Member m = id == null || id.isBlank() ? null : bySystemId(id);
        if (m == null && id != null && !id.isBlank()) throw new ApiError(404, 30020003, "Member not found");
        guestPushTokens.remove(token);
        members.forEach(x -> x.pushTokens.remove(token));
        (m == null ? guestPushTokens : m.pushTokens).add(token);
        return stamp();
    }

    Set<String> pushTokens(String memberSystemId) {
        Member m = bySystemId(memberSystemId);
        return Set.copyOf(m == null ? guestPushTokens : m.pushTokens);
    }

    // ---- CMS and configuration

    Object cms(String key) {
        return Json.copy(cms.get(key));
    }

    Map<String, Object> brands() {
        List<Map<String, Object>> list = maps(cms("brands"));
        list.forEach(b -> b.remove("detail"));
        return obj("brands", list);
    }

    Map<String, Object> brandDetail(Map<String, Object> p) {
        String key = required(p, "brand");
        for (Map<String, Object> b : maps(cms("brands"))) {
            if (!key.equals(b.get("key")) && !key.equals(b.get("slug"))) continue;
            Map<String, Object> out = obj("key", b.get("key"), "slug", b.get("slug"), "name", b.get("name"));
            out.putAll(Json.map(b.get("detail")));
            return out;
        }
        throw new ApiError(404, 30050001, "Brand not found");
    }

    /** The configured values plus what follows from the caller's build header and the clock. */
    Map<String, Object> systemConfig(String build) {
        Map<String, Object> out = Json.map(Json.copy(config.get("system")));
        long b = build == null ? -1 : num(Map.of("b", build), "b", -1);
        out.putAll(obj("forceUpdate", b >= 0 && b < num(out, "minimumBuild", 0),
                "updateAvailable", b >= 0 && b < num(out, "latestBuild", 0), "serverTime", now()));
        return out;
    }
}
