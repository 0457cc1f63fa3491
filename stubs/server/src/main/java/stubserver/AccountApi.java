// Part of the stand-in for the app's backend (see StubServer): accounts and profiles. SMS codes, logins and
// tokens, user/info and user/update, single and matchmaker profiles (editData), binding to a matchmaker and
// the matchmaker's team, the user search, short-video platform accounts.
package stubserver;

import com.google.gson.reflect.TypeToken;
import stubserver.Store.*;

import java.security.SecureRandom;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.Store.fail;
import static stubserver.Views.flag;
import static stubserver.Views.o;

/**
 * Registers the account and profile handlers on the server: each s.login, s.auth or s.open call
 * binds a path to a lambda that reads request fields from c, changes the shared maps of the Store
 * d and returns the response data, with c.msg as the message and fail(...) thrown to refuse. The
 * SMS codes, one-key grants, certify ids and tokens kept in d tie separate calls together:
 * user/send_code or user/getMobile must come before a code is checked, and
 * realPeopleAuth/getCertifyId before realPeopleAuth/callback. income and contribution sum d.ledger
 * and feed the matchmaker's team view.
 */
final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ONE_KEY_CODE = "202020";

    private AccountApi() {
    }

    static void register(StubServer s, Store d) {
        Views v = d.views;

        s.login("user/send_code", c -> {
            String phone = c.s("phone");
            // Only 11 digits starting with 1 pass: "13800000000" is accepted, "+8613800000000" is
            // refused.
            if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            Sms last = d.codes.get(phone);
            // A phone that got a code less than 60,000 (in d.now() units) ago is refused;
            // otherwise the new code replaces the old one, so only the latest code can be checked.
            if (last != null && d.now() - last.sentAt < 60_000) throw fail("验证码发送过于频繁，请稍后再试");
            Sms sms = new Sms();
            // %06d zero-pads the 0..999999 draw, so 4217 becomes "004217" and every code has six
            // digits.
            sms.code = String.format("%06d", RANDOM.nextInt(1_000_000));
            sms.sentAt = d.now();
            d.codes.put(phone, sms);
            // The code reaches the user only through this console line; nothing in this handler
            // delivers it elsewhere.
            System.out.println("SMS code for " + phone + ": " + sms.code);
            c.msg = "验证码已发送";
            return "";
        });
        s.login("user/login", c -> {
            String phone = c.s("phone");
            User u = d.byPhone(phone);
            // entryType 0 is a password login; any other value is a code login that creates the
            // account when the phone is unknown. An empty stored password can never match here, so
            // such users must log in by code.
            if (c.i("entryType") == 0) {
                if (u == null || u.password.isEmpty() || !u.password.equals(c.s("password"))) throw fail("手机号或密码错误");
            } else {
                checkCode(d, phone, c.s("code"));
                if (u == null) u = d.newUser(phone);
            }
            c.msg = "登录成功";
            return login(d, u);
        });
        s.login("user/getMobile", c -> {
            String token = c.s("token");
            // The token must be "onekey:" plus a valid phone; substring(7) drops the 7-character
            // prefix, so "onekey:13800000000" gives "13800000000".
            if (!token.startsWith("onekey:") || !token.substring(7).matches("1\\d{10}")) throw fail("获取手机号失败");
            String phone = token.substring(7);
            // The grant expires 5 minutes from now; checkCode consumes it when ONE_KEY_CODE is
            // sent for this phone.
            d.oneKeyGrants.put(phone, d.now() + 5 * Store.MINUTE);
            return phone;
        });
        s.login("user/login_by_third", c -> {
            String account = c.s("account");
            if (account.isEmpty()) throw fail("授权失败");
            // The first user whose thirdAccount equals the account is reused; otherwise a user
            // without a phone is created. nickname and headIcon are set only for that new user.
            User u = d.users.values().stream().filter(x -> account.equals(x.thirdAccount)).findFirst().orElse(null);
            if (u == null) {
                u = d.newUser("");
                u.thirdAccount = account;
                if (c.has("nickname")) u.nickname = c.s("nickname");
                u.headIcon = c.s("headIcon");
            }
            c.msg = "登录成功";
            return login(d, u);
        });
        s.login("user/register", c -> {
            String phone = c.s("phone");
            // An existing phone is refused before checkCode, so a failed register does not consume
            // the code.
            if (d.byPhone(phone) != null) throw fail("该手机号已注册");
            checkCode(d, phone, c.s("code"));
            User u = d.newUser(phone);
            u.password = c.s("password");
            c.msg = "注册成功";
            return login(d, u);
        });
        s.login("user/update_password", c -> {
            User u = d.byPhone(c.s("phone"));
            if (u == null) throw fail("该手机号未注册");
            // The code is checked against the stored phone. A fresh token is issued through
            // login(), so the caller gets a new session.
            checkCode(d, u.phone, c.s("code"));
            u.password = c.s("newPassword");
            c.msg = "密码已修改";
            return login(d, u);
        });
        s.auth("user/update_band_phone", c -> {
            String phone = c.s("account");
            User other = d.byPhone(phone);
            // Re-binding the caller's own phone is allowed; only a phone held by another user is
            // refused.
            if (other != null && other != c.me()) throw fail("该手机号已绑定其他账号");
            checkCode(d, phone, c.s("code"));
            c.me().phone = phone;
            c.msg = "绑定成功";
            // the session goes on under the new phone: its token stays valid and its socket open
            String token = d.tokens.entrySet().stream().filter(e -> e.getValue() == c.me().id).map(Map.Entry::getKey).findFirst().orElseThrow();
            // The token found above goes back unchanged, unlike login(), which issues a new one.
            return account(d, c.me(), token);
        });
        s.auth("user/bind_third", c -> {
            c.me().thirdAccount = c.s("account");
            c.msg = "绑定成功";
            return "";
        });
        s.auth("user/exitLogin", c -> {
            // Every token mapped to the caller is removed, so all of the user's sessions end, not
            // only the current one.
            d.tokens.values().removeIf(id -> id == c.me().id);
            c.msg = "已退出登录";
            return "";
        });
        s.auth("user/logout", c -> {
            User u = c.self("userId");
            // status 0 takes the user out of user/userList, which lists only status 1;
            // user/cancelCancellation sets 1 again.
            u.status = 0;
            u.logoutTime = d.now();
            c.msg = "注销申请已提交";
            return "";
        });
        s.auth("user/cancelCancellation", c -> {
            c.self("userId").status = 1;
            c.msg = "已撤销注销";
            return "";
        });

        // resourceId selects another user's info; without it the caller's. c.me is passed as the
        // viewer.
        s.open("user/info", c -> v.user(d.user(c.has("resourceId") ? c.i("resourceId") : c.me().id), c.me));
        // Ids that are not digits or not known users are dropped and order is kept: "3, x, 99"
        // with only user 3 stored gives one row.
        s.auth("user/list_user", c -> Store.csv(c.s("ids")).stream().map(String::trim).filter(x -> x.matches("\\d+"))
                .map(Integer::parseInt).filter(d.users::containsKey).map(id -> v.user(d.users.get(id), c.me)).collect(Collectors.toList()));
        s.auth("user/update", c -> {
            User u = c.self("id");
            if (c.has("headIcon")) {
                // A change is allowed while updHeadCount is below 2, so two head icon changes
                // succeed and the third is refused.
                if (u.updHeadCount >= 2) throw fail("防伪头像只可修改一次");
                u.headIcon = c.s("headIcon");
                u.updHeadCount++;
            }
            if (c.has("nickname")) u.nickname = c.s("nickname");
            if (c.has("wxCode")) u.wxCode = c.s("wxCode");
            if (c.has("registrationId")) u.registrationId = c.s("registrationId");
            if (c.has("isPrivate")) u.isPrivate = c.i("isPrivate");
            if (c.has("isInvisible")) u.isInvisible = c.i("isInvisible");
            if (c.has("isReceiveGift")) u.isReceiveGift = c.i("isReceiveGift");
            if (c.has("isNotice")) u.isNotice = c.i("isNotice");
            if (c.has("isReceiveMsg")) u.isReceiveMsg = c.i("isReceiveMsg");
            // Location is written only when both lat and lon are sent; the place fields are then
            // overwritten with whatever c.s returns for them.
            if (c.has("lat") && c.has("lon")) {
                u.lat = c.n("lat");
                u.lon = c.n("lon");
                u.province = c.s("province");
                u.city = c.s("city");
                u.county = c.s("county");
                u.address = c.s("address");
            }
            c.msg = "修改成功";
            return "";
        });
        s.auth("user/directionalDisplay", c -> {
            // Negative values are stored as 0.
            c.self("userId").showCoinNum = Math.max(0, c.i("showCoinNum"));
            c.msg = "设置成功";
            return "";
        });
        s.auth("user/pleaseUpdate", c -> {
            User t = d.user(c.i("targetId"));
            String name = d.displayName(c.me());
            // Sends the target a type 6 system notice naming the caller.
            d.sysNotice(t.id, 6, c.me().id, "求更新", name + "求更新你的资料", name);
            c.msg = "已提醒对方更新资料";
            return "";
        });
        s.open("user/forwardUser", c -> {
            User u = d.users.get(c.i("userId"));
            // userId may also be the id of a stored video (Info); its owner is then used. A user
            // with that id wins over a video with the same id.
            if (u == null && d.infos.containsKey(c.i("userId"))) u = d.users.get(d.infos.get(c.i("userId")).userId);
            if (u == null) throw fail("用户不存在");
            u.forwardNum++;
            c.msg = "转发成功";
            return "";
        });

        // ---- single and matchmaker profiles ----
        s.auth("editData/getByType", c -> {
            User u = c.self("userId");
            // type 0 gives the single form; any other value the matchmaker form.
            return c.i("type") == 0 ? singleForm(d, u) : matchmakerForm(d, u);
        });
        s.auth("editData/editSingleInfo", c -> {
            User u = c.self("uid");
            // Videos are stored before the editVideo check, so editVideo=1 only adds videos and
            // leaves the profile untouched.
            addVideos(d, u, c.s("video"));
            c.msg = "提交成功";
            if (c.i("editVideo") == 1) return o("payParameter", "");
            Single p = d.singles.get(u.id);
            // The profile is created on first submit, keyed by user id; p.id is a separate id from
            // d.id().
            if (p == null) {
                p = new Single();
                p.id = d.id();
                p.userId = u.id;
                p.createTime = d.now();
                d.singles.put(u.id, p);
            }
            // Each field keeps its old value unless sent, so partial submissions work.
            p.headIcon = c.has("headIcon") ? c.s("headIcon") : p.headIcon;
            p.userName = c.has("userName") ? c.s("userName") : p.userName;
            p.sex = c.has("sex") ? c.i("sex") : p.sex;
            p.birthday = c.has("birthday") ? c.s("birthday") : p.birthday;
            p.uStatus = c.has("UStatus") ? c.s("UStatus") : p.uStatus;
            p.intention = c.has("intention") ? c.s("intention") : p.intention;
            p.education = c.has("education") ? c.s("education") : p.education;
            p.height = c.has("height") ? c.s("height") : p.height;
            p.maritalStatus = c.has("maritalStatus") ? c.s("maritalStatus") : p.maritalStatus;
            p.occupation = c.has("occupation") ? c.s("occupation") : p.occupation;
            p.monthIncome = c.has("monthIncome") ? c.s("monthIncome") : p.monthIncome;
            p.permanentAddr = c.has("permanentAddr") ? c.s("permanentAddr") : p.permanentAddr;
            p.nativePlace = c.has("nativePlace") ? c.s("nativePlace") : p.nativePlace;
            p.introduce = c.has("introduce") ? c.s("introduce") : p.introduce;
            p.requirement = c.has("requirement") ? c.s("requirement") : p.requirement;
            if (c.has("wxCode")) u.wxCode = c.s("wxCode");
            p.updateTime = d.now();
            p.reason = "";
            double cost = d.cfg("singleInfoSubmitCost");
            // With no cost configured, or once approved (status 1), the submission is approved at
            // no charge; later edits after approval are free.
            if (cost <= 0 || p.status == 1) {
                p.status = 1;
                return o("payParameter", "");
            }
            // paymentType 2 pays with gold coins: cost 10 and 25 coins leave 15, with a ledger
            // entry of -10.
            if (c.i("paymentType") == 2) {
                if (u.goldCoins < cost) throw fail("金币不足");
                u.goldCoins -= cost;
                d.bill(u, -cost, "提交资料");
                p.status = 1;
                return o("payParameter", "");
            }
            // Any other payment type leaves the profile pending (0) and returns the order built by
            // WalletApi.order as payParameter.
            p.status = 0;
            return o("payParameter", WalletApi.order(d, u, 0, 0, c.i("paymentType"), cost, 0, "singleInfo"));
        });
        s.auth("editData/editMatchMakerInfo", c -> {
            User u = c.self("uid");
            String nick = c.s("nickName");
            // The nickname is checked only when sent; nickTaken skips the caller's own record, so
            // keeping one's own nickname passes.
            if (c.has("nickName") && nickTaken(d, nick, u.id)) throw fail("该昵称已被使用");
            Matchmaker m = d.matchmakers.get(u.id);
            if (m == null) {
                m = new Matchmaker();
                m.id = d.id();
                m.userId = u.id;
                m.createTime = d.now();
                // The cast drops fractional days: commissionDays 30.5 gives createTime + 30 *
                // Store.DAY.
                m.commissionPlusTime = m.createTime + (long) d.cfg("commissionDays") * Store.DAY;
                // shareProportion is copied once at creation, so later config changes do not reach
                // existing matchmakers.
                m.shareProportion = d.cfg("shareProportion");
                d.matchmakers.put(u.id, m);
            }
            if (c.has("headIcon")) m.headIcon = c.s("headIcon");
            if (c.has("nickName")) m.nickName = nick;
            if (c.has("permanentAddr")) m.permanentAddr = c.s("permanentAddr");
            if (c.has("sign")) m.sign = c.s("sign");
            if (c.has("wxCode")) u.wxCode = c.s("wxCode");
            c.msg = "保存成功";
            return "";
        });
        // ---- real-name check: the face check itself runs in the app (its face SDK is a stand-in)
        s.auth("realPeopleAuth/getCertifyId", c -> {
            if (!c.has("cretName") || !c.has("cretNo")) throw fail("请填写真实姓名和身份证号");
            // The certify id is tied to the caller until the callback consumes it.
            String certifyId = "certify" + d.id();
            d.certifies.put(certifyId, c.me().id);
            return o("certifyId", certifyId);
        });
        s.auth("realPeopleAuth/callback", c -> {
            // remove makes each certify id single-use; an id presented by another user fails and
            // is still consumed.
            Integer uid = d.certifies.remove(c.s("certifyId"));
            if (uid == null || uid != c.me().id) throw fail("认证失败");
            c.me().realPeopleAuthId = d.id();
            c.msg = "认证成功";
            return o("certifyId", c.s("certifyId"));
        });
        s.auth("editData/checkMatchMakerNickName", c -> {
            if (nickTaken(d, c.s("nickName"), c.me().id)) throw fail("该昵称已被使用");
            c.msg = "昵称可用";
            return "";
        });
        s.auth("user/bindUser", c -> {
            User u = c.self("userId");
            int target = c.i("targetId");
            // recommendId 0 means unbound; each user binds one matchmaker, and only to a user who
            // has a matchmaker profile.
            if (u.recommendId != 0) throw fail("已绑定红娘");
            if (target == u.id) throw fail("不能绑定自己");
            if (!d.matchmakers.containsKey(target)) throw fail("红娘不存在");
            u.recommendId = target;
            u.bindTime = d.now();
            // A new binding starts outside the group and unviewed.
            u.joinGroup = 0;
            u.bindViewed = false;
            c.msg = "绑定成功";
            return "";
        });
        s.auth("editData/markJoinGroup", c -> {
            User t = d.user(c.i("targetId"));
            // Only the matchmaker the target is bound to may change joinGroup.
            if (t.recommendId != c.me().id) throw fail("无权操作");
            if (c.has("joinGroup")) t.joinGroup = c.i("joinGroup");
            c.msg = "修改成功";
            return "";
        });
        s.auth("user/matchmakerGroup", c -> {
            int me = c.me().id;
            // all holds every user bound to the caller; the totals below use all, not the filtered
            // rows.
            List<User> all = d.users.values().stream().filter(u -> u.recommendId == me).collect(Collectors.toList());
            // Rows are filtered by joinGroup when sent and ordered newest bindTime first through
            // the negated key.
            List<User> rows = all.stream().filter(u -> !c.has("joinGroup") || u.joinGroup == c.i("joinGroup"))
                    .sorted(Comparator.comparingLong((User u) -> -u.bindTime)).collect(Collectors.toList());
            String sort = c.s("sortStr");
            // sortStr starting with "matchmaker" sorts by the commission from each user, otherwise
            // by the user's income; ending in "desc" reverses. List.sort is stable, so ties keep
            // the bindTime order.
            Comparator<User> by = sort.startsWith("matchmaker") ? Comparator.comparingDouble(u -> contribution(d, me, u.id))
                    : Comparator.comparingDouble(u -> income(d, u.id));
            if (!sort.isEmpty()) rows.sort(sort.endsWith("desc") ? by.reversed() : by);
            // Bound users with a matchmaker profile are counted as matchmakers, the rest as
            // singles.
            List<User> mms = all.stream().filter(u -> d.matchmakers.containsKey(u.id)).collect(Collectors.toList());
            List<User> singles = all.stream().filter(u -> !d.matchmakers.containsKey(u.id)).collect(Collectors.toList());
            return o("pageInfo", v.page(c, rows, u -> teamRow(d, me, u)),
                    "notInGroup", (double) all.stream().filter(u -> u.joinGroup == 0).count(),
                    "bindCount", (double) all.size(),
                    "earningsCount", all.stream().mapToDouble(u -> contribution(d, me, u.id)).sum(),
                    "totalRevenueMatchmaker", mms.stream().mapToDouble(u -> income(d, u.id)).sum(),
                    "totalContributionMatchmaker", mms.stream().mapToDouble(u -> contribution(d, me, u.id)).sum(),
                    "totalRevenueSingle", singles.stream().mapToDouble(u -> income(d, u.id)).sum(),
                    "totalContributionSingle", singles.stream().mapToDouble(u -> contribution(d, me, u.id)).sum());
        });
        s.open("user/userList", c -> {
            String q = c.s("content");
            boolean matchmakers = c.i("queryType") == 1;
            // Only users with status 1 are searched.
            List<User> rows = d.users.values().stream().filter(u -> u.status == 1).filter(u -> {
                // A user without a single profile is matched against a new Single's userName.
                Single p = d.singles.getOrDefault(u.id, new Single());
                Matchmaker m = d.matchmakers.get(u.id);
                // queryType 1 lists only users whose matchmaker profile has a nickname.
                if (matchmakers && (m == null || m.nickName.isEmpty())) return false;
                // An exact nickname filter replaces the content search.
                if (c.has("nickname")) return m != null && m.nickName.equals(c.s("nickname"));
                // Substring match on username, nickname, single name or matchmaker nickname; empty
                // content matches every row left.
                return q.isEmpty() || u.username.contains(q) || u.nickname.contains(q) || p.userName.contains(q)
                        || m != null && m.nickName.contains(q);
            }).collect(Collectors.toList());
            return v.page(c, rows, u -> personRow(d, u, c.me, matchmakers));
        });

        // ---- short-video platform accounts ----
        s.open("uVideoAccount/getMyVideoAccount", c -> d.videoAccounts.values().stream()
                .filter(a -> a.userId == (c.has("userId") ? c.i("userId") : c.me().id)).map(Views::fields).collect(Collectors.toList()));
        s.auth("uVideoAccount/bindVideoAccount", c -> {
            VideoAccount a = new VideoAccount();
            a.id = d.id();
            a.userId = c.self("uid").id;
            a.platformName = c.s("platformName");
            a.account = c.s("account");
            // Checked before storing, so a refused request saves nothing, though an id was drawn.
            if (a.platformName.isEmpty() || a.account.isEmpty()) throw fail("请填写平台和账号");
            d.videoAccounts.put(a.id, a);
            c.msg = "绑定成功";
            return "";
        });
        s.auth("uVideoAccount/delVideoAccount", c -> {
            VideoAccount a = d.videoAccounts.get(c.i("id"));
            // Only the owner can delete an account.
            if (a == null || a.userId != c.me().id) throw fail("账号不存在");
            d.videoAccounts.remove(a.id);
            c.msg = "删除成功";
            return "";
        });
    }

    /** Consumes an SMS code, or the one-key grant that user/getMobile gave the phone. */
    private static void checkCode(Store d, String phone, String code) {
        // The one-key path is tried first; a grant that has expired is ignored and the SMS code is
        // checked instead.
        Long grant = d.oneKeyGrants.get(phone);
        if (ONE_KEY_CODE.equals(code) && grant != null && grant > d.now()) {
            d.oneKeyGrants.remove(phone);
            return;
        }
        Sms sms = d.codes.get(phone);
        // A wrong code keeps the stored one, so the user can retry. A code sent at t and checked
        // at t + 6 minutes is refused as expired and stays stored.
        if (sms == null || !sms.code.equals(code)) throw fail("验证码错误");
        if (d.now() - sms.sentAt > 5 * Store.MINUTE) throw fail("验证码已过期");
        // Removing the code makes each code work once.
        d.codes.remove(phone);
    }

    private static Map<String, Object> login(Store d, User u) {
        return account(d, u, d.login(u));
    }

    private static Map<String, Object> account(Store d, User u, String token) {
        // isHasBaseInfo tells whether the user has a single profile.
        return o("token", token, "userId", u.id, "phone", u.phone, "isHasBaseInfo", flag(d.singles.containsKey(u.id)));
    }

    private static boolean nickTaken(Store d, String nick, int self) {
        return d.matchmakers.values().stream().anyMatch(m -> m.userId != self && m.nickName.equals(nick));
    }

    /** Videos sent as JSON [{videoUrl, duration, type, objectType, objectId}] become the user's videos. */
    static void addVideos(Store d, User u, String json) {
        // An empty string means no videos.
        if (json.isEmpty()) return;
        List<Map<String, Object>> list = d.gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        for (Map<String, Object> m : list) {
            Info i = new Info();
            i.id = d.id();
            i.userId = u.id;
            i.url = String.valueOf(m.getOrDefault("videoUrl", ""));
            i.photo = String.valueOf(m.getOrDefault("photo", ""));
            i.duration = num(m.get("duration"));
            i.type = (int) num(m.get("type"));
            i.objectType = (int) num(m.get("objectType"));
            i.objectId = (int) num(m.get("objectId"));
            i.createTime = d.now();
            // Entries without a videoUrl are dropped, though each already took an id.
            if (!i.url.isEmpty()) d.infos.put(i.id, i);
        }
    }

    private static long num(Object o) {
        // Numbers use longValue; null or "" give 0; other strings are parsed as double and
        // truncated, so "12.9" gives 12, and a non-numeric string throws NumberFormatException.
        return o instanceof Number n ? n.longValue() : o == null || o.toString().isEmpty() ? 0 : (long) Double.parseDouble(o.toString());
    }

    private static Map<String, Object> singleForm(Store d, User u) {
        Views v = d.views;
        Map<String, Object> m = v.single(u.id, u);
        // nothing submitted yet: not "under review" (0), so the form can be submitted
        if (!d.singles.containsKey(u.id)) m.put("status", -1);
        // The videos are sent back as a JSON string in the same shape addVideos reads.
        List<Map<String, Object>> videos = v.videos(u.id).stream().map(i -> o("id", i.id, "videoUrl", i.url, "photo", i.photo,
                "duration", i.duration, "type", i.type, "objectType", i.objectType, "objectId", i.objectId)).collect(Collectors.toList());
        double cost = d.cfg("singleInfoSubmitCost");
        m.put("phone", u.phone);
        m.put("wxCode", u.wxCode);
        m.put("video", d.gson.toJson(videos));
        m.put("videoCount", videos.size());
        m.put("videoStatus", flag(!videos.isEmpty()));
        m.put("isRealName", 0);
        // Payment is asked for only when a cost is set and d.perfectSingle is false for the user.
        m.put("isSubmitPay", flag(cost > 0 && !d.perfectSingle(u.id)));
        m.put("singleInfoSubmitCost", cost);
        m.put("realPeopleAuthInfo", o("id", u.realPeopleAuthId));
        m.put("recommendUserInfo", v.recommendUser(u));
        return m;
    }

    private static Map<String, Object> matchmakerForm(Store d, User u) {
        Map<String, Object> m = d.views.matchmaker(u.id, u);
        m.put("updHeadCount", u.updHeadCount);
        m.put("phone", u.phone);
        m.put("wxCode", u.wxCode);
        // hasBind is 1 when the user has any short-video account.
        m.put("hasBind", flag(d.videoAccounts.values().stream().anyMatch(a -> a.userId == u.id)));
        m.put("isRealName", 0);
        m.put("realPeopleAuthInfo", o("id", u.realPeopleAuthId));
        m.put("recommendUserInfo", d.views.recommendUser(u));
        return m;
    }

    /** Points a user earned from gifts and submissions. */
    static double income(Store d, int uid) {
        // Sums the user's positive ledger entries, leaving out reasons containing 退回 (returned) or
        // 充值 (top-up) and the commission reason 提成. Entries of 5, 3 and a 20 top-up give 8.
        return d.ledger.stream().filter(l -> l.userId == uid && l.money > 0 && !l.reason.contains("退回")
                && !l.reason.contains("充值") && !l.reason.equals("提成")).mapToDouble(l -> l.money).sum();
    }

    /** The commission a matchmaker earned from one bound user. */
    static double contribution(Store d, int matchmaker, int uid) {
        // Only 提成 entries credited to the matchmaker with fromUserId uid count.
        return d.ledger.stream().filter(l -> l.userId == matchmaker && l.fromUserId == uid && l.reason.equals("提成"))
                .mapToDouble(l -> l.money).sum();
    }

    private static Map<String, Object> teamRow(Store d, int me, User u) {
        // Users without a profile get a new Single or Matchmaker, so their row carries that
        // object's field values.
        Single p = d.singles.getOrDefault(u.id, new Single());
        Matchmaker m = d.matchmakers.getOrDefault(u.id, new Matchmaker());
        // unBindingTime is always 0 here.
        return o("id", u.id, "userId", u.id, "username", u.username, "joinGroup", u.joinGroup, "totalTopUpGoldNum", u.topUpCoins,
                "totalIncome", income(d, u.id), "contribution", contribution(d, me, u.id), "bindTime", u.bindTime, "unBindingTime", 0,
                "matchmakerInfo", o("userId", u.id, "headIcon", m.headIcon, "nickName", m.nickName),
                "singleInfo", o("userId", u.id, "headIcon", p.headIcon, "userName", p.userName));
    }

    private static Map<String, Object> personRow(Store d, User u, User viewer, boolean matchmakerRow) {
        Map<String, Object> m = d.views.lite(u.id, viewer);
        m.put("joinGroup", u.joinGroup);
        Matchmaker mm = d.matchmakers.get(u.id);
        // Matchmaker rows show the matchmaker profile's icon and nickname over those from the lite
        // view.
        if (matchmakerRow && mm != null) {
            m.put("headIcon", mm.headIcon);
            m.put("nickName", mm.nickName);
        }
        m.put("recommendMatcMakerInfo", d.views.recommendUser(u));
        return m;
    }
}
