// Part of the stand-in for the app's backend (see StubServer): coins and points. Recharge packages and orders
// (Alipay/WeChat orders are created unpaid and stay so: only StubServer.markOrderPaid, for tests, settles one),
// buying coins with points, bills and the points ledger, commission and bindings, withdrawals, business cards,
// and the rest of the catalogue: gifts, categories, protocols, app version, banners, questions, hot searches.
package stubserver;

import stubserver.Store.*;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import static stubserver.Store.fail;
import static stubserver.Views.o;

final class WalletApi {
    private WalletApi() {
    }

    static void register(StubServer s, Store d) {
        Views v = d.views;

        s.open("setmeal/setmealList", c -> v.page(c, d.setmeals.stream().filter(m -> !c.has("type") || m.type == c.i("type"))
                .collect(Collectors.toList()), Views::fields));
        s.auth("extraOrder/rechargeCoinOrIntegral", c -> {
            User me = c.self("userId");
            SetMeal m = d.setmeals.stream().filter(x -> x.id == c.i("objectId")).findFirst().orElseThrow(() -> fail("套餐不存在"));
            if (c.i("paymentType") != 2) {
                c.msg = "订单已创建";
                return order(d, me, m.id, m.type, c.i("paymentType"), m.price, m.num, "setmeal");
            }
            if (m.type != 0) throw fail("积分只能在线充值");
            if (me.withdrawableIntegral < m.price) throw fail("积分不足");
            me.withdrawableIntegral -= m.price;
            d.points(me, -m.price, "购买金币", null);
            me.goldCoins += m.num;
            me.topUpCoins += m.num;
            d.bill(me, m.num, "购买金币");
            c.msg = "购买成功";
            return "";
        });
        s.auth("walletBill/walletBillList", c -> v.page(c, d.bills.stream().filter(b -> b.userId == c.self("userId").id)
                .sorted(Comparator.comparingInt((Bill b) -> -b.id)).collect(Collectors.toList()), Views::fields));
        s.auth("integral/consumeDetail", c -> v.page(c, ledger(d, c.me().id), l -> {
            Map<String, Object> m = Views.fields(l);
            m.put("time", Views.time(l.createTime));
            return m;
        }));
        s.auth("integral/myData", c -> {
            User me = c.me();
            Matchmaker mm = d.matchmakers.get(me.id);
            return o("id", me.id, "userId", me.id, "integral", me.withdrawableIntegral, "headIcon", mm == null ? me.headIcon : mm.headIcon,
                    "nickName", d.displayName(me), "isMatchmaker", mm != null, "bonusTime", mm == null ? 0 : mm.commissionPlusTime);
        });
        s.auth("integral/sumIntegral", c -> {
            User me = c.me();
            List<Ledger> earned = ledger(d, me.id).stream().filter(l -> l.money > 0 && l.fromUserId != 0).collect(Collectors.toList());
            double male = earned.stream().filter(l -> !l.reason.equals("提成") && d.sex(l.fromUserId) == 0).mapToDouble(l -> l.money).sum();
            double girl = earned.stream().filter(l -> !l.reason.equals("提成") && d.sex(l.fromUserId) == 1).mapToDouble(l -> l.money).sum();
            return o("topUp", me.topUpIntegral, "canWithdraw", earned.stream().mapToDouble(l -> l.money).sum(),
                    "maleEarningsIntegral", male, "girlEarningsIntegral", girl, "canWithdraw2", 2 * Math.min(male, girl));
        });
        s.auth("integral/getList", c -> {
            int me = c.me().id;
            Matchmaker mm = d.matchmakers.getOrDefault(me, new Matchmaker());
            return v.page(c, bound(d, me), u -> {
                Single p = d.singles.getOrDefault(u.id, new Single());
                long last = ledger(d, me).stream().filter(l -> l.fromUserId == u.id && l.reason.equals("提成")).mapToLong(l -> l.createTime).max().orElse(0);
                return o("id", u.id, "userId", u.id, "headIcon", p.headIcon.isEmpty() ? u.headIcon : Store.csv(p.headIcon).get(0),
                        "age", Views.age(p.birthday), "sex", p.sex, "nickName", d.displayName(u), "bindingTime", Views.time(u.bindTime),
                        "unBindingTime", "", "reason", "提成", "time", Views.time(last), "proportion", mm.shareProportion,
                        "earnings", AccountApi.contribution(d, me, u.id));
            });
        });
        s.auth("integral/bindingList", c -> {
            List<User> rows = bound(d, c.me().id);
            Map<String, Object> page = v.page(c, rows, u -> {
                Matchmaker mm = d.matchmakers.getOrDefault(u.id, new Matchmaker());
                return o("id", u.id, "userId", u.id, "headIcon", u.headIcon, "nickName", d.displayName(u), "isMatchmaker", d.matchmakers.containsKey(u.id),
                        "bindingTime", Views.time(u.bindTime), "isView", u.bindViewed, "matchmakerInfo", o("userId", u.id, "headIcon", mm.headIcon));
            });
            rows.stream().skip((long) (c.page() - 1) * c.size()).limit(c.size()).forEach(u -> u.bindViewed = true);
            return page;
        });
        s.auth("integral/getYesterdayBindCount", c -> {
            long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            return String.valueOf(bound(d, c.me().id).stream().filter(u -> u.bindTime >= today - Store.DAY && u.bindTime < today).count());
        });
        s.auth("withdraw/applyWithdrawal", c -> {
            User me = c.self("userId");
            double price = c.n("price");
            if (price <= 0) throw fail("请输入提现积分");
            if (price > me.withdrawableIntegral) throw fail("积分不足");
            if (!c.has("openid") && !c.has("alipayAccount")) throw fail("请填写收款账号");
            me.withdrawableIntegral -= price;
            Withdrawal w = new Withdrawal();
            w.id = d.id();
            w.userId = me.id;
            w.price = price;
            w.openid = c.s("openid");
            w.alipayAccount = c.s("alipayAccount");
            w.alipayRealName = c.s("alipayRealName");
            w.createTime = d.now();
            d.withdrawals.add(w);
            d.points(me, -price, "提现", null);
            c.msg = "提现申请已提交，等待审核";
            return "";
        });
        s.auth("user/getNoViewBusinessCardsCount", c -> String.valueOf(d.cards.values().stream()
                .filter(k -> k.holderId == c.me().id && !k.viewed).count()));
        s.auth("user/getBusinessCard", c -> {
            String q = c.s("content");
            List<Card> rows = d.cards.values().stream().filter(k -> k.holderId == c.me().id).filter(k -> {
                User u = d.users.get(k.cardUserId);
                return q.isEmpty() || u.username.contains(q) || d.displayName(u).contains(q);
            }).sorted(Comparator.comparingInt((Card k) -> -k.id)).collect(Collectors.toList());
            Map<String, Object> page = v.page(c, rows, k -> {
                User u = d.users.get(k.cardUserId);
                GiftRecord g = d.giftRecords.get(k.giftRecordId);
                Map<String, Object> user = v.lite(u.id, c.me);
                user.put("phone", u.phone);
                user.put("wxCode", u.wxCode);
                return o("id", k.id, "createTime", k.createTime, "giftNum", g.giftNum, "giftInfo", v.gift(g.giftId),
                        "singleInfo", v.single(u.id, c.me), "userInfo", user);
            });
            rows.stream().skip((long) (c.page() - 1) * c.size()).limit(c.size()).forEach(k -> k.viewed = true);
            return page;
        });

        // ---- catalogue ----
        s.open("gift/queryByType", c -> d.gifts.stream().filter(g -> !c.has("type") || g.type == c.i("type"))
                .sorted(Comparator.comparingDouble(g -> g.sellPrice)).map(g -> v.gift(g.id)).collect(Collectors.toList()));
        s.open("category/listByType", c -> d.kinds.stream().filter(k -> k.type == c.i("type"))
                .filter(k -> !c.has("parentId") || c.i("isContainChildren") == 1 || k.parentId == c.i("parentId")).map(v::kind).collect(Collectors.toList()));
        s.open("protocol/infoByType", c -> d.protocols.stream().filter(p -> ((Number) p.get("type")).intValue() == c.i("type"))
                .findFirst().orElseThrow(() -> fail("协议不存在")));
        s.open("common/getAppVersion", c -> d.appVersion);
        s.open("banner/bannerList", c -> d.banners.stream().filter(b -> !c.has("type") || ((Number) b.get("type")).intValue() == c.i("type"))
                .collect(Collectors.toList()));
        s.open("commonProblem/commonProblemList", c -> v.page(c, d.problems, p -> p));
        s.open("search/searchList", c -> d.hotSearch);
    }

