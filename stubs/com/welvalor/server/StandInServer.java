/*
 * Stand-in for the app's back-end server (the real one can't be had). A small HTTP server on the JDK's
 * com.sun.net.httpserver that keeps everything in memory and does the work of the endpoints the app calls
 * (contants/Apis.java): accounts created at first login, login codes, tokens, each user's devices with their
 * remotes (doors) and cameras, shares and transfers between accounts, messages, pictures, uploads, VIP orders.
 * Replies use the app's envelope {code, msg, data}; code 200 is success (HttpData.isOk()). A request that needs
 * a user and carries no valid "token" header gets HTTP 401. Categories, help articles, ads, VIP levels and the
 * version record come from a JSON seed file beside this class (seed.json). The web pages the app opens
 * (Apis.HtmlUrl, lkd/page/ in Chinese and lkd/page_en/ in English) are plain HTML made from the same state, for
 * the account whose token comes in the page's query string.
 * Nothing here talks to hardware, SMS or a payment provider: a login code is printed in this server's log, as the
 * SMS would carry it; a door command is recorded on the door (zhixing_status, lock) and in the operation log;
 * who referred whom is set with setReferrer(), as the app sends no referral; an order is answered with
 * payment parameters but never becomes paid by itself: a user's VIP level changes only through setVip().
 *
 * Alone:   java com.welvalor.server.StandInServer [port] [seed file]   (defaults 8080 and
 *          stubs/com/welvalor/server/seed.json), then start the app with -Dwelvalor.baseUrl=http://HOST:PORT/
 * In a test: StandInServer server = new StandInServer(0).start(); server.getBaseUrl(); ... server.stop();
 */
