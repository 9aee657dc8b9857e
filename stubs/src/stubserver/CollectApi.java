// A stand-in for the app's backend, written for this project: the user's collections, shared by every
// channel (the fromPage values 竹隐养生馆, 高端体检, 高端体检_医院, 海外医疗_医院, 海外医疗_新闻, 节气养生).
package stubserver;

import com.google.gson.*;

import java.util.*;

import static stubserver.StubServer.*;

class CollectApi {
    /** Whether a user has collected a channel's item (the isCollected of detail answers). */
    static boolean collected(String userId, String productId, String fromPage) {
        return entry(userId, productId, fromPage) != null;
    }

    private static JsonObject entry(String userId, String productId, String fromPage) {
        List<JsonObject> l = all("collections", c -> str(c, "userId").equals(userId) && str(c, "productId").equals(productId)
                && str(c, "fromPage").equals(fromPage));
        return l.isEmpty() ? null : l.get(0);
    }

    static void register() {
        // a toggle: adds when absent, removes when present
        route("/user/addToMycollection.do", r -> {
            if (AccountApi.user(r.s("userId")) == null) return fail("请先登录");
            if (item(r.s("fromPage"), r.s("productId")) == null) return fail("收藏失败");
            JsonObject c = entry(r.s("userId"), r.s("productId"), r.s("fromPage"));
            if (c != null) {
                arr("collections").remove(c);
                return ok("收藏已取消收藏");
            }
            arr("collections").add(obj("userId", r.s("userId"), "productId", r.s("productId"), "fromPage", r.s("fromPage"), "time", now()));
            return ok("添加收藏成功");
        });
        route("/user/productCheckCollected.do", r -> ok(collected(r.s("userId"), r.s("productId"), r.s("fromPage")) ? "1" : "0"));
        // newest first, each named and pictured from its channel's data
        route("/user/mycollection.do", r -> {
            List<JsonObject> mine = all("collections", c -> str(c, "userId").equals(r.s("userId")));
            Collections.reverse(mine);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : mine) {
                JsonObject it = item(str(c, "fromPage"), str(c, "productId"));
                if (it != null) rows.add(obj("productId", str(c, "productId"), "fromPage", str(c, "fromPage"),
                        "productName", str(it, "name"), "productImg", str(it, "img")));
            }
            return ok(page(rows, r.i("page", 1), r.i("rows", 10)));
        });
        // the app sends no fromPage here: every entry of the user with that productId goes
        route("/user/deleteMycollection.do", r -> {
            List<JsonObject> gone = all("collections", c -> str(c, "userId").equals(r.s("userId")) && str(c, "productId").equals(r.s("productId")));
            if (gone.isEmpty()) return fail("收藏不存在");
            for (JsonObject c : gone) arr("collections").remove(c);
            return ok("删除成功");
        });
    }
}
