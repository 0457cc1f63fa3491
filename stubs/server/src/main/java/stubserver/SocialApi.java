// Part of the stand-in for the app's backend (see StubServer): likes, collects and follows (all of a user),
// blocking (shield), reports and feedback, and the notices: gift/like/collect notices between users with
// their unread counts, and system notices (report feedback, submissions, "求更新").
package stubserver;

import stubserver.Store.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static stubserver.Store.fail;
import static stubserver.Views.flag;
import static stubserver.Views.o;

final class SocialApi {
    private SocialApi() {
    }

    static void register(StubServer s, Store d) {
        Views v = d.views;

        s.auth("praise/praiseUser", c -> toggle(d, c, d.likes, 3, "userId", "objectId"));
        s.auth("collect/collect", c -> toggle(d, c, d.collects, 5, "userId", "objectId"));
        s.auth("information/careUser", c -> toggle(d, c, d.cares, 0, "userId", "hisId"));
        s.auth("shield/addShield", c -> {
            User me = c.self("userId");
            int target = d.user(c.i("unfriendedId")).id;
            if (target == me.id) throw fail("不能屏蔽自己");
            boolean on = !d.shields(me.id, target);
            if (on) shield(d, me.id, target);
            else d.shields.values().removeIf(x -> x.userId == me.id && x.unfriendedId == target);
            c.msg = on ? "屏蔽成功" : "已取消屏蔽";
            return o("isShield", flag(on), "isCollect", flag(on));
        });
        s.auth("shield/shieldList", c -> {
            String q = c.s("content");
            List<Shield> rows = d.shields.values().stream().filter(x -> x.userId == c.me().id).filter(x -> {
                User u = d.users.get(x.unfriendedId);
                return q.isEmpty() || u.username.contains(q) || d.displayName(u).contains(q);
            }).sorted(Comparator.comparingInt((Shield x) -> -x.id)).collect(Collectors.toList());
            return v.page(c, rows, x -> o("id", x.id, "createTime", x.createTime, "userInfo", v.lite(x.unfriendedId, c.me)));
        });
        s.auth("report/addReport", c -> {
            User me = c.self("userId");
            d.user(c.i("objectId"));
            if (c.s("reason").isEmpty() && c.s("categoryIds").isEmpty()) throw fail("请选择举报理由");
            d.reports.add(Map.copyOf(c.form));
            d.sysNotice(me.id, 3, c.i("objectId"), "举报反馈", "你的举报已收到，我们会尽快核实处理", c.s("pics"));
            c.msg = "举报成功";
            return "";
        });
        s.auth("feedback/create", c -> {
            c.self("userId");
            if (c.s("content").isEmpty()) throw fail("请输入反馈内容");
            d.feedbacks.add(Map.copyOf(c.form));
            c.msg = "反馈成功";
            return "";
        });

        // ---- notices ----
        s.auth("notice/noticeList", c -> {
            int me = c.self("userId").id;
            boolean received = c.i("targetType") == 1;
            List<Notice> rows = d.notices.values().stream().filter(n -> n.type == c.i("type"))
                    .filter(n -> received ? n.targetId == me && !n.delTarget : n.actorId == me && !n.delActor)
                    .filter(n -> !d.shields(me, received ? n.actorId : n.targetId))
                    .sorted(Comparator.comparingInt((Notice n) -> -n.id)).collect(Collectors.toList());
            Map<String, Object> page = v.page(c, rows, n -> {
                int other = received ? n.actorId : n.targetId;
                Map<String, Object> m = Views.fields(n);
                m.put("notRead", received ? n.notRead : 0);
                m.put("unReadNum", received ? n.notRead : 0);
                m.put("singleInfo", v.single(other, c.me));
                m.put("userInfo", v.lite(other, c.me));
                m.put("giftInfo", v.gr(d.giftRecords.get(n.giftRecordId), c.me));
                return m;
            });
            if (received) {
                int from = (c.page() - 1) * c.size();
                rows.stream().skip(from).limit(c.size()).forEach(n -> n.notRead = 0);
            }
            return page;
        });
        s.auth("notice/delNotice", c -> {
            Notice n = d.notices.get(c.i("id"));
            if (n == null || n.actorId != c.me().id && n.targetId != c.me().id) throw fail("通知不存在");
            n.delActor = n.delTarget = true;
            c.msg = "删除成功";
            return "";
        });
        s.auth("notice/unReadNum", c -> {
            int me = c.self("userId").id;
            List<Map<String, Object>> users = new ArrayList<>(), system = new ArrayList<>();
            for (int type : new int[]{1, 3, 5}) {
                users.add(o("type", type, "notReadNum", d.notices.values().stream().filter(n -> n.type == type && n.targetId == me
                        && n.notRead == 1 && !n.delTarget && !d.shields(me, n.actorId)).count()));
            }
            for (int type : new int[]{3, 5, 6}) system.add(o("entityType", type, "notReadNum", sys(d, me, type).stream().filter(n -> !n.read).count()));
            return List.of(o("entityType", 1, "list", users), o("entityType", 0, "list", system));
        });
        s.auth("notice/sysNoticeList", c -> {
            int me = c.me().id;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int type : new int[]{3, 5, 6}) {
                List<SysNotice> list = sys(d, me, type);
                if (list.isEmpty() || c.has("type") && c.i("type") != type) continue;
                SysNotice last = list.get(0);
                rows.add(o("entityType", type, "title", last.title, "content", last.content, "createTime", last.createTime,
                        "notReadNum", list.stream().filter(n -> !n.read).count(), "list", List.of()));
            }
            return rows;
        });
        s.auth("notice/getByEntityType", c -> {
            List<SysNotice> rows = sys(d, c.self("userId").id, c.i("entityType"));
            Map<String, Object> page = v.page(c, rows, Views::fields);
            rows.stream().skip((long) (c.page() - 1) * c.size()).limit(c.size()).forEach(n -> n.read = true);
            return page;
        });
    }

    /** Likes, collects and follows are of a user; a like or collect leaves a notice for them while it stands. */
    private static Map<String, Object> toggle(Store d, Call c, Set<String> set, int noticeType, String actorKey, String targetKey) {
        User me = c.self(actorKey);
        int target = d.user(c.i(targetKey)).id;
        String key = me.id + ":" + target;
        boolean on = set.add(key);
        if (!on) set.remove(key);
        if (noticeType != 0 && on && target != me.id) notice(d, noticeType, me.id, target, 0);
        if (noticeType != 0 && !on) d.notices.values().removeIf(n -> n.type == noticeType && n.actorId == me.id && n.targetId == target);
        long count = set.stream().filter(k -> k.endsWith(":" + target)).count();
        c.msg = on ? "操作成功" : "已取消";
        return o("isCollect", flag(on), "collectNum", count, "isPraise", flag(on), "praiseNum", count);
    }

    static void shield(Store d, int by, int target) {
        Shield x = new Shield();
        x.id = d.id();
        x.userId = by;
        x.unfriendedId = target;
        x.createTime = d.now();
        d.shields.put(x.id, x);
    }

    static void notice(Store d, int type, int actor, int target, int giftRecordId) {
        Notice n = new Notice();
        n.id = d.id();
        n.type = type;
        n.actorId = actor;
        n.targetId = target;
        n.giftRecordId = giftRecordId;
        n.createTime = d.now();
        d.notices.put(n.id, n);
    }

    private static List<SysNotice> sys(Store d, int uid, int entityType) {
        return d.sysNotices.values().stream().filter(n -> n.userId == uid && n.entityType == entityType)
                .sorted(Comparator.comparingInt((SysNotice n) -> -n.id)).collect(Collectors.toList());
    }
}
