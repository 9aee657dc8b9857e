// A stand-in for the app's backend, written for this project: the orders area (the four order lists,
// detail, placing an order, evaluations, refunds).
// Order states: 0/4 unpaid, 1/5 to use, 2 used, 3 evaluated, 6 refund in review, 7 approved, 8 refunded, 9 refused.
package stubserver;

import com.google.gson.*;

import java.util.*;

import static stubserver.StubServer.*;

class OrderApi {
    private static final String[] KEYS = {"id", "orderCode", "recId", "recName", "recImg", "recPrice", "recDetailImg", "num",
            "totalPrice", "state", "checkState", "reOrder", "payTime", "orderTime", "userId", "contactPerson", "contactTelNo", "telNo",
            "address", "fromPage", "orderCodeStartDate", "orderCodeEndDate", "withdrawReason", "withdrawType", "withdrawStartTime",
            "withdrawEndTime"};

    static void register() {
        list("/order/confirmingList.do", "0", "4");
        list("/order/confirmedList.do", "1", "5");
        list("/order/completedList.do", "2", "3");
        list("/order/withdrawList.do", "6", "7", "8", "9");
        route("/order/orderDetail.do", r -> {
            JsonObject o = find("orders", "id", r.s("id"));
            return o == null ? fail("订单不存在") : ok(view(o));
        });
        // a new order is unpaid (state 0): payment happens in the shop
        route("/order/payThenInsert.do", r -> {
            JsonObject u = AccountApi.user(r.s("userId"));
            if (u == null) return fail("请先登录");
            String fromPage = r.s("fromPage");
            JsonObject it = fromPage.equals("竹隐养生馆") || fromPage.equals("高端体检") ? item(fromPage, r.s("recId")) : null;
            if (it == null) return fail("商品不存在");
            int num = r.i("num", 0);
            if (num < 1) return fail("数量不正确");
            String id = nextId("orders", "id");
            String person = r.s("contactPerson").isEmpty() ? str(u, "nickName") : r.s("contactPerson");
            String tel = r.s("contactTelNo").isEmpty() ? str(u, "telNumber") : r.s("contactTelNo");
            arr("orders").add(obj("id", id, "orderCode", "JK" + day(0).replace("-", "") + String.format("%04d", Integer.parseInt(id)),
                    "userId", str(u, "userId"), "recId", r.s("recId"), "fromPage", fromPage, "num", num,
                    "totalPrice", Math.round(Double.parseDouble(str(it, "price")) * num), "state", "0", "orderTime", now(), "payTime", "",
                    "orderCodeStartDate", day(0), "orderCodeEndDate", day(90), "contactPerson", person, "contactTelNo", tel,
                    "recName", str(it, "name"), "recImg", str(it, "img"), "recPrice", str(it, "price"),
                    "address", str(it, "address"), "telNo", str(it, "telNo")));
            return ok(id);
        });
        // stored where product/getEvalById.do lists it; the order becomes evaluated
        route("/order/insertEval.do", r -> {
            JsonObject o = find("orders", "id", r.s("orderId"));
            if (o == null || !str(o, "userId").equals(r.s("userId"))) return fail("订单不存在");
            if (str(o, "state").equals("3")) return fail("该订单已评价");
            if (!str(o, "state").equals("2")) return fail("该订单还不能评价");
            arr("evals").add(obj("orderId", str(o, "id"), "userId", str(o, "userId"), "productId", str(o, "recId"),
                    "fromPage", str(o, "fromPage"), "isAnon", r.s("isAnon").equals("1") ? "1" : "0",
                    "evalScore", r.s("evalScore").isEmpty() ? "5.0" : r.s("evalScore"), "evalDesc", r.s("evalDesc"), "evalTime", now(), "img", ""));
            o.addProperty("state", "3");
            return ok("评价成功");
        });
        route("/order/applyWithdraw.do", r -> {
            JsonObject o = find("orders", "id", r.s("id"));
            if (o == null) return fail("订单不存在");
            return ok(obj("orderCode", str(o, "orderCode"), "totalPrice", str(o, "totalPrice"), "withdrawReasonObject", arr("withdrawReasons")));
        });
        // withdrawReason is ":id1:id2..." of the ticked reasons; selfReason is typed text
        route("/order/applyWithdrawProcess.do", r -> {
            JsonObject o = find("orders", "id", r.s("id"));
            if (o == null) return fail("订单不存在");
            if (!Arrays.asList("1", "5").contains(str(o, "state"))) return fail("该订单不能申请退款");
            List<String> reasons = new ArrayList<>();
            for (String id : r.s("withdrawReason").split(":")) {
                JsonObject w = find("withdrawReasons", "id", id);
                if (w != null) reasons.add(str(w, "description"));
            }
            if (!r.s("selfReason").trim().isEmpty()) reasons.add(r.s("selfReason").trim());
            if (reasons.isEmpty()) return fail("请选择或填写退款原因");
            for (Object[] kv : new Object[][]{{"state", "6"}, {"withdrawReason", String.join("；", reasons)}, {"withdrawType", "原路退回"},
                    {"withdrawStartTime", now()}, {"withdrawEndTime", day(7)}}) o.addProperty((String) kv[0], (String) kv[1]);
            return ok(refund(o));
        });
        route("/order/applyWithdrawDetail.do", r -> {
            JsonObject o = find("orders", "id", r.s("id"));
            if (o == null || str(o, "state").compareTo("6") < 0) return fail("该订单没有退款申请");
            return ok(refund(o));
        });
    }

    private static void list(String path, String... states) {
        route(path, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : all("orders", x -> str(x, "userId").equals(r.s("userId")) && Arrays.asList(states).contains(str(x, "state"))))
                l.add(view(o));
            l.sort(Comparator.comparing((JsonObject o) -> str(o, "orderTime")).reversed());
            return ok(page(l, r.i("page", 1), r.i("rows", 10)));
        });
    }

    // every key of the app's order bean; what the order doesn't hold comes from its product
    private static JsonObject view(JsonObject o) {
        JsonObject it = item(str(o, "fromPage"), str(o, "recId")), v = new JsonObject();
        String[][] from = {{"recName", "name"}, {"recImg", "img"}, {"recPrice", "price"}, {"address", "address"}, {"telNo", "telNo"}};
        for (String k : KEYS) v.addProperty(k, str(o, k));
        for (String[] f : from) if (!o.has(f[0])) v.addProperty(f[0], str(it, f[1]));
        return v;
    }

    private static JsonObject refund(JsonObject o) {
        String state = str(o, "state");
        String[] step = {"等待商家审核", "审核通过，退款处理中", "退款已到账", "审核未通过"};
        return obj("id", str(o, "id"), "orderCode", str(o, "orderCode"), "fromPage", str(o, "fromPage"), "state", state,
                "totalPrice", str(o, "totalPrice"), "withdrawType", str(o, "withdrawType"), "withdrawEndTime", str(o, "withdrawEndTime"),
                "process1", "退款申请已提交", "process1Date", str(o, "withdrawStartTime"),
                "process2", step[Math.min(Math.max(state.charAt(0) - '6', 0), 3)], "process2Date", str(o, "checkTime"));
    }
}
