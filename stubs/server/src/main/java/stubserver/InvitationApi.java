// Part of the stand-in for the app's backend (see StubServer): invitations (邀约) and gifts. Publishing freezes
// the sincerity coins (coinNum); joining with a gift or sending a gift freezes its price. Accepting takes the
// frozen coins of both sides, each credited to the other as points; rejecting, revoking or expiry returns them.
package stubserver;

import stubserver.Store.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.Store.fail;
import static stubserver.Views.flag;
import static stubserver.Views.o;

final class InvitationApi {
    private InvitationApi() {
    }

    static void register(StubServer s, Store d) {
        Views v = d.views;

        s.open("issueInvitation/issueInvitationList", c -> {
            User viewer = c.me;
            String[] ages = c.s("ageGroup").split("-");
            List<Invitation> rows = d.invitations.values().stream().filter(i -> {
                User owner = d.users.get(i.userId);
                if (!d.open(i) || !d.perfectSingle(owner.id) || owner.isInvisible == 1) return false;
                if (viewer != null && d.shielded(viewer.id, owner.id)) return false;
                if (c.has("sex") && d.sex(owner.id) != c.i("sex")) return false;
                int age = Views.age(d.singles.get(owner.id).birthday);
                if (ages.length == 2 && ages[0].matches("\\d+") && ages[1].matches("\\d+")
                        && (age < Integer.parseInt(ages[0]) || age > Integer.parseInt(ages[1]))) return false;
                if (viewer != null && c.has("addrType")) {
                    String mine = c.i("addrType") == 0 ? viewer.city : viewer.county;
                    String theirs = c.i("addrType") == 0 ? owner.city : owner.county;
                    if (!mine.isEmpty() && !mine.equals(theirs)) return false;
                }
                if (c.s("coinNum").matches("\\d+")) {
                    int tier = c.i("coinNum"), sort = c.i("sortType");
                    return sort == 0 ? i.coinNum >= tier : sort == 1 ? i.coinNum <= tier : i.coinNum == tier;
                }
                return true;
            }).sorted(Comparator.comparingInt((Invitation i) -> -i.id)).collect(Collectors.toList());
            return v.page(c, rows, i -> v.feed(i, viewer));
        });
        s.open("issueInvitation/issueInvitationDetails", c -> {
            Invitation i = d.invitations.get(c.i("id"));
            if (i == null || i.isDel == 1) throw fail("没有邀约信息");
            Map<String, Object> m = v.feed(i, c.me);
            m.putAll(o("list", List.of(v.feed(i, c.me)), "pageNum", 1, "pageSize", 1, "size", 1, "total", 1, "pages", 1,
                    "isLastPage", true, "hasNextPage", false));
            return m;
        });
        s.auth("issueInvitation/releaseInvitation", c -> {
            User me = c.self("uid");
            if (!d.perfectSingle(me.id)) throw fail("资料不完善，不能发布邀约");
            if (d.openInvitation(me.id) != null) throw fail("已有进行中的邀约");
            int coin = c.i("coinNum"), type = c.i("type");
            if (type < 0 || type > 2) throw fail("邀约类型错误");
            if (coin <= 0) throw fail("请选择金币");
            if (coin > d.cfg("maxCoinNum")) throw fail("诚意金最高" + (int) d.cfg("maxCoinNum") + "金币");
            if (c.i("waitTime") <= 0) throw fail("请选择等待时间");
            d.freeze(me, coin, "发布邀约冻结");
            Invitation i = new Invitation();
            i.id = d.id();
            i.userId = me.id;
            i.type = type;
            i.content = c.s("content");
            i.coinNum = coin;
            i.appointmentTime = time(c.s("appointmentTime"));
            i.appointmentAddr = c.s("appointmentAddr");
            i.waitTime = c.i("waitTime");
            i.createTime = i.updateTime = d.now();
            d.invitations.put(i.id, i);
            d.server.sockets().broadcast(0, i.id, "新邀约");
            c.msg = "发布成功";
            return "";
        });
        s.auth("issueInvitation/undoPublishing", c -> {
            Invitation i = own(d, c);
            if (i.isDel == 1) throw fail("邀约已撤销");
            boolean holdsDeposit = !i.settled;
            i.status = 2;
            i.isDel = 1;
            i.settled = true;
            i.updateTime = d.now();
            for (GiftRecord g : pending(d, i.id)) d.refund(g, 3, "邀约已撤销，金币退回");
            if (holdsDeposit) d.unfreeze(c.me(), i.coinNum, "撤销邀约，诚意金退回");
            c.msg = "撤销成功";
            return "";
        });
        s.auth("issueInvitation/invitationToParticipate", c -> {
            User me = c.self("uid");
            Invitation i = d.invitations.get(c.i("inviteId"));
            if (i == null || !d.open(i)) throw fail("邀约已结束");
            if (i.userId == me.id) throw fail("不能参与自己的邀约");
            if (c.has("targetId") && c.i("targetId") != i.userId) throw fail("参数错误");
            User owner = d.users.get(i.userId);
            if (d.shielded(me.id, owner.id)) throw fail("无法参与该邀约");
            if (pending(d, i.id).stream().anyMatch(g -> g.senderId == me.id)) throw fail("你已参与该邀约，请等待对方回复");
            Gift gift = d.gift(c.i("giftId"));
            int num = Math.max(1, c.i("giftNum"));
            if (gift.sellPrice * num < i.coinNum) throw fail("礼物金币须不小于" + i.coinNum + "金币");
            if (owner.showCoinNum > 0 && me.goldCoins < owner.showCoinNum) {
                throw fail("金币不足，对方只接受金币余额不少于" + (int) owner.showCoinNum + "的用户参与");
            }
            GiftRecord g = give(d, c, me, owner, gift, num, i.id, "参与邀约冻结");
            if (c.has("noticeId")) {
                Popup p = d.popups.get(c.i("noticeId"));
                if (p != null && p.userId == me.id) p.status = 0;
            }
            d.server.sockets().push(owner.id, 3, g.id, "有人参与了你的邀约");
            c.msg = "礼物已送出，等待对方回复";
            return "";
        });
        s.auth("issueInvitation/sendGit", c -> {
            User me = c.self("uid");
            User t = d.user(c.i("targetId"));
            if (t.id == me.id) throw fail("不能给自己送礼");
            if (d.shielded(me.id, t.id)) throw fail("无法给对方送礼");
            if (t.isReceiveGift == 1 && d.invitations.values().stream().anyMatch(i -> i.userId == t.id && i.status == 1 && i.isDel == 0)) {
                throw fail("约会中，不接受礼物");
            }
            GiftRecord g = give(d, c, me, t, d.gift(c.i("giftId")), Math.max(1, c.i("giftNum")), 0, "送礼冻结");
            d.server.sockets().push(t.id, 4, g.id, "有人给你送了礼物");
            c.msg = "礼物已送出，等待对方回复";
            return "";
        });
        s.auth("issueInvitation/handlingGifts", c -> {
            User me = c.me();
            GiftRecord g = d.giftRecords.get(c.i("giftInfoId"));
            if (g == null || g.receiverId != me.id) throw fail("礼物不存在");
            if (g.status != 0) throw fail("该礼物已处理");
            User sender = d.users.get(g.senderId);
            Invitation i = d.invitations.get(g.inviteId);
            if (c.i("status") == 1) {
                if (i != null) {
                    if (!d.open(i)) throw fail("邀约已结束");
                    me.frozenGoldCoins -= i.coinNum;
                    d.earn(sender, i.coinNum, me, "邀约诚意金");
                    i.status = 1;
                    i.settled = true;
                    i.updateTime = d.now();
                } else {
                    if (me.goldCoins < g.price) throw fail("金币不足，同意需扣除等额金币");
                    me.goldCoins -= g.price;
                    d.bill(me, -g.price, "同意礼物扣除");
                    d.earn(sender, g.price, me, "礼物回礼");
                }
                sender.frozenGoldCoins -= g.price;
                d.earn(me, g.price, sender, "收到礼物");
                g.status = 1;
                g.updateTime = d.now();
                card(d, me.id, sender.id, g.id);
                card(d, sender.id, me.id, g.id);
                if (i != null) {
                    for (GiftRecord other : pending(d, i.id)) d.refund(other, 2, "对方已同意他人的邀约，金币退回");
                }
                Matchmaker mm = d.matchmakers.get(me.recommendId);
                c.timeDuration = mm == null ? 0 : Math.max(0, (mm.commissionPlusTime - d.now()) / 1000);
                d.server.sockets().push(me.id, 9, g.id, "已同意礼物");
                d.server.sockets().push(sender.id, 10, g.id, "对方同意了你的礼物");
                c.msg = i != null ? "已同意邀约" : "已同意接收礼物";
            } else if (c.i("status") == 2) {
                d.server.sockets().push(me.id, i != null ? 5 : 7, g.id, "已拒绝礼物");
                d.refund(g, 2, "对方拒绝，金币退回");
                if (c.i("shield") == 1 && !d.shields(me.id, sender.id)) SocialApi.shield(d, me.id, sender.id);
                c.msg = "已拒绝";
            } else {
                throw fail("参数错误：status");
            }
            return "";
        });
        s.auth("issueInvitation/getWhetherCanIncreaseGoldCoin", c -> {
            Invitation i = d.openInvitation(c.me().id);
            boolean enhance = i != null && i.enhancePopClosed == 0 && i.coinNum < d.cfg("maxCoinNum")
                    && pending(d, i.id).size() >= d.cfg("enhanceThreshold");
            return o("isEnhance", flag(enhance), "issueInvitation", v.inv(i, c.me));
        });
        s.auth("issueInvitation/increaseGoldCoin", c -> {
            Invitation i = own(d, c);
            if (!d.open(i)) throw fail("邀约已结束");
            int coin = c.i("coinNum");
            if (coin > d.cfg("maxCoinNum")) throw fail("诚意金已提高至最高" + (int) d.cfg("maxCoinNum") + "金币");
            if (coin <= i.coinNum) throw fail("诚意金须高于当前的" + i.coinNum + "金币");
            d.freeze(c.me(), coin - i.coinNum, "提高诚意金冻结");
            i.coinNum = coin;
            i.updateTime = d.now();
            for (GiftRecord g : pending(d, i.id)) {
                if (g.price >= coin) continue;
                d.refund(g, 3, "对方提高了诚意金，金币退回");
                Popup p = new Popup();
                p.id = d.id();
                p.userId = g.senderId;
                p.inviteId = i.id;
                p.createTime = d.now();
                d.popups.put(p.id, p);
            }
            d.server.sockets().broadcast(2, i.id, "邀约诚意金已提高");
            c.msg = "诚意金已提高";
            return "";
        });
        s.auth("issueInvitation/closeEnhanceCoinNumPop", c -> {
            own(d, c).enhancePopClosed = 1;
            return "";
        });
        s.auth("notice/getPopUpNotice", c -> {
            Popup p = d.popups.values().stream().filter(x -> x.userId == c.me().id && x.status == 1
                    && d.open(d.invitations.get(x.inviteId))).findFirst().orElse(null);
            Invitation i = p == null ? null : d.invitations.get(p.inviteId);
            return o("status", p == null ? 0 : 1, "id", p == null ? 0 : p.id, "singleInfo", v.single(i == null ? 0 : i.userId, c.me),
                    "issueInvitation", v.inv(i, c.me), "notice", o("id", p == null ? 0 : p.id));
        });
        s.auth("notice/setRead", c -> {
            Popup p = d.popups.get(c.i("id"));
            if (p == null || p.userId != c.me().id) throw fail("通知不存在");
            p.status = c.i("status");
            return "";
        });
        s.auth("issueInvitation/notHandGiftNum", c -> String.valueOf(d.giftRecords.values().stream()
                .filter(g -> g.receiverId == c.me().id && g.status == 0).count()));
        s.auth("issueInvitation/receiveGifts", c -> {
            List<GiftRecord> rows = gifts(d, g -> g.receiverId == c.me().id);
            Map<String, Object> page = v.page(c, rows, g -> v.gr(g, c.me));
            rows.forEach(g -> g.read = true);
            return o("issueInvitation", v.inv(d.latestInvitation(c.me().id), c.me), "giftInfoList", page);
        });
        s.auth("issueInvitation/giveGifts", c -> v.page(c, gifts(d, g -> g.senderId == c.me().id), g -> v.gr(g, c.me)));
    }

