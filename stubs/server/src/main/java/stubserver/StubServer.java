// Stand-in for the app's backend server, which can't be had: the lwyue HTTP API (default port 8710, all POST
// under /lwyue/), its WebSocket (default port 8700, /websocket/{userId}) and the Aliyun OSS bucket the app
// uploads to (PUT/GET /<bucket>/<key> on the HTTP port). A small working replacement on 127.0.0.1 that keeps
// all its state in memory; it starts from the catalogue in catalogue.json. Recharge orders stay unpaid.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StubServer {
    static final String HOST = "127.0.0.1";

    interface Handler {
        Object handle(Call c);
    }

    /** open: no token needed (a valid one still names the viewer); login: any token is ignored. */
    record Route(boolean open, boolean login, Handler handler) {
    }

    record StoredObject(byte[] body, String contentType, String etag) {
    }

    final Store store = new Store(this);
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    private HttpServer http;
    private Sockets sockets;
    private ScheduledExecutorService sweeper;

    public StubServer() {
        AccountApi.register(this, store);
        InvitationApi.register(this, store);
        SolicitationApi.register(this, store);
        SocialApi.register(this, store);
        WalletApi.register(this, store);
        CommentApi.register(this, store);
        for (Store.Gift g : store.gifts) {
            try (InputStream in = StubServer.class.getResourceAsStream(g.url)) {
                if (in != null) objects.put("/catalogue/" + g.url, stored(in.readAllBytes(), "image/png"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    void auth(String path, Handler h) {
        routes.put(path, new Route(false, false, h));
    }

    void open(String path, Handler h) {
        routes.put(path, new Route(true, false, h));
    }

    void login(String path, Handler h) {
        routes.put(path, new Route(true, true, h));
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8710, args.length > 1 ? Integer.parseInt(args[1]) : 8700);
        System.out.println("Stand-in server: API http://" + HOST + ":" + s.getHttpPort() + "/lwyue/ , object store http://"
                + HOST + ":" + s.getHttpPort() + "/<bucket>/<key> , WebSocket ws://" + HOST + ":" + s.getWsPort()
                + "/websocket/{userId} . SMS codes are printed here.");
        Thread.currentThread().join();
    }

    /** Starts on the given loopback ports (0 = a free one). */
    public synchronized void start(int httpPort, int wsPort) throws IOException, InterruptedException {
        sockets = new Sockets(store, new InetSocketAddress(HOST, wsPort));
        sockets.startAndWait();
        http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        http.createContext("/lwyue/", this::api);
        http.createContext("/", this::objectStore);
        http.start();
        sweeper = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stub-sweeper");
            t.setDaemon(true);
            return t;
        });
        sweeper.scheduleAtFixedRate(() -> {
            synchronized (store) {
                store.sweep();
            }
        }, 10, 10, TimeUnit.SECONDS);
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getWsPort() {
        return sockets.getPort();
    }

    public synchronized void stop() throws InterruptedException {
        sweeper.shutdownNow();
        http.stop(0);
        sockets.stop(1000);
    }

    Sockets sockets() {
        return sockets;
    }

    // ---- for tests only: what a person reads on the console or does in a payment app ----

    /** For tests only: the last SMS code sent to a phone (a person reads it on stdout). */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            Store.Sms sms = store.codes.get(phone);
            return sms == null ? null : sms.code;
        }
    }

    /** For tests only: the id of the newest recharge order. */
    public int lastOrderId() {
        synchronized (store) {
            return store.orders.keySet().stream().reduce((a, b) -> b).orElse(0);
        }
    }

    /** For tests only: settles a recharge order as if the payment app had paid it. The server never does. */
    public void markOrderPaid(int orderId) {
        synchronized (store) {
            WalletApi.settle(store, store.orders.get(orderId));
        }
    }

    /** For tests only: changes a catalogue setting, e.g. the single-profile submit fee "singleInfoSubmitCost". */
    public void setConfig(String key, double value) {
        synchronized (store) {
            store.config.addProperty(key, value);
        }
    }

    /** For tests only: publishes a new app version (versionCode, versionName, content, url, isForce) for the upgrade check. */
    public void setAppVersion(Object version) {
        synchronized (store) {
            store.appVersion = version;
        }
    }

    /** For tests only: lets {@code ms} milliseconds pass on the server's clock, as a person would wait, and settles what has ended. */
    public void passTime(long ms) {
        synchronized (store) {
            store.skew += ms;
            store.sweep();
        }
    }

    // ---- HTTP ----

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/lwyue/".length());
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
        Call c = new Call(store, form);
        Route route = routes.get(path);
        int status = 200;
        String msg;
        Object data = null;
        try {
            if (route == null) throw new ApiError(404, "接口不存在：" + path);
            synchronized (store) {
                store.sweep();
                if (!route.login) c.me = store.session(ex.getRequestHeaders().getFirst("token_lwyue"), route.open);
                if (c.me != null) {
                    c.me.offlineTime = store.now();
                    String registrationId = ex.getRequestHeaders().getFirst("registrationId");
                    if (registrationId != null && !registrationId.isEmpty()) c.me.registrationId = registrationId;
                    String deviceType = ex.getRequestHeaders().getFirst("deviceType");
                    if (deviceType != null) c.me.deviceType = deviceType;
                }
                data = route.handler.handle(c);
            }
            msg = c.msg;
        } catch (ApiError e) {
            status = e.status;
            msg = e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            msg = "服务器异常：" + e;
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", status);
        envelope.put("code", status);
        envelope.put("msg", msg);
        envelope.put("message", msg);
        envelope.put("data", data);
        envelope.put("timeDuration", c.timeDuration);
        byte[] body = store.gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** The OSS-style object store: PUT /<bucket>/<key> keeps the body, GET serves it back. Signatures are not checked. */
    private void objectStore(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try (ex) {
            if (key.indexOf('/', 1) < 0 || key.endsWith("/")) {
                ex.sendResponseHeaders(400, -1);
            } else if (method.equals("PUT") || method.equals("POST")) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null) type = URLConnection.guessContentTypeFromName(key);
                StoredObject o = stored(ex.getRequestBody().readAllBytes(), type);
                objects.put(key, o);
                ex.getResponseHeaders().set("ETag", o.etag);
                ex.getResponseHeaders().set("x-oss-request-id", o.etag.replace("\"", ""));
                ex.sendResponseHeaders(200, -1);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                StoredObject o = objects.get(key);
                if (o == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", o.contentType);
                ex.getResponseHeaders().set("ETag", o.etag);
                if (method.equals("HEAD")) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(o.body.length));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    ex.sendResponseHeaders(200, o.body.length);
                    ex.getResponseBody().write(o.body);
                }
            } else {
                ex.sendResponseHeaders(405, -1);
            }
        }
    }

    private static StoredObject stored(byte[] body, String contentType) {
        try {
            String etag = "\"" + HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(body)) + "\"";
            return new StoredObject(body, contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType, etag);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
