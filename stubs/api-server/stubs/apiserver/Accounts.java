// Replacement of the app's HTTP API server (the real one can't be had): its account side. Users
// (anonymous per device, or with email and password), tokens, devices, pro time from redeem codes
// (codes.json, each works once) and purchases (products.json), kept in memory. Mails (password
// reset, account recovery) are written to <store>/mail/ instead of being sent.
package stubs.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Accounts {
    private static final long DAY = 86_400_000L;
    /** Devices an account may have at once (the app's limit texts: 1 device free, 5 pro). */
    private static final int FREE_DEVICES = 1, PRO_DEVICES = 5;

    static final class User {
        String email;
        String salt, hash;
        /** A password mailed by forgot_pwd_url; logging in with it makes it the password. */
        String resetPassword;
        /** "purchase" or "charge" while expireMs is ahead, else the user is "free". */
        String paidType = "free";
        long expireMs;
        final Map<String, String> devices = new LinkedHashMap<>();

        boolean isPro() {
            return expireMs > System.currentTimeMillis();
        }

        String type() {
            return isPro() ? paidType : "free";
        }
    }

    static final class Session {
        final User user;
        final String devId;

        Session(User user, String devId) {
            this.user = user;
            this.devId = devId;
        }
    }

    /** A purchase bound to a user. */
    private static final class Order {
        final String orderId;
        final User user;

        Order(String orderId, User user) {
            this.orderId = orderId;
            this.user = user;
        }
    }

    private final Catalog catalog;
    private final Path mail;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byEmail = new HashMap<>();
    private final Map<String, User> anonymousByDevice = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Order> ordersByReceipt = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();

    Accounts(Catalog catalog, Path store) {
        this.catalog = catalog;
        this.mail = store.resolve("mail");
    }

    /** token_unlogin_url {dev_id, os, name}: the device's anonymous user and a new token. */
    synchronized JsonElement anonymousToken(ApiServer.Call c) throws ApiServer.Fail {
        String dev = required(c, "dev_id");
        User user = anonymousByDevice.computeIfAbsent(dev, d -> new User());
        user.devices.put(dev, c.str("name") == null ? "" : c.str("name"));
        return statusWithToken(user, dev);
    }

    /** token_login_url {username, password, dev_id, os, name}. */
    synchronized JsonElement login(ApiServer.Call c) throws ApiServer.Fail {
        User user = byEmail.get(email(c.str("username")));
        String password = c.str("password");
        if (user == null || password == null) throw new ApiServer.Fail(10001, "wrong email or password");
        if (!hash(user.salt, password).equals(user.hash)) {
            if (!password.equals(user.resetPassword)) throw new ApiServer.Fail(10001, "wrong email or password");
            setPassword(user, password);
        }
        user.resetPassword = null;
        String dev = required(c, "dev_id");
        addDevice(user, dev, c.str("name"));
        return statusWithToken(user, dev);
    }

    /** refresh_token_url {token}: the old token is replaced by a new one for the same user and device. */
    synchronized JsonElement refreshToken(ApiServer.Call c) throws ApiServer.Fail {
        String old = c.str("token") != null ? c.str("token") : c.token();
        Session s = old == null ? null : sessions.remove(old);
        if (s == null) throw new ApiServer.Fail(10013, "please log in again");
        JsonObject r = new JsonObject();
        r.addProperty("token", newToken(s.user, s.devId));
        return r;
    }

    /** refresh_account_url and get_user_status_url: the caller's status (the latter with account fields). */
    synchronized JsonElement status(ApiServer.Call c, boolean withAccount) throws ApiServer.Fail {
        JsonObject r = status(session(c).user);
        if (!withAccount) {
            r.remove("account");
            r.remove("email_is_null");
        }
        return r;
    }

    /** register_url {email, password}: a new account (the app logs in with it afterwards). */
    synchronized JsonElement register(ApiServer.Call c) throws ApiServer.Fail {
        String email = validEmail(c);
        String password = validPassword(c.str("password"));
        if (byEmail.containsKey(email)) throw new ApiServer.Fail(10011, "email already registered");
        User user = new User();
        user.email = email;
        setPassword(user, password);
        byEmail.put(email, user);
        return null;
    }

    /** forgot_pwd_url {email}: mails a new password, good until the next login with either one. */
    synchronized JsonElement forgotPassword(ApiServer.Call c) throws ApiServer.Fail {
        User user = byEmail.get(email(c.str("email")));
        if (user == null) throw new ApiServer.Fail(10017, "email not registered");
        user.resetPassword = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
        sendMail(user.email, "Password reset", "Your new password: " + user.resetPassword);
        return null;
    }

    /** change_pwd_url {old, new}. */
    synchronized JsonElement changePassword(ApiServer.Call c) throws ApiServer.Fail {
        User user = session(c).user;
        if (user.email == null) throw new ApiServer.Fail(10014, "not logged in with an email");
        String old = c.str("old");
        if (old == null || !hash(user.salt, old).equals(user.hash)) throw new ApiServer.Fail(10018, "wrong old password");
        setPassword(user, validPassword(c.str("new")));
        return null;
    }

    /** update_billing_user {email, password}: gives the caller's (anonymous) user an email and password. */
    synchronized JsonElement bindEmail(ApiServer.Call c) throws ApiServer.Fail {
        Session s = session(c);
        if (s.user.email != null) throw new ApiServer.Fail(10087, "already bound to " + s.user.email);
        String email = validEmail(c);
        String password = validPassword(c.str("password"));
        if (byEmail.containsKey(email)) throw new ApiServer.Fail(10011, "email already registered");
        s.user.email = email;
        setPassword(s.user, password);
        byEmail.put(email, s.user);
        anonymousByDevice.values().remove(s.user);
        return status(s.user);
    }

    /** logout_url {dev_id}: the device leaves its email account and that account's tokens for it end. */
    synchronized JsonElement logout(ApiServer.Call c) throws ApiServer.Fail {
        String dev = required(c, "dev_id");
        sessions.values().removeIf(s -> {
            boolean gone = s.devId.equals(dev) && s.user.email != null;
            if (gone) s.user.devices.remove(dev);
            return gone;
        });
        return null;
    }

    /** active_code_url {code}: a code of codes.json ([{code, days}]) adds its days once. */
    synchronized JsonElement redeem(ApiServer.Call c) throws ApiServer.Fail {
        User user = session(c).user;
        String code = c.str("code");
        for (JsonElement e : catalog.read("codes.json").getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            if (!entry.get("code").getAsString().equalsIgnoreCase(code)) continue;
            if (!usedCodes.add(code.toUpperCase())) throw new ApiServer.Fail(10051, "code already used");
            int days = entry.get("days").getAsInt();
            addTime(user, "charge", days);
            JsonObject r = new JsonObject();
            r.addProperty("days", days);
            return r;
        }
        throw new ApiServer.Fail(10050, "invalid code");
    }

    /** bind_account_url {receipt, product_id, orderId, device_id}: binds a purchase to the caller. */
    synchronized JsonElement bindPurchase(ApiServer.Call c) throws ApiServer.Fail {
        User user = session(c).user;
        bindOrder(user, c);
        return status(user);
    }

    /** login_by_order {receipt, product_id}: logs in the receipt's user, or binds a new receipt to the device's user. */
    synchronized JsonElement loginByOrder(ApiServer.Call c) throws ApiServer.Fail {
        String dev = c.header("device");
        if (dev == null) throw new ApiServer.Fail(400, "no device");
        Order order = ordersByReceipt.get(c.str("receipt"));
        User user = order != null ? order.user : anonymousByDevice.computeIfAbsent(dev, d -> new User());
        if (order == null) bindOrder(user, c);
        addDevice(user, dev, null);
        return statusWithToken(user, dev);
    }

    /** orders_check_url {orderId: [ids]}: per id {code, msg}: 0 bound to the caller, 10088 to another user, 10084 unknown. */
    synchronized JsonElement checkOrders(ApiServer.Call c) throws ApiServer.Fail {
        User user = session(c).user;
        JsonObject r = new JsonObject();
        JsonElement ids = c.body.get("orderId");
        for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
            Order order = null;
            for (Order o : ordersByReceipt.values()) if (id.getAsString().equals(o.orderId)) order = o;
            JsonObject one = new JsonObject();
            one.addProperty("code", order == null ? 10084 : order.user == user ? 0 : 10088);
            one.addProperty("msg", order == null ? "unknown order" : order.user == user ? "ok" : "bound to another account");
            r.add(id.getAsString(), one);
        }
        return r;
    }

    /** /info/record/forgot_account_url {email, order_id, os, pkg}: mails the account of an order to the email. */
    synchronized JsonElement forgotAccount(ApiServer.Call c) throws ApiServer.Fail {
        String to = required(c, "email");
        for (Order o : ordersByReceipt.values()) {
            if (o.orderId != null && o.orderId.equals(c.str("order_id")) && o.user.email != null) {
                sendMail(to, "Your account", "The account of order " + o.orderId + " is " + o.user.email);
                return null;
            }
        }
        throw new ApiServer.Fail(10017, "no account for this order");
    }

    /** The caller's session from its token; a missing or unknown token is code 10013 (log in again). */
    synchronized Session session(ApiServer.Call c) throws ApiServer.Fail {
        String token = c.token();
        Session s = token == null ? null : sessions.get(token);
        if (s == null) throw new ApiServer.Fail(10013, "please log in again");
        return s;
    }

    private void bindOrder(User user, ApiServer.Call c) throws ApiServer.Fail {
        String receipt = required(c, "receipt");
        JsonObject products = catalog.read("products.json").getAsJsonObject();
        String product = c.str("product_id");
        if (product == null || !products.has(product)) throw new ApiServer.Fail(10084, "invalid subscription");
        Order order = ordersByReceipt.get(receipt);
        if (order != null && order.user != user) throw new ApiServer.Fail(10088, "subscription bound to another account");
        if (order == null) {
            ordersByReceipt.put(receipt, new Order(c.str("orderId"), user));
            addTime(user, "purchase", products.get(product).getAsInt());
        }
    }

    private static void addTime(User user, String type, int days) {
        user.expireMs = Math.max(user.expireMs, System.currentTimeMillis()) + days * DAY;
        user.paidType = type;
    }

    private static void addDevice(User user, String dev, String name) throws ApiServer.Fail {
        if (!user.devices.containsKey(dev) && user.devices.size() >= (user.isPro() ? PRO_DEVICES : FREE_DEVICES)) {
            throw new ApiServer.Fail(10030, "too many devices");
        }
        user.devices.put(dev, name == null ? user.devices.getOrDefault(dev, "") : name);
    }

    /** UserStatusInfo: type, vip_level, expire_time{timestamp (ms), utc_ts, extend}, account, email_is_null, active_devices. */
    private static JsonObject status(User user) {
        JsonObject r = new JsonObject();
        r.addProperty("type", user.type());
        r.addProperty("vip_level", user.isPro() ? "vip" : "free");
        JsonObject expire = new JsonObject();
        expire.addProperty("timestamp", user.isPro() ? user.expireMs : 0);
        expire.addProperty("utc_ts", System.currentTimeMillis());
        expire.addProperty("extend", 0);
        r.add("expire_time", expire);
        r.addProperty("account", user.email == null ? "" : user.email);
        r.addProperty("email_is_null", user.email == null);
        JsonArray devices = new JsonArray();
        user.devices.forEach((id, name) -> {
            JsonObject d = new JsonObject();
            d.addProperty("dev_id", id);
            d.addProperty("name", name);
            devices.add(d);
        });
        r.add("active_devices", devices);
        return r;
    }

    private JsonObject statusWithToken(User user, String dev) {
        JsonObject r = status(user);
        r.addProperty("token", newToken(user, dev));
        return r;
    }

    private String newToken(User user, String dev) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(user, dev));
        return token;
    }

    private void setPassword(User user, String password) {
        byte[] salt = new byte[12];
        random.nextBytes(salt);
        user.salt = Base64.getEncoder().encodeToString(salt);
        user.hash = hash(user.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return Base64.getEncoder().encodeToString(md.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String email(String s) {
        return s == null ? null : s.trim().toLowerCase();
    }

    private static String validEmail(ApiServer.Call c) throws ApiServer.Fail {
        String email = email(c.str("email"));
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiServer.Fail(10001, "invalid email");
        return email;
    }

    private static String validPassword(String password) throws ApiServer.Fail {
        if (password == null || password.length() < 6) throw new ApiServer.Fail(10001, "password under 6 characters");
        return password;
    }

    private static String required(ApiServer.Call c, String key) throws ApiServer.Fail {
        String v = c.str(key);
        if (v == null || v.isEmpty()) throw new ApiServer.Fail(400, "missing " + key);
        return v;
    }

    private void sendMail(String to, String subject, String text) {
        ApiServer.append(mail.resolve(System.currentTimeMillis() + "-" + to.replaceAll("[^\\w.@-]", "_") + ".txt"),
                "To: " + to + "\nSubject: " + subject + "\n\n" + text + "\n");
    }
}
