package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The server's own rules that the app's jobs rest on, over HTTP as the app calls it. */
public class StubServerTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = new StubServer();
        server.start(0, 0);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void publishingFreezesCoinsShortFailsAndRevokeReturnsThem() throws Exception {
        JsonObject a = user("13900000001", 1), b = user("13900000002", 0);
        buy(a, 2); // 300 coins
        buy(b, 1); // 60 coins
        assertEquals("金币不足，请充值", call("issueInvitation/releaseInvitation", a, "uid", id(a), "type", "0", "coinNum", "500", "waitTime", "30").get("msg").getAsString());
        ok(call("issueInvitation/releaseInvitation", a, "uid", id(a), "type", "0", "coinNum", "50", "waitTime", "30"));
        assertWallet(a, 250, 50);
        int inviteId = data(call("issueInvitation/issueInvitationList", b, "page", "1")).getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsInt();
        assertEquals("金币不足，请充值", call("issueInvitation/invitationToParticipate", b, "uid", id(b), "inviteId", "" + inviteId, "targetId", id(a), "giftId", "3", "giftNum", "1").get("msg").getAsString());
        ok(call("issueInvitation/invitationToParticipate", b, "uid", id(b), "inviteId", "" + inviteId, "targetId", id(a), "giftId", "2", "giftNum", "1"));
        assertWallet(b, 10, 50);
        ok(call("issueInvitation/undoPublishing", a, "id", "" + inviteId));
        assertWallet(a, 300, 0);
        assertWallet(b, 60, 0);
    }

    @Test
    public void acceptingASubmissionMovesTheFrozenPoints() throws Exception {
        JsonObject m = user("13900000003", 0), s = user("13900000004", 1);
        ok(call("editData/editMatchMakerInfo", m, "uid", id(m), "headIcon", "h", "nickName", "红娘甲"));
        assertTrue(call("solicitation/releaseSolicitation", m, "uid", id(m), "integralNum", "20", "waitTime", "30").get("msg").getAsString().contains("积分不足"));
        buy(m, 5); // 10 points
        buy(m, 6); // 100 points
        ok(call("solicitation/releaseSolicitation", m, "uid", id(m), "integralNum", "20", "ageGroup", "18-60", "content", "口播", "waitTime", "30"));
        int solId = data(call("solicitation/onlineSolicitationList", s, "page", "1")).getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsInt();
        int infoId = data(call("information/submissionVideo", s, "page", "1")).getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsInt();
        ok(call("investment/uploadContribution", s, "uid", id(s), "solicitationId", "" + solId, "infoId", "" + infoId));
        int investId = data(call("solicitation/receiveContribution", m, "page", "1")).getAsJsonObject("investmentDtoList").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsInt();
        ok(call("solicitation/investmentHandle", m, "id", "" + investId, "status", "1"));
        JsonObject mw = wallet(m), sw = wallet(s);
        assertEquals(90, mw.get("integral").getAsInt());
        assertEquals(0, mw.get("frozenIntegral").getAsInt());
        assertEquals(20, sw.get("withdrawableIntegral").getAsInt());
    }

    @Test
    public void aNewerLoginRevokesTheOlderTokenAndKicksItsSocket() throws Exception {
        JsonObject first = user("13900000005", 0);
        BlockingQueue<String> frames = new ArrayBlockingQueue<>(4);
        WebSocketClient socket = new WebSocketClient(new URI("ws://127.0.0.1:" + server.getWsPort() + "/websocket/" + id(first))) {
            public void onOpen(ServerHandshake h) { }
            public void onMessage(String m) { frames.add(m); }
            public void onClose(int code, String reason, boolean remote) { }
            public void onError(Exception e) { }
        };
        assertTrue(socket.connectBlocking(5, TimeUnit.SECONDS));
        login("13900000005");
        JsonObject kick = JsonParser.parseString(frames.poll(5, TimeUnit.SECONDS)).getAsJsonObject();
        assertEquals(401, kick.get("status").getAsInt());
        JsonObject stale = call("user/info", first, "resourceId", id(first));
        assertEquals(401, stale.get("status").getAsInt());
        assertTrue(stale.get("msg").getAsString().contains("异地"));
    }

    // ---- helpers ----

    private JsonObject login(String phone) throws Exception {
        ok(call("user/send_code", null, "phone", phone, "action", "3"));
        return data(call("user/login", null, "phone", phone, "code", server.lastSmsCode(phone), "entryType", "1"));
    }

    /** A logged-in user with an approved single profile and one video. */
    private JsonObject user(String phone, int sex) throws Exception {
        JsonObject u = login(phone);
        ok(call("editData/editSingleInfo", u, "uid", id(u), "headIcon", "a,b", "userName", "U" + phone, "sex", "" + sex,
                "birthday", "1995-05-05", "video", "[{\"videoUrl\":\"http://v/" + phone + ".mp4\",\"duration\":9}]", "paymentType", "2"));
        return u;
    }

    private void buy(JsonObject u, int setmealId) throws Exception {
        ok(call("extraOrder/rechargeCoinOrIntegral", u, "userId", id(u), "objectId", "" + setmealId, "paymentType", "1"));
        server.markOrderPaid(server.lastOrderId());
    }

    private JsonObject wallet(JsonObject u) throws Exception {
        return data(call("user/info", u, "resourceId", id(u))).getAsJsonObject("walletInfo");
    }

    private void assertWallet(JsonObject u, int coins, int frozen) throws Exception {
        JsonObject w = wallet(u);
        assertEquals(coins, w.get("goldCoins").getAsInt());
        assertEquals(frozen, w.get("frozenGoldCoins").getAsInt());
    }

    private static String id(JsonObject u) {
        return u.get("userId").getAsString();
    }

    private static JsonObject data(JsonObject response) {
        ok(response);
        return response.getAsJsonObject("data");
    }

    private static void ok(JsonObject response) {
        assertEquals(response.get("msg").getAsString(), 200, response.get("status").getAsInt());
    }

    private JsonObject call(String path, JsonObject user, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getHttpPort() + "/lwyue/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("token_lwyue", user == null ? "" : user.get("token").getAsString());
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
