// A stand-in for the app's backend, written for this project: the home page's weather and the 竹隐养生馆
// shop (its index, product lists, search, detail and its page, evaluations).
package stubserver;

import com.google.gson.*;

import java.util.*;

import static stubserver.StubServer.*;

class ShopApi {
    static final String SHOP = "竹隐养生馆";

    static void register() {
        channel(SHOP, id -> {
            JsonObject p = find("products", "id", id);
            return p == null ? null : obj("name", str(p, "name"), "img", str(p, "headImg"), "price", str(p, "realPrice"),
                    "address", str(p, "address"), "telNo", str(p, "telNo"));
        });
        // a flat answer; a city without data gets the default weather under its own name
        route("/main/getWeather.do", r -> {
            JsonObject cities = db.getAsJsonObject("weather");
            String city = r.s("cityName").isEmpty() ? "上海" : r.s("cityName");
            JsonObject w = (cities.has(city) ? cities.getAsJsonObject(city) : cities.getAsJsonObject("")).deepCopy();
            w.addProperty("cityName", city);
            w.addProperty("currentDate", day(0));
            return w;
        });
        Comparator<JsonObject> sold = Comparator.comparing(p -> Integer.parseInt(str(p, "sellCount")));
        // the shop's index: the best sellers first, one page
        route("/product/zhuyinIndex.do", r -> products(r, sold.reversed()));
        route("/product/defaultList.do", r -> products(r, null));
        route("/product/search.do", r -> products(r, null));
        // hot and new always put the most sold / newest first; the price list follows sortDirection
        route("/product/hotList.do", r -> products(r, sold.reversed()));
        route("/product/newList.do", r -> products(r, Comparator.comparing((JsonObject p) -> str(p, "onDate")).reversed()));
        route("/product/priceList.do", r -> {
            Comparator<JsonObject> c = Comparator.comparing(p -> Double.parseDouble(str(p, "realPrice")));
            return products(r, r.s("sortDirection").equalsIgnoreCase("DESC") ? c.reversed() : c);
        });
        route("/product/productDetail.do", r -> {
            JsonObject p = find("products", "id", r.s("id"));
            return p == null ? fail("商品不存在") : ok(view(p, r.s("userId")));
        });
        route("/product/productDetailDescription.do", r -> {
            JsonObject p = find("products", "id", r.q("id"));
            return p == null ? null : html(str(p, "name"), str(p, "img"), str(p, "itemDesc"), "门市价 ¥" + str(p, "storePrice")
                    + "，优惠价 ¥" + str(p, "realPrice"), "购买须知：" + text(p, "noticeItems"), "地址：" + str(p, "address") + "　电话：" + str(p, "telNo"));
        });
        // evaluations of a product (竹隐养生馆) or a package (高端体检), newest first
        route("/product/getEvalById.do", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : evals(r.s("productId"), r.s("fromPage"))) {
                JsonObject u = AccountApi.user(str(e, "userId"));
                boolean anon = str(e, "isAnon").equals("1") || u == null;
                rows.add(obj("evalTime", str(e, "evalTime"), "evalDesc", str(e, "evalDesc"), "evalScore", str(e, "evalScore"), "img", str(e, "img"),
                        "userName", anon ? "匿名用户" : str(u, "nickName"), "userPhoto", anon ? "/img/user/default.png" : str(u, "userPhoto")));
            }
            rows.sort(Comparator.comparing((JsonObject e) -> str(e, "evalTime")).reversed());
            return ok(page(rows, r.i("page", 1), r.i("rows", 10)));
        });
    }

    static List<JsonObject> evals(String productId, String fromPage) {
        return all("evals", e -> str(e, "productId").equals(productId) && (fromPage.isEmpty() || str(e, "fromPage").equals(fromPage)));
    }

    // filtered by name (on name and description), sorted, paged by curPage/pageSize
    private static JsonObject products(StubServer.Req r, Comparator<JsonObject> order) {
        String name = r.s("name").trim();
        List<JsonObject> l = all("products", p -> str(p, "name").contains(name) || str(p, "itemDesc").contains(name));
        if (order != null) l.sort(order);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : l) rows.add(view(p, r.s("userId")));
        return ok(page(rows, r.i("curPage", 1), r.i("pageSize", 10)));
    }

    private static JsonObject view(JsonObject p, String userId) {
        JsonObject v = p.deepCopy();
        v.addProperty("noticeItems", text(p, "noticeItems"));
        v.addProperty("evalCount", String.valueOf(evals(str(p, "id"), SHOP).size()));
        v.addProperty("isCollected", CollectApi.collected(userId, str(p, "id"), SHOP) ? "1" : "0");
        return v;
    }
}