    /** Creates an unpaid order and returns what the pay SDK is handed: WeChat's JSON or Alipay's order string. */
    static String order(Store d, User u, int objectId, int objectType, int paymentType, double price, int num, String purpose) {
        if (paymentType != 0 && paymentType != 1) throw fail("请选择支付方式");
        Order o = new Order();
        o.id = d.id();
        o.userId = u.id;
        o.objectId = objectId;
        o.objectType = objectType;
        o.paymentType = paymentType;
        o.price = price;
        o.num = num;
        o.purpose = purpose;
        o.createTime = d.now();
        d.orders.put(o.id, o);
        // The random nonce is also used as the sign of both payloads, and partnerid and app_id are
        // the fixed text "stub". WeChat Pay and Alipay payloads instead carry a signature computed
        // over the order fields with the merchant's key. Nothing here is signed.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        if (paymentType == 1) {
            return d.gson.toJson(o("partnerid", "stub", "prepayid", String.valueOf(o.id), "noncestr", nonce,
                    "timestamp", String.valueOf(o.createTime / 1000), "package", "Sign=WXPay", "sign", nonce.toUpperCase()));
        }
        return "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + o.id + "&total_amount=" + d.gson.toJson(price)
                + "&subject=" + URLEncoder.encode(purpose.equals("setmeal") ? "充值" : "提交资料", StandardCharsets.UTF_8) + "&sign=" + nonce;
    }

    /** What a paid order brings: coins, recharged points, or the approval of the single profile it paid for. */
    static void settle(Store d, Order o) {
        if (o == null || o.status == 1) return;
        o.status = 1;
        User u = d.users.get(o.userId);
        if (o.purpose.equals("singleInfo")) {
            Single p = d.singles.get(u.id);
            if (p != null) p.status = 1;
        } else if (o.objectType == 0) {
            u.goldCoins += o.num;
            u.topUpCoins += o.num;
            d.bill(u, o.num, "充值金币");
        } else {
            u.integral += o.num;
            u.topUpIntegral += o.num;
            d.points(u, o.num, "充值积分", null);
        }
    }

    private static List<Ledger> ledger(Store d, int uid) {
        return d.ledger.stream().filter(l -> l.userId == uid).sorted(Comparator.comparingInt((Ledger l) -> -l.id)).collect(Collectors.toList());
    }

    private static List<User> bound(Store d, int matchmaker) {
        return d.users.values().stream().filter(u -> u.recommendId == matchmaker)
                .sorted(Comparator.comparingLong((User u) -> -u.bindTime)).collect(Collectors.toList());
    }
}
