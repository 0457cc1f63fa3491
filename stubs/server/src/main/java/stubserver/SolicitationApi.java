// Part of the stand-in for the app's backend (see StubServer): a matchmaker's solicitations (征稿) and the
// video submissions (投稿) to them, and the users' videos (information). Publishing freezes the fee in points;
// accepting a submission moves it to the submitter's withdrawable points, revoking or expiry returns it.
package stubserver;

import stubserver.Store.*;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.Store.fail;
import static stubserver.Views.flag;
import static stubserver.Views.o;

final class SolicitationApi {
    private SolicitationApi() {
    }

    static void register(StubServer s, Store d) {
        Views v = d.views;

        s.auth("solicitation/releaseSolicitation", c -> {
            User me = c.self("uid");
            if (!d.perfectMatchmaker(me.id)) throw fail("请先完善红娘资料");
            int fee = c.i("integralNum");
            if (fee <= 0) throw fail("请输入正确的单条价格");
            if (c.i("waitTime") <= 0) throw fail("请选择等待时间");
            if (me.integral + me.withdrawableIntegral < fee) throw fail("积分不足，请充值");
            Solicitation x = new Solicitation();
            x.id = d.id();
            x.userId = me.id;
            x.integralNum = fee;
            x.fromIntegral = Math.min(me.integral, fee);
            x.fromWithdrawable = fee - x.fromIntegral;
            me.integral -= x.fromIntegral;
            me.withdrawableIntegral -= x.fromWithdrawable;
            me.frozenIntegral += fee;
            d.points(me, -fee, "发布征稿冻结", null);
            for (String id : Store.csv(c.s("categoryIds"))) if (id.trim().matches("\\d+")) x.categoryIds.add(Integer.parseInt(id.trim()));
            x.ageGroup = c.s("ageGroup");
            x.content = c.s("content");
            x.waitTime = c.i("waitTime");
            x.createTime = x.updateTime = d.now();
            d.solicitations.put(x.id, x);
            d.server.sockets().broadcast(1, x.id, "新征稿");
            c.msg = "发布成功";
            return "";
        });
        s.open("solicitation/onlineSolicitationList", c -> {
            String county = c.s("county");
            List<Solicitation> rows = sols(d, x -> x.status == 0);
            rows.sort(Comparator.comparingInt(x -> county.isEmpty() || county.equals(d.users.get(x.userId).county) ? 0 : 1));
            return v.page(c, rows, x -> v.sol(x, c.me));
        });
        s.open("solicitation/offlineSolicitationList", c ->
                v.page(c, sols(d, x -> x.status == 1 && x.updateTime + Store.DAY > d.now()), x -> v.sol(x, c.me)));
        s.open("solicitation/info", c -> v.sol(sol(d, c.i("sltId")), c.me));
        s.auth("solicitation/revokeSolicitation", c -> {
            Solicitation x = sol(d, c.i("sltId"));
            if (x.userId != c.me().id) throw fail("无权操作");
            x.isDel = 1;
            x.updateTime = d.now();
            if (!x.settled) d.closeSolicitation(x, "征稿已撤销");
            c.msg = "撤销成功";
            return "";
        });
        s.auth("solicitation/isMeetsTheConditions", c -> {
            User me = c.me();
            boolean published = d.invitations.values().stream().anyMatch(i -> i.userId == me.id);
            return o("hasHeadIcon", flag(!me.headIcon.isEmpty()), "hasSingleInfo", flag(d.perfectSingle(me.id)),
                    "hasIssueInvitation", flag(published), "headIcon", me.headIcon, "updHeadCount", me.updHeadCount);
        });
        s.auth("investment/uploadContribution", c -> {
            User me = c.self("uid");
            Solicitation x = sol(d, c.i("solicitationId"));
            if (!d.solicitationOpen(x) || x.settled) throw fail("征稿已结束");
            if (x.userId == me.id) throw fail("不能参与自己的征稿");
            Info info = d.infos.get(c.i("infoId"));
            if (info == null || info.deleted || info.userId != me.id) throw fail("请选择投稿视频");
            if (d.investments.values().stream().anyMatch(i -> i.solicitationId == x.id && i.userId == me.id)) throw fail("你已投稿");
            Investment i = new Investment();
            i.id = d.id();
            i.solicitationId = x.id;
            i.infoId = info.id;
            i.userId = me.id;
            i.createTime = i.updateTime = d.now();
            d.investments.put(i.id, i);
            d.server.sockets().push(x.userId, 11, i.id, "收到新的投稿");
            c.msg = "投稿成功";
            return "";
        });
        s.auth("solicitation/receiveContribution", c -> {
            List<Investment> rows = invests(d, i -> d.solicitations.get(i.solicitationId).userId == c.me().id
                    && d.solicitations.get(i.solicitationId).isDel == 0);
            Map<String, Object> page = v.page(c, rows, i -> v.invest(i, c.me));
            rows.forEach(i -> i.readByOwner = true);
            return o("solicitationInfo", v.sol(d.latestSolicitation(c.me().id), c.me), "investmentDtoList", page);
        });
        s.auth("investment/joinInContribution", c -> {
            List<Investment> rows = invests(d, i -> i.userId == c.me().id);
            Map<String, Object> page = v.page(c, rows, i -> v.invest(i, c.me));
            rows.forEach(i -> i.readBySubmitter = true);
            return page;
        });
        s.auth("solicitation/waitHandInvestment", c -> String.valueOf(invests(d, i -> i.status == 0
                && d.solicitations.get(i.solicitationId).userId == c.me().id && d.solicitations.get(i.solicitationId).isDel == 0).size()));
        s.auth("solicitation/handleInvestment", c -> {
            Investment i = d.investments.get(c.i("isId"));
            if (i == null) throw fail("投稿不存在");
            List<Map<String, Object>> history = d.infos.values().stream().filter(x -> x.userId == i.userId && x.downloadBy != 0
                    && x.id != i.infoId).map(x -> v.info(x, c.me)).collect(Collectors.toList());
            return o("investmentDto", v.invest(i, c.me), "historyInvestment", history);
        });
        s.auth("solicitation/investmentHandle", c -> {
            Investment i = d.investments.get(c.i("id"));
            if (i == null) throw fail("投稿不存在");
            Solicitation x = d.solicitations.get(i.solicitationId);
            if (x.userId != c.me().id) throw fail("无权操作");
            if (i.status != 0) throw fail("该投稿已处理");
            i.updateTime = d.now();
            if (c.i("status") == 1) {
                if (x.settled || x.isDel == 1) throw fail("征稿已结束");
                User me = c.me(), submitter = d.users.get(i.userId);
                i.status = 1;
                x.settled = true;
                x.status = 2;
                x.updateTime = d.now();
                me.frozenIntegral -= x.integralNum;
                d.earn(submitter, x.integralNum, me, "投稿稿费");
                Info info = d.infos.get(i.infoId);
                info.downloadBy = me.id;
                info.downloadIntegral = x.integralNum;
                info.downloadTime = d.now();
                for (Investment other : d.investments.values()) {
                    if (other.solicitationId == x.id && other.status == 0) {
                        other.status = 2;
                        other.result = "征稿已结束";
                        other.updateTime = d.now();
                        d.sysNotice(other.userId, 5, other.id, "投稿未通过", "征稿已结束", "");
                        d.server.sockets().push(other.userId, 13, other.id, "征稿已结束");
                    }
                }
                d.sysNotice(i.userId, 5, i.id, "投稿已通过", "你的投稿已通过，稿费" + x.integralNum + "积分已到账", "");
                d.server.sockets().push(me.id, 11, i.id, "投稿已通过");
                d.server.sockets().push(i.userId, 11, i.id, "投稿已通过");
                c.msg = "稿费积分已划转至对方账户";
            } else if (c.i("status") == 2) {
                i.status = 2;
                i.infoFront = c.s("infoFront");
                i.result = c.s("result");
                i.explainUrl = c.s("explainUrl");
                d.sysNotice(i.userId, 5, i.id, "投稿未通过", i.infoFront.isEmpty() ? i.result : i.infoFront + " " + i.result, i.explainUrl);
                d.server.sockets().push(x.userId, 12, i.id, "已拒绝投稿");
                d.server.sockets().push(i.userId, 13, i.id, "投稿未通过");
                c.msg = "已拒绝该投稿";
            } else {
                throw fail("参数错误：status");
            }
            return "";
        });

        // ---- videos ----
        s.open("category/getInfoTopic", c -> d.kinds.stream().filter(k -> k.type >= 3 && k.type <= 5).map(v::kind).collect(Collectors.toList()));
        s.auth("information/submissionVideo", c -> {
            List<Info> rows = v.videos(c.me().id).stream().filter(x -> d.investments.values().stream().noneMatch(i -> i.infoId == x.id))
                    .collect(Collectors.toList());
            return v.page(c, rows, x -> v.info(x, c.me));
        });
        s.auth("information/topInfo", c -> {
            Info x = ownVideo(d, c, "infoId");
            x.isTop = c.i("type") == 0 ? 1 : 0;
            c.msg = x.isTop == 1 ? "置顶成功" : "已取消置顶";
            return "";
        });
        s.auth("information/removeInfo", c -> {
            ownVideo(d, c, "infoId").deleted = true;
            c.msg = "删除成功";
            return "";
        });
        s.auth("information/removeInformation", c -> {
            ownVideo(d, c, "informationId").deleted = true;
            c.msg = "删除成功";
            return "";
        });
        s.open("information/info", c -> {
            Info x = d.infos.get(c.i("informationId"));
            if (x == null || x.deleted) throw fail("视频不存在");
            Map<String, Object> m = v.info(x, c.me);
            m.put("userInfo", v.lite(x.userId, c.me));
            m.put("singleInfo", v.single(x.userId, c.me));
            return m;
        });
    }

    private static Solicitation sol(Store d, int id) {
        Solicitation x = d.solicitations.get(id);
        if (x == null || x.isDel == 1) throw fail("征稿不存在");
        return x;
    }

    private static List<Solicitation> sols(Store d, Predicate<Solicitation> which) {
        return d.solicitations.values().stream().filter(x -> x.isDel == 0 && !x.settled && which.test(x))
                .sorted(Comparator.comparingInt((Solicitation x) -> -x.id)).collect(Collectors.toList());
    }

    private static List<Investment> invests(Store d, Predicate<Investment> which) {
        return d.investments.values().stream().filter(which)
                .sorted(Comparator.comparingInt((Investment i) -> -i.id)).collect(Collectors.toList());
    }

    private static Info ownVideo(Store d, Call c, String key) {
        Info x = d.infos.get(c.i(key));
        if (x == null || x.deleted) throw fail("视频不存在");
        if (x.userId != c.me().id) throw fail("无权操作");
        return x;
    }
}