    private static Invitation own(Store d, Call c) {
        int id = c.has("inviteId") ? c.i("inviteId") : c.i("id");
        Invitation i = d.invitations.get(id);
        if (i == null) throw fail("邀约不存在");
        if (i.userId != c.me().id) throw fail("无权操作");
        return i;
    }

    private static List<GiftRecord> pending(Store d, int inviteId) {
        return d.giftRecords.values().stream().filter(g -> g.inviteId == inviteId && g.status == 0).collect(Collectors.toList());
    }

    /** Pending first, then newest first. */
    private static List<GiftRecord> gifts(Store d, java.util.function.Predicate<GiftRecord> which) {
        return d.giftRecords.values().stream().filter(which).sorted(Comparator.comparingInt((GiftRecord g) -> g.status == 0 ? 0 : 1)
                .thenComparingInt(g -> -g.id)).collect(Collectors.toList());
    }

    /** A pending gift from me to the target: the price frozen, a gift notice, an SMS notice if asked for. */
    private static GiftRecord give(Store d, Call c, User me, User target, Gift gift, int num, int inviteId, String bill) {
        double price = gift.sellPrice * num;
        d.freeze(me, price, bill);
        GiftRecord g = new GiftRecord();
        g.id = d.id();
        g.senderId = me.id;
        g.receiverId = target.id;
        g.giftId = gift.id;
        g.giftNum = num;
        g.price = price;
        g.inviteId = inviteId;
        g.sendMsg = c.i("sendMsg");
        g.createTime = g.updateTime = d.now();
        d.giftRecords.put(g.id, g);
        SocialApi.notice(d, 1, me.id, target.id, g.id);
        if (g.sendMsg == 1 && target.isReceiveMsg == 1 && !target.phone.isEmpty()) {
            System.out.println("SMS notice for " + target.phone + ": " + d.displayName(me) + "给你送了" + gift.name);
        }
        return g;
    }

    private static void card(Store d, int holder, int cardUser, int giftRecordId) {
        Card k = new Card();
        k.id = d.id();
        k.holderId = holder;
        k.cardUserId = cardUser;
        k.giftRecordId = giftRecordId;
        k.createTime = d.now();
        d.cards.put(k.id, k);
    }

    private static long time(String s) {
        if (s.isEmpty()) return 0;
        if (s.matches("\\d+")) return Long.parseLong(s);
        try {
            return new SimpleDateFormat(s.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(s).getTime();
        } catch (ParseException e) {
            throw fail("约见时间格式错误");
        }
    }
}
