/*
 * Answers the app's IL action requests over HTTP on the host and port named in il_config.xml.
 * Every account, stock level, order, coupon trade and auction bid lives only in memory, so a
 * restart goes back to the seed. A client must first do the salt handshake:
 * application.authentication hands out three digits and registers the key derived from them, with
 * an expiry. Every other action must send that key in APIKEY or it gets 401. Actions run one at a
 * time under the server's lock and answer status ok, or ko with a code.
 */
package ilserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * IL stand-in: a small working replacement for the app's backend (the IL), which can't be had.
 * It serves on 127.0.0.1 every action the app calls, with state kept in memory (accounts, points,
 * stock, orders, carts, coupon trades, auctions and bids) and seeded from seed.json beside it.
 * Address, version, appId and action paths come from src/main/res/xml/il_config.xml, the same
 * file the app reads; the card payment path from tpv_config.xml.
 * The card payment page is a billing stand-in: it takes no payment, and an order stays unpaid
 * until a test calls {@link #markPaid(String)}.
 * Start (from the project folder): mvn -q compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.mainClass=ilserver.ILServer -Dexec.classpathScope=compile
 */
public class ILServer implements HttpHandler {

    private static ILServer instance;

    /** An IL fault, for a test's own call: the next action request is answered HTTP 503, as by a backend that is down. */
    public static volatile boolean failNext;

    /** Requests being served, and when the last one ended: tests wait with them for the app to settle. */
    public static final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    public static volatile long lastServed;

    /** A reply with status ko and this code (five characters or more) and message. */
    static class Ko extends Exception {
        final String code;

        Ko(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final long started = System.currentTimeMillis();
    private final Map<String, String> actions = new HashMap<>();
    private final Map<String, Long> keys = new HashMap<>();
    private final Map<String, JSONObject> keyConsumer = new HashMap<>();
    private final Map<String, JSONObject> consumers = new LinkedHashMap<>();
    private final Map<String, JSONObject> autologin = new HashMap<>();
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final Map<String, JSONObject> coupons = new LinkedHashMap<>();
    private final Map<String, JSONObject> commerces = new LinkedHashMap<>();
    private final Map<String, JSONObject> auctions = new LinkedHashMap<>();
    private final Map<String, JSONObject> promos = new LinkedHashMap<>();
    private final Map<String, JSONObject> pincodes = new HashMap<>();
    private final Map<String, JSONObject> routeAliases = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    /** The word an image carries, by its path: a category's name on its images. */
    private final Map<String, String> words = new HashMap<>();
    private final JSONArray petitions = new JSONArray();
    private JSONObject seed;
    private String version;
    private String appId;
    private String prefix;
    private String pathTPV;
    private String host;
    private String apiKey;
    private int sequence = 1000;

    /** Starts the server once per class loader and returns it. */
    public static synchronized ILServer start() throws Exception {
        if (instance == null) {
            ILServer server = new ILServer();
            server.load(new File(System.getProperty("user.dir")));
            instance = server;
        }
        return instance;
    }

    /** The billing stand-in's only way to pay: marks a card order paid. False if there is no such order. */
    public static boolean markPaid(String orderNumber) throws Exception {
        ILServer server = instance;
        if (server == null) {
            return false;
        }
        synchronized (server) {
            JSONObject order = server.orders.get(orderNumber);
            if (order == null) {
                return false;
            }
            order.put("paid", true);
            return true;
        }
    }

    public static void main(String[] args) throws Exception {
        ILServer server = start();
        System.out.println("IL stand-in serving " + server.host + server.prefix);
    }

    private void load(File dir) throws Exception {
        Element config = xml(new File(dir, "src/main/res/xml/il_config.xml"));
        URI baseUrl = URI.create(text(config, "baseUrl"));
        version = text(config, "version");
        appId = text(config, "mobileApiKey");
        prefix = baseUrl.getPath() + "/" + version;
        host = baseUrl.getScheme() + "://" + baseUrl.getHost() + ":" + baseUrl.getPort();
        pathTPV = text(xml(new File(dir, "src/main/res/xml/tpv_config.xml")), "pathTPV");
        for (Node group = child(config, "actions").getFirstChild(); group != null; group = group.getNextSibling()) {
            for (Node leaf = group.getFirstChild(); leaf != null; leaf = leaf.getNextSibling()) {
                if (leaf instanceof Element) {
                    actions.put(leaf.getTextContent().trim(), group.getNodeName() + "." + leaf.getNodeName());
                }
            }
        }
        String text = new String(Files.readAllBytes(new File(dir, "stubs/ilserver/seed.json").toPath()), StandardCharsets.UTF_8);
        seed = new JSONObject(text.replace("${host}", host));
        for (JSONObject c : each(seed.getJSONArray("consumers"))) {
            for (JSONObject row : each(c.getJSONArray("history"))) {
                row.put("date", daysFromStart(-row.getInt("daysAgo")));
            }
            for (JSONObject trade : each(c.getJSONArray("trades"))) {
                trade.put("date", daysFromStart(-trade.getInt("daysAgo")));
            }
            consumers.put(c.getString("literalCID"), c);
        }
        index(products, "products", "literalODR");
        index(coupons, "coupons", "literalODR");
        index(commerces, "commerces", "literalCommerce");
        index(auctions, "auctions", "literalAuction");
        index(promos, "promos", "nid");
        index(pincodes, "pincodes", "code");
        index(routeAliases, "routeAliases", "alias");
        for (JSONObject a : auctions.values()) {
            a.put("start", started + a.getLong("startMinutes") * 60000L);
            a.put("end", a.getLong("start") + a.getLong("durationMinutes") * 60000L);
            if (!a.has("bids")) {
                a.put("bids", new JSONArray());
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(baseUrl.getHost()), baseUrl.getPort()), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newFixedThreadPool(8, runnable -> {
            Thread thread = new Thread(runnable, "il-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    // ------------------------------------------------------------------------------------------
    // HTTP

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith(prefix + "/")) {
                action(exchange, path.substring(prefix.length()), body);
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", png(path));
            } else if (path.endsWith(pathTPV)) {
                billingPage(exchange);
            } else if (path.startsWith("/web/")) {
                send(exchange, 200, "text/html; charset=utf-8", ("<html><body><h1>" + path.substring(5)
                        + "</h1><p>Web page of the IL stand-in.</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            lastServed = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    private void action(HttpExchange exchange, String path, byte[] body) throws Exception {
        String key = actions.get(path);
        if (key == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        if (failNext) {
            failNext = false;
            send(exchange, 503, "text/plain", new byte[0]);
            return;
        }
        JSONArray salt = new JSONArray();
        JSONObject reply;
        synchronized (this) {
            if (key.equals("application.authentication")) {
                String id = exchange.getRequestHeaders().getFirst("appId");
                if (!appId.equals(id)) {
                    salt.put("Client Inactive");
                } else {
                    String digits = String.valueOf(100 + random.nextInt(900));
                    keys.put(apiKey(id, digits), System.currentTimeMillis() + seed.getLong("keyTtlSeconds") * 1000L);
                    salt.put(digits);
                }
                reply = null;
            } else {
                apiKey = exchange.getRequestHeaders().getFirst("APIKEY");
                Long expiry = keys.get(apiKey);
                if (expiry == null || expiry < System.currentTimeMillis()) {
                    keys.remove(apiKey);
                    keyConsumer.remove(apiKey);
                    send(exchange, 401, "text/plain", new byte[0]);
                    return;
                }
                Map<String, String> p = form(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                try {
                    reply = dispatch(key, p);
                } catch (Ko ko) {
                    reply = new JSONObject().put("status", "ko").put("code", ko.code).put("message", ko.getMessage());
                }
            }
        }
        exchange.getResponseHeaders().set("Last-Version", version);
        send(exchange, 200, "application/json; charset=utf-8", (reply == null ? salt.toString() : reply.toString()).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** multipart/form-data text parts, in order; list values come as name[0], name[1]... */
    private static Map<String, String> form(String contentType, byte[] body) {
        Map<String, String> params = new LinkedHashMap<>();
        if (contentType == null || !contentType.startsWith("multipart/form-data")) {
            return params;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
            if (m.find() && part.endsWith("\r\n")) {
                String value = part.substring(headerEnd + 4, part.length() - 2);
                params.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static List<String> list(Map<String, String> p, String name) {
        List<String> values = new ArrayList<>();
        for (int i = 0; p.containsKey(name + "[" + i + "]"); i++) {
            values.add(p.get(name + "[" + i + "]"));
        }
        return values;
    }

    /** The same key the app derives: appId hashed with MD5 as many times as the salt's digits add up to. */
    private static String apiKey(String appId, String salt) throws Exception {
        int rounds = 0;
        for (char digit : salt.toCharArray()) {
            rounds += digit - '0';
        }
        String key = appId;
        for (int i = 0; i < rounds; i++) {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes())) {
                hex.append(String.format("%02x", b));
            }
            key = hex.toString();
        }
        return key;
    }

    // ------------------------------------------------------------------------------------------
    // Actions

    private JSONObject dispatch(String key, Map<String, String> p) throws Exception {
        switch (key) {
            case "account.register": return register(p);
            case "account.checkEmailAvailable":
                if (byEmail(p.get("consumerId")) != null) {
                    throw new Ko("ILSRV0151", "Este e-mail ya está registrado");
                }
                return ok();
            case "account.login": return login(p);
            case "account.autologinGeneration": {
                JSONObject c = consumer(p);
                String token = "T" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                autologin.put(token, c);
                return ok().put("token", token);
            }
            case "account.autologinValidation": {
                JSONObject c = autologin.get(p.get("token"));
                if (c == null) {
                    throw new Ko("ILACC0003", "Enlace de acceso no válido");
                }
                keyConsumer.put(apiKey, c);
                return loginReply(c, p);
            }
            case "account.forgotPassword":
                if (byEmail(p.get("consumerId")) == null) {
                    throw new Ko("ILACC0004", "Este e-mail no está registrado");
                }
                return ok();
            case "account.modifyDetails": return modifyDetails(p);
            case "account.modifyPassword": {
                JSONObject c = consumer(p);
                if (empty(p.get("consumerPassword"))) {
                    throw new Ko("ILACC0005", "La contraseña no puede estar vacía");
                }
                c.put("password", p.get("consumerPassword"));
                return ok();
            }
            case "account.getDetails": return getDetails(p);
            case "account.segments": return ok().put("segments", consumer(p).getJSONArray("segments"));
            case "account.routeAlias": {
                JSONObject alias = routeAliases.get(p.get("alias").replaceFirst("^(es|ca|pt)/", "")); // a site path may keep its language
                if (alias == null) {
                    throw new Ko("ILRAL0001", "Enlace no encontrado");
                }
                return ok().put("routeAliasList", new JSONArray().put(alias));
            }
            case "account.PetitionSAC": return petitionSac(p);
            case "account.balance": {
                JSONObject c = consumer(p);
                return ok().put("pointsAvailable", pts(c.getDouble("points"))).put("pointsExpired", pts(c.getDouble("pointsExpired")))
                        .put("savingsAmount", money(c.getDouble("savings")));
            }
            case "account.orders": return orders(p);
            case "account.pincodeAssign": return pincode(p);
            case "account.clickPush": {
                JSONObject campaigns = seed.getJSONObject("pushCampaigns");
                if (!campaigns.has(p.get("consumerId"))) {
                    throw new Ko("ILPUS0001", "Campaña desconocida");
                }
                return ok().put("action", campaigns.getString(p.get("consumerId")));
            }
            case "account.redeemPoints": return redeemPoints(p);
            case "products.categories": return categories();
            case "products.list": return productList(p);
            case "products.detail": {
                JSONArray details = new JSONArray();
                for (String code : list(p, "literalODR")) {
                    if (products.containsKey(code)) {
                        details.put(productDetail(products.get(code)));
                    }
                }
                return ok().put("productDetailList", details);
            }
            case "products.info": {
                JSONArray info = new JSONArray();
                for (String code : list(p, "literalODR")) {
                    JSONObject product = products.get(code);
                    if (product != null && product.getInt("stock") > 0) {
                        info.put(new JSONObject().put("literalODR", code).put("numODRAvailable", String.valueOf(product.getInt("stock"))));
                    }
                }
                return ok().put("productInfoList", info);
            }
            case "products.cartValidation": return cart(consumer(p), list(p, "literalODR")).put("status", "ok");
            case "products.redeem": return redeemProducts(p);
            case "products.checkPayment": return checkPayment(p);
            case "coupons.list": return couponList(p);
            case "coupons.detail": {
                JSONObject c = consumer(p);
                JSONArray details = new JSONArray();
                for (String code : list(p, "literalODR")) {
                    JSONObject coupon = coupons.get(code);
                    if (coupon != null && visible(coupon, p.get("postalCode"), c.getJSONArray("segments"))) {
                        details.put(couponDetail(coupon));
                    }
                }
                return ok().put("couponDetailList", details);
            }
            case "coupons.info": {
                JSONObject c = consumer(p);
                JSONArray info = new JSONArray();
                for (String code : list(p, "literalODR")) {
                    JSONObject coupon = coupons.get(code);
                    if (coupon != null) {
                        info.put(new JSONObject().put("literalODR", code).put("stockAvailable", String.valueOf(coupon.getInt("stock")))
                                .put("consumerAvailable", String.valueOf(consumerAvailable(c, coupon))));
                    }
                }
                return ok().put("couponInfoList", info);
            }
            case "coupons.redeemPrintCoupons": return redeemPrintCoupons(p);
            case "coupons.redeemCashbackCoupons": return redeemCashbackCoupons(p);
            case "coupons.cashbackConsumerStatus": {
                JSONObject c = consumer(p);
                return ok().put("requestedAmount", tradeAmount(c, "pending")).put("acceptedAmount", tradeAmount(c, "accepted"))
                        .put("payedAmount", tradeAmount(c, "paid")).put("paymentAllowed", tradeAmount(c, "accepted") >= seed.getDouble("minPayout"));
            }
            case "coupons.cashbackConsumerStatusDetail": return tradeList(p);
            case "coupons.cashbackPaymentUrl": {
                JSONObject c = consumer(p);
                if (tradeAmount(c, "accepted") < seed.getDouble("minPayout")) {
                    throw new Ko("ILCBK0003", "Aún no llegas al importe mínimo para ingresar");
                }
                return ok().put("urlSecure", host + "/web/hucha?consumer=" + c.getString("literalCID"));
            }
            case "coupons.digitalCommerceList": {
                JSONArray list = new JSONArray();
                for (JSONObject commerce : commerces.values()) {
                    list.put(new JSONObject(commerce.toString()).put("lowResCommerceLogo",
                            Base64.getEncoder().encodeToString(png("commerce" + commerce.getInt("literalCommerce")))));
                }
                return ok().put("commerceAllowedList", list);
            }
            case "coupons.digitalCouponRedeemRecalculateCode": return recalculateCodes(p);
            case "auctions.list": return auctionList(p);
            case "auctions.notification": {
                JSONObject c = consumer(p);
                JSONObject auction = auction(p);
                if (status(auction).equals("Closed")) {
                    throw new Ko("ILAUC0095", "La subasta ha terminado");
                }
                c.put("notify", (c.has("notify") ? c.getJSONArray("notify") : new JSONArray()).put(auction.getString("literalAuction")));
                return ok();
            }
            case "auctions.bid": return bid(p);
            case "promo.list": {
                JSONArray list = new JSONArray();
                for (JSONObject promo : promos.values()) {
                    if (matchesPostalCode(promo, p.get("postalCode"))) {
                        list.put(promo(promo));
                    }
                }
                return ok().put("promoList", list);
            }
            case "promo.detail": {
                JSONArray list = new JSONArray();
                if (promos.containsKey(p.get("nid[0]"))) {
                    list.put(promo(promos.get(p.get("nid[0]"))));
                }
                return ok().put("promoDetailList", list);
            }
            case "notification.list": return notificationList(p);
            case "notification.read": {
                JSONObject c = consumer(p);
                for (JSONObject n : each(seed.getJSONArray("notifications"))) {
                    if (n.getString("literalNotification").equals(p.get("literalNotification"))) {
                        c.put("read", (c.has("read") ? c.getJSONArray("read") : new JSONArray()).put(n.getString("nid")));
                        return ok();
                    }
                }
                throw new Ko("ILNOT0001", "Notificación desconocida");
            }
            case "donation.info": return donationInfo(p);
            case "donation.sonrisas": return sonrisas(p);
            case "brandWeek.brandWeekDetail": {
                JSONObject week = seed.getJSONObject("brandWeek");
                return ok().put("id", week.getString("id")).put("url", week.getString("url"));
            }
            default:
                throw new Ko("ILSRV0404", "Acción desconocida: " + key);
        }
    }

    // Account --------------------------------------------------------------------------------------

    private JSONObject register(Map<String, String> p) throws Exception {
        String email = p.get("consumerId");
        if (empty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Ko("ILSRV0150", "E-mail no válido");
        }
        if (byEmail(email) != null) {
            throw new Ko("ILSRV0151", "Este e-mail ya está registrado");
        }
        if (empty(p.get("consumerPassword"))) {
            throw new Ko("ILACC0005", "La contraseña no puede estar vacía");
        }
        JSONObject attributes = pairs(p);
        if (!"si".equals(attributes.optString("acepta_LOPD")) || !"si".equals(attributes.optString("SOY_MAYOR_EDAD"))) {
            throw new Ko("ILSRV0152", "Debes aceptar las condiciones y ser mayor de edad");
        }
        String country = attributes.optString("idioma_comunicaciones").equals("pt") ? "PT" : "ES";
        String id = String.valueOf(++sequence);
        JSONObject c = new JSONObject().put("email", email).put("password", p.get("consumerPassword")).put("literalCID", "C" + id)
                .put("externalConsumerId", "EXT" + id).put("pais", country).put("points", seed.getDouble("welcomePoints"))
                .put("pointsExpired", 0).put("savings", 0).put("segments", new JSONArray().put("GENERAL").put("PAIS_" + country))
                .put("attributes", attributes).put("history", new JSONArray()).put("trades", new JSONArray());
        history(c, "Bienvenida", "", "Puntos de bienvenida", seed.getDouble("welcomePoints"), 0);
        consumers.put(c.getString("literalCID"), c);
        return ok();
    }

    private JSONObject login(Map<String, String> p) throws Exception {
        String id = p.get("consumerId");
        JSONObject c = consumers.containsKey(id) ? consumers.get(id) : byEmail(id);
        if (c == null || !c.getString("password").equals(p.get("consumerPassword"))) {
            throw new Ko("ILACC0001", "Usuario o contraseña incorrectos");
        }
        keyConsumer.put(apiKey, c);
        return loginReply(c, p);
    }

    private JSONObject loginReply(JSONObject c, Map<String, String> p) throws Exception {
        JSONObject attributes = new JSONObject();
        for (String name : list(p, "consumerAttributes")) {
            attributes.put(name, c.getJSONObject("attributes").optString(name));
        }
        String tier = "";
        for (JSONObject t : each(seed.getJSONArray("tiers"))) {
            if (c.getDouble("points") >= t.getDouble("from")) {
                tier = t.getString("name");
            }
        }
        return ok().put("literalCID", c.getString("literalCID")).put("externalConsumerId", c.getString("externalConsumerId"))
                .put("transactionAllowed", String.valueOf(tripleOptIn(c))).put("pointsAvailable", pts(c.getDouble("points")))
                .put("pais", c.getString("pais")).put("email", c.getString("email")).put("registrationPercentage", percentage(c))
                .put("literalConsumerClassification", tier).put("attributes", attributes);
    }

    /** Surname, postal code, birth date and sex: the triple opt-in that unlocks redemptions. */
    private static boolean tripleOptIn(JSONObject c) throws Exception {
        JSONObject a = c.getJSONObject("attributes");
        return !empty(a.optString("apellido_1")) && !empty(a.optString("codigo_postal")) && !empty(a.optString("fecha_nacimiento"))
                && !(empty(a.optString("sexo")) && empty(a.optString("sexoPT")));
    }

    private int percentage(JSONObject c) throws Exception {
        JSONArray fields = seed.getJSONArray("profileFields");
        int filled = 0;
        for (int i = 0; i < fields.length(); i++) {
            filled += empty(c.getJSONObject("attributes").optString(fields.getString(i))) ? 0 : 1;
        }
        return Math.round(100f * filled / fields.length());
    }

    private JSONObject modifyDetails(Map<String, String> p) throws Exception {
        JSONObject c = consumer(p);
        JSONObject values = pairs(p);
        for (Iterator<String> names = values.keys(); names.hasNext(); ) {
            String name = names.next();
            c.getJSONObject("attributes").put(name, values.getString(name));
        }
        return ok();
    }

    private JSONObject getDetails(Map<String, String> p) throws Exception {
        JSONObject c = consumer(p);
        JSONObject attributes = new JSONObject();
        for (String name : list(p, "consumerAttributes")) {
            attributes.put(name, c.getJSONObject("attributes").optString(name));
        }
        return ok().put("email", c.getString("email")).put("registrationPercentage", percentage(c)).put("attributes", attributes);
    }

    /** consumerAttributes[i] = consumerValues[i]. */
    private static JSONObject pairs(Map<String, String> p) throws Exception {
        List<String> names = list(p, "consumerAttributes");
        List<String> values = list(p, "consumerValues");
        if (names.size() != values.size()) {
            throw new Ko("ILACC0010", "Datos incompletos");
        }
        JSONObject pairs = new JSONObject();
        for (int i = 0; i < names.size(); i++) {
            pairs.put(names.get(i), values.get(i));
        }
        return pairs;
    }

    private JSONObject petitionSac(Map<String, String> p) throws Exception {
        for (String name : new String[]{"categoria", "asunto", "descripcion", "correoElectronico"}) {
            if (empty(p.get(name))) {
                throw new Ko("ILSAC0001", "Falta el campo " + name);
            }
        }
        JSONObject petition = new JSONObject(p).put("idPeticion", "SAC" + (++sequence));
        petitions.put(petition);
        return ok().put("idPeticion", petition.getString("idPeticion"));
    }

    private JSONObject orders(Map<String, String> p) throws Exception {
        JSONObject c = consumer(p);
        String type = p.get("type");
        int page = Math.max(1, Integer.parseInt(p.get("page")));
        int size = Math.max(1, Integer.parseInt(p.get("offset")));
        List<JSONObject> rows = new ArrayList<>();
        double savings = 0;
        JSONArray history = c.getJSONArray("history");
        for (int i = history.length() - 1; i >= 0; i--) {
            JSONObject row = history.getJSONObject(i);
            if ("Todos".equals(type) || row.getString("type").equals(type)) {
                rows.add(row);
                savings += row.getDouble("cost");
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            JSONObject row = rows.get(i);
            list.put(new JSONObject().put("literalODR", row.getString("literalODR")).put("descripcion", row.getString("descripcion"))
                    .put("puntosTotalesRedimidos", String.valueOf(row.getDouble("points"))).put("costeTotal", String.valueOf(row.getDouble("cost")))
                    .put("fechaRedencion", new SimpleDateFormat("dd/MM/yyyy").format(new Date(row.getLong("date")))));
        }
        return ok().put("products", list).put("ahorroTotal", money(savings)).put("productosTotales", String.valueOf(rows.size()));
    }

    private JSONObject pincode(Map<String, String> p) throws Exception {
        JSONObject c = consumer(p);
        String read = p.containsKey("pincode") ? p.get("pincode").trim() : "";
        if (read.isEmpty()) {
            // image only (no code read from it): ask for another photo
            return ok().put("popupSelector", "PincodeRepeatPhoto").put("messageTXT", "No hemos podido leer el código. Prueba con otra foto.");
        }
        String code = read.substring(read.lastIndexOf('/') + 1).replaceAll("[?#].*", "").toUpperCase();
        if (!code.matches("[A-Z0-9]{10}")) {
            throw read.contains("/") ? new Ko("ILPI40109", "Introduce el código a mano") : new Ko("ILPI20019", "El código no es válido");
        }
        JSONObject pincode = pincodes.get(code);
        if (pincode == null) {
            for (JSONObject candidate : pincodes.values()) {
                if (!candidate.has("usedBy") && differences(candidate.getString("code"), code) == 1) {
                    // one character off an unused code: probably misread, ask to check it
                    return ok().put("popupSelector", "pincodeRepeat").put("pincodeLeido", code)
                            .put("messageTXT", "Revisa el código que hemos leído");
                }
            }
            throw new Ko("ILPI20020", "El código no existe");
        }
        if (pincode.has("usedBy")) {
            throw new Ko("ILPI40022", "Este código ya se ha utilizado");
        }
        pincode.put("usedBy", c.getString("literalCID"));
        double points = pincode.getDouble("points");
        c.put("points", c.getDouble("points") + points);
        history(c, "Pincode", "", "Pincode " + code, points, 0);
        String urlRedirect = "";
        if (pincode.has("promo")) {
            JSONObject promo = promos.get(pincode.getString("promo"));
            promo.put("participation", promo.getInt("participation") + 1);
            urlRedirect = host + "/web/promo/" + promo.getString("routeAlias");
        }
        return ok().put("popupSelector", "PincodeOK").put("urlRedirect", urlRedirect).put("pointsTotal", String.valueOf((long) points))
                .put("pointsTotalConsumer", pts(c.getDouble("points"))).put("messageHTML", pincode.optString("messageHTML")).put("messageJS", pincode.optString("messageJS")).put("pincodeLeido", code)
                .put("messageTXT", "¡Enhorabuena!@#@Has sumado " + (long) points + " puntos");
    }

    private static int differences(String a, String b) {
        int count = 0;
        for (int i = 0; i < a.length(); i++) {
            count += a.charAt(i) == b.charAt(i) ? 0 : 1;
        }
        return count;
    }

    // Donations ------------------------------------------------------------------------------------

    private JSONObject redeemPoints(Map<String, String> p) throws Exception {
        JSONObject c = consumer(p);
        String cause = p.get("literalODR");
        if (!"cargasocial".equals(cause) && !"cargasocial_pt".equals(cause)) {
            throw new Ko("ILDON0001", "Causa desconocida");
        }
        double quantity;
        try {
            quantity = Double.parseDouble(p.get("quantity"));
        } catch (Exception e) {
            throw new Ko("ILDON0004", "Cantidad no válida");
        }
        if (quantity <= 0) {
            throw new Ko("ILDON0004", "Cantidad no válida");
        }
        spend(c, quantity);
        JSONObject total = seed.getJSONObject("causes").getJSONObject(cause);
        total.put("donated", total.getDouble("donated") + quantity);
        history(c, "Donacion", cause, "Donación al banco de alimentos", quantity, 0);
        return ok().put("pointsAvailable", pts(c.getDouble("points")));
    }

    private JSONObject sonrisas(Map<String, String> p) throws Exception {
        JSONObject c = consumer(p);
        String cause = p.get("literalODR[0]");
        JSONObject causes = seed.getJSONObject("causes");
        if (cause == null || !causes.has(cause) || cause.startsWith("cargasocial")) {
            throw new Ko("ILDON0001", "Causa desconocida");
        }
        if (unitsLeft(c, cause) <= 0) {
            throw new Ko("ILDON0003", "Has llegado al límite de donaciones");
        }
        double unit = seed.getDouble("sonrisasUnitPoints");
        spend(c, unit);
        JSONObject units = c.has("donations") ? c.getJSONObject("donations") : new JSONObject();
        c.put("donations", units.put(cause, units.optInt(cause) + 1));
        causes.getJSONObject(cause).put("donated", causes.getJSONObject(cause).getDouble("donated") + unit);
        history(c, "Donacion", cause, "Donación solidaria", unit, 0);
        return ok().put("pointsAvailable", pts(c.getDouble("points")));
    }

    private int unitsLeft(JSONObject c, String cause) throws Exception {
        int given = c.has("donations") ? c.getJSONObject("donations").optInt(cause) : 0;
        return Math.max(0, seed.getJSONObject("causes").getJSONObject(cause).getInt("limitUnits") - given);
    }

    /** No consumerId is sent: the food bank total is global, the smiles figures are the caller's (the last consumer on this key). */
    private JSONObject donationInfo(Map<String, String> p) throws Exception {
        String cause = p.get("literalODR");
        JSONObject causes = seed.getJSONObject("causes");
        if (cause == null || !causes.has(cause)) {
            throw new Ko("ILDON0001", "Causa desconocida");
        }
        if (cause.startsWith("cargasocial")) {
            return ok().put("pointsRedemptionConsumerAmount", pts(Math.floor(causes.getJSONObject(cause).getDouble("donated"))));
        }
        // the points this consumer has given to the cause, and the most units one may give
        JSONObject c = keyConsumer.get(apiKey);
        int given = c != null && c.has("donations") ? c.getJSONObject("donations").optInt(cause) : 0;
        return ok().put("pointsRedemptionConsumerAmount", pts(given * seed.getDouble("sonrisasUnitPoints")))
                .put("limitRedemptionODR", pts(causes.getJSONObject(cause).getInt("limitUnits")));
    }

    // Products -------------------------------------------------------------------------------------

    private JSONObject categories() throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject category : each(seed.getJSONArray("categories"))) {
            JSONObject item = category(category);
            if (category.has("children")) {
                JSONObject children = new JSONObject();
                for (JSONObject child : each(category.getJSONArray("children"))) {
                    children.put(child.getString("tid"), category(child));
                }
                item.put("productTypeChild", children);
            } else {
                item.put("productTypeChild", JSONObject.NULL);
            }
            list.put(item);
        }
        return ok().put("productTypeList", list);
    }

    private JSONObject category(JSONObject category) throws Exception {
        String tid = category.getString("tid");
        synchronized (this) {
            for (String image : new String[] {"category", "icon-es", "icon-ca"}) {
                words.put("/img/" + image + tid + ".png", category.getString("name"));
            }
        }
        return new JSONObject().put("tid", tid).put("name", category.getString("name")).put("alias", category.getString("alias"))
                .put("version", category.getString("version")).put("type", category.getString("type"))
                .put("image", new JSONObject().put("url", host + "/img/category" + tid + ".png"))
                .put("imageIconES", new JSONObject().put("url", host + "/img/icon-es" + tid + ".png"))
                .put("imageIconCAT", new JSONObject().put("url", host + "/img/icon-ca" + tid + ".png"));
    }

    private JSONObject productList(Map<String, String> p) throws Exception {
        List<String> tids = new ArrayList<>();
        tids.add(p.get("tid[0]"));
        for (JSONObject category : each(seed.getJSONArray("categories"))) {
            if (category.getString("tid").equals(p.get("tid[0]")) && category.has("children")) {
                for (JSONObject child : each(category.getJSONArray("children"))) {
                    tids.add(child.getString("tid"));
                }
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject product : products.values()) {
            for (int i = 0; i < product.getJSONArray("tids").length(); i++) {
                if (tids.contains(product.getJSONArray("tids").getString(i))) {
                    list.put(new JSONObject().put("literalODR", product.getString("literalODR")).put("version", product.getString("version")));
                    break;
                }
            }
        }
        return ok().put("productList", list);
    }

    private JSONObject productDetail(JSONObject product) throws Exception {
        String code = product.getString("literalODR");
        JSONObject mark = new JSONObject();
        for (String name : new String[]{"lastUnits", "liquidation", "halfPrice", "noShipping", "new"}) {
            mark.put(name, name.equals(product.getString("mark")) ? 1 : 0);
        }
        JSONArray types = new JSONArray();
        for (int i = 0; i < product.getJSONArray("tids").length(); i++) {
            types.put(new JSONObject().put("tid", product.getJSONArray("tids").getString(i)));
        }
        boolean isCode = product.getBoolean("isCode");
        return new JSONObject().put("literalODR", code).put("version", product.getString("version")).put("title", product.getString("title"))
                .put("cardTitle", product.getString("title")).put("description", product.getString("title"))
                .put("technical", product.getString("title")).put("literalLogistics", isCode ? "Código por e-mail" : "Envío en 5 días laborables")
                .put("endDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(daysFromStart(90))))
                .put("mainImage", url(code + "-main")).put("stickyImage", url(code + "-sticky")).put("brandImage", url(code + "-brand"))
                .put("detailImage", new JSONArray().put(url(code + "-detail1")).put(url(code + "-detail2")))
                .put("points", product.getDouble("points")).put("rateAvg", 0).put("costODR", product.getDouble("costODR"))
                .put("recommendedPVPPriceODR", product.getDouble("recommendedPVPPriceODR")).put("costShippingPrice", product.getDouble("costShippingPrice"))
                .put("numODRMaxSimultaniously", product.getInt("numODRMaxSimultaniously")).put("numODRMaxByConsumer", product.getInt("numODRMaxByConsumer"))
                .put("specialMark", mark).put("isCode", isCode).put("productType", types);
    }

    /** Totals and payment methods of a cart (one code per unit), checked against stock, limits and points. */
    private JSONObject cart(JSONObject c, List<String> codes) throws Exception {
        if (codes.isEmpty()) {
            throw new Ko("ILPRO0001", "El carrito está vacío");
        }
        double points = 0, cost = 0, recommended = 0, shipping = 0;
        boolean shipped = false;
        for (Map.Entry<String, Integer> unit : count(codes).entrySet()) {
            JSONObject product = products.get(unit.getKey());
            int n = unit.getValue();
            if (product == null) {
                throw new Ko("ILPRO0002", "Producto no disponible: " + unit.getKey());
            }
            if (product.getInt("stock") < n) {
                throw new Ko("ILPRO0003", "No quedan suficientes unidades de " + product.getString("title"));
            }
            int maxOrder = product.getInt("numODRMaxSimultaniously");
            int maxConsumer = product.getInt("numODRMaxByConsumer");
            if ((maxOrder > 0 && n > maxOrder) || (maxConsumer > 0 && redeemed(c, unit.getKey()) + n > maxConsumer)) {
                throw new Ko("ILPRO0004", "Has superado las unidades permitidas de " + product.getString("title"));
            }
            points += n * product.getDouble("points");
            cost += n * product.getDouble("costODR");
            recommended += n * product.getDouble("recommendedPVPPriceODR");
            shipping = Math.max(shipping, product.getDouble("costShippingPrice"));
            shipped |= !product.getBoolean("isCode");
        }
        if (c.getDouble("points") < points) {
            throw new Ko("ILPRO0005", "No tienes puntos suficientes");
        }
        JSONArray methods = new JSONArray();
        if (cost + shipping == 0) {
            methods.put("pago_gratuito");
        } else {
            methods.put("pago_tarjeta");
            if (shipped) {
                methods.put("pago_reembolso");
            }
        }
        return new JSONObject().put("totalPoints", points).put("shippingPrice", round(shipping))
                .put("discountPrice", round(Math.max(0, recommended - cost))).put("totalPrice", round(cost + shipping)).put("availablePaymentMethod", methods);
    }

    private JSONObject redeemProducts(Map<String, String> p) throws Exception {
        JSONObject c = consumer(p);
        List<String> codes = list(p, "literalODR");
        JSONObject cart = cart(c, codes);
        String method = p.get("paymentMethod");
        if (!cart.getJSONArray("availablePaymentMethod").toString().contains("\"" + method + "\"")) {
            throw new Ko("ILPRO0006", "Forma de pago no disponible para este pedido");
        }
        for (Map.Entry<String, Integer> unit : count(codes).entrySet()) {
            JSONObject product = products.get(unit.getKey());
            int n = unit.getValue();
            product.put("stock", product.getInt("stock") - n);
            JSONObject redeemed = c.has("redeemed") ? c.getJSONObject("redeemed") : new JSONObject();
            c.put("redeemed", redeemed.put(unit.getKey(), redeemed.optInt(unit.getKey()) + n));
            history(c, "Regalo", unit.getKey(), product.getString("title"), n * product.getDouble("points"),
                    n * Math.max(0, product.getDouble("recommendedPVPPriceODR") - product.getDouble("costODR"))); // the saving, as coupons record theirs
        }
        c.put("points", c.getDouble("points") - cart.getDouble("totalPoints"));
        String id = String.valueOf(++sequence);
        JSONObject order = new JSONObject().put("cartNumber", "CN" + id).put("orderNumber", "ON" + id).put("paymentMethod", method)
                .put("totalPrice", String.valueOf(cart.getDouble("totalPrice"))).put("costShippingPrice", String.valueOf(cart.getDouble("shippingPrice")))
                .put("shippingPrice", cart.getDouble("shippingPrice")).put("paid", false);
        orders.put(order.getString("orderNumber"), order);
        JSONObject reply = new JSONObject(order.toString()).put("status", "ok");
        reply.remove("paid");
        return reply;
    }

    private JSONObject checkPayment(Map<String, String> p) throws Exception {
        JSONObject order = orders.get(p.get("orderNumber"));
        if (order == null) {
            throw new Ko("ILPAY0001", "Pedido desconocido");
        }
        if (order.getString("paymentMethod").equals("pago_tarjeta") && !order.getBoolean("paid")) {
            throw new Ko("ILPAY0002", "El pago no se ha completado");
        }
        JSONObject reply = new JSONObject(order.toString()).put("status", "ok");
        reply.remove("paid");
        return reply;
    }

    /** The card payment page: shows the order and takes no payment (see markPaid). */
    private void billingPage(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getRawQuery();
        String orderNumber = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("orderNumber=")) {
                orderNumber = URLDecoder.decode(pair.substring(12), "UTF-8");
            }
        }
        JSONObject order;
        synchronized (this) {
            order = orders.get(orderNumber);
        }
        if (order == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "text/html; charset=utf-8", ("<html><body><h1>Pago con tarjeta</h1><p>Pedido " + orderNumber + ": "
                + order.getString("totalPrice") + " €, " + (order.getBoolean("paid") ? "pagado" : "pendiente de pago")
                + ".</p><p>Billing stand-in: no payment is taken here.</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // Coupons --------------------------------------------------------------------------------------

    private JSONObject couponList(Map<String, String> p) throws Exception {
        consumer(p);
        JSONArray segments = new JSONArray(list(p, "segmentList"));
        JSONArray list = new JSONArray();
        for (JSONObject coupon : coupons.values()) {
            if (visible(coupon, p.get("postalCode"), segments)) {
                list.put(new JSONObject().put("literalODR", coupon.getString("literalODR")).put("version", coupon.getString("version"))
                        .put("type", coupon.getString("type")));
            }
        }
        return ok().put("couponList", list);
    }

    /** Published today, and aimed at the postal code and one of the segments when the coupon names them. */
    private boolean visible(JSONObject coupon, String postalCode, JSONArray segments) throws Exception {
        long now = System.currentTimeMillis();
        if (daysFromStart(coupon.getInt("publishDays")) > now || daysFromStart(coupon.getInt("unpublishDays")) < now
                || !matchesPostalCode(coupon, postalCode)) {
            return false;
        }
        JSONArray wanted = coupon.optJSONArray("segments");
        if (wanted == null || wanted.length() == 0) {
            return true;
        }
        for (int i = 0; i < wanted.length(); i++) {
            if (segments.toString().contains("\"" + wanted.getString(i) + "\"")) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesPostalCode(JSONObject item, String postalCode) throws Exception {
        JSONArray prefixes = item.optJSONArray("postalPrefixes");
        if (prefixes == null || prefixes.length() == 0) {
            return true;
        }
        for (int i = 0; i < prefixes.length(); i++) {
            if (postalCode != null && postalCode.startsWith(prefixes.getString(i))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject couponDetail(JSONObject coupon) throws Exception {
        String code = coupon.getString("literalODR");
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return new JSONObject().put("literalODR", code).put("version", coupon.getString("version")).put("versionNumber", coupon.getString("version"))
                .put("title", coupon.getString("title")).put("provider", coupon.getString("provider")).put("variety", coupon.getString("variety"))
                .put("webPublishDate", format.format(new Date(daysFromStart(coupon.getInt("publishDays")))))
                .put("webUnpublishDate", format.format(new Date(daysFromStart(coupon.getInt("unpublishDays")))))
                .put("image", url(code)).put("sticky", coupon.getBoolean("sticky")).put("stickyImageMobile", url(code + "-sticky"))
                .put("pointsValue", String.valueOf(coupon.getDouble("pointsValue"))).put("discountValue", String.valueOf(coupon.getDouble("discountValue")));
    }

    private int consumerAvailable(JSONObject c, JSONObject coupon) throws Exception {
        int max = coupon.getInt("maxByConsumer");
        int left = max > 0 ? max - redeemed(c, coupon.getString("literalODR")) : coupon.getInt("stock");
        return Math.max(0, Math.min(left, coupon.getInt("stock")));
    }

    /** Takes the points and stock of the coupons (one code per unit) and records them; the coupons' units by code. */
    private Map<String, Integer> redeemCoupons(JSONObject c, List<String> codes) throws Exception {
        if (codes.isEmpty()) {
            throw new Ko("ILCUP0001", "No has elegido ningún cupón");
        }
        Map<String, Integer> units = count(codes);
        double points = 0;
        for (Map.Entry<String, Integer> unit : units.entrySet()) {
            JSONObject coupon = coupons.get(unit.getKey());
            if (coupon == null || !visible(coupon, c.getJSONObject("attributes").optString("codigo_postal"), c.getJSONArray("segments"))) {
                throw new Ko("ILCUP0002", "Cupón no disponible: " + unit.getKey());
            }
            if (consumerAvailable(c, coupon) < unit.getValue()) {
                throw new Ko("ILCUP0003", "No quedan suficientes cupones de " + coupon.getString("title"));
            }
            points += unit.getValue() * coupon.getDouble("pointsValue");
        }
        spend(c, points);
        for (Map.Entry<String, Integer> unit : units.entrySet()) {
            JSONObject coupon = coupons.get(unit.getKey());
            int n = unit.getValue();
            coupon.put("stock", coupon.getInt("stock") - n);
            JSONObject redeemed = c.has("redeemed") ? c.getJSONObject("redeemed") : new JSONObject();
            c.put("redeemed", redeemed.put(unit.getKey(), redeemed.optInt(unit.getKey()) + n));
            c.put("savings", c.getDouble("savings") + n * coupon.getDouble("discountValue"));
            history(c, "Cupon", unit.getKey(), coupon.getString("title"), n * coupon.getDouble("pointsValue"), n * coupon.getDouble("discountValue"));
        }
        return units;
    }

    private JSONObject redeemPrintCoupons(Map<String, String> p) throws Exception {
        JSONObject c = consumer(p);
        String type = p.get("redemptionType");
        if ("DIGIVALAS".equals(type)) {
            String commerce = p.get("literalCommerce");
            if (!commerces.containsKey(commerce)) {
                throw new Ko("ILDIG0001", "Comercio no disponible");
            }
            List<String> codes = list(p, "literalODR");
            redeemCoupons(c, codes);
            JSONObject digital = c.has("digital") ? c.getJSONObject("digital") : new JSONObject();
            JSONArray pending = digital.has(commerce) ? digital.getJSONArray(commerce) : new JSONArray();
            for (String code : codes) {
                pending.put(code);
            }
            c.put("digital", digital.put(commerce, pending));
        } else if ("MAIL".equals(type)) {
            redeemCoupons(c, list(p, "literalODR"));
        } else {
            throw new Ko("ILCUP0004", "Forma de canje desconocida");
        }
        return ok().put("pointsAvailable", pts(c.getDouble("points")));
    }

    /** New codes, valid for ten minutes, for the digital coupons the consumer holds at that commerce. */
    private JSONObject recalculateCodes(Map<String, String> p) throws Exception {
        JSONObject c = consumer(p);
        JSONObject commerce = commerces.get(p.get("literalCommerce"));
        JSONArray pending = c.has("digital") && commerce != null ? c.getJSONObject("digital").optJSONArray(p.get("literalCommerce")) : null;
        if (pending == null || pending.length() == 0) {
            throw new Ko("ILDIG0002", "No tienes cupones digitales para este comercio");
        }
        JSONArray codes = new JSONArray();
        for (int i = 0; i < pending.length(); i++) {
            codes.put(Base64.getEncoder().encodeToString(png("code" + random.nextLong())));
        }
        return ok().put("externalRedemptionImage", codes).put("externalRedemptionMessage", "Muestra estos " + pending.length()
                + " códigos en la caja de " + commerce.getString("descCommerce") + ". Caducan en 10 minutos.");
    }

    private JSONObject redeemCashbackCoupons(Map<String, String> p) throws Exception {
        JSONObject c = consumer(p);
        List<String> tickets = list(p, "tickets");
        if (tickets.isEmpty()) {
            throw new Ko("ILCBK0001", "Falta la foto del ticket");
        }
        if (p.containsKey("idCanje")) {
            for (JSONObject trade : each(c.getJSONArray("trades"))) {
                if (trade.getString("idCanje").equals(p.get("idCanje")) && trade.getString("state").equals("refused")) {
                    trade.put("state", "pending").put("tickets", new JSONArray(tickets)).put("cestaId", p.get("numCesta"));
                    return ok().put("pointsAvailable", pts(c.getDouble("points")));
                }
            }
            throw new Ko("ILCBK0002", "Este canje no se puede volver a enviar");
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> unit : redeemCoupons(c, list(p, "literalODR")).entrySet()) {
            list.put(new JSONObject().put("couponId", unit.getKey()).put("quantity", unit.getValue())
                    .put("discount", coupons.get(unit.getKey()).getDouble("discountValue")));
        }
        String id = String.valueOf(++sequence);
        c.getJSONArray("trades").put(new JSONObject().put("idCanje", "CJ" + id).put("cestaId", "CE" + id).put("state", "pending")
                .put("date", System.currentTimeMillis()).put("coupons", list).put("tickets", new JSONArray(tickets)));
        return ok().put("pointsAvailable", pts(c.getDouble("points")));
    }

    private double tradeAmount(JSONObject c, String state) throws Exception {
        double amount = 0;
        for (JSONObject trade : each(c.getJSONArray("trades"))) {
            if (trade.getString("state").equals(state)) {
                for (JSONObject coupon : each(trade.getJSONArray("coupons"))) {
                    amount += coupon.getInt("quantity") * coupon.getDouble("discount");
                }
            }
        }
        return round(amount);
    }

    private JSONObject tradeList(Map<String, String> p) throws Exception {
        JSONObject c = consumer(p);
        JSONArray list = new JSONArray();
        for (JSONObject trade : each(c.getJSONArray("trades"))) {
            if (trade.getString("state").equals(p.get("amountType"))) {
                JSONArray couponList = new JSONArray();
                for (JSONObject coupon : each(trade.getJSONArray("coupons"))) {
                    couponList.put(new JSONObject().put("couponId", coupon.getString("couponId"))
                            .put("quantity", String.valueOf(coupon.getInt("quantity"))).put("discount", coupon.getDouble("discount")));
                }
                JSONArray ticketList = new JSONArray();
                for (int i = 0; i < trade.getJSONArray("tickets").length(); i++) {
                    ticketList.put(new JSONObject().put("state", trade.optString("reason", trade.getString("state"))));
                }
                list.put(new JSONObject().put("idCanje", trade.getString("idCanje")).put("cestaId", trade.getString("cestaId"))
                        .put("fechaCanje", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(trade.getLong("date"))))
                        .put("couponCashbackList", couponList).put("ticketCashbackList", ticketList));
            }
        }
        return ok().put("canjeList", list);
    }

    // Auctions -------------------------------------------------------------------------------------

    private JSONObject auction(Map<String, String> p) throws Exception {
        JSONObject auction = auctions.get(p.get("literalAuction"));
        if (auction == null) {
            throw new Ko("ILAUC0001", "Subasta desconocida");
        }
        return auction;
    }

    private static String status(JSONObject auction) throws Exception {
        long now = System.currentTimeMillis();
        return now < auction.getLong("start") ? "Next" : now < auction.getLong("end") ? "Active" : "Closed";
    }

    private JSONObject auctionList(Map<String, String> p) throws Exception {
        String wanted = p.get("status");
        int rows = p.containsKey("rowCount") ? Integer.parseInt(p.get("rowCount")) : Integer.MAX_VALUE;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject auction : auctions.values()) {
            String status = status(auction);
            JSONArray bids = auction.getJSONArray("bids");
            if (status.equals("Closed") && bids.length() > 0 && !auction.optBoolean("settled")) {
                // the highest bidder pays the bid when the auction closes
                JSONObject last = bids.getJSONObject(bids.length() - 1);
                JSONObject winner = consumers.get(last.getString("literalCID"));
                winner.put("points", winner.getDouble("points") - last.getDouble("points"));
                history(winner, "Subasta", auction.getString("literalAuction"), "Subasta ganada: " + auction.getString("title"), last.getDouble("points"), 0);
                auction.put("settled", true);
            }
            boolean match = "withHiggestBid".equals(wanted) ? status.equals("Closed") && bids.length() > 0 : status.equals(wanted);
            if (match && (!p.containsKey("category") || auction.getString("category").equals(p.get("category")))
                    && ("2".equals(p.get("sticky")) || auction.getString("sticky").equals(p.get("sticky")))) {
                found.add(auction);
            }
        }
        found.sort((a, b) -> "withHiggestBid".equals(wanted) ? Long.compare(b.optLong("end"), a.optLong("end")) : Long.compare(a.optLong("end"), b.optLong("end")));
        JSONArray list = new JSONArray();
        for (int i = 0; i < Math.min(rows, found.size()); i++) {
            list.put(auctionItem(found.get(i)));
        }
        return ok().put("auctionList", list);
    }

    private JSONObject auctionItem(JSONObject auction) throws Exception {
        JSONArray bids = auction.getJSONArray("bids");
        JSONObject last = bids.length() == 0 ? null : bids.getJSONObject(bids.length() - 1);
        String bidder = "";
        if (last != null) {
            JSONObject attributes = consumers.get(last.getString("literalCID")).getJSONObject("attributes");
            String surname = attributes.optString("apellido_1");
            bidder = attributes.optString("nombre") + (surname.isEmpty() ? "" : " " + surname.charAt(0) + ".");
        }
        long left = Math.max(0, auction.getLong("end") - System.currentTimeMillis()) / 1000;
        String code = auction.getString("literalAuction");
        return new JSONObject().put("literalAuction", code).put("nid", auction.getString("nid")).put("title", auction.getString("title"))
                .put("category", auction.getString("category")).put("sticky", auction.getString("sticky")).put("status", status(auction))
                .put("totalBids", String.valueOf(bids.length())).put("version", String.valueOf(1 + bids.length()))
                .put("initPoints", auction.getDouble("initPoints")).put("lastBidPoints", last == null ? 0 : last.getDouble("points"))
                .put("lastBidderName", bidder).put("bidPointsMaxIncrement", auction.getDouble("bidPointsMaxIncrement"))
                .put("bidPointsCostFee", auction.getDouble("bidPointsCostFee")).put("bidMinCostFee", auction.getDouble("bidMinCostFee"))
                .put("price", auction.getDouble("price")).put("description", auction.getString("title")).put("technical", auction.getString("title"))
                .put("bidType", auction.getString("bidType")).put("graceTime", auction.getString("graceTime"))
                .put("startDate", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(auction.getLong("start"))))
                .put("timeToEndAuctionDate", new JSONObject().put("days", left / 86400).put("h", left / 3600 % 24).put("i", left / 60 % 60).put("s", left % 60))
                .put("image", url(code)).put("stickyImageMobile", url(code + "-sticky"));
    }

    private JSONObject bid(Map<String, String> p) throws Exception {
        JSONObject c = consumer(p);
        JSONObject auction = auction(p);
        if (!status(auction).equals("Active")) {
            throw new Ko("ILAUC0095", "La subasta no está abierta");
        }
        JSONArray bids = auction.getJSONArray("bids");
        JSONObject last = bids.length() == 0 ? null : bids.getJSONObject(bids.length() - 1);
        if (last != null && last.getString("literalCID").equals(c.getString("literalCID"))) {
            throw new Ko("ILAUC0055", "Ya tienes la puja más alta");
        }
        double points;
        try {
            points = Double.parseDouble(p.get("bidPoints"));
        } catch (Exception e) {
            throw new Ko("ILAUC0010", "Puja no válida");
        }
        double current = last == null ? auction.getDouble("initPoints") : last.getDouble("points");
        double increment = auction.getDouble("bidPointsMaxIncrement");
        if (last == null ? points < current : points <= current) {
            throw new Ko("ILAUC0010", "La puja debe superar " + pts(current) + " puntos");
        }
        if (increment > 0 && points > current + increment) {
            throw new Ko("ILAUC0011", "La puja no puede superar en más de " + pts(increment) + " puntos a la actual");
        }
        double fee = auction.getDouble("bidPointsCostFee");
        if (auction.getString("bidType").equals("Variable")) {
            fee = Math.max(auction.getDouble("bidMinCostFee"), Math.round(fee * points / 10) / 10.0);
        }
        if (c.getDouble("points") < points + fee) {
            throw new Ko("ILAUC0020", "No tienes puntos suficientes");
        }
        spend(c, fee);
        history(c, "Subasta", auction.getString("literalAuction"), "Puja en " + auction.getString("title"), fee, 0);
        bids.put(new JSONObject().put("literalCID", c.getString("literalCID")).put("points", points));
        long grace = Long.parseLong(auction.getString("graceTime")) * 1000L;
        auction.put("end", Math.max(auction.getLong("end"), System.currentTimeMillis() + grace));
        return ok().put("totalBids", String.valueOf(bids.length())).put("lastBidPoints", points);
    }

    // Promos and notifications ---------------------------------------------------------------------

    private JSONObject promo(JSONObject promo) throws Exception {
        long end = daysFromStart(promo.getInt("endDays"));
        return new JSONObject().put("nid", promo.getString("nid")).put("version", promo.getString("version"))
                .put("active", end > System.currentTimeMillis() ? "1" : "0").put("title", promo.getString("title"))
                .put("routeAlias", promo.getString("routeAlias")).put("endDate", String.valueOf(end / 1000))
                .put("mobileImage", url("promo" + promo.getString("nid"))).put("totalParticipation", String.valueOf(promo.getInt("participation")));
    }

    /** No consumerId is sent: read flags are those of the last consumer on this key. */
    private JSONObject notificationList(Map<String, String> p) throws Exception {
        JSONArray segments = new JSONArray(list(p, "segments"));
        JSONObject c = keyConsumer.get(apiKey);
        String read = c != null && c.has("read") ? c.getJSONArray("read").toString() : "[]";
        JSONArray list = new JSONArray();
        for (JSONObject n : each(seed.getJSONArray("notifications"))) {
            boolean aimed = n.getJSONArray("segments").length() == 0;
            for (int i = 0; i < n.getJSONArray("segments").length(); i++) {
                aimed |= segments.toString().contains("\"" + n.getJSONArray("segments").getString(i) + "\"");
            }
            if (aimed) {
                JSONObject item = new JSONObject(n.toString());
                item.remove("segments");
                list.put(item.put("read", read.contains("\"" + n.getString("nid") + "\"")));
            }
        }
        return ok().put("notificationList", list);
    }

    // Helpers --------------------------------------------------------------------------------------

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", "ok");
    }

    /** The consumer named by consumerId (literalCID or e-mail), remembered as the one on this key. */
    private JSONObject consumer(Map<String, String> p) throws Ko {
        String id = p.get("consumerId");
        JSONObject c = consumers.containsKey(id) ? consumers.get(id) : byEmail(id);
        if (c == null) {
            throw new Ko("ILACC0002", "Cliente desconocido");
        }
        keyConsumer.put(apiKey, c);
        return c;
    }

    private JSONObject byEmail(String email) {
        for (JSONObject c : consumers.values()) {
            if (c.optString("email").equalsIgnoreCase(email)) {
                return c;
            }
        }
        return null;
    }

    private static void spend(JSONObject c, double points) throws Exception {
        if (c.getDouble("points") < points) {
            throw new Ko("ILPTS0001", "No tienes puntos suficientes");
        }
        c.put("points", c.getDouble("points") - points);
    }

    private static int redeemed(JSONObject c, String code) {
        return c.has("redeemed") ? c.optJSONObject("redeemed").optInt(code) : 0;
    }

    private static void history(JSONObject c, String type, String code, String description, double points, double cost) throws Exception {
        c.getJSONArray("history").put(new JSONObject().put("type", type).put("literalODR", code).put("descripcion", description)
                .put("points", points).put("cost", round(cost)).put("date", System.currentTimeMillis()));
    }

    private static Map<String, Integer> count(List<String> codes) {
        Map<String, Integer> units = new LinkedHashMap<>();
        for (String code : codes) {
            units.put(code, units.getOrDefault(code, 0) + 1);
        }
        return units;
    }

    private void index(Map<String, JSONObject> map, String name, String key) throws Exception {
        for (JSONObject item : each(seed.getJSONArray(name))) {
            map.put(String.valueOf(item.get(key)), item);
        }
    }

    private static List<JSONObject> each(JSONArray array) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private long daysFromStart(int days) {
        return started + days * 86400000L;
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Spanish points: "1.234,0". */
    private static String pts(double points) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        return new DecimalFormat("#,##0.0", symbols).format(points);
    }

    /** Spanish euros: "12,50". */
    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount).replace('.', ',');
    }

    private JSONObject url(String name) throws Exception {
        return new JSONObject().put("url", host + "/img/" + name + "_%WIDTH%x%HEIGHT%.png");
    }

    /** A plain placeholder PNG, one solid colour per name, with the word it carries if it has one. */
    private synchronized byte[] png(String name) throws IOException {
        byte[] bytes = images.get(name);
        if (bytes == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.replaceAll("_\\d+x\\d+", "").hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            String word = words.get(name);
            if (word != null) {
                Graphics2D g = image.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g.setColor(Color.BLACK);
                int size = 16;
                do {
                    g.setFont(new Font("DejaVu Sans Condensed", Font.BOLD, size--));
                } while (g.getFontMetrics().stringWidth(word) > 60 && size > 6);
                FontMetrics metrics = g.getFontMetrics();
                g.drawString(word, (64 - metrics.stringWidth(word)) / 2, (64 + metrics.getAscent() - metrics.getDescent()) / 2);
                g.dispose();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            bytes = out.toByteArray();
            if (!name.startsWith("code")) {
                images.put(name, bytes);
            }
        }
        return bytes;
    }

    private static Element xml(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    }

    private static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(name)) {
                return (Element) node;
            }
        }
        throw new IllegalArgumentException("No <" + name + "> in <" + parent.getNodeName() + ">");
    }

    private static String text(Element parent, String name) {
        return child(parent, name).getTextContent().trim();
    }
}
