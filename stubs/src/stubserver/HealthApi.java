// A stand-in for the app's backend, written for this project: the 养生 tab (articles by type with their
// banner ads, the article pages, the shake) and the 发现 tab's list.
package stubserver;

import com.google.gson.*;

import java.util.*;

import static stubserver.StubServer.*;

class HealthApi {
    private static final Random RANDOM = new Random();

    static void register() {
        channel("节气养生", id -> {
            JsonObject a = find("articles", "id", id);
            return a == null ? null : obj("name", str(a, "name"), "img", str(a, "img"));
        });
        // articles of one fromType, paged by page/rows; types 1 and 2 also carry their banner ads
        route("/regimen/regimenFoods.do", r -> {
            String type = r.s("fromType");
            JsonObject msg = page(all("articles", a -> str(a, "fromType").equals(type)), r.i("page", 1), r.i("rows", 10));
            if (type.equals("1") || type.equals("2")) {
                JsonArray ads = new JsonArray();
                all("ads", a -> str(a, "typeId").equals(type)).forEach(ads::add);
                msg.add("ads", ads);
            }
            return ok(msg);
        });
        route("/regimen/regimenFoodsById.do", r -> {
            JsonObject a = find("articles", "id", r.q("id"));
            return a == null ? null : html(str(a, "name"), str(a, "img"), str(a, "abstractDesc"));
        });
        // a random article
        route("/regimen/yaoyiyao.do", r -> {
            JsonObject a = arr("articles").get(RANDOM.nextInt(arr("articles").size())).getAsJsonObject();
            return ok(obj("id", str(a, "id"), "name", str(a, "name")));
        });
        // by sortNo, paged; each row named and pictured from its product or package
        route("/regimen/discover.do", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : all("discover", x -> item(str(x, "fromPage"), str(x, "productId")) != null)) {
                JsonObject v = d.deepCopy(), it = item(str(d, "fromPage"), str(d, "productId"));
                v.addProperty("productName", str(it, "name"));
                v.addProperty("productImg", str(it, "img"));
                rows.add(v);
            }
            rows.sort(Comparator.comparing(d -> d.get("sortNo").getAsInt()));
            return ok(page(rows, r.i("page", 1), r.i("rows", 10)));
        });
    }
}