package com.welvalor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    public static final String DEFAULT_SEED = "stubs/com/welvalor/server/seed.json";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Answered without a token: login, and the seed data that is the same for everyone. */
    private static final List<String> PUBLIC = Arrays.asList("/api/v1/captcha", "/api/v1/xm_login", "/api/v1/categories",
            "/api/v1/ads", "/api/v1/news", "/api/v1/news_id", "/api/v1/versions_id", "/api/v1/vip");

    private final HttpServer http;
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final PrivateKey alipayKey;
    private int nextId = 1;
    private final Map<String, User> users = new LinkedHashMap<>();          // by account
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();           // account -> code
    private final Map<Integer, Device> devices = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> messages = new HashMap<>(); // user id -> messages
    private final Map<Integer, JsonObject> orders = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Command> commands = new ArrayList<>();               // door commands, oldest first

    static class User {
        int id, levelId, vipId, status = 200, referrer;
        long scene;
        String account, name, xmName, password, clientId, createdAt;
    }

    /** A door command as the operation log shows it. */
    static class Command {
        final int gid;
        final String time, device, door, command;

        Command(int gid, String time, String device, String door, String command) {
            this.gid = gid;
            this.time = time;
            this.device = device;
            this.door = door;
            this.command = command;
        }
    }

    static class Device {
        int id, mid, categoryId, zaixian = 1;
        String only, name, password = "", createdAt;
        JsonObject input = new JsonObject();
        List<JsonObject> controls = new ArrayList<>();
        List<Integer> cameras = new ArrayList<>();
        Map<Integer, Integer> shares = new LinkedHashMap<>(); // user id shared with -> user id who shared
        List<JsonObject> imgs = new ArrayList<>();
    }

    /** A refusal: answered as {code, msg} with HTTP 200, so the app shows msg and calls error(). */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Req {
        HttpExchange ex;
        User user;
        Map<String, String> p = new HashMap<>();
        JsonObject json = new JsonObject();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();

        String need(String key) {
            String v = p.get(key);
            if (v == null || v.isEmpty()) throw new Fail(400, "Missing " + key);
            return v;
        }

        int needInt(String key) {
            try {
                return (int) Double.parseDouble(need(key));
            } catch (NumberFormatException e) {
                throw new Fail(400, "Bad " + key);
            }
        }
    }

    public StandInServer(int port) throws IOException {
        this(port, DEFAULT_SEED);
    }

    public StandInServer(int port, String seedFile) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            // A new RSA key pair is made on every start, and its public half is never kept or
            // shown. Alipay checks an app-pay sign against the public key the merchant has
            // registered with it, so no Alipay gateway can accept an order string that pay() signs
            // with this key.
            alipayKey = generator.generateKeyPair().getPrivate();
        } catch (Exception e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
    }

    public StandInServer start() {
        http.start();
        log("listening on port " + getPort());
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for the app's welvalor.baseUrl setting when the app runs on this machine. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new StandInServer(port, args.length > 1 ? args[1] : DEFAULT_SEED).start();
    }

    // ---- Java API for tests (the same work the endpoints do) ----

    /** The code last issued to this account by captcha, or null. */
    public synchronized String lastCaptcha(String account) {
        return captchas.get(account);
    }

    /** Finds or creates the account and returns a new token for it, as a login does. */
    public synchronized String login(String account) {
        return newToken(userFor(account, null));
    }

    /** Adds a device owned by the account (created if needed); returns the device id. */
    public synchronized int addDevice(String account, int categoryId, String only, String password) {
        Device d = newDevice(userFor(account, null), categoryId, only);
        d.password = password == null ? "" : password;
        return d.id;
    }

    /** Adds a remote (door) to a device; returns the control id. */
    public synchronized int addControl(int gid, String name) {
        return addControl(device(gid, null, false), name, 0);
    }

    /** The only way a user's VIP level changes here (no order is ever paid by the stand-in). */
    public synchronized void setVip(String account, int vipId) {
        userFor(account, null).vipId = vipId;
    }

    /** A dealer account has level_id > 0 (the dealer rows of the Me tab). */
    public synchronized void setLevel(String account, int levelId) {
        userFor(account, null).levelId = levelId;
    }

    /** Records that referrer referred account (both created if needed). */
    public synchronized void setReferrer(String account, String referrer) {
        userFor(account, null).referrer = userFor(referrer, null).id;
    }

    /** The account's status as users_id answers it (200 enabled; any other value: refused). */
    public synchronized void setStatus(String account, int status) {
        userFor(account, null).status = status;
    }

    /** Replaces the app version record (type 0) versions_id compares with; ver null leaves none. */
    public synchronized void setVersion(String ver, boolean force, String url) {
        JsonArray versions = new JsonArray();
        if (ver != null) {
            JsonObject v = new JsonObject();
            v.addProperty("id", nextId++);
            v.addProperty("type", 0);
            v.addProperty("ver", ver);
            v.addProperty("url", url);
            v.addProperty("force", force);
            versions.add(v);
        }
        seed.add("versions", versions);
    }

    public synchronized void setOnline(int gid, boolean online) {
        device(gid, null, false).zaixian = online ? 1 : 0;
    }

    /** A message for the account (type 1 alarm, other values tasks), as a device event would leave it. */
    public synchronized void addMessage(String account, int type, String title, String desc) {
        message(userFor(account, null), type, title, desc);
    }

    /** The account as users_id answers it, or null. */
    public synchronized JsonObject user(String account) {
        User u = users.get(account);
        return u == null ? null : userJson(u);
    }

    /** The device as goods_id answers it to its owner, plus its pictures ("imgs"). */
    public synchronized JsonObject device(int gid) {
        Device d = device(gid, null, false);
        JsonObject o = deviceJson(d, userById(d.mid), true);
        o.add("imgs", GSON.toJsonTree(d.imgs));
        return o;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/") && uploads.containsKey(path.substring(9))) {
                String type = URLConnection.guessContentTypeFromName(path);
                ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                send(ex, 200, uploads.get(path.substring(9)));
                return;
            }
            Req r = parse(ex);
            Matcher page = PAGE.matcher(path);
            if (page.matches()) {
                webPage(ex, r, page.group(1) != null, page.group(2));
                return;
            }
            r.user = tokens.get(ex.getRequestHeaders().getFirst("token"));
            if (r.user == null && !PUBLIC.contains(path)) {
                sendJson(ex, 401, envelope(401, "Token invalid, please log in again", null));
                return;
            }
            if (path.equals("/upload")) {
                sendJson(ex, 200, upload(r));
                return;
            }
            JsonElement data;
            try {
                data = route(path, r);
            } catch (Fail f) {
                sendJson(ex, 200, envelope(f.code, f.getMessage(), null));
                return;
            }
            if (data == NOT_FOUND) {
                sendJson(ex, 404, envelope(404, "No such endpoint", null));
            } else {
                sendJson(ex, 200, envelope(200, "ok", data));
            }
        } catch (IOException e) {
            ex.close(); // the client went away
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(500, String.valueOf(e), null));
        }
    }

    private static final JsonObject NOT_FOUND = new JsonObject();

    private JsonElement route(String path, Req r) {
        User u = r.user;
        switch (path) {
            case "/api/v1/captcha": {
                String tel = r.need("tel");
                String code = String.format("%06d", random.nextInt(1000000));
                captchas.put(tel, code);
                log("login code for " + tel + ("1".equals(r.p.get("mali")) ? " (e-mail)" : " (SMS)") + ": " + code);
                return null;
            }
            case "/api/v1/xm_login": {
                String account = r.need("account");
                String type = r.need("type");
                if ("1".equals(type) || "2".equals(type)) {
                    if (!r.need("captcha").equals(captchas.get(account))) throw new Fail(400, "Wrong verification code");
                    captchas.remove(account);
                } else if (!Arrays.asList("3", "4", "5", "6", "7").contains(type)) {
                    throw new Fail(400, "Unknown login type " + type);
                }
                User user = userFor(account, r.p.get("name"));
                if (r.p.containsKey("client_id")) user.clientId = r.p.get("client_id");
                JsonObject o = new JsonObject();
                o.addProperty("token", newToken(user));
                return o;
            }
            case "/api/v1/users_id":
                if (r.p.containsKey("client_id")) u.clientId = r.p.get("client_id");
                return userJson(u);
            case "/api/v1/ads": {
                JsonArray a = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("ads")) {
                    if (!r.p.containsKey("pos") || r.p.get("pos").equals(e.getAsJsonObject().get("pos").getAsString())) a.add(e);
                }
                return a;
            }
            case "/api/v1/categories": {
                // Categories under pid (0: the whole tree) at level lv (default: the level right below pid),
                // each with its children in "class".
                int pid = r.p.containsKey("pid") ? r.needInt("pid") : 0;
                if (pid != 0 && category(pid) == null) throw new Fail(404, "No such category " + pid);
                int lv = r.p.containsKey("lv") ? r.needInt("lv") : pid == 0 ? 1 : category(pid).get("lv").getAsInt() + 1;
                JsonArray a = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("categories")) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("lv").getAsInt() == lv && under(c, pid)) a.add(categoryJson(c));
                }
                return a;
            }
            case "/api/v1/goods": {
                int cat = r.p.containsKey("category_id") ? r.needInt("category_id") : 0;
                JsonArray a = new JsonArray();
                for (Device d : devices.values()) {
                    if (visible(d, u) && (cat == 0 || d.categoryId == cat)) a.add(deviceJson(d, u, false));
                }
                return a;
            }
            case "/api/v1/goods_id": // lx=1 (the door screen's poll) is answered the same way
                return deviceJson(device(r.needInt("id"), u, false), u, true);
            case "/api/v1/add_goods":
                return addGoods(r, u);
            case "/api/v1/up_goods_name":
                device(r.needInt("id"), u, true).name = r.need("input[name]");
                return null;
            case "/api/v1/share_goods":
                return share(r, u);
            case "/api/v1/de_share_goods_r": {
                Device d = device(r.needInt("gid"), u, false);
                User other = d.mid == u.id ? users.get(r.need("sid")) : u;
                if (other == null || d.shares.remove(other.id) == null) throw new Fail(400, "The device is not shared with " + r.p.get("sid"));
                return null;
            }
            case "/api/v1/se_goods_share_r": {
                JsonArray a = new JsonArray();
                for (Device d : devices.values()) if (d.shares.containsKey(u.id)) a.add(deviceJson(d, u, false));
                return a;
            }
            case "/api/v1/dl_shebei": {
                Device d = device(r.needInt("gid"), u, false);
                if (d.mid == u.id) {
                    devices.remove(d.id);
                    for (Device other : devices.values()) other.cameras.remove((Integer) d.id);
                } else {
                    d.shares.remove(u.id);
                }
                return null;
            }
            case "/api/v1/add_goods_control":
                addControl(device(r.needInt("gid"), u, true), r.need("name"), r.p.containsKey("no") ? r.needInt("no") : 0);
                return null;
            case "/api/v1/up_goods_control":
                control(u, r.needInt("id")).addProperty("name", r.need("name"));
                return null;
            case "/api/v1/de_goods_control": {
                JsonObject c = control(u, r.needInt("id"));
                devices.get(c.get("gid").getAsInt()).controls.remove(c);
                return null;
            }
            case "/api/v1/up_goods_camera": {
                Device d = device(r.json.has("gid") ? r.json.get("gid").getAsInt() : r.needInt("gid"), u, true);
                List<Integer> cameras = new ArrayList<>();
                if (r.json.has("input")) {
                    for (JsonElement e : r.json.getAsJsonArray("input")) {
                        int cid = e.getAsJsonObject().get("cid").getAsInt();
                        Device c = devices.get(cid);
                        if (c == null || !visible(c, u) || c.categoryId != 4) throw new Fail(400, "No such camera " + cid);
                        cameras.add(cid);
                    }
                }
                d.cameras = cameras;
                return null;
            }
            case "/api/v1/zhiding_q": {
                Device d = device(r.needInt("gid"), u, false);
                String cmd = r.need("zhiding");
                if (!Arrays.asList("open", "close", "stop", "lock").contains(cmd)) throw new Fail(400, "Unknown command " + cmd);
                if (d.zaixian != 1) throw new Fail(400, "The device is offline");
                String doorNo = r.p.get("door_no");
                JsonObject door = null;
                for (JsonObject c : d.controls) {
                    boolean match = doorNo == null || doorNo.isEmpty() ? c.get("no").getAsInt() == 1
                            : doorNo.equals(c.get("door_number").getAsString());
                    if (match) door = c;
                }
                if (door == null && (doorNo == null || doorNo.isEmpty()) && !d.controls.isEmpty()) door = d.controls.get(0);
                if (door == null) throw new Fail(400, "No such door");
                door.addProperty("zhixing_status", door.get("name").getAsString() + ":" + cmd);
                if (cmd.equals("lock")) door.addProperty("lock", 1);
                if (cmd.equals("stop")) door.addProperty("lock", 0);
                log("device " + d.id + " door " + door.get("door_number") + ": " + cmd);
                commands.add(new Command(d.id, now(), d.name, door.get("name").getAsString(), cmd));
                return null;
            }
            case "/api/v1/zhiding_m": {
                Device d = device(r.needInt("gid"), u, false);
                int id = r.needInt("door_no");
                JsonObject door = null;
                for (JsonObject c : d.controls) if (c.get("id").getAsInt() == id) door = c;
                if (door == null) throw new Fail(400, "No such door");
                for (JsonObject c : d.controls) c.addProperty("no", c == door ? 1 : 0);
                return null;
            }
            case "/api/v1/add_goods_img": {
                Device d = device(r.needInt("gid"), u, false);
                JsonObject img = new JsonObject();
                img.addProperty("id", nextId++);
                img.addProperty("gid", d.id);
                img.addProperty("img", r.need("input[img]"));
                img.addProperty("path", r.p.get("input[path]"));
                img.addProperty("type", r.p.getOrDefault("input[type]", "0"));
                img.addProperty("created_at", now());
                d.imgs.add(img);
                return null;
            }
            case "/api/v1/se_goods_img": {
                JsonArray a = new JsonArray();
                for (JsonObject img : device(r.needInt("gid"), u, false).imgs) {
                    if (!r.p.containsKey("type") || r.p.get("type").equals(img.get("type").getAsString())) a.add(img);
                }
                return a;
            }
            case "/api/v1/news": {
                List<JsonElement> all = new ArrayList<>();
                seed.getAsJsonArray("news").forEach(all::add);
                return page(all, r);
            }
            case "/api/v1/news_id":
                for (JsonElement e : seed.getAsJsonArray("news")) {
                    if (e.getAsJsonObject().get("id").getAsInt() == r.needInt("id")) return e;
                }
                throw new Fail(404, "No such article");
            case "/api/v1/se_mnews": {
                List<JsonElement> all = new ArrayList<>(messages.getOrDefault(u.id, new ArrayList<>()));
                java.util.Collections.reverse(all);
                return page(all, r);
            }
            case "/api/v1/versions_id": {
                String type = r.p.getOrDefault("type", "0");
                String ver = r.p.getOrDefault("ver", "");
                JsonObject o = new JsonObject();
                o.addProperty("state", 0);
                for (JsonElement e : seed.getAsJsonArray("versions")) {
                    JsonObject v = e.getAsJsonObject();
                    if (!type.equals(v.get("type").getAsString())) continue;
                    boolean newer = compareVersions(ver, v.get("ver").getAsString()) < 0;
                    o.addProperty("state", !newer ? 2 : v.get("force").getAsBoolean() ? 1 : 3);
                    o.addProperty("url", v.get("url").getAsString());
                    o.addProperty("ver", v.get("ver").getAsString());
                    o.addProperty("id", v.get("id").getAsInt());
                }
                return o;
            }
            case "/api/v1/vip":
                return seed.getAsJsonArray("vip");
            case "/api/v1/app_vip": {
                JsonObject level = vipLevel(r.needInt("vid"));
                JsonObject order = new JsonObject();
                order.addProperty("id", nextId++);
                order.addProperty("uid", u.id);
                order.addProperty("vid", level.get("id").getAsInt());
                order.addProperty("money", level.get("money").getAsString());
                order.addProperty("status", "unpaid");
                order.addProperty("created_at", now());
                orders.put(order.get("id").getAsInt(), order);
                log("order " + order.get("id") + " for " + u.account + ": VIP " + level.get("name").getAsString() + ", unpaid");
                return order.get("id");
            }
            case "/pay":
                return pay(r, u);
            default:
                return NOT_FOUND;
        }
    }

    private JsonElement addGoods(Req r, User u) {
        int cat = r.needInt("category_id");
        String only = r.need("only");
        if (cat == 0 || category(cat) == null) throw new Fail(400, "Unknown category " + cat); // 0 means all
        Device d = null;
        for (Device x : devices.values()) if (key(x.only).equals(key(only))) d = x;
        if (d != null && d.mid != u.id) {
            // A device in its factory state may be bound again by whoever now holds it.
            if (!"1".equals(r.p.get("Factory"))) throw new Fail(400, "The device is bound to another account");
            devices.remove(d.id);
            d = null;
        }
        if (d == null) d = newDevice(u, cat, only);
        d.categoryId = cat;
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            if (e.getKey().startsWith("input[")) d.input.addProperty(e.getKey().substring(6, e.getKey().length() - 1), e.getValue());
        }
        String bleName = r.p.containsKey("bluetooth_name") ? r.p.get("bluetooth_name") : r.p.get("bluetoothName");
        if (bleName != null) d.input.addProperty("bluetooth_name", bleName);
        if (r.p.containsKey("compatible")) d.input.addProperty("compatible", r.p.get("compatible"));
        if (r.p.containsKey("devPasswordMd5")) {
            d.password = r.p.get("devPasswordMd5");
        } else if (cat == 2 || cat == 4) {
            // The app sets a new lock's (or LAN camera's) password to DeviceTypeUtil.createPwd(mac or devId) without sending it: the same rule.
            d.password = md5(only.replace(":", "") + "lkd").substring(0, 6);
        }
        if (bleName != null && !bleName.trim().isEmpty()) d.name = bleName;
        d.zaixian = 1;
        log("device " + d.id + " (" + only + ", category " + cat + ") bound to " + u.account);
        return null;
    }

    private JsonElement share(Req r, User u) {
        Device d = device(r.needInt("gid"), u, true);
        User target = users.get(r.need("sid"));
        if (target == null) throw new Fail(404, "No account " + r.p.get("sid"));
        if (target == u) throw new Fail(400, "The device is already yours");
        if ("1".equals(r.p.get("zhuanyihuzhu"))) {
            d.mid = target.id;
            d.shares.remove(target.id);
            message(target, 2, "Device transferred", u.account + " transferred " + d.name + " to you");
        } else {
            d.shares.put(target.id, u.id);
            message(target, 2, "Device shared", u.account + " shared " + d.name + " with you");
        }
        return null;
    }

    private JsonElement pay(Req r, User u) {
        JsonObject order = orders.get(r.needInt("id"));
        if (order == null || order.get("uid").getAsInt() != u.id) throw new Fail(404, "No such order");
        JsonObject cfg = seed.getAsJsonObject("pay");
        String payType = r.need("pay_type");
        order.addProperty("pay_type", payType);
        if (payType.equals("10")) { // WeChat: the parameters an app-pay request carries, signed as WeChat's API v2 does
            Map<String, String> m = new TreeMap<>();
            m.put("appid", cfg.get("wx_appid").getAsString());
            m.put("partnerid", cfg.get("wx_partnerid").getAsString());
            // This prepayid is a random value made here. WeChat Pay issues the prepayid from its
            // own order-creation call, so WeChat knows no order with this id, and paying with
            // these parameters cannot go through.
            m.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
            m.put("package", "Sign=WXPay");
            m.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder s = new StringBuilder();
            m.forEach((k, v) -> s.append(k).append('=').append(v).append('&'));
            m.put("sign", md5(s + "key=" + cfg.get("wx_key").getAsString()).toUpperCase());
            return GSON.toJsonTree(m);
        }
        if (payType.equals("20")) { // Alipay: an app-pay order string, signed RSA2 with this server's own key
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", order.get("id").getAsString());
            biz.addProperty("total_amount", order.get("money").getAsString());
            biz.addProperty("subject", "VIP " + vipLevel(order.get("vid").getAsInt()).get("name").getAsString());
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            Map<String, String> m = new TreeMap<>();
            m.put("app_id", cfg.get("alipay_app_id").getAsString());
            m.put("biz_content", biz.toString());
            m.put("charset", "utf-8");
            m.put("method", "alipay.trade.app.pay");
            m.put("sign_type", "RSA2");
            m.put("timestamp", now());
            m.put("version", "1.0");
            StringBuilder plain = new StringBuilder(), encoded = new StringBuilder();
            m.forEach((k, v) -> {
                plain.append(plain.length() > 0 ? "&" : "").append(k).append('=').append(v);
                encoded.append(k).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8)).append('&');
            });
            try {
                Signature sig = Signature.getInstance("SHA256withRSA");
                sig.initSign(alipayKey);
                sig.update(plain.toString().getBytes(StandardCharsets.UTF_8));
                String sign = Base64.getEncoder().encodeToString(sig.sign());
                return GSON.toJsonTree(encoded + "sign=" + URLEncoder.encode(sign, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        throw new Fail(400, "Unknown pay_type " + payType);
    }

    private JsonObject upload(Req r) {
        JsonObject o = new JsonObject();
        String field = r.p.getOrDefault("name", "file");
        byte[] bytes = r.files.get(field);
        if (bytes == null) {
            o.addProperty("error", 1);
            o.addProperty("message", "No file " + field);
            return o;
        }
        String fileName = r.fileNames.get(field);
        String name = UUID.randomUUID().toString().replace("-", "")
                + (fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
        uploads.put(name, bytes);
        o.addProperty("error", 0);
        o.addProperty("url", "http://" + r.ex.getRequestHeaders().getFirst("Host") + "/uploads/" + name);
        o.addProperty("path", "uploads/" + name);
        return o;
    }

    // ---- the web pages the app opens (Apis.HtmlUrl) ----

    private static final Pattern PAGE = Pattern.compile("/lkd/page(_en)?/(h_\\w+)\\.html");

    /** The page name for the account whose token is in the query; en: English labels, else Chinese. */
    private void webPage(HttpExchange ex, Req r, boolean en, String name) throws IOException {
        User u = tokens.get(r.p.get("token"));
        if (u == null) {
            sendHtml(ex, 401, l(en, "Not signed in", "未登录"), "<p>" + l(en, "The token is unknown: please log in again.", "登录已失效，请重新登录。") + "</p>");
            return;
        }
        StringBuilder b = new StringBuilder("<table>");
        String title;
        try {
            switch (name) {
                case "h_fxyh": // the accounts this account referred
                    title = l(en, "Referred users", "分销用户");
                    row(b, "th", l(en, "Account", "账号"), l(en, "Joined", "加入时间"));
                    for (User x : users.values()) if (x.referrer == u.id) row(b, "td", x.account, x.createdAt);
                    break;
                case "h_fxgl": { // invite code and level, with the referred accounts and their devices
                    title = l(en, "Referral management", "分销管理");
                    int referred = 0, theirDevices = 0;
                    for (User x : users.values()) if (x.referrer == u.id) referred++;
                    for (Device d : devices.values()) if (userById(d.mid).referrer == u.id) theirDevices++;
                    row(b, "td", l(en, "Invite code", "邀请码"), String.valueOf(u.scene));
                    row(b, "td", l(en, "Level", "等级"), String.valueOf(u.levelId));
                    row(b, "td", l(en, "Referred accounts", "推荐用户"), String.valueOf(referred));
                    row(b, "td", l(en, "Their devices", "其设备"), String.valueOf(theirDevices));
                    break;
                }
                case "h_czrz": // the door commands of this account's devices, newest first
                    title = l(en, "Operation log", "操作日志");
                    row(b, "th", l(en, "Time", "时间"), l(en, "Device", "设备"), l(en, "Door", "门"), l(en, "Command", "指令"));
                    for (int i = commands.size() - 1; i >= 0; i--) {
                        Command c = commands.get(i);
                        Device d = devices.get(c.gid);
                        if (d != null && visible(d, u)) row(b, "td", c.time, c.device, c.door, c.command);
                    }
                    break;
                case "h_sbtj": { // this account's devices by category
                    title = l(en, "Device statistics", "设备统计");
                    Map<Integer, Integer> counts = new TreeMap<>();
                    for (Device d : devices.values()) if (visible(d, u)) counts.merge(d.categoryId, 1, Integer::sum);
                    row(b, "th", l(en, "Category", "分类"), l(en, "Devices", "设备数"));
                    counts.forEach((cat, n) -> row(b, "td", category(cat).get("name").getAsString(), String.valueOf(n)));
                    break;
                }
                case "h_gy": { // one device
                    Device d = device(r.needInt("id"), u, false);
                    title = l(en, "About the device", "设备关于");
                    List<String> doors = new ArrayList<>(), cameras = new ArrayList<>();
                    for (JsonObject c : d.controls) doors.add(c.get("name").getAsString());
                    for (int cid : d.cameras) if (devices.containsKey(cid)) cameras.add(devices.get(cid).name);
                    row(b, "td", l(en, "Name", "名称"), d.name);
                    row(b, "td", "ID", d.only);
                    row(b, "td", l(en, "Category", "分类"), category(d.categoryId).get("name").getAsString());
                    row(b, "td", l(en, "Owner", "所有者"), userById(d.mid).account);
                    row(b, "td", l(en, "Added", "添加时间"), d.createdAt);
                    row(b, "td", l(en, "State", "状态"), d.zaixian == 1 ? l(en, "Online", "在线") : l(en, "Offline", "离线"));
                    row(b, "td", l(en, "Doors", "门"), String.join(", ", doors));
                    row(b, "td", l(en, "Cameras", "摄像头"), String.join(", ", cameras));
                    break;
                }
                case "h_xiangche": { // the device's pictures (type "0" or empty) or videos ("1"), newest first
                    Device d = device(r.needInt("id"), u, false);
                    boolean videos = "1".equals(r.p.get("type"));
                    title = d.name + " · " + (videos ? l(en, "Videos", "录像") : l(en, "Pictures", "图片"));
                    for (int i = d.imgs.size() - 1; i >= 0; i--) {
                        JsonObject img = d.imgs.get(i);
                        if (!img.get("type").getAsString().equals(videos ? "1" : "0")) continue;
                        String url = esc(img.get("img").getAsString());
                        b.append("<tr><td>").append(esc(img.get("created_at").getAsString())).append("</td><td>")
                                .append(videos ? "<a href=\"" + url + "\">" + url + "</a>" : "<img src=\"" + url + "\" width=\"320\">")
                                .append("</td></tr>");
                    }
                    break;
                }
                default:
                    throw new Fail(404, "No such page " + name);
            }
        } catch (Fail f) {
            sendHtml(ex, f.code, l(en, "Not found", "未找到"), "<p>" + esc(f.getMessage()) + "</p>");
            return;
        }
        sendHtml(ex, 200, title, b.append("</table>").toString());
    }

    private static String l(boolean en, String english, String chinese) {
        return en ? english : chinese;
    }

    /** A table row of the cells, escaped; tag th for a head row. */
    private static void row(StringBuilder b, String tag, String... cells) {
        b.append("<tr>");
        for (String c : cells) b.append('<').append(tag).append('>').append(esc(c)).append("</").append(tag).append('>');
        b.append("</tr>");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void sendHtml(HttpExchange ex, int status, String title, String body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
        send(ex, status, html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- records ----

    private User userFor(String account, String name) {
        User u = users.get(account);
        if (u == null) {
            u = new User();
            u.id = nextId++;
            u.account = account;
            u.name = name == null ? account : name;
            u.scene = 100000 + u.id;
            u.createdAt = now();
            // The camera cloud account the app signs in with (XMAccountManager.login(xm_name, password)).
            u.xmName = "vd" + u.id;
            u.password = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            users.put(account, u);
            log("account " + u.id + " created for " + account);
        }
        return u;
    }

    private User userById(int id) {
        for (User u : users.values()) if (u.id == id) return u;
        return null;
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    private JsonObject userJson(User u) {
        int shares = 0;
        for (Device d : devices.values()) for (int from : d.shares.values()) if (from == u.id) shares++;
        JsonObject o = new JsonObject();
        o.addProperty("status", u.status);
        o.addProperty("id", u.id);
        o.addProperty("account", u.account);
        o.addProperty("name", u.name);
        o.addProperty("xm_name", u.xmName);
        o.addProperty("password", u.password);
        o.addProperty("scene", u.scene);
        o.addProperty("level_id", u.levelId);
        o.addProperty("vip_id", u.vipId);
        o.addProperty("shuaxin", seed.getAsJsonObject("settings").get("shuaxin").getAsInt());
        o.addProperty("number_shares", shares);
        return o;
    }

    private Device newDevice(User owner, int categoryId, String only) {
        Device d = new Device();
        d.id = nextId++;
        d.mid = owner.id;
        d.categoryId = categoryId;
        d.only = only;
        String k = key(only).toUpperCase();
        d.name = category(categoryId).get("name").getAsString() + " " + k.substring(Math.max(0, k.length() - 4));
        d.createdAt = now();
        devices.put(d.id, d);
        return d;
    }

    private int addControl(Device d, String name, int no) {
        int number = 0;
        for (JsonObject c : d.controls) number = Math.max(number, c.get("door_number").getAsInt());
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId++);
        c.addProperty("gid", d.id);
        c.addProperty("name", name);
        c.addProperty("no", no);
        c.addProperty("door_number", number + 1);
        c.addProperty("zhixing_status", "");
        c.addProperty("lock", 0);
        d.controls.add(c);
        return c.get("id").getAsInt();
    }

    private void message(User u, int type, String title, String desc) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId++);
        m.addProperty("title", title);
        m.addProperty("desc", desc);
        m.addProperty("type", type);
        m.addProperty("created_at", now());
        messages.computeIfAbsent(u.id, k -> new ArrayList<>()).add(m);
    }

    private static boolean visible(Device d, User u) {
        return d.mid == u.id || d.shares.containsKey(u.id);
    }

    /** The device the user may see (or, with owner, owns); user null means any (the Java API). */
    private Device device(int id, User u, boolean owner) {
        Device d = devices.get(id);
        if (d == null || u != null && !(owner ? d.mid == u.id : visible(d, u))) {
            if (d != null && visible(d, u)) throw new Fail(403, "Only the owner may do this");
            throw new Fail(404, "No such device " + id);
        }
        return d;
    }

    private JsonObject control(User u, int id) {
        for (Device d : devices.values()) {
            for (JsonObject c : d.controls) if (c.get("id").getAsInt() == id && d.mid == u.id) return c;
        }
        throw new Fail(404, "No such remote " + id);
    }

    private JsonObject deviceJson(Device d, User viewer, boolean full) {
        JsonObject cat = category(d.categoryId);
        Integer from = viewer == null ? null : d.shares.get(viewer.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("name", d.name);
        o.addProperty("category_id", d.categoryId);
        o.addProperty("fenlei_name", cat.get("name").getAsString());
        o.addProperty("img_chanpin", cat.get("img").getAsString());
        o.addProperty("only", d.only);
        o.addProperty("password", d.password);
        o.addProperty("created_at", d.createdAt);
        o.addProperty("mid", d.mid);
        o.addProperty("zaixian", d.zaixian);
        o.addProperty("status", String.valueOf(d.zaixian));
        o.addProperty("sid", from == null ? "" : userById(from).account);
        for (Map.Entry<String, JsonElement> e : d.input.entrySet()) if (!o.has(e.getKey())) o.add(e.getKey(), e.getValue());
        if (full) {
            o.add("control", GSON.toJsonTree(d.controls));
            JsonArray cameras = new JsonArray();
            for (int cid : d.cameras) {
                Device c = devices.get(cid);
                if (c == null) continue;
                JsonObject cj = deviceJson(c, viewer, false);
                cj.addProperty("cid", cid);
                cameras.add(cj);
            }
            o.add("camera", cameras);
        }
        return o;
    }

    private JsonObject category(int id) {
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private boolean under(JsonObject c, int pid) {
        for (JsonObject x = c; x != null && x.get("pid").getAsInt() != 0; x = category(x.get("pid").getAsInt())) {
            if (x.get("pid").getAsInt() == pid) return true;
        }
        return pid == 0;
    }

    private JsonObject categoryJson(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonArray children = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("pid").getAsInt() == c.get("id").getAsInt() && e.getAsJsonObject().get("lv").getAsInt() > c.get("lv").getAsInt()) {
                children.add(categoryJson(e.getAsJsonObject()));
            }
        }
        o.add("class", children);
        return o;
    }

    private JsonObject vipLevel(int id) {
        for (JsonElement e : seed.getAsJsonArray("vip")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new Fail(404, "No such VIP level " + id);
    }

    /** A Laravel-style page: {current_page, last_page, per_page, total, data}. */
    private JsonObject page(List<JsonElement> all, Req r) {
        int per = seed.getAsJsonObject("settings").get("per_page").getAsInt();
        int page = r.p.containsKey("page") ? Math.max(1, r.needInt("page")) : 1;
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) data.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("last_page", Math.max(1, (all.size() + per - 1) / per));
        o.addProperty("per_page", per);
        o.addProperty("total", all.size());
        o.add("data", data);
        return o;
    }

    // ---- plumbing ----

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (new String(body, StandardCharsets.UTF_8).trim().startsWith("{")) {
            r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) r.p.put(e.getKey(), e.getValue().getAsString());
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Req r) {
        // ISO-8859-1 maps bytes one to one, so a part's bytes come back unchanged.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = NAME.matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = FILENAME.matcher(headers);
            if (file.find()) {
                r.files.put(name.group(1), bytes);
                r.fileNames.put(name.group(1), file.group(1));
            } else {
                r.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String key(String only) {
        return only.replace(":", "").trim().toLowerCase();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseInt(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static void log(String s) {
        System.out.println("[stand-in server] " + s);
    }
}
