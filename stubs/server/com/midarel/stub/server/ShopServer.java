// Stand-in for the shop server (not reachable here): one in-memory HTTP server answering every endpoint the app calls.
package com.midarel.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shop server the app talks to, kept in memory and seeded from shop-seed.json on the class path.
 * Hosts do not matter: every request is routed by its path, repeated slashes collapsed. Replies are
 * HTTP 200 with the envelope {"success","message","data"}, except the upload and the served files.
 */
public class ShopServer {

    private static final long DAY = 24L * 3600 * 1000;
    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9._-]+");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private int nextId = 5000;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> suppliers = new LinkedHashMap<>();
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> skus = new HashMap<>();
    private final List<JsonObject> addresses = new ArrayList<>();
    private final List<JsonObject> favourites = new ArrayList<>();
    private final List<JsonObject> cart = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> purchases = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();
    private JsonObject seed;

    /** A refusal: the request is answered with success false and this message. */
    private static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        loadSeed();
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("shop server cannot start on port " + port, e);
        }
    }

    private String packageVersion = "1.0";

    public String getUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code "sent" by SMS to this mobile for this type (register or forget), or null. */
    public synchronized String smsCode(String mobile, String type) {
        return smsCodes.get(mobile + "|" + type);
    }

    /** The app version this server publishes as the newest (the app itself is 1.0). */
    public synchronized void setPackageVersion(String version) {
        packageVersion = version;
    }

    /** Runs the server on the given port (default 8090) until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Shop server listening on " + server.getUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ seed

    private void loadSeed() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("/shop-seed.json");
        if (in == null) {
            throw new IOException("shop-seed.json is not on the class path");
        }
        seed = JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.put(str(e.getAsJsonObject(), "userId"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("suppliers")) {
            JsonObject s = e.getAsJsonObject();
            s.addProperty("imageNums", fileUrl(str(s, "logo")));
            s.remove("logo");
            suppliers.put(str(s, "supId"), s);
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            List<String> urls = new ArrayList<>();
            for (JsonElement image : p.getAsJsonArray("images")) {
                urls.add(fileUrl(image.getAsString()));
            }
            p.remove("images");
            p.addProperty("imageNum", urls.get(0));
            p.addProperty("productImage", urls.get(0));
            p.addProperty("imageNums", String.join(",", urls));
            p.addProperty("skuCode", str(p.getAsJsonArray("skus").get(0).getAsJsonObject(), "skuCode"));
            products.put(str(p, "productId"), p);
            for (JsonElement sku : p.getAsJsonArray("skus")) {
                JsonObject k = sku.getAsJsonObject().deepCopy();
                k.addProperty("productId", str(p, "productId"));
                skus.put(str(k, "skuId"), k);
            }
        }
        for (JsonObject s : suppliers.values()) {
            int count = 0;
            for (JsonObject p : products.values()) {
                count += str(p, "supId").equals(str(s, "supId")) ? 1 : 0;
            }
            s.addProperty("productCount", count);
        }
        for (JsonElement e : seed.getAsJsonArray("addresses")) {
            addresses.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject order = newOrder(users.get(str(o, "cusId")), address(str(o, "cusId"), str(o, "receiverId")),
                    str(o, "skus"), now - o.get("daysAgo").getAsLong() * DAY);
            for (String k : new String[]{"orderStatus", "sellerPassFlag", "sellerStockFlag"}) {
                order.addProperty(k, str(o, k));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("purchases")) {
            JsonObject b = e.getAsJsonObject();
            long created = now - b.remove("daysAgo").getAsLong() * DAY;
            b.addProperty("createTime", created);
            b.addProperty("updateTime", created);
            b.addProperty("auditTime", created);
            b.addProperty("closingTime", created + b.remove("closingDays").getAsLong() * DAY);
            List<String> codes = new ArrayList<>();
            for (JsonElement image : b.remove("images").getAsJsonArray()) {
                codes.add(image.getAsString());
            }
            setImages(b, String.join(",", codes));
            b.addProperty("numUnit", "m");
            b.addProperty("priceUnit", "yuan/m");
            purchases.add(b);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The raw target: "//app/x" would otherwise be read as host "app" with path "/x".
            String target = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "");
            String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : null;
            String path = (query == null ? target : target.substring(0, target.indexOf('?'))).replaceAll("/+", "/");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.startsWith("/download/")) {
                // Every path under /download/ gets the same 4096 bytes of the letter A with the
                // package-archive type, whatever file name is asked for.
                byte[] apk = new byte[4096];
                Arrays.fill(apk, (byte) 'A');
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.startsWith("/page/")) {
                String name = path.substring("/page/".length());
                // Every /page/ path gets one fixed HTML page that shows only the rest of the path,
                // with characters other than letters, digits, space, dot, underscore and hyphen
                // removed.
                String html = "<html><head><meta charset=\"utf-8\"><title>Wharf</title></head><body><h1>Wharf</h1><p>"
                        + name.replaceAll("[^A-Za-z0-9 ._-]", "") + "</p></body></html>";
                send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/upload/result.htm")) {
                String reply;
                synchronized (this) {
                    reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                }
                send(ex, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> p = new HashMap<>();
                parseForm(query, p);
                parseForm(new String(body, StandardCharsets.UTF_8), p);
                JsonObject reply;
                synchronized (this) {
                    try {
                        reply = route(path, p);
                    } catch (Fail f) {
                        reply = envelope(false, f.getMessage(), null);
                    }
                }
                send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json;charset=UTF-8",
                    gson.toJson(envelope(false, "Server error: " + e, null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Body "a=1&b=2&": split on &, then on the first =; values are URL-decoded (UTF-8). */
    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } else if (!pair.isEmpty()) {
                into.put(pair, "");
            }
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = uploads.get(name);
        String type = uploadTypes.get(name);
        if (bytes == null && FILE_NAME.matcher(name).matches()) {
            InputStream in = ShopServer.class.getResourceAsStream("/" + name);
            if (in != null) {
                bytes = readAll(in);
                type = "image/png";
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // ------------------------------------------------------------------ routing

    private JsonObject route(String path, Map<String, String> p) {
        switch (path) {
            // member
            case "/app/login/in": return login(p);
            case "/app/register/validateCode": return sendCode(p);
            case "/app/register/mobile": return register(p);
            case "/app/register/forget": return forget(p);
            case "/app/cus/get": return ok(cusInfo(user(p, "cusId")));
            case "/app/cus/save": return saveCus(p);
            case "/app/appinfo/getnewversion": return version();
            // addresses
            case "/app/receiver/find": return ok(toArray(ofCustomer(addresses, str(user(p, "cusId"), "userId"))));
            case "/app/receiver/get": return ok(ownAddress(p).deepCopy());
            case "/app/receiver/save": return saveAddress(p);
            case "/app/receiver/delete": addresses.remove(ownAddress(p)); return ok(new JsonObject());
            case "/app/ajax/getregiontree": return ok(seed.get("regions").deepCopy());
            // home, catalogue, companies
            case "/app/recommend/index": return home();
            case "/app/cate/tree": return ok(seed.get("categories").deepCopy());
            case "/app/product/search": return searchProducts(p);
            case "/app/product/get": return ok(product(p.get("productId")).deepCopy());
            case "/app/product/getHotSearchKeyword": return ok(seed.get("hotKeywords").deepCopy());
            case "/app/lscware/getwarelist": return ok(seed.get("halls").deepCopy());
            case "/app/sup/seach": return searchSuppliers(p);
            case "/app/sup/get": return ok(supplier(p.get("supId")).deepCopy());
            // favourites
            case "/app/collection/isCollect": return isCollected(p);
            case "/app/collection/save": return collect(p);
            case "/app/collection/delete": return uncollect(p);
            case "/app/collection/search": return searchFavourites(p);
            // cart
            case "/app/cart/search": return cartOf(user(p, "cusId"));
            case "/app/cart/add": return addToCart(p);
            case "/app/cart/update": return updateCart(p);
            case "/app/cart/delete": return deleteFromCart(p);
            // orders
            case "/app/order/confirm": return confirmOrder(p);
            case "/app/order/get": return ok(order(p).deepCopy());
            case "/app/order/cancel": return cancelOrder(p);
            case "/app/order/seach": return searchOrders(p);
            // purchase requests
            case "/app/buy/save": return savePurchase(p);
            case "/app/buy/get": return ok(purchaseJson(purchase(p.get("buyInfoId"))));
            case "/app/buy/seach": return searchPurchases(p, false);
            case "/app/buy/mySeach": return searchPurchases(p, true);
            case "/app/buy/delay": return delayPurchase(p);
            case "/app/buy/delete": purchases.remove(ownPurchase(p)); return ok(new JsonObject());
            default: throw new Fail("Unknown request: " + path);
        }
    }

    // ------------------------------------------------------------------ member

    private JsonObject login(Map<String, String> p) {
        JsonObject u = userByName(p.get("userName"));
        if (u == null || !str(u, "password").equals(p.get("password"))) {
            throw new Fail("Wrong user name or password");
        }
        JsonObject info = new JsonObject();
        for (String k : new String[]{"userId", "userName", "realName", "mobile", "phone", "fax", "companyName",
                "userAddress", "neteaseToken"}) {
            info.addProperty(k, str(u, k));
        }
        return ok(info);
    }

    private JsonObject sendCode(Map<String, String> p) {
        String mobile = blankToNull(p.get("mobile"));
        String type = blankToNull(p.get("type"));
        if (mobile == null || type == null) {
            throw new Fail("Mobile number and type are required");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "|" + type, code);
        // The code is only printed to standard output and kept in smsCodes, where smsCode reads
        // it; no message leaves this process.
        System.out.println("[shop server] SMS to " + mobile + " (" + type + "): your code is " + code);
        return ok(new JsonObject());
    }

    private void checkCode(String mobile, String type, String code) {
        if (mobile == null || code == null || !code.equals(smsCodes.get(mobile + "|" + type))) {
            throw new Fail("Wrong verification code");
        }
    }

    private JsonObject register(Map<String, String> p) {
        String mobile = blankToNull(p.get("userName"));
        checkCode(mobile, "register", p.get("verifycode"));
        if (userByName(mobile) != null) {
            throw new Fail("This mobile number is already registered");
        }
        if (blankToNull(p.get("password")) == null) {
            throw new Fail("A password is required");
        }
        smsCodes.remove(mobile + "|register");
        JsonObject u = new JsonObject();
        u.addProperty("userId", newId());
        u.addProperty("userName", mobile);
        u.addProperty("password", p.get("password"));
        u.addProperty("mobile", mobile);
        u.addProperty("companyName", "");
        // The IM token is just nt- followed by the mobile number; AuthService.login in this
        // program accepts any LoginInfo anyway.
        u.addProperty("neteaseToken", "nt-" + mobile);
        users.put(str(u, "userId"), u);
        return ok(new JsonObject());
    }

    private JsonObject forget(Map<String, String> p) {
        String mobile = blankToNull(p.get("userName"));
        checkCode(mobile, "forget", p.get("verifycode"));
        JsonObject u = userByName(mobile);
        if (u == null) {
            throw new Fail("No user with this mobile number");
        }
        if (blankToNull(p.get("password")) == null) {
            throw new Fail("A password is required");
        }
        smsCodes.remove(mobile + "|forget");
        u.addProperty("password", p.get("password"));
        return ok(new JsonObject());
    }

    /** Profile keys of the app against the user record's keys. */
    private static final String[][] CUS_KEYS = {{"name", "realName"}, {"companyName", "companyName"},
            {"mobile", "mobile"}, {"tel", "phone"}, {"fax", "fax"}, {"address", "userAddress"},
            {"state", "state"}, {"city", "city"}, {"district", "district"}};

    private JsonObject cusInfo(JsonObject u) {
        JsonObject info = new JsonObject();
        info.addProperty("cusId", str(u, "userId"));
        for (String[] k : CUS_KEYS) {
            info.addProperty(k[0], str(u, k[1]));
        }
        return info;
    }

    private JsonObject saveCus(Map<String, String> p) {
        JsonObject u = user(p, "cusId");
        for (String[] k : CUS_KEYS) {
            if (p.containsKey(k[0])) {
                u.addProperty(k[1], p.get(k[0]));
            }
        }
        return ok(cusInfo(u));
    }

    private JsonObject version() {
        JsonObject v = new JsonObject();
        v.addProperty("appUrl", base + "/download/wharf.apk");
        v.addProperty("packageVersion", packageVersion);
        // The size is a fixed text that matches the 4096-byte download; packageVersion changes
        // only through setPackageVersion.
        v.addProperty("appSize", "4 KB");
        v.addProperty("updateContent", "Faster search and a new purchase request screen.");
        return ok(v);
    }

    // ------------------------------------------------------------------ addresses

    /** The rows of a table (addresses, cart lines) that belong to this customer. */
    private static List<JsonObject> ofCustomer(List<JsonObject> rows, String cusId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows) {
            if (str(row, "cusId").equals(cusId)) {
                list.add(row);
            }
        }
        return list;
    }

    private JsonObject address(String cusId, String receiverId) {
        for (JsonObject a : ofCustomer(addresses, cusId)) {
            if (str(a, "receiverId").equals(receiverId)) {
                return a;
            }
        }
        throw new Fail("No such address");
    }

    private JsonObject ownAddress(Map<String, String> p) {
        return address(str(user(p, "cusId"), "userId"), p.get("receiverId"));
    }

    private JsonObject saveAddress(Map<String, String> p) {
        JsonObject u = user(p, "cusId");
        String id = blankToNull(p.get("receiverId"));
        JsonObject a;
        if (id == null || id.equals("0")) {
            a = new JsonObject();
            a.addProperty("receiverId", newId());
            a.addProperty("cusId", str(u, "userId"));
            addresses.add(a);
        } else {
            a = address(str(u, "userId"), id);
        }
        for (String k : new String[]{"name", "mobile", "address", "state", "city", "district"}) {
            if (p.containsKey(k)) {
                a.addProperty(k, p.get(k));
            }
        }
        int flag = toInt(p.get("defaultFlag"), 0);
        if (flag == 1) {
            for (JsonObject other : ofCustomer(addresses, str(u, "userId"))) {
                other.addProperty("defaultFlag", 0);
            }
        }
        a.addProperty("defaultFlag", flag);
        return ok(a.deepCopy());
    }

    // ------------------------------------------------------------------ catalogue and companies

    private JsonObject product(String id) {
        JsonObject p = id == null ? null : products.get(id);
        if (p == null) {
            throw new Fail("No such product");
        }
        return p;
    }

    private JsonObject supplier(String id) {
        JsonObject s = id == null ? null : suppliers.get(id);
        if (s == null) {
            throw new Fail("No such supplier");
        }
        return s;
    }

    private JsonObject home() {
        JsonObject data = new JsonObject();
        JsonObject home = seed.getAsJsonObject("home");
        data.add("fabricList", recommend(home.getAsJsonArray("fabric"), "index_column_latest_fabric"));
        data.add("spotList", recommend(home.getAsJsonArray("spot"), "index_column_spot"));
        data.add("supplierList", recommend(home.getAsJsonArray("suppliers"), "index_column_top_suppliers"));
        JsonArray adverts = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("advList")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject adv = new JsonObject();
            adv.addProperty("title", str(a, "title"));
            adv.addProperty("url", base + "/page/" + str(a, "page"));
            adv.addProperty("imageUrl", fileUrl(str(a, "image")));
            adverts.add(adv);
        }
        data.add("advList", adverts);
        return ok(data);
    }

    private JsonArray recommend(JsonArray ids, String position) {
        JsonArray list = new JsonArray();
        boolean company = position.equals("index_column_top_suppliers");
        for (JsonElement id : ids) {
            JsonObject target = company ? supplier(id.getAsString()) : product(id.getAsString());
            JsonObject rec = new JsonObject();
            rec.addProperty("recId", position + "-" + id.getAsString());
            rec.addProperty("recTitle", str(target, company ? "supName" : "productName"));
            rec.addProperty("recRefPositionCode", position);
            rec.addProperty("recInfoName", str(target, company ? "supName" : "productName"));
            rec.addProperty("recInfoId", id.getAsString());
            rec.add("target", target.deepCopy());
            list.add(rec);
        }
        return list;
    }

    private JsonObject searchProducts(Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        String[] cateCodes = blankToNull(p.get("cateCode")) == null ? null : p.get("cateCode").split(",");
        for (JsonObject prod : products.values()) {
            JsonObject sup = suppliers.get(str(prod, "supId"));
            if (!matches(p.get("supId"), str(prod, "supId")) || !matches(p.get("hallId"), str(prod, "hallId"))
                    || !matches(p.get("productStatusQuo"), str(prod, "productStatusQuo"))
                    || !matches(p.get("provinces"), str(sup, "contacterState"))
                    || !matches(p.get("citys"), str(sup, "contacterCity"))
                    || !containsWord(p.get("searchKeyword"), prod, "productName", "productNameEng", "productNumber",
                    "productCustomNumber")) {
                continue;
            }
            if (cateCodes != null) {
                boolean inCategory = false;
                for (String code : cateCodes) {
                    inCategory |= !code.isEmpty() && str(prod, "cateCode").startsWith(code);
                }
                if (!inCategory) {
                    continue;
                }
            }
            double price = toDouble(str(prod, "marketPrice"));
            if (price < toDouble(p.get("priceLower"), Double.NEGATIVE_INFINITY)
                    || price > toDouble(p.get("priceUpper"), Double.POSITIVE_INFINITY)) {
                continue;
            }
            found.add(prod);
        }
        String sort = p.get("sort");
        if (sort != null && sort.startsWith("market_price.")) {
            found.sort((a, b) -> Double.compare(toDouble(str(a, "marketPrice")), toDouble(str(b, "marketPrice"))));
            if (sort.endsWith(".desc")) {
                Collections.reverse(found);
            }
        }
        return ok(page(found, p));
    }

    private JsonObject searchSuppliers(Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : suppliers.values()) {
            if (matches(p.get("contacterState"), str(s, "contacterState"))
                    && matches(p.get("contacterCity"), str(s, "contacterCity"))
                    && containsWord(p.get("searchKeyword"), s, "supName", "mainProduct")) {
                found.add(s);
            }
        }
        return ok(page(found, p));
    }

    // ------------------------------------------------------------------ favourites

    private JsonObject favourite(Map<String, String> p) {
        for (JsonObject f : favourites) {
            if (str(f, "accountId").equals(p.get("accountId")) && str(f, "fromId").equals(p.get("fromId"))
                    && str(f, "collectType").equals(p.get("collectType"))) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject collectId(JsonObject f) {
        JsonObject data = new JsonObject();
        data.addProperty("collectId", str(f, "collectId"));
        return data;
    }

    private JsonObject isCollected(Map<String, String> p) {
        user(p, "accountId");
        JsonObject f = favourite(p);
        return f == null ? ok(null) : ok(collectId(f));
    }

    private JsonObject collect(Map<String, String> p) {
        user(p, "accountId");
        String type = p.get("collectType");
        if ("1".equals(type)) {
            product(p.get("fromId"));
        } else if ("2".equals(type)) {
            supplier(p.get("fromId"));
        } else {
            throw new Fail("Unknown favourite type");
        }
        JsonObject f = favourite(p);
        if (f == null) {
            f = new JsonObject();
            f.addProperty("collectId", newId());
            for (String k : new String[]{"accountId", "fromId", "collectType"}) {
                f.addProperty(k, p.get(k));
            }
            favourites.add(0, f);
        }
        return ok(collectId(f));
    }

    private JsonObject uncollect(Map<String, String> p) {
        String account = str(user(p, "accountId"), "userId");
        List<String> ids = list(p.get("collectIds"));
        favourites.removeIf(f -> str(f, "accountId").equals(account) && ids.contains(str(f, "collectId")));
        return ok(new JsonObject());
    }

    private JsonObject searchFavourites(Map<String, String> p) {
        String account = str(user(p, "accountId"), "userId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject f : favourites) {
            if (!str(f, "accountId").equals(account) || !str(f, "collectType").equals(p.get("collectType"))) {
                continue;
            }
            boolean isProduct = str(f, "collectType").equals("1");
            JsonObject item = (isProduct ? products : suppliers).get(str(f, "fromId")).deepCopy();
            if (!containsWord(p.get("searchKeyword"), item, "productName", "productNameEng", "supName", "mainProduct")) {
                continue;
            }
            if (isProduct) {
                item.remove("supId");
            }
            item.addProperty("collectId", str(f, "collectId"));
            found.add(item);
        }
        return ok(page(found, p));
    }

    // ------------------------------------------------------------------ cart

    private JsonObject cartOf(JsonObject u) {
        JsonObject data = new JsonObject();
        data.add("result", toArray(ofCustomer(cart, str(u, "userId"))));
        return ok(data);
    }

    private JsonObject sku(String skuId) {
        JsonObject sku = skuId == null ? null : skus.get(skuId);
        if (sku == null) {
            throw new Fail("No such product specification");
        }
        return sku;
    }

    private static int positiveAmount(String text) {
        int amount = toInt(text, 0);
        if (amount <= 0) {
            throw new Fail("The quantity must be a positive whole number");
        }
        return amount;
    }

    private JsonObject addToCart(Map<String, String> p) {
        String cusId = str(user(p, "cusId"), "userId");
        JsonObject sku = sku(p.get("skuId"));
        int amount = positiveAmount(p.get("amount"));
        for (JsonObject line : ofCustomer(cart, cusId)) {
            if (str(line, "skuId").equals(str(sku, "skuId"))) {
                line.addProperty("productAmount", String.valueOf(toInt(str(line, "productAmount"), 0) + amount));
                return ok(line.deepCopy());
            }
        }
        JsonObject prod = products.get(str(sku, "productId"));
        JsonObject line = new JsonObject();
        line.addProperty("cartId", newId());
        line.addProperty("cusId", cusId);
        line.addProperty("skuId", str(sku, "skuId"));
        line.addProperty("productId", str(prod, "productId"));
        line.addProperty("productName", str(prod, "productName"));
        line.addProperty("productImage", str(prod, "productImage"));
        line.addProperty("productUnit", str(prod, "productUnit"));
        line.addProperty("productAmount", String.valueOf(amount));
        line.addProperty("productPrice", str(sku, "skuPrice"));
        line.addProperty("productNo", str(sku, "skuCode"));
        line.addProperty("companyName", str(suppliers.get(str(prod, "supId")), "supName"));
        line.addProperty("skuValue", str(sku, "skuPropStr"));
        cart.add(line);
        return ok(line.deepCopy());
    }

    private JsonObject updateCart(Map<String, String> p) {
        String cusId = str(user(p, "cusId"), "userId");
        String[] ids = String.valueOf(p.get("cartIds")).split(",");
        String[] amounts = String.valueOf(p.get("amounts")).split(",");
        for (int i = 0; i < ids.length && i < amounts.length; i++) {
            if (ids[i].trim().isEmpty() || amounts[i].trim().isEmpty()) {
                continue;
            }
            int amount = positiveAmount(amounts[i].trim());
            for (JsonObject line : ofCustomer(cart, cusId)) {
                if (str(line, "cartId").equals(ids[i].trim())) {
                    line.addProperty("productAmount", String.valueOf(amount));
                }
            }
        }
        return cartOf(users.get(cusId));
    }

    private JsonObject deleteFromCart(Map<String, String> p) {
        String cusId = str(user(p, "cusId"), "userId");
        List<String> ids = list(p.get("cartIds"));
        cart.removeIf(line -> str(line, "cusId").equals(cusId) && ids.contains(str(line, "cartId")));
        return cartOf(users.get(cusId));
    }

    // ------------------------------------------------------------------ orders

    /** Builds and stores an order for "skuId_amount,..." sent to the given address. */
    private JsonObject newOrder(JsonObject u, JsonObject address, String skuList, long time) {
        JsonArray items = new JsonArray();
        double total = 0;
        int count = 0;
        for (String entry : list(skuList)) {
            String[] parts = entry.split("_");
            JsonObject sku = sku(parts[0]);
            int amount = positiveAmount(parts.length > 1 ? parts[1] : "");
            JsonObject prod = products.get(str(sku, "productId"));
            JsonObject item = new JsonObject();
            item.addProperty("productId", str(prod, "productId"));
            item.addProperty("productName", str(prod, "productName"));
            item.addProperty("productImage", str(prod, "productImage"));
            item.addProperty("imageNum", str(prod, "imageNum"));
            item.addProperty("skuCode", str(sku, "skuCode"));
            item.addProperty("productPrice", str(sku, "skuPrice"));
            item.addProperty("productAmount", String.valueOf(amount));
            item.addProperty("productUnit", str(prod, "productUnit"));
            items.add(item);
            total += toDouble(str(sku, "skuPrice")) * amount;
            count += amount;
        }
        if (items.size() == 0) {
            throw new Fail("No products in the order");
        }
        String id = newId();
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id);
        o.addProperty("orderCode", "WO" + new SimpleDateFormat("yyyyMMdd").format(new Date(time)) + id);
        o.addProperty("cusId", str(u, "userId"));
        o.addProperty("receiverId", str(address, "receiverId"));
        // Seeded orders overwrite these three fields after newOrder returns, but nothing else here
        // advances an order; the only later change is cancelOrder setting cancel.
        o.addProperty("orderStatus", "un_audit");
        o.addProperty("sellerPassFlag", "0");
        o.addProperty("sellerStockFlag", "0");
        o.addProperty("skus", skuList);
        o.addProperty("createTime", time);
        o.addProperty("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
        o.addProperty("receiverName", str(address, "name"));
        o.addProperty("receiverMobile", str(address, "mobile"));
        o.addProperty("receiverAddress", str(address, "address"));
        o.addProperty("receiverState", str(address, "state"));
        o.addProperty("receiverCity", str(address, "city"));
        o.addProperty("receiverDistrict", str(address, "district"));
        o.addProperty("totalFee", String.format("%.2f", total));
        o.addProperty("productAmount", String.valueOf(count));
        o.addProperty("shipFee", "0.00");
        o.addProperty("discountFee", "0.00");
        o.addProperty("invoiceChecker", "");
        o.addProperty("invoiceContent", "");
        o.add("productList", items);
        o.add("followUpUser", seed.get("followUpUser").deepCopy());
        orders.add(0, o);
        return o;
    }

    private JsonObject confirmOrder(Map<String, String> p) {
        JsonObject u = user(p, "cusId");
        JsonObject address = address(str(u, "userId"), p.get("receiverId"));
        JsonObject o = newOrder(u, address, p.get("skus"), System.currentTimeMillis());
        List<String> ordered = new ArrayList<>();
        for (String entry : list(p.get("skus"))) {
            ordered.add(entry.split("_")[0]);
        }
        cart.removeIf(line -> str(line, "cusId").equals(str(u, "userId")) && ordered.contains(str(line, "skuId")));
        JsonArray ids = new JsonArray();
        ids.add(Long.parseLong(str(o, "orderId")));
        JsonObject data = new JsonObject();
        data.add("orderIds", ids);
        return ok(data);
    }

    private JsonObject order(Map<String, String> p) {
        String cusId = blankToNull(p.get("cusId"));
        for (JsonObject o : orders) {
            if (str(o, "orderId").equals(p.get("orderId"))
                    && (cusId == null || "null".equals(cusId) || str(o, "cusId").equals(cusId))) {
                return o;
            }
        }
        throw new Fail("No such order");
    }

    private JsonObject cancelOrder(Map<String, String> p) {
        JsonObject o = order(p);
        if (!str(o, "cusId").equals(p.get("cusId")) || !str(o, "orderStatus").equals("un_audit")) {
            throw new Fail("Only an order waiting for review can be cancelled");
        }
        o.addProperty("orderStatus", "cancel");
        return ok(new JsonObject());
    }

    private JsonObject searchOrders(Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : orders) {
            if (matches(p.get("cusId"), str(o, "cusId")) && matches(p.get("orderStatus"), str(o, "orderStatus"))
                    && matches(p.get("sellerPassFlag"), str(o, "sellerPassFlag"))
                    && matches(p.get("sellerStockFlag"), str(o, "sellerStockFlag"))
                    && containsWord(p.get("searchKeyword"), o, "orderCode")) {
                found.add(o);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        if ("create_time.asc".equals(p.get("sort"))) {
            Collections.reverse(found);
        }
        Map<String, String> all = new HashMap<>();
        // pageNo and pageSize from the request are ignored: every match comes back on a single
        // page whose size is the match count, or 1 when there is none.
        all.put("pageSize", String.valueOf(Math.max(1, found.size())));
        return ok(page(found, all));
    }

    // ------------------------------------------------------------------ purchase requests

    private JsonObject purchase(String id) {
        for (JsonObject b : purchases) {
            if (str(b, "buyInfoId").equals(id)) {
                return b;
            }
        }
        throw new Fail("No such purchase request");
    }

    private JsonObject ownPurchase(Map<String, String> p) {
        JsonObject b = purchase(p.get("buyInfoId"));
        if (!str(b, "userId").equals(p.get("userId"))) {
            throw new Fail("This purchase request is not yours");
        }
        return b;
    }

    private JsonObject purchaseJson(JsonObject b) {
        JsonObject out = b.deepCopy();
        out.addProperty("validMsg", b.get("closingTime").getAsLong() > System.currentTimeMillis());
        return out;
    }

    /** Fills imageList and imageMap from a comma list of image codes (uploads, or seed image files). */
    private void setImages(JsonObject b, String codes) {
        JsonArray images = new JsonArray();
        for (String code : list(codes)) {
            if (uploads.containsKey(code) || ShopServer.class.getResource("/" + code) != null
                    && FILE_NAME.matcher(code).matches()) {
                JsonObject image = new JsonObject();
                image.addProperty("imageUrl", fileUrl(code));
                image.addProperty("imageCode", code);
                images.add(image);
            }
        }
        b.add("imageList", images);
        b.remove("imageMap");
        if (images.size() > 0) {
            JsonObject main = new JsonObject();
            main.addProperty("imageUrl", str(images.get(0).getAsJsonObject(), "imageUrl"));
            b.add("imageMap", main);
        }
    }

    private JsonObject savePurchase(Map<String, String> p) {
        JsonObject u = user(p, "userId");
        if (blankToNull(p.get("title")) == null) {
            throw new Fail("A title is required");
        }
        long now = System.currentTimeMillis();
        JsonObject b;
        if (blankToNull(p.get("buyInfoId")) != null) {
            b = ownPurchase(p);
        } else {
            b = new JsonObject();
            b.addProperty("buyInfoId", newId());
            b.addProperty("userId", str(u, "userId"));
            b.addProperty("createTime", now);
            b.addProperty("numUnit", "m");
            b.addProperty("priceUnit", "yuan/m");
            purchases.add(0, b);
        }
        for (String k : new String[]{"title", "sku", "tradeNum", "contactName", "mobile", "infoCompName",
                "infoCompAddress", "contacterState", "contacterCity", "contacterDistrict", "validDate"}) {
            if (p.containsKey(k)) {
                b.addProperty(k, p.get(k));
            }
        }
        b.addProperty("tradeReferPrice", toDouble(p.get("tradeReferPrice"), 0));
        long closing = toLong(p.get("closingTime"), 0);
        b.addProperty("closingTime", closing > 0 ? closing : now + toInt(p.get("validDate"), 7) * DAY);
        if (p.containsKey("imageNums")) {
            setImages(b, p.get("imageNums"));
        } else if (!b.has("imageList")) {
            setImages(b, "");
        }
        // Every save sets status 1, and nothing here ever sets 2, which the public search in
        // searchPurchases requires, so a request saved through this server is listed only by
        // mySeach.
        b.addProperty("auditStatus", "1");
        b.addProperty("updateTime", now);
        return ok(purchaseJson(b));
    }

    private JsonObject searchPurchases(Map<String, String> p, boolean mine) {
        long now = System.currentTimeMillis();
        long expiredBefore = toLong(p.get("closingEndTime"), 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : purchases) {
            long closing = b.get("closingTime").getAsLong();
            boolean keep = mine
                    ? str(b, "userId").equals(p.get("userId")) && matches(p.get("auditStatus"), str(b, "auditStatus"))
                    && (expiredBefore == 0 || closing < expiredBefore)
                    : str(b, "auditStatus").equals("2") && closing > now;
            if (keep) {
                found.add(purchaseJson(b));
            }
        }
        String key = "closing_time.desc".equals(p.get("sort")) ? "closingTime" : "createTime";
        found.sort((a, b) -> Long.compare(b.get(key).getAsLong(), a.get(key).getAsLong()));
        return ok(page(found, p));
    }

    private JsonObject delayPurchase(Map<String, String> p) {
        JsonObject b = ownPurchase(p);
        long closing = toLong(p.get("closingTime"), 0);
        if (closing <= System.currentTimeMillis()) {
            throw new Fail("The new deadline must be in the future");
        }
        b.addProperty("closingTime", closing);
        b.addProperty("updateTime", System.currentTimeMillis());
        return ok(purchaseJson(b));
    }

    // ------------------------------------------------------------------ upload

    /** Multipart upload with the file in part "Filedata"; replies {"code":0,"imageCode":"<id>"}. */
    private String upload(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        String code = null;
        if (at >= 0) {
            String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote("--" + boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                Matcher name = PART_NAME.matcher(head);
                Matcher file = PART_FILE.matcher(head);
                if (name.find() && name.group(1).equals("Filedata") && file.find()) {
                    code = "up" + newId();
                    String fileName = file.group(1).toLowerCase();
                    uploads.put(code, content.getBytes(StandardCharsets.ISO_8859_1));
                    uploadTypes.put(code, fileName.endsWith(".png") ? "image/png"
                            : fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") ? "image/jpeg"
                            : fileName.endsWith(".amr") ? "audio/amr" : "application/octet-stream");
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code == null ? 1 : 0);
        reply.addProperty("imageCode", code == null ? "" : code);
        return gson.toJson(reply);
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject envelope(boolean success, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(true, "OK", data);
    }

    /** The page block: {"result","pageNo","pageSize","totalCount","hasNext"}; pageNo is 1-based. */
    private static JsonObject page(List<JsonObject> all, Map<String, String> p) {
        int size = toInt(p.get("pageSize"), 10);
        size = size > 0 ? size : 10;
        int no = Math.max(1, toInt(p.get("pageNo"), 1));
        int from = Math.min(all.size(), (no - 1) * size);
        int to = Math.min(all.size(), from + size);
        JsonObject page = new JsonObject();
        page.add("result", toArray(all.subList(from, to)));
        page.addProperty("pageNo", no);
        page.addProperty("pageSize", size);
        page.addProperty("totalCount", all.size());
        page.addProperty("hasNext", to < all.size());
        return page;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o.deepCopy());
        }
        return array;
    }

    private JsonObject userByName(String name) {
        for (JsonObject u : users.values()) {
            if (name != null && (name.equals(str(u, "userName")) || name.equals(str(u, "mobile")))) {
                return u;
            }
        }
        return null;
    }

    /** The user whose id the request carries under this key; refused when there is none. */
    private JsonObject user(Map<String, String> p, String key) {
        JsonObject u = p.get(key) == null ? null : users.get(p.get(key));
        if (u == null) {
            throw new Fail("Please log in first");
        }
        return u;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private String fileUrl(String name) {
        return base + "/files/" + name;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private static List<String> list(String commaList) {
        List<String> items = new ArrayList<>();
        if (commaList != null) {
            for (String item : commaList.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    /** A blank filter matches everything; otherwise the value must be one of its comma list. */
    private static boolean matches(String filter, String value) {
        return blankToNull(filter) == null || list(filter).contains(value);
    }

    private static boolean containsWord(String keyword, JsonObject o, String... keys) {
        if (blankToNull(keyword) == null) {
            return true;
        }
        String word = keyword.trim().toLowerCase();
        for (String k : keys) {
            if (str(o, k).toLowerCase().contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static long toLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double toDouble(String s) {
        return toDouble(s, 0);
    }

    private static double toDouble(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
