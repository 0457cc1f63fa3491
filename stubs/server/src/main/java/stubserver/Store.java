// Part of the stand-in for the app's backend (see StubServer): the state it keeps in memory, the starting
// catalogue read from catalogue.json, and the rules on coins, frozen coins and points that the endpoints share.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final long MINUTE = 60_000L, DAY = 24 * 60 * MINUTE;
    static final String KICKED = "您的账号已在异地登录，如非本人操作请修改密码";

    final StubServer server;
    /** Whole amounts go out as 20, not 20.0: Int fields of the app's beans read either, String fields show them. */
    private static final JsonSerializer<Double> WHOLE = (v, t, c) ->
            v == Math.rint(v) && !v.isInfinite() ? new JsonPrimitive(v.longValue()) : new JsonPrimitive(v);
    final Gson gson = new GsonBuilder().registerTypeAdapter(Double.class, WHOLE).registerTypeAdapter(double.class, WHOLE).create();
    final Views views = new Views(this);

    // catalogue (catalogue.json)
    final JsonObject config;
    final List<Gift> gifts;
    final List<SetMeal> setmeals;
    final List<Kind> kinds;
    final List<Map<String, Object>> protocols, problems, banners, hotSearch;
    Object appVersion;

    // state
    private int seq = 1000;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Set<String> revoked = new HashSet<>();
    final Map<String, Sms> codes = new HashMap<>();
    final Map<String, Long> oneKeyGrants = new HashMap<>();
    final Map<String, Integer> certifies = new HashMap<>();
    final Map<Integer, Single> singles = new HashMap<>();
    final Map<Integer, Matchmaker> matchmakers = new HashMap<>();
    final Map<Integer, VideoAccount> videoAccounts = new LinkedHashMap<>();
    final Map<Integer, Info> infos = new LinkedHashMap<>();
    final Map<Integer, Invitation> invitations = new LinkedHashMap<>();
    final Map<Integer, GiftRecord> giftRecords = new LinkedHashMap<>();
    final Map<Integer, Popup> popups = new LinkedHashMap<>();
    final Map<Integer, Solicitation> solicitations = new LinkedHashMap<>();
    final Map<Integer, Investment> investments = new LinkedHashMap<>();
    final Set<String> likes = new HashSet<>(), collects = new HashSet<>(), cares = new HashSet<>();
    final Map<Integer, Shield> shields = new LinkedHashMap<>();
    final Map<Integer, Notice> notices = new LinkedHashMap<>();
    final Map<Integer, SysNotice> sysNotices = new LinkedHashMap<>();
    final Map<Integer, Card> cards = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final List<Bill> bills = new ArrayList<>();
    final List<Ledger> ledger = new ArrayList<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final List<Map<String, String>> reports = new ArrayList<>(), feedbacks = new ArrayList<>();

    Store(StubServer server) {
        this.server = server;
        try (InputStream in = Store.class.getResourceAsStream("catalogue.json")) {
            Catalogue c = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalogue.class);
            config = c.config;
            gifts = c.gifts;
            setmeals = c.setmeals;
            kinds = c.categories;
            protocols = c.protocols;
            problems = c.problems;
            banners = c.banners;
            hotSearch = c.hotSearch;
            appVersion = c.appVersion;
        } catch (IOException e) {
            throw new IllegalStateException("catalogue.json not readable", e);
        }
    }

    int id() {
        return ++seq;
    }

    /** How far the server's clock runs ahead of the machine's (tests let time pass). */
    long skew;

    long now() {
        return System.currentTimeMillis() + skew;
    }

    double cfg(String key) {
        return config.get(key).getAsDouble();
    }

    static ApiError fail(String msg) {
        return new ApiError(500, msg);
    }

    // ---- sessions ----

    /** The user of a token; null for no token on an open endpoint. A revoked token answers 401 with "异地". */
    User session(String token, boolean open) {
        if (token == null || token.isEmpty()) {
            if (open) return null;
            throw new ApiError(401, "登录已失效，请重新登录");
        }
        Integer uid = tokens.get(token);
        if (uid != null) return users.get(uid);
        throw new ApiError(401, revoked.contains(token) ? KICKED : "登录已失效，请重新登录");
    }

    /** A new login revokes the user's older tokens and kicks their open sockets. */
    String login(User u) {
        boolean hadSession = false;
        for (var it = tokens.entrySet().iterator(); it.hasNext(); ) {
            var e = it.next();
            if (e.getValue() == u.id) {
                revoked.add(e.getKey());
                it.remove();
                hadSession = true;
            }
        }
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        if (hadSession) server.sockets().kick(u.id, KICKED);
        return token;
    }

    User user(int id) {
        User u = users.get(id);
        if (u == null) throw fail("用户不存在");
        return u;
    }

    User newUser(String phone) {
        User u = new User();
        u.id = u.userId = id();
        u.username = String.valueOf(10000000 + u.id);
        u.nickname = "用户" + u.username.substring(4);
        u.phone = phone;
        u.createTime = u.offlineTime = now();
        users.put(u.id, u);
        return u;
    }

    User byPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    String displayName(User u) {
        Single s = singles.get(u.id);
        if (s != null && !s.userName.isEmpty()) return s.userName;
        Matchmaker m = matchmakers.get(u.id);
        return m != null && !m.nickName.isEmpty() ? m.nickName : u.nickname;
    }

    boolean perfectSingle(int uid) {
        Single s = singles.get(uid);
        return s != null && s.status == 1;
    }

    boolean perfectMatchmaker(int uid) {
        Matchmaker m = matchmakers.get(uid);
        return m != null && !m.headIcon.isEmpty() && !m.nickName.isEmpty();
    }

    boolean shielded(int a, int b) {
        return shields.values().stream().anyMatch(s -> s.userId == a && s.unfriendedId == b || s.userId == b && s.unfriendedId == a);
    }

    boolean shields(int by, int target) {
        return shields.values().stream().anyMatch(s -> s.userId == by && s.unfriendedId == target);
    }

    Gift gift(int id) {
        return gifts.stream().filter(g -> g.id == id).findFirst().orElseThrow(() -> fail("礼物不存在"));
    }

    String kindName(int id) {
        return kinds.stream().filter(k -> k.id == id).map(k -> k.name).findFirst().orElse("");
    }

    // ---- invitations and solicitations ----

    boolean expired(Invitation i) {
        return i.createTime + i.waitTime * MINUTE <= now();
    }

    boolean open(Invitation i) {
        return i.status == 0 && i.isDel == 0 && !expired(i);
    }

    Invitation openInvitation(int uid) {
        return invitations.values().stream().filter(i -> i.userId == uid && open(i)).findFirst().orElse(null);
    }

    Invitation latestInvitation(int uid) {
        return invitations.values().stream().filter(i -> i.userId == uid && i.isDel == 0).reduce((a, b) -> b).orElse(null);
    }

    Solicitation latestSolicitation(int uid) {
        return solicitations.values().stream().filter(s -> s.userId == uid && s.isDel == 0).reduce((a, b) -> b).orElse(null);
    }

    boolean solicitationOpen(Solicitation s) {
        return s.isDel == 0 && (s.status == 0 || s.status == 1 && s.updateTime + DAY > now());
    }

    // ---- money ----

    void bill(User u, double money, String description) {
        Bill b = new Bill();
        b.id = id();
        b.userId = u.id;
        b.money = money;
        b.description = description;
        b.createTime = now();
        bills.add(b);
    }

    void points(User u, double money, String reason, User from) {
        Ledger l = new Ledger();
        l.id = id();
        l.userId = u.id;
        l.money = money;
        l.reason = reason;
        l.fromUserId = from == null ? 0 : from.id;
        l.createTime = now();
        ledger.add(l);
    }

    /** Moves coins from the balance into the frozen balance, or fails with "金币不足". */
    void freeze(User u, double amount, String description) {
        if (u.goldCoins < amount) throw fail("金币不足，请充值");
        u.goldCoins -= amount;
        u.frozenGoldCoins += amount;
        bill(u, -amount, description);
    }

    void unfreeze(User u, double amount, String description) {
        u.frozenGoldCoins -= amount;
        u.goldCoins += amount;
        bill(u, amount, description);
    }

    /** Credits withdrawable points earned from a payer, and the earner's matchmaker their commission. */
    void earn(User to, double amount, User payer, String reason) {
        double points = amount * cfg("giftRatio");
        to.withdrawableIntegral += points;
        points(to, points, reason, payer);
        User mm = users.get(to.recommendId);
        if (mm != null && matchmakers.containsKey(mm.id)) {
            double commission = points * matchmakers.get(mm.id).shareProportion;
            mm.withdrawableIntegral += commission;
            points(mm, commission, "提成", to);
        }
    }

    int sex(int uid) {
        Single s = singles.get(uid);
        return s == null ? 0 : s.sex;
    }

    /** Ends a pending gift record with a refund of the sender's frozen coins (status 2 rejected, 3 expired). */
    void refund(GiftRecord g, int status, String description) {
        g.status = status;
        g.updateTime = now();
        unfreeze(users.get(g.senderId), g.price, description);
        int type = g.inviteId != 0 ? 6 : 8;
        server.sockets().push(g.senderId, type, g.id, description);
    }

    void sysNotice(int userId, int entityType, int entityId, String title, String content, String htmlContent) {
        SysNotice n = new SysNotice();
        n.id = id();
        n.userId = userId;
        n.entityType = entityType;
        n.entityId = entityId;
        n.title = title;
        n.content = content;
        n.htmlContent = htmlContent;
        n.createTime = now();
        sysNotices.put(n.id, n);
    }

    /** Settles what time has ended: invitations, direct gifts after 24 h, and solicitations. */
    void sweep() {
        long now = now();
        for (Invitation i : invitations.values()) {
            if (i.settled || i.status != 0 || i.isDel != 0 || !expired(i)) continue;
            i.settled = true;
            boolean unanswered = false;
            for (GiftRecord g : giftRecords.values()) {
                if (g.inviteId == i.id && g.status == 0) {
                    refund(g, 3, "邀约超时，金币退回");
                    unanswered = true;
                }
            }
            User owner = users.get(i.userId);
            if (unanswered) owner.frozenGoldCoins -= i.coinNum;
            else unfreeze(owner, i.coinNum, "邀约结束，诚意金退回");
        }
        for (GiftRecord g : giftRecords.values()) {
            if (g.status == 0 && g.inviteId == 0 && g.createTime + DAY <= now) refund(g, 3, "送礼超时，金币退回");
        }
        for (Solicitation s : solicitations.values()) {
            if (s.isDel != 0 || s.settled) continue;
            if (s.status == 0 && s.createTime + s.waitTime * MINUTE <= now) {
                s.status = 1;
                s.updateTime = now;
            }
            if (s.status == 1 && s.updateTime + DAY <= now) {
                closeSolicitation(s, "征稿已过期");
            }
        }
    }

    /** Returns the fee still frozen to the publisher and rejects the submissions still pending. */
    void closeSolicitation(Solicitation s, String result) {
        s.settled = true;
        User owner = users.get(s.userId);
        owner.frozenIntegral -= s.integralNum;
        owner.integral += s.fromIntegral;
        owner.withdrawableIntegral += s.fromWithdrawable;
        points(owner, s.integralNum, "征稿积分退回", null);
        for (Investment x : investments.values()) {
            if (x.solicitationId == s.id && x.status == 0) {
                x.status = 2;
                x.result = result;
                x.updateTime = now();
                sysNotice(x.userId, 5, x.id, "投稿未通过", result, "");
                server.sockets().push(x.userId, 13, x.id, result);
            }
        }
    }

    // ---- entities: public fields are sent as they are, transient ones stay in the server ----

    static final class User {
        public int id, userId, isPrivate, isInvisible, isReceiveGift, isNotice = 1, isReceiveMsg = 1, status = 1;
        public int recommendId, joinGroup, forwardNum, updHeadCount, vipStatus;
        public String username = "", nickname = "", headIcon = "", city = "", county = "";
        public double lat, lon, showCoinNum;
        public long logoutTime, offlineTime, createTime;
        transient String phone = "", wxCode = "", password = "", thirdAccount = "", province = "", address = "";
        transient String registrationId = "", deviceType = "";
        transient long bindTime;
        transient int realPeopleAuthId;
        transient boolean bindViewed;
        transient double goldCoins, frozenGoldCoins, integral, withdrawableIntegral, frozenIntegral, topUpCoins, topUpIntegral;
    }

    static final class Sms {
        String code;
        long sentAt;
    }

    static final class Single {
        public int id, userId, sex, status;
        public String headIcon = "", userName = "", birthday = "", uStatus = "", intention = "", education = "", height = "";
        public String maritalStatus = "", occupation = "", monthIncome = "", permanentAddr = "", nativePlace = "";
        public String introduce = "", requirement = "", reason = "";
        public long createTime, updateTime;
    }

    static final class Matchmaker {
        public int id, userId;
        public String headIcon = "", nickName = "", permanentAddr = "", sign = "";
        public double shareProportion;
        public long createTime, commissionPlusTime;
    }

    static final class VideoAccount {
        public int id, userId;
        public String platformName = "", account = "";
    }

    static final class Info {
        public int id, userId, type, objectType, objectId, isTop;
        public String url = "", photo = "";
        public long duration, createTime;
        transient boolean deleted;
        transient int downloadBy, downloadIntegral;
        transient long downloadTime;
    }

    static final class Invitation {
        public int id, userId, type, coinNum, waitTime, status, isDel;
        public String content = "", appointmentAddr = "";
        public long appointmentTime, createTime, updateTime;
        transient int enhancePopClosed;
        transient boolean settled;
    }

    static final class GiftRecord {
        public int id, inviteId, status, giftNum, sendMsg;
        public double price;
        public long createTime, updateTime;
        transient int senderId, receiverId, giftId;
        transient boolean read;
    }

    static final class Popup {
        int id, userId, inviteId, status = 1;
        long createTime;
    }

    static final class Solicitation {
        public int id, userId, integralNum, waitTime, status, isDel;
        public String ageGroup = "", content = "";
        public long createTime, updateTime;
        transient List<Integer> categoryIds = new ArrayList<>();
        transient double fromIntegral, fromWithdrawable;
        transient boolean settled;
    }

    static final class Investment {
        public int id, solicitationId, infoId, userId, status;
        public String infoFront = "", result = "", explainUrl = "";
        public long createTime, updateTime;
        transient boolean readByOwner, readBySubmitter;
    }

    static final class Shield {
        public int id, userId, unfriendedId;
        public long createTime;
    }

    static final class Notice {
        public int id, type, notRead = 1;
        public long createTime;
        transient int actorId, targetId, giftRecordId;
        transient boolean delActor, delTarget;
    }

    static final class SysNotice {
        public int id, entityType, entityId;
        public String title = "", content = "", htmlContent = "";
        public long createTime;
        transient int userId;
        transient boolean read;
    }

    static final class Card {
        public int id;
        public long createTime;
        transient int holderId, cardUserId, giftRecordId;
        transient boolean viewed;
    }

    static final class Comment {
        public int id, objectId, objectType, userId, commentId, replyId, type, isTop;
        public String content = "";
        public long createTime;
        transient String atId = "";
    }

    static final class Bill {
        public int id;
        public double money;
        public String description = "";
        public long createTime;
        transient int userId;
    }

    static final class Ledger {
        public int id;
        public double money;
        public String reason = "";
        public long createTime;
        transient int userId, fromUserId;
    }

    static final class Order {
        public int id, userId, objectId, objectType, paymentType, num, status;
        public double price;
        public long createTime;
        transient String purpose = "setmeal";
    }

    static final class Withdrawal {
        int id, userId, status;
        double price;
        String openid, alipayAccount, alipayRealName;
        long createTime;
    }

    static final class Gift {
        public int id, type;
        public String name = "", url = "";
        public double sellPrice;
    }

    static final class SetMeal {
        public int id, type, num;
        public double price;
    }

    static final class Kind {
        public int id, type, parentId;
        public String name = "";
    }

    static final class Catalogue {
        JsonObject config;
        List<Gift> gifts;
        List<SetMeal> setmeals;
        List<Kind> categories;
        List<Map<String, Object>> protocols, problems, banners, hotSearch;
        Object appVersion;
    }

    static List<String> csv(String s) {
        return s == null || s.isEmpty() ? List.of() : Arrays.asList(s.split(","));
    }
}
