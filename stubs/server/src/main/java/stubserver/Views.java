// Part of the stand-in for the app's backend (see StubServer): the JSON shapes the app parses its beans from.
// A missing nested object goes out as the same shape with zeros and "" (id 0), and lists as [], never null.
package stubserver;

import stubserver.Store.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

final class Views {
    private final Store d;

    Views(Store d) {
        this.d = d;
    }

    static Map<String, Object> o(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            m.put((String) keysAndValues[i], v == null ? "" : v);
        }
        return m;
    }

    /** The public fields of an entity, strings never null. */
    static Map<String, Object> fields(Object entity) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Field f : entity.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            try {
                Object v = f.get(entity);
                m.put(f.getName(), v == null ? "" : v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    static String time(long ms) {
        return ms == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    static int flag(boolean b) {
        return b ? 1 : 0;
    }

    /** One page of rows: the wrapper the app's BasePageInfoBean reads. */
    <T> Map<String, Object> page(Call c, List<T> rows, Function<T, Object> view) {
        int page = c.page(), size = c.size(), total = rows.size();
        int from = Math.min((page - 1) * size, total), to = Math.min(from + size, total);
        List<Object> list = rows.subList(from, to).stream().map(view).collect(Collectors.toList());
        int pages = (total + size - 1) / size;
        return o("list", list, "pageNum", page, "pageSize", size, "size", list.size(), "total", total, "pages", pages,
                "isLastPage", to >= total, "hasNextPage", to < total);
    }

    String catalogueUrl(String key) {
        return key.isEmpty() ? "" : "http://127.0.0.1:" + d.server.getHttpPort() + "/catalogue/" + key;
    }

    Map<String, Object> gift(int giftId) {
        Gift g = d.gifts.stream().filter(x -> x.id == giftId).findFirst().orElseGet(Gift::new);
        Map<String, Object> m = fields(g);
        m.put("url", catalogueUrl(g.url));
        return m;
    }

    Map<String, Object> kind(Kind k) {
        return fields(k);
    }

    Map<String, Object> wallet(User u) {
        if (u == null) u = new User();
        return o("goldCoins", u.goldCoins, "frozenGoldCoins", u.frozenGoldCoins, "integral", u.integral,
                "withdrawableIntegral", u.withdrawableIntegral, "frozenIntegral", u.frozenIntegral);
    }

    static int age(String birthday) {
        try {
            java.time.LocalDate b = java.time.LocalDate.parse(birthday.trim().substring(0, 10));
            return java.time.Period.between(b, java.time.LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A user's videos, pinned first, then newest first. */
    List<Info> videos(int uid) {
        return d.infos.values().stream().filter(i -> i.userId == uid && !i.deleted)
                .sorted(Comparator.comparingInt((Info i) -> -i.isTop).thenComparingInt(i -> -i.id))
                .collect(Collectors.toList());
    }

    Map<String, Object> single(int uid, User viewer) {
        Single s = d.singles.get(uid);
        if (s == null) {
            s = new Single();
            s.userId = uid;
        }
        Map<String, Object> m = fields(s);
        m.put("age", age(s.birthday));
        m.put("informationList", videos(uid).stream().map(i -> info(i, viewer)).collect(Collectors.toList()));
        return m;
    }

    Map<String, Object> matchmaker(int uid, User viewer) {
        Matchmaker mm = d.matchmakers.get(uid);
        if (mm == null) {
            mm = new Matchmaker();
            mm.userId = uid;
        }
        Map<String, Object> m = fields(mm);
        int mmId = mm.id;
        m.put("isNickNameStatus", !mm.nickName.isEmpty());
        m.put("praiseNum", d.likes.stream().filter(k -> k.endsWith(":" + uid)).count());
        m.put("isPraise", flag(viewer != null && d.likes.contains(viewer.id + ":" + uid)));
        m.put("matchmakerIncome", mmId == 0 ? 0.0 : d.cfg("matchmakerIncome"));
        m.put("recommendUserNum", d.users.values().stream().filter(u -> u.recommendId == uid && uid != 0).count());
        List<Info> downloads = d.infos.values().stream().filter(i -> i.downloadBy == uid && uid != 0).collect(Collectors.toList());
        m.put("pointsPais", downloads.stream().mapToDouble(i -> i.downloadIntegral).sum());
        m.put("downloadList", downloads.stream().map(this::download).collect(Collectors.toList()));
        return m;
    }

    /** The other party as a list row shows them. */
    Map<String, Object> lite(int uid, User viewer) {
        User u = d.users.get(uid);
        if (u == null) u = new User();
        Single s = d.singles.getOrDefault(uid, new Single());
        Matchmaker mm = d.matchmakers.getOrDefault(uid, new Matchmaker());
        return o("id", u.id, "userId", u.id, "username", u.username, "nickname", u.nickname, "headIcon", u.headIcon,
                "isOnline", flag(u.id != 0 && d.server.sockets().online(u.id)), "offlineTime", u.offlineTime,
                "isPrivate", u.isPrivate, "isReceiveGift", u.isReceiveGift, "isReceiveMsg", u.isReceiveMsg,
                "showCoinNum", u.showCoinNum, "lat", u.lat, "lon", u.lon, "city", u.city, "county", u.county,
                "forwardNum", u.forwardNum, "isCare", flag(viewer != null && d.cares.contains(viewer.id + ":" + u.id)),
                "singleInfo", o("userId", u.id, "headIcon", s.headIcon, "userName", s.userName, "sex", s.sex, "age", age(s.birthday)),
                "matchmakerInfo", o("userId", u.id, "headIcon", mm.headIcon, "nickName", mm.nickName),
                "walletInfo", wallet(viewer != null && viewer.id == u.id ? u : null));
    }

    Map<String, Object> recommendUser(User u) {
        Matchmaker mm = d.matchmakers.get(u.recommendId);
        User r = d.users.get(u.recommendId);
        if (mm == null || r == null) return o("id", 0, "userId", 0, "headIcon", "", "nickName", "", "username", "");
        return o("id", r.id, "userId", r.id, "headIcon", mm.headIcon, "nickName", mm.nickName, "username", r.username);
    }

    Map<String, Object> info(Info i, User viewer) {
        if (i == null) i = new Info();
        Map<String, Object> m = fields(i);
        int owner = i.userId;
        m.put("categoryName", d.kindName(i.objectId));
        m.put("informationInfo", o("url", i.url, "photo", i.photo));
        m.put("countPraise", d.likes.stream().filter(k -> k.endsWith(":" + owner)).count());
        m.put("collectCount", d.collects.stream().filter(k -> k.endsWith(":" + owner)).count());
        m.put("praiseNum", m.get("countPraise"));
        m.put("collectNum", m.get("collectCount"));
        m.put("commentNum", CommentApi.count(d, i.id));
        m.put("isPraise", flag(viewer != null && d.likes.contains(viewer.id + ":" + owner)));
        m.put("isCollect", flag(viewer != null && d.collects.contains(viewer.id + ":" + owner)));
        m.put("mdownloadInfo", download(i));
        return m;
    }

    /** The matchmaker's download of a video accepted as a submission (id 0 when none). */
    Map<String, Object> download(Info i) {
        Matchmaker mm = d.matchmakers.getOrDefault(i.downloadBy, new Matchmaker());
        return o("id", i.downloadBy == 0 ? 0 : i.id, "userId", i.downloadBy, "headIcon", mm.headIcon,
                "integralNum", i.downloadIntegral, "createTime", i.downloadTime, "url", i.url, "photo", i.photo,
                "informationInfo", o("url", i.url, "photo", i.photo),
                "matchmakerInfo", o("userId", i.downloadBy, "nickName", mm.nickName, "headIcon", mm.headIcon));
    }

    Map<String, Object> inv(Invitation i, User viewer) {
        if (i == null) i = new Invitation();
        Map<String, Object> m = fields(i);
        m.put("singleInfo", single(i.userId, viewer));
        m.put("notice", o("id", 0));
        return m;
    }

    /** A row of the invitation feed: the invitation with its owner's top video, profile and state. */
    Map<String, Object> feed(Invitation i, User viewer) {
        Map<String, Object> m = inv(i, viewer);
        List<Info> vids = videos(i.userId);
        Info top = vids.isEmpty() ? new Info() : vids.get(0);
        top.userId = i.userId;
        User owner = d.users.get(i.userId);
        m.put("url", top.url);
        m.put("photo", top.photo);
        m.put("imgWidth", 0);
        m.put("imgHeight", 0);
        m.put("informationInfo", info(top, viewer));
        m.put("userInfo", lite(i.userId, viewer));
        m.put("offlineTime", owner.offlineTime);
        m.put("isShield", flag(viewer != null && d.shields(viewer.id, owner.id)));
        m.put("isCare", flag(viewer != null && d.cares.contains(viewer.id + ":" + owner.id)));
        m.put("commentNum", CommentApi.count(d, top.id));
        m.put("hasMatchInfo", flag(d.matchmakers.containsKey(owner.id)));
        m.put("hasMoreInfo", flag(vids.size() > 1));
        return m;
    }

    /** A gift record seen by the viewer: singleInfo and userInfo are the other party. */
    Map<String, Object> gr(GiftRecord g, User viewer) {
        if (g == null) g = new GiftRecord();
        int other = viewer != null && viewer.id == g.senderId ? g.receiverId : g.senderId;
        Map<String, Object> m = fields(g);
        m.put("unReadNum", flag(viewer != null && viewer.id == g.receiverId && !g.read));
        m.put("gift", gift(g.giftId));
        m.put("giftInfo", gift(g.giftId));
        m.put("issueInvitation", inv(d.invitations.get(g.inviteId), viewer));
        m.put("singleInfo", single(other, viewer));
        m.put("userInfo", lite(other, viewer));
        return m;
    }

    Map<String, Object> sol(Solicitation s, User viewer) {
        if (s == null) s = new Solicitation();
        Solicitation sol = s;
        Map<String, Object> m = fields(s);
        m.put("cateGoryNames", s.categoryIds.stream().map(d::kindName).collect(Collectors.toList()));
        m.put("categoryIds", s.categoryIds.stream().map(String::valueOf).collect(Collectors.joining(",")));
        m.put("pendingCount", d.investments.values().stream().filter(x -> x.solicitationId == sol.id && x.status == 0).count());
        m.put("matchmakerInfo", matchmaker(s.userId, viewer));
        m.put("userInfo", lite(s.userId, viewer));
        Investment mine = viewer == null ? null : d.investments.values().stream()
                .filter(x -> x.solicitationId == sol.id && x.userId == viewer.id && sol.id != 0).findFirst().orElse(null);
        Info video = mine == null ? new Info() : d.infos.getOrDefault(mine.infoId, new Info());
        m.put("investmentInfo", o("id", mine == null ? 0 : mine.id, "status", mine == null ? 0 : mine.status,
                "informationInfo", o("url", video.url, "photo", video.photo)));
        return m;
    }

    Map<String, Object> invest(Investment x, User viewer) {
        Solicitation s = d.solicitations.get(x.solicitationId);
        Map<String, Object> m = fields(x);
        boolean owner = viewer != null && s != null && viewer.id == s.userId;
        m.put("unReadNum", flag(owner ? !x.readByOwner : !x.readBySubmitter));
        m.put("solicitationInfo", sol(s, viewer));
        m.put("informationInfo", info(d.infos.get(x.infoId), viewer));
        m.put("singleInfo", single(x.userId, viewer));
        m.put("userInfo", lite(x.userId, viewer));
        m.put("matchmakerInfo", matchmaker(s == null ? 0 : s.userId, viewer));
        return m;
    }

    /** Phone and WeChat show between users with a business card, or a matchmaker and their bound user. */
    boolean related(User viewer, User t) {
        if (viewer == null) return false;
        return viewer.id == t.id || t.recommendId == viewer.id || viewer.recommendId == t.id
                || d.cards.values().stream().anyMatch(c -> c.holderId == viewer.id && c.cardUserId == t.id);
    }

    /** user/info: the whole profile of t as the viewer sees it. */
    Map<String, Object> user(User t, User viewer) {
        boolean self = viewer != null && viewer.id == t.id, related = related(viewer, t);
        int v = viewer == null ? 0 : viewer.id;
        Map<String, Object> m = fields(t);
        // unrelated viewers get the number masked and the QR code flagged (isWxCodeDim): the app blurs it
        m.put("phone", related || t.phone.length() != 11 ? t.phone : t.phone.substring(0, 3) + "****" + t.phone.substring(7));
        m.put("wxCode", t.wxCode);
        m.put("isPhoneIsHide", !related);
        m.put("isWxCodeDim", !related);
        m.put("phoneTips", related ? "" : "互换名片后可见手机号");
        m.put("wxCodeTips", related ? "" : "互换名片后可见微信");
        m.put("payPassword", "");
        m.put("isOnline", flag(d.server.sockets().online(t.id)));
        m.put("walletInfo", wallet(self ? t : null));
        m.put("perfectSingleInfo", flag(d.perfectSingle(t.id)));
        m.put("perfectMatchmakerInfo", flag(d.perfectMatchmaker(t.id)));
        m.put("hasBind", flag(d.videoAccounts.values().stream().anyMatch(a -> a.userId == t.id)));
        m.put("isCare", flag(d.cares.contains(v + ":" + t.id)));
        m.put("isShield", flag(viewer != null && d.shields(v, t.id)));
        m.put("heShieldMe", flag(viewer != null && d.shields(t.id, v)));
        m.put("isPraise", flag(d.likes.contains(v + ":" + t.id)));
        m.put("praiseNum", d.likes.stream().filter(k -> k.endsWith(":" + t.id)).count());
        m.put("isCollect", flag(d.collects.contains(v + ":" + t.id)));
        m.put("collectNum", d.collects.stream().filter(k -> k.endsWith(":" + t.id)).count());
        m.put("recommendUserInfo", recommendUser(t));
        m.put("singleInfo", single(t.id, viewer));
        m.put("matchmakerInfo", matchmaker(t.id, viewer));
        m.put("issueInvitation", inv(d.latestInvitation(t.id), viewer));
        m.put("solicitation", sol(d.latestSolicitation(t.id), viewer));
        // what t has pending with the viewer
        GiftRecord gift = self || viewer == null ? null : d.giftRecords.values().stream()
                .filter(g -> g.senderId == t.id && g.receiverId == v && g.inviteId == 0 && g.status == 0).findFirst().orElse(null);
        Invitation mine = viewer == null ? null : d.latestInvitation(v);
        GiftRecord join = self || mine == null ? null : d.giftRecords.values().stream()
                .filter(g -> g.senderId == t.id && g.inviteId == mine.id && g.status == 0).findFirst().orElse(null);
        Investment investment = self || viewer == null ? null : d.investments.values().stream()
                .filter(x -> x.userId == t.id && d.solicitations.get(x.solicitationId).userId == v).reduce((a, b) -> b).orElse(null);
        m.put("giftInfo", gr(gift, viewer));
        m.put("joinInvitationInfo", gr(join, viewer));
        m.put("investment", investment == null ? o("id", 0, "status", 0, "createTime", 0, "solicitationInfo", sol(null, viewer))
                : invest(investment, viewer));
        return m;
    }
}
