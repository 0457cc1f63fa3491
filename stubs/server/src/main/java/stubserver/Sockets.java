// Part of the stand-in for the app's backend (see StubServer): the WebSocket at /websocket/{userId}. The app
// never sends on it; the server pushes event frames {status:200, data:{type, objectId, title, content}} and,
// when a newer login revokes a token, the kick frame {status:401, msg:"…异地…"}. An open socket is "online".
package stubserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Sockets extends WebSocketServer {
    private static final Pattern PATH = Pattern.compile("^/websocket/(\\d+)/?$");
    private final Store store;
    private final Map<Integer, Set<WebSocket>> byUser = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    Sockets(Store store, InetSocketAddress address) {
        super(address);
        this.store = store;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS) || startError != null) {
            throw new IllegalStateException("WebSocket server did not start on " + getAddress(), startError);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Matcher m = PATH.matcher(handshake.getResourceDescriptor());
        if (!m.matches()) {
            conn.close(1008, "unknown path");
            return;
        }
        int uid = Integer.parseInt(m.group(1));
        conn.setAttachment(uid);
        byUser.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(conn);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Integer uid = conn.getAttachment();
        if (uid == null) return;
        Set<WebSocket> set = byUser.get(uid);
        if (set != null && set.remove(conn) && set.isEmpty()) {
            synchronized (store) {
                Store.User u = store.users.get(uid);
                if (u != null) u.offlineTime = store.now();
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // the app sends nothing but pings, which the library answers
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    boolean online(int uid) {
        Set<WebSocket> set = byUser.get(uid);
        return set != null && !set.isEmpty();
    }

    /** An event frame to one user's sockets (types as the app's WebSocketEvent handlers read them). */
    void push(int uid, int type, int objectId, String title) {
        send(uid, frame(type, objectId, title));
    }

    void broadcast(int type, int objectId, String title) {
        String frame = frame(type, objectId, title);
        byUser.keySet().forEach(uid -> send(uid, frame));
    }

    /** The 401 frame the app answers by dropping its login; then the sockets are closed. */
    void kick(int uid, String msg) {
        Set<WebSocket> set = byUser.get(uid);
        if (set == null) return;
        String frame = store.gson.toJson(Views.o("status", 401, "code", 401, "msg", msg, "message", msg));
        for (WebSocket conn : set) {
            if (conn.isOpen()) conn.send(frame);
            conn.close(1000, "kicked");
        }
    }

    private String frame(int type, int objectId, String title) {
        return store.gson.toJson(Views.o("status", 200, "code", 200, "msg", "", "message", "",
                "data", Views.o("type", type, "objectId", objectId, "title", title, "content", title)));
    }

    private void send(int uid, String frame) {
        Set<WebSocket> set = byUser.get(uid);
        if (set == null) return;
        for (WebSocket conn : set) {
            if (conn.isOpen()) conn.send(frame);
        }
    }
}
