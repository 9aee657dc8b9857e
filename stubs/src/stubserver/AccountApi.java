// A stand-in for the app's backend, written for this project: the account area (login, register, verify
// codes, passwords, profile and head photo, contacts, system messages, feedback).
package stubserver;

import com.google.gson.*;

import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.StubServer.*;

class AccountApi {
    private static final Random RANDOM = new Random();
    static final String PHONE = "1\\d{10}";

    static JsonObject user(String userId) {
        return userId.isEmpty() ? null : find("users", "userId", userId);
    }

    static void register() {
        route("/main/login.do", r -> {
            JsonObject u = find("users", "telNumber", r.s("telNumber").replace(" ", ""));
            if (u == null) return fail("该手机号尚未注册");
            if (!str(u, "userPwd").equals(r.s("userPwd"))) return fail("密码错误");
            JsonObject p = obj();
            for (String k : new String[]{"userId", "telNumber", "nickName", "gender", "address", "certNo", "userPhoto"}) put(p, k, str(u, k));
            return ok(p);
        });
        // no SMS gateway: the code is made here and answered in msg, where the app reads it
        route("/main/verifyCode.do", r -> {
            String phone = r.s("telNumber").replace(" ", "");
            if (!phone.matches(PHONE)) return fail("手机号格式不正确");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            db.getAsJsonObject("codes").addProperty(phone, code);
            return ok(code);
        });
        route("/main/regUser.do", r -> {
            String phone = r.s("telNumber").replace(" ", "");
            if (!phone.matches(PHONE)) return fail("手机号格式不正确");
            if (find("users", "telNumber", phone) != null) return fail("该手机号已注册");
            if (!r.s("verifyCode").equals(str(db.getAsJsonObject("codes"), phone))) return fail("验证码错误");
            String bad = password(r.s("userPwd"), r.s("confirmPwd"));
            if (bad != null) return fail(bad);
            db.getAsJsonObject("codes").remove(phone);
            arr("users").add(obj("userId", nextId("users", "userId"), "telNumber", phone, "userPwd", r.s("userPwd"),
                    "nickName", "用户" + phone.substring(7), "gender", "", "address", "", "certNo", "", "userPhoto", ""));
            return ok("注册成功");
        });
        route("/main/setNewPwd.do", r -> {
            JsonObject u = find("users", "telNumber", r.s("telNumber").replace(" ", ""));
            if (u == null) return fail("该手机号尚未注册");
            String bad = password(r.s("userPwd"), r.s("confirmPwd"));
            if (bad != null) return fail(bad);
            u.addProperty("userPwd", r.s("userPwd"));
            return ok("密码修改成功");
        });
        // keys are the app's preference names; only the keys sent are changed
        route("/user/saveUserinfo.do", r -> {
            JsonObject u = user(r.s("user_id"));
            if (u == null) return fail("用户不存在，请重新登录");
            String phone = r.s("tel_number");
            JsonObject other = find("users", "telNumber", phone);
            if (other != null && other != u) return fail("该手机号已被使用");
            String[][] keys = {{"nick_name", "nickName"}, {"gender", "gender"}, {"id_card", "certNo"}, {"address", "address"},
                    {"tel_number", "telNumber"}, {"user_photo", "userPhoto"}};
            for (String[] k : keys) {
                if (!r.json.has(k[0]) || r.json.get(k[0]).isJsonNull()) continue;
                String v = r.s(k[0]);
                if (k[0].equals("tel_number") && !v.matches(PHONE)) continue;
                u.addProperty(k[1], k[0].equals("user_photo") ? v.replaceFirst("^https?://[^/]+(?=/img/)", "") : v);
            }
            return ok("保存成功");
        });
        // JSON {"userId", "headshot": base64 of the picture}, as Util.MyUploadFile posts it.
        // msg is the picture's URL, now the user's photo.
        route("/user/uploadHeadshot.do", r -> {
            String userId = r.s("userId");
            byte[] pic = Base64.getMimeDecoder().decode(r.s("headshot"));
            JsonObject u = user(userId);
            if (u == null) return fail("用户不存在，请重新登录");
            boolean png = pic.length > 8 && pic[0] == (byte) 0x89 && pic[1] == 'P';
            boolean jpg = pic.length > 3 && pic[0] == (byte) 0xFF && pic[1] == (byte) 0xD8;
            if (!png && !jpg) return fail("图片格式不正确");
            JsonObject uploads = db.getAsJsonObject("uploads");
            String path = "/img/upload/" + userId + "_" + (uploads.size() + 1) + (png ? ".png" : ".jpg");
            uploads.addProperty(path, Base64.getEncoder().encodeToString(pic));
            u.addProperty("userPhoto", path);
            return ok(path);
        });
        route("/user/contactlist.do", r -> {
            if (user(r.s("userId")) == null) return fail("用户不存在，请重新登录");
            JsonArray a = new JsonArray();
            for (JsonObject c : all("contacts", x -> str(x, "userId").equals(r.s("userId")))) {
                JsonObject o = c.deepCopy();
                o.remove("userId");
                a.add(o);
            }
            return ok(a);
        });
        // with a contactId the contact is changed, without one it is added
        route("/user/saveContact.do", r -> {
            if (user(r.s("userId")) == null) return fail("用户不存在，请重新登录");
            if (r.s("name").trim().isEmpty()) return fail("姓名不能为空");
            if (!r.s("telNumber").replace(" ", "").matches(PHONE)) return fail("手机号格式不正确");
            JsonObject c = find("contacts", "contactId", r.s("contactId"));
            boolean add = r.s("contactId").isEmpty();
            if (!add && (c == null || !str(c, "userId").equals(r.s("userId")))) return fail("联系人不存在");
            if (add) arr("contacts").add(c = obj("contactId", nextId("contacts", "contactId"), "userId", r.s("userId")));
            for (String k : new String[]{"name", "telNumber", "gender", "idCard", "address"}) c.addProperty(k, r.s(k).trim());
            return ok(add ? "添加成功" : "修改成功");
        });
        route("/user/deleteContact.do", r -> {
            JsonObject c = find("contacts", "contactId", r.s("contactId"));
            if (c == null) return fail("联系人不存在");
            arr("contacts").remove(c);
            return ok("删除成功");
        });
        route("/user/getSysMessage.do", r -> {
            List<JsonObject> l = all("messages", m -> true);
            l.sort(Comparator.comparing((JsonObject m) -> str(m, "sendDate")).reversed());
            return ok(page(l, r.i("page", 1), r.i("rows", 10)));
        });
        // feedback from the settings page and the overseas message board
        route("/adviceInfo/saveAdviceInfo.do", r -> {
            if (r.s("adviceContent").trim().isEmpty()) return fail("内容不能为空");
            arr("advices").add(obj("cellphoneNumber", r.s("cellphoneNumber"), "userName", r.s("userName"),
                    "adviceContent", r.s("adviceContent"), "fromPage", r.s("fromPage"), "time", now()));
            return ok("提交成功");
        });
    }

    private static String password(String pwd, String confirm) {
        if (pwd.isEmpty()) return "密码不能为空";
        if (!pwd.equals(confirm)) return "两次输入的密码不一致";
        return null;
    }
}
