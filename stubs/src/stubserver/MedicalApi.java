// A stand-in for the app's backend, written for this project: the higher-health channel (test packages,
// green-passway hospitals and registration, the meaning of test items) and overseas medical (hospitals, news).
package stubserver;

import com.google.gson.*;

import java.util.*;

import static stubserver.StubServer.*;

class MedicalApi {
    static void register() {
        channel("高端体检", id -> {
            JsonObject p = find("packages", "proId", id), h = p == null ? null : find("hospitals", "hosId", str(p, "hosId"));
            return p == null ? null : obj("name", str(h, "hosName") + "-" + str(p, "packageName"), "img", str(p, "headImg"),
                    "price", str(p, "realPrice"), "address", str(h, "address"), "telNo", str(h, "telNo"));
        });
        channel("高端体检_医院", id -> {
            JsonObject h = find("hospitals", "hosId", id);
            return h == null ? null : obj("name", str(h, "hosName"), "img", str(h, "img"));
        });
        channel("海外医疗_医院", id -> {
            JsonObject h = find("overseas", "id", id);
            return h == null ? null : obj("name", str(h, "hospitalName"), "img", str(h, "img"));
        });
        channel("海外医疗_新闻", id -> {
            JsonObject n = find("news", "id", id);
            return n == null ? null : obj("name", str(n, "name"), "img", str(n, "img"));
        });

        // ---- the meaning of test items: {itemName, itemId} tags ----
        route("/higherHealth/testArticleHotQueryWords.do", r -> ok(obj("rows", tags(all("meanArticles", a -> a.get("hot").getAsBoolean())))));
        // rows is an object: category -> tags, in the data's order
        route("/higherHealth/artilceCagegoriesAndTexts.do", r -> {
            JsonObject rows = new JsonObject();
            for (JsonObject a : all("meanArticles", a -> true)) {
                if (!rows.has(str(a, "category"))) rows.add(str(a, "category"), tags(all("meanArticles", b -> str(b, "category").equals(str(a, "category")))));
            }
            return ok(obj("rows", rows));
        });
        route("/higherHealth/articleSearch.do", r -> {
            String k = (r.s("name") + r.s("keyword")).trim();
            List<JsonObject> l = all("meanArticles", a -> str(a, "itemName").contains(k) || str(a, "content").contains(k));
            return ok(page(tagList(l), r.i("page", 1), r.i("rows", 10)));
        });
        route("/higherHealth/articleDetail.do", r -> {
            JsonObject a = find("meanArticles", "itemId", r.q("id"));
            return a == null ? null : html(str(a, "itemName"), "", "分类：" + str(a, "category"), str(a, "content"));
        });

        // ---- green passway: hospitals by department ----
        route("/higherHealth/getHotQueryTags.do", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject d : all("departments", d -> true)) rows.add(obj("itemName", str(d, "departName"), "itemId", str(d, "departId")));
            return ok(obj("rows", rows));
        });
        // rows is an object: department name -> its hospitals
        route("/higherHealth/greenPassway.do", r -> {
            JsonObject rows = new JsonObject();
            for (JsonObject d : all("departments", d -> true)) {
                JsonArray hs = new JsonArray();
                for (JsonObject h : all("hospitals", h -> h.getAsJsonArray("departs").contains(d.get("departId")))) hs.add(hospital(h));
                if (hs.size() > 0) rows.add(str(d, "departName"), hs);
            }
            return ok(obj("rows", rows));
        });
        // departName is a department's name or a keyword (hospital name, city, area, feature)
        route("/higherHealth/greenPasswaySearch.do", r -> {
            String k = r.s("departName").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : all("hospitals", h -> true)) {
                boolean hit = (str(h, "hosName") + str(h, "city") + str(h, "area") + str(h, "featureList")).contains(k);
                for (JsonElement id : h.getAsJsonArray("departs")) hit |= str(find("departments", "departId", id.getAsString()), "departName").contains(k);
                if (hit) rows.add(hospital(h));
            }
            return ok(page(rows, r.i("page", 1), r.i("rows", 10)));
        });
        route("/higherHealth/hospitalDetail.do", r -> {
            JsonObject h = find("hospitals", "hosId", r.s("id"));
            if (h == null) return fail("医院不存在");
            JsonObject v = obj("id", str(h, "hosId"), "name", str(h, "hosName"), "featureList", h.get("featureList"),
                    "isCollected", CollectApi.collected(r.s("userId"), str(h, "hosId"), "高端体检_医院") ? "1" : "0");
            for (String k : new String[]{"img", "startTime", "endTime", "startWeek", "endWeek", "address", "telNo", "introduction"}) v.addProperty(k, text(h, k));
            return ok(v);
        });
        route("/higherHealth/hospitalDepartment.do", r -> {
            JsonObject h = find("hospitals", "hosId", r.s("hosId"));
            if (h == null) return fail("医院不存在");
            JsonArray a = new JsonArray();
            for (JsonElement id : h.getAsJsonArray("departs")) a.add(find("departments", "departId", id.getAsString()));
            return ok(a);
        });
        // a registration request, kept for the hospital's call back
        route("/higherHealth/guaHao.do", r -> {
            JsonObject h = find("hospitals", "hosId", r.s("hospitalId"));
            if (h == null) return fail("医院不存在");
            if (!h.getAsJsonArray("departs").contains(new JsonPrimitive(r.s("departId")))) return fail("请选择科室");
            if (r.s("userName").trim().isEmpty()) return fail("姓名不能为空");
            if (!r.s("telNo").replace(" ", "").matches(AccountApi.PHONE)) return fail("手机号格式不正确");
            arr("appointments").add(obj("hospitalId", r.s("hospitalId"), "departId", r.s("departId"), "telNo", r.s("telNo").replace(" ", ""),
                    "userName", r.s("userName").trim(), "time", now()));
            return ok("您已成功预约" + str(h, "hosName") + str(find("departments", "departId", r.s("departId")), "departName")
                    + "，客服将在24小时内与您电话联系确认就诊时间。");
        });

        // ---- test packages ----
        route("/higherHealth/getPackages.do", MedicalApi::packages);
        route("/higherHealth/testPackageView.do", MedicalApi::packages);
        route("/higherHealth/packageDetail.do", r -> {
            JsonObject p = find("packages", "proId", r.s("proId"));
            if (p == null) return fail("套餐不存在");
            JsonObject h = find("hospitals", "hosId", str(p, "hosId")), v = p.deepCopy();
            List<JsonObject> evals = ShopApi.evals(str(p, "proId"), "高端体检");
            double sum = 0;
            for (JsonObject e : evals) sum += Double.parseDouble(str(e, "evalScore"));
            put(v, "detailProcess", text(p, "detailProcess"));
            put(v, "buyNotice", text(p, "buyNotice"));
            put(v, "hosName", str(h, "hosName"));
            put(v, "address", str(h, "address"));
            put(v, "telNo", str(h, "telNo"));
            put(v, "evalCount", evals.size());
            put(v, "evalScore", evals.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / evals.size()));
            put(v, "isCollected", CollectApi.collected(r.s("userId"), str(p, "proId"), "高端体检") ? "1" : "0");
            return ok(v);
        });
        route("/higherHealth/packageDetailDescription.do", r -> {
            JsonObject p = find("packages", "proId", r.q("id"));
            return p == null ? null : html(str(p, "packageName"), str(p, "detailImg"), "体检流程：" + text(p, "detailProcess"),
                    "体检须知：" + text(p, "buyNotice"), "门市价 ¥" + str(p, "origPrice") + "，优惠价 ¥" + str(p, "realPrice"));
        });

        // ---- overseas medical ----
        route("/forerignHealth/forerignResources.do", r -> {
            String country = r.s("fromCountry");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : all("overseas", h -> country.isEmpty() || str(h, "fromCountry").equals(country))) rows.add(oversea(h, r.s("userId")));
            return ok(page(rows, r.i("page", 1), r.i("rows", 10)));
        });
        route("/forerignHealth/hospitalDetail.do", r -> {
            JsonObject h = find("overseas", "id", r.s("id"));
            return h == null ? fail("医院不存在") : ok(oversea(h, r.s("userId")));
        });
        route("/forerignHealth/forerignNews.do", r -> {
            List<JsonObject> l = all("news", n -> true);
            l.sort(Comparator.comparing((JsonObject n) -> str(n, "date")).reversed());
            return ok(page(l, r.i("page", 1), r.i("rows", 10)));
        });
        route("/forerignHealth/forerignNewsById.do", r -> {
            JsonObject n = find("news", "id", r.q("id"));
            return n == null ? null : html(str(n, "name"), str(n, "img"), "来源：" + str(n, "fromSources") + "　" + str(n, "date"),
                    str(n, "name") + "。本文由" + str(n, "fromSources") + "发布，金科健康海外医疗团队整理，仅供参考。");
        });
    }

    private static JsonArray tags(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        tagList(l).forEach(a::add);
        return a;
    }

    private static List<JsonObject> tagList(List<JsonObject> l) {
        List<JsonObject> t = new ArrayList<>();
        for (JsonObject a : l) t.add(obj("itemName", str(a, "itemName"), "itemId", str(a, "itemId")));
        return t;
    }

    private static JsonObject hospital(JsonObject h) {
        return obj("hosId", str(h, "hosId"), "hosName", str(h, "hosName"), "city", str(h, "city"), "area", str(h, "area"),
                "img", str(h, "img"), "headImg", str(h, "img"));
    }

    private static JsonObject oversea(JsonObject h, String userId) {
        JsonObject v = h.deepCopy();
        v.addProperty("introduction", str(h, "hospitalName") + "位于" + str(h, "location") + "，" + str(h, "advantages") + "。可通过本平台预约远程会诊及赴院就医。");
        v.addProperty("isCollected", CollectApi.collected(userId, str(h, "id"), "海外医疗_医院") ? "1" : "0");
        v.addProperty("contactTelNo", text(h, "contactTelNo"));
        return v;
    }

    // packages as the channel's list rows, by sortNo, optionally of one hospital
    private static JsonObject packages(StubServer.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : all("packages", p -> r.s("hosId").isEmpty() || str(p, "hosId").equals(r.s("hosId")))) {
            JsonObject v = obj("packageId", str(p, "proId"), "productId", str(p, "proId"), "hosName", str(find("hospitals", "hosId", str(p, "hosId")), "hosName"));
            for (String k : new String[]{"packageName", "isDiscount", "img", "headImg", "origPrice", "realPrice", "sortNo", "hosId"}) v.addProperty(k, str(p, k));
            rows.add(v);
        }
        rows.sort(Comparator.comparing(p -> Integer.parseInt(str(p, "sortNo"))));
        return ok(page(rows, r.i("page", 1), r.i("rows", 10)));
    }
}
