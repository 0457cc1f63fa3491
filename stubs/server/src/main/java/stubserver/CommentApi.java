// Part of the stand-in for the app's backend (see StubServer): comments on videos, replies to them (newest
// first, the newest two shown under their comment), deleting one's own, and the video owner's pin (pinned first);
// the video's commentNum counts both.
// Guests may read comments; writing and deleting need a login.
package stubserver;

import stubserver.Store.*;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.Store.fail;
import static stubserver.Views.o;

final class CommentApi {
    static final int SHOWN_REPLIES = 2;

    private CommentApi() {
    }

    static void register(StubServer s, Store d) {
        s.auth("comment/addComment", c -> {
            Info video = d.infos.get(c.i("objectId"));
            if (video == null || video.deleted) throw fail("视频不存在");
            if (c.s("content").isEmpty()) throw fail("内容不能为空");
            Comment to = d.comments.get(c.i("replyId"));
            if (c.i("replyId") != 0 && to == null) throw fail("评论不存在");
            Comment x = new Comment();
            x.id = d.id();
            x.objectId = video.id;
            x.objectType = c.i("objectType");
            x.userId = c.me().id;
            x.content = c.s("content");
            x.atId = c.s("atId");
            x.replyId = to == null ? 0 : to.id;
            x.commentId = to == null ? 0 : to.commentId != 0 ? to.commentId : to.id;
            x.type = to == null ? 1 : 2;
            x.createTime = d.now();
            d.comments.put(x.id, x);
            c.msg = to == null ? "评论成功" : "回复成功";
            return view(d, x, c.me);
        });
        s.open("comment/listComment", c -> d.views.page(c, d.comments.values().stream()
                .filter(x -> x.objectId == c.i("infoId") && x.commentId == 0)
                .sorted(Comparator.comparingInt((Comment x) -> -x.isTop).thenComparingInt(x -> -x.id))
                .collect(Collectors.toList()), x -> {
            List<Comment> replies = replies(d, x.id);
            Map<String, Object> m = view(d, x, c.me);
            m.put("commentList", replies.stream().limit(SHOWN_REPLIES).map(r -> view(d, r, c.me)).collect(Collectors.toList()));
            m.put("isHasMore", Views.flag(replies.size() > SHOWN_REPLIES));
            return m;
        }));
        s.open("comment/getCommentInfo", c -> {
            if (!d.comments.containsKey(c.i("commentId"))) throw fail("评论不存在");
            return d.views.page(c, replies(d, c.i("commentId")), x -> view(d, x, c.me));
        });
        s.auth("comment/removeComment", c -> {
            Comment x = d.comments.get(c.i("commentId"));
            if (x == null) throw fail("评论不存在");
            if (x.userId != c.me().id) throw fail("无权操作");
            d.comments.values().removeIf(r -> r.id == x.id || r.commentId == x.id);
            c.msg = "删除成功";
            return "";
        });
        s.auth("comment/topComment", c -> {
            Comment x = d.comments.get(c.i("commentId"));
            if (x == null) throw fail("评论不存在");
            if (d.infos.get(x.objectId).userId != c.me().id) throw fail("无权操作");
            x.isTop = c.i("type") == 1 ? 1 : 0;
            c.msg = x.isTop == 1 ? "置顶成功" : "已取消置顶";
            return "";
        });
    }

    static long count(Store d, int infoId) {
        return d.comments.values().stream().filter(x -> x.objectId == infoId && infoId != 0).count();
    }

    private static List<Comment> replies(Store d, int commentId) {
        return d.comments.values().stream().filter(x -> x.commentId == commentId)
                .sorted(Comparator.comparingInt((Comment x) -> -x.id)).collect(Collectors.toList());
    }

    /** A comment as the list rows read it: its author, whom it answers, the users it @s and the video's owner. */
    private static Map<String, Object> view(Store d, Comment x, User viewer) {
        Map<String, Object> m = Views.fields(x);
        Info video = d.infos.get(x.objectId);
        Comment to = d.comments.get(x.replyId);
        m.put("userInfo", d.views.lite(x.userId, viewer));
        m.put("replyUserInfo", d.views.lite(to == null ? 0 : to.userId, viewer));
        m.put("atInfo", Store.csv(x.atId).stream().map(id -> d.views.lite(Integer.parseInt(id.trim()), viewer)).collect(Collectors.toList()));
        m.put("objectUserId", video.userId);
        m.put("informationInfo", o("id", video.id, "userId", video.userId));
        m.put("commentList", List.of());
        return m;
    }
}
