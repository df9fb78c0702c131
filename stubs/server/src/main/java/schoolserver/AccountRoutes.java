// The school server stand-in's endpoints of login by phone, WeChat and scanned code, the account, devices, schools and the personal centre.
package schoolserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static schoolserver.SchoolServer.md5;
import static schoolserver.StartRoutes.err;
import static schoolserver.StartRoutes.signedWithToken;
import static schoolserver.Store.find;

final class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        devicesOf(st, "2001").add(Store.map("id", "801", "mid", "pad-2001", "mname", "MatePad 11", "stat", "1"));
        devicesOf(st, "2001").add(Store.map("id", "802", "mid", "phone-2001", "mname", "Redmi Note 12", "stat", "1"));
        // flag 1: a code to log in with, for a phone that an account has bound
        s.route("/mobile/GETPHONEVERIFYCODE.shtm", r -> {
            String phone = r.param("phone");
            if (!signedWithToken(st, r.param("pkey"), phone + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY)) {
                return err("101", "key expired");
            }
            if (find(st.users, "mobile", phone) == null) return err("-2", "phone not bound");
            return sent(st, phone, null);
        });
        // loginType 1: the unionID is a bound phone; 2: a WeChat union id bound to an account
        s.route("/mobile/THIRDPARTYLOGIN.shtm", r -> {
            String union = r.param("unionID");
            if (!signedWithToken(st, r.param("pkey"), union + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY)) {
                return err("101", "key expired");
            }
            Map<String, Object> u = find(st.users, "1".equals(r.param("loginType")) ? "mobile" : "unionID", union);
            if (u == null) return err("2", "no account bound");
            Map<String, Object> refused = deviceRefusal(st, u, r);
            if (refused != null) return refused;
            String sid = UUID.randomUUID().toString().replace("-", "");
            st.sessions.put(sid, (String) u.get("uid"));
            r.replyHeaders.put("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
            return StartRoutes.loginReply(st, u, sid);
        });
        password(s, st);
        profile(s, st);
        devices(s, st);
        schools(s, st);
        weChat(s, st);
        // a dynamic QR code that names the user at the school; scanning it opens the page that tells who it is
        s.route("/mobile/GET_QR_VALUE.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (!signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            if (u == null || !String.valueOf(u.get("schoolID")).equals(r.param("schoolID"))) return err("0", "not of this school");
            String value = "http://127.0.0.1:" + SchoolServer.PORT + "/mobile/qr/scan.shtm?qr="
                    + md5(u.get("uid") + "|" + System.nanoTime() + "|" + RANDOM.nextLong());
            st.qrCodes.put(value.substring(value.indexOf("qr=") + 3), (String) u.get("uid"));
            return Store.map("code", "1", "QRcode", value);
        });
        s.route("/mobile/qr/scan.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", st.qrCodes.get(String.valueOf(r.param("qr"))));
            Map<String, Object> school = find(st.schools, "schoolID", r.param("schoolID"));
            if (u == null || school == null || !school.get("schoolID").equals(u.get("schoolID"))) {
                return "<html><body><h3>Unknown code</h3><p>This code was not issued by this school.</p></body></html>";
            }
            return "<html><body><h3>" + u.get("name") + "</h3><p>" + school.get("schoolName") + ", "
                    + ("1".equals(u.get("role")) ? "teacher" : "student") + "</p></body></html>";
        });
        // the web portal's scan-to-login page: a new login code to scan, or (uuid given) whom the code has logged in
        s.route("/mobile/web/scanLogin.shtm", r -> {
            String uuid = r.param("uuid");
            if (uuid == null) {
                uuid = UUID.randomUUID().toString().replace("-", "");
                st.webLogins.put(uuid, "");
                return "<html><body><h3>Scan with the app to log in</h3><p id=\"qr\">" + uuid + "</p></body></html>";
            }
            Map<String, Object> u = find(st.users, "uid", st.webLogins.get(uuid));
            return "<html><body><h3>" + (u == null ? "Not logged in" : u.get("name") + " logged in") + "</h3></body></html>";
        });
        // the logged-in user scanned (scanStatus 1), refused (2) or confirmed (3) a login code of that page
        s.route("/mobile/SCANCODE.shtm", r -> {
            String uid = r.param("userID"), uuid = String.valueOf(r.param("uuid")), status = r.param("scanStatus");
            if (!signedWithToken(st, r.param("pkey"), uid + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            if (uid == null || !uid.equals(st.sessions.get(String.valueOf(r.param("sid"))))) return err("0", "请先登录");
            if (!"".equals(st.webLogins.get(uuid))) return err("0", "二维码无效或已使用");
            if ("2".equals(status)) {
                st.webLogins.remove(uuid);
                return Store.map("code", "1", "msg", "已取消登录");
            }
            if ("3".equals(status)) st.webLogins.put(uuid, uid);
            return Store.map("code", "1", "msg", "3".equals(status) ? "登录成功" : "请确认登录");
        });
        // a code for binding a phone to the account (the new one must be bound to no other account)
        s.route("/mobile/send_note_verify_code.shtm", r -> {
            String phone = r.param("phone");
            if (!signedWithToken(st, r.param("pkey"), phone + r.param("time") + r.param("platformSource") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            if (phone == null || !phone.matches("1\\d{10}")) return err("-100", "bad phone number");
            if (find(st.users, "mobile", phone) != null) return err("-2", "phone bound to an account");
            Map<String, Object> m = sent(st, phone, null);
            m.put("codeVerify", m.remove("verifycode"));
            return m;
        });
        // the agreement pages that the about, login and settings screens open (on the hosts they name)
        s.route("/mobile/agreement/newPrivacyPolicy.shtm", r -> StartRoutes.doc("Privacy policy", st));
        s.route("/mobile/agreement/serviceAgreement.shtm", r -> StartRoutes.doc("User agreement", st));
        s.route("/mobile/agreement/authority.shtm", r -> StartRoutes.doc("Permissions the app asks for", st));
        // the register page that the login screen opens: accounts are opened by the schools
        s.route("/mobile/wap/register/zsxtRegister.shtm", r -> {
            StringBuilder page = new StringBuilder("<html><body><h3>Register</h3><p>Your school opens your account; ask its office:</p><ul>");
            for (Map<String, Object> school : st.schools) page.append("<li>").append(school.get("schoolName")).append("</li>");
            return page.append("</ul></body></html>").toString();
        });
        // the login warning page of an account: where it is in use now
        s.route("/mobile/userWarning.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("uid"));
            if (u == null || !signedWithToken(st, r.param("pkey"), r.param("uid") + r.param("platformSource") + r.param("version") + r.param("time"))) {
                return "<html><body><h3>Sign in again</h3></body></html>";
            }
            StringBuilder page = new StringBuilder("<html><body><h3>" + u.get("name") + "</h3><p>Devices in use:</p><ul>");
            for (Map<String, Object> d : devicesOf(st, u.get("uid"))) if ("1".equals(d.get("stat"))) page.append("<li>").append(d.get("mname")).append("</li>");
            return page.append("</ul></body></html>").toString();
        });
        // the office file preview service (officeview.example/?furl=...): a page naming the file it shows
        s.route("/", r -> {
            String url = r.param("furl", "");
            return "<html><body><h3>Preview</h3><p>" + url.substring(url.lastIndexOf('/') + 1) + "</p></body></html>";
        });
    }

    /** Provinces (id, name) and their cities (id, province id, name) of the area picker. */
    private static final String[][] PROVINCES = {{"11", "北京"}, {"51", "四川"}};
    private static final String[][] CITIES = {{"1101", "11", "东城区"}, {"1108", "11", "海淀区"}, {"5101", "51", "成都"},
            {"5107", "51", "绵阳"}};

    private static String name(String[][] table, String id) {
        for (String[] row : table) if (row[0].equals(id)) return row[row.length - 1];
        return null;
    }

    /** The profile: what it holds, its fields and area changed, an avatar uploaded. */
    private static void profile(SchoolServer s, Store st) {
        s.route("/mobile/USER_DATA.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (!signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            if (u == null) return err("0", "no such user");
            String[] keys = {"iconUrl", "nickName", "sex", "address", "birthday", "mobile", "email", "province", "city", "sign"};
            Map<String, Object> data = Store.map("fullName", u.get("name"));
            int filled = 0;
            for (String k : keys) {
                Object v = u.getOrDefault(k, "");
                data.put(k.equals("mobile") ? "mobilePhone" : k, v);
                if (!"".equals(v)) filled++;
            }
            data.put("fullC", filled * 100 / keys.length + "%");
            return Store.map("code", "1", "uid", u.get("uid"), "userdata", data);
        });
        s.route("/mobile/GET_AREAINFO.shtm", r -> {
            if (!signedWithToken(st, r.param("pkey"), r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            List<Object> provinces = new ArrayList<>(), areas = new ArrayList<>();
            for (String[] p : PROVINCES) provinces.add(Store.map("provinceID", Integer.valueOf(p[0]), "provinceName", p[1]));
            for (String[] c : CITIES) areas.add(Store.map("areaID", Integer.valueOf(c[0]), "parentAreaID", Integer.valueOf(c[1]), "areaName", c[2]));
            return Store.map("code", "1", "provinceList", provinces, "areaList", areas);
        });
        s.route("/mobile/MODIFY_USER_DATA.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (!signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            if (u == null) return err("0", "no such user");
            Map<String, Object> holder = find(st.users, "mobile", r.param("mobilePhone"));
            if (holder != null && holder != u) return err("-2", "phone bound to another account");
            String province = r.param("province"), city = r.param("city");
            if (province != null && (name(PROVINCES, province) == null || name(CITIES, city) == null)) return err("0", "no such area");
            // a phone is bound only with the code that was sent to it
            String phone = r.param("mobilePhone"), code = r.param("verifyCode");
            if (phone != null && (code == null || !code.equals(st.smsCodes.get(phone)))) return err("0", "验证码错误");
            if (phone != null) st.smsCodes.remove(phone);
            String[][] fields = {{"iconUrl", "iconUrl"}, {"nickName", "nickName"}, {"sex", "sex"}, {"birthday", "birthday"},
                    {"fullName", "name"}, {"mobilePhone", "mobile"}, {"email", "email"}, {"sign", "sign"}, {"province", "province"}, {"city", "city"}};
            for (String[] f : fields) if (r.param(f[0]) != null) u.put(f[1], r.param(f[0]));
            if (province != null) u.put("address", name(PROVINCES, province) + name(CITIES, city));
            return Store.map("code", "1", "msg", "修改成功");
        });
        // a picture is uploaded through FaqRoutes (FAQ_PICTURE_URL_INTERFACE), which counts it in st.uploads
        s.route("/mobile/USER_UPLOAD_INFO.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("uid"));
            if (!signedWithToken(st, r.param("pkey"), r.param("uid") + r.param("imgurl") + r.param("time") + Store.PERSONAL_KEY3)) {
                return err("101", "key expired");
            }
            if (u == null) return err("0", "no such user");
            u.put("iconUrl", r.param("imgurl"));
            return Store.map("code", "1", "msg", "ok");
        });
    }

    private static void password(SchoolServer s, Store st) {
        // a code for resetting the password of an account, sent to the phone it has bound
        s.route("/mobile/USER_CHECK_USERNAMEANDPHONE.shtm", r -> {
            String name = r.param("username"), phone = r.param("phone");
            if (!signedWithToken(st, r.param("pkey"), name + phone + r.param("time") + r.param("platformSource") + Store.PERSONAL_KEY)) {
                return err("101", "key expired");
            }
            Map<String, Object> u = st.user(name);
            if (u == null || !phone.equals(u.get("mobile"))) return err("0", "账号与手机号不匹配");
            return sent(st, phone, u);
        });
        s.route("/mobile/USER_MODIFY_PASSWORD.shtm", r -> {
            String uid = r.param("uid"), pw = r.param("passwd"), code = r.param("verifyCode");
            if (!md5(uid + pw + code + r.param("ptime") + Store.PERSONAL_KEY).equals(r.param("pkey"))) return err("0", "pkey error");
            Map<String, Object> u = find(st.users, "uid", uid);
            if (u == null || code == null || !code.equals(st.smsCodes.get(u.get("mobile")))) return err("0", "验证码错误");
            st.smsCodes.remove(u.get("mobile"));
            u.put("password", pw);
            return Store.map("code", "1", "msg", "ok");
        });
    }

    /** How many devices an account may use at once. */
    static final int DEVICE_LIMIT = 2;

    private static List<Map<String, Object>> devicesOf(Store st, Object uid) {
        return st.boundDevices.computeIfAbsent(String.valueOf(uid), k -> new CopyOnWriteArrayList<>());
    }

    private static long inUse(List<Map<String, Object>> devices) {
        return devices.stream().filter(d -> "1".equals(d.get("stat"))).count();
    }

    /**
     * Null when the login's device (mid) may be used, binding it when new; else the answer that sends the app to the
     * device screens: -12 all places taken, -18 this device was replaced by another. A login with no device id is let in.
     */
    static Map<String, Object> deviceRefusal(Store st, Map<String, Object> u, SchoolServer.Req r) {
        String mid = r.param("mid", "");
        if (mid.isEmpty()) return null;
        List<Map<String, Object>> devices = devicesOf(st, u.get("uid"));
        Map<String, Object> known = find(devices, "mid", mid);
        String code = null;
        if (known != null && "0".equals(known.get("stat"))) code = "-18";
        else if (known == null && inUse(devices) >= DEVICE_LIMIT) code = "-12";
        else if (known == null) devices.add(Store.map("id", String.valueOf(8000 + RANDOM.nextInt(1000)), "mid", mid,
                "mname", r.param("mname", mid), "stat", "1"));
        return code == null ? null : Store.map("code", code, "msg", "device limit", "ssouid", u.get("uid"),
                "username", u.get("username"), "mobilePhone", u.get("mobile"));
    }

    private static void devices(SchoolServer s, Store st) {
        s.route("/mobile/DEVICELIST.shtm", r -> {
            String uid = r.param("userID");
            if (!signedWithToken(st, r.param("pkey"), uid + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY)) {
                return err("101", "key expired");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> d : devicesOf(st, uid)) {
                if ("1".equals(d.get("stat"))) list.add(Store.map("id", d.get("id"), "mname", d.get("mname"), "stat", d.get("stat")));
            }
            return Store.map("code", "1", "msg", "ok", "deviceList", list);
        });
        // frees the place of one device in use
        s.route("/mobile/CLEARDEVICE.shtm", r -> {
            String uid = r.param("userID");
            if (!signedWithToken(st, r.param("pkey"), uid + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY)) {
                return err("101", "key expired");
            }
            Map<String, Object> d = find(devicesOf(st, uid), "id", r.param("id"));
            if (d == null || !"1".equals(d.get("stat"))) return err("0", "no such device");
            d.put("stat", "0");
            return Store.map("code", "1", "msg", "ok");
        });
        // takes a replaced device (mid) into use again, where a place is free
        s.route("/mobile/RECOVERYDEVICE.shtm", r -> {
            String uid = r.param("userID");
            if (!signedWithToken(st, r.param("pkey"), uid + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY)) {
                return err("101", "key expired");
            }
            List<Map<String, Object>> devices = devicesOf(st, uid);
            Map<String, Object> d = find(devices, "mid", r.param("mid"));
            if (d == null) return err("0", "no such device");
            if (inUse(devices) >= DEVICE_LIMIT) return err("0", "no free place");
            d.put("stat", "1");
            return Store.map("code", "1", "msg", "ok");
        });
    }

    /** The schools a teacher teaches in: "schoolIDs" where the account has several, else its school. */
    @SuppressWarnings("unchecked")
    static List<String> schoolsOf(Map<String, Object> u) {
        Object ids = u.get("schoolIDs");
        return ids instanceof List ? (List<String>) ids : List.of(String.valueOf(u.get("schoolID")));
    }

    private static void schools(SchoolServer s, Store st) {
        st.schools.add(Store.map("schoolID", "2", "schoolName", "Second Middle School"));
        s.route("/mobile/GETSCHOOLLISTBYTEA.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (!signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY)) {
                return err("101", "key expired");
            }
            if (u == null || !"1".equals(u.get("role"))) return err("0", "not a teacher");
            List<Object> list = new ArrayList<>();
            for (String id : schoolsOf(u)) {
                Map<String, Object> c = find(st.classes, "schoolID", id);
                list.add(Store.map("schoolID", id, "schoolName", find(st.schools, "schoolID", id).get("schoolName"),
                        "classID", c == null ? "" : c.get("classID")));
            }
            return Store.map("code", "1", "schoolList", list);
        });
        s.route("/mobile/SAVETEALOGINSCHOOL.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (!signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY)) {
                return err("101", "key expired");
            }
            if (u == null || !schoolsOf(u).contains(r.param("schoolID"))) return err("0", "not a school of this teacher");
            u.put("schoolID", r.param("schoolID"));
            return Store.map("code", "1", "msg", "ok");
        });
    }

    /** WeChat users of the sign-in stand-in: openid, unionid, nickname. */
    private static final String[][] WECHAT_USERS = {{"o-li-lei", "u-li-lei", "李雷"}, {"o-wang-fang", "u-wang-fang", "王芳"}};

    /**
     * A plain stand-in for WeChat's sign-in service (api.weixin.qq.com, reached through the test's routing of https):
     * a user authorizes the app and gets a code; the app trades it for a token and reads the user's union id.
     */
    private static void weChat(SchoolServer s, Store st) {
        // In WeChat the user grants access inside WeChat, and the code comes back through the
        // redirect or the SDK. Here the caller names the user by openid and gets the code straight
        // back as JSON. Errcode 40013 is used for an unknown user too, where WeChat uses it only
        // for an invalid appid.
        s.route("/sns/oauth2/authorize", r -> {
            if (!Store.WX_APPID.equals(r.param("appid")) || wechatUser(r.param("openid")) == null) return Store.map("errcode", 40013, "errmsg", "invalid appid or user");
            String code = UUID.randomUUID().toString().replace("-", "");
            st.wxCodes.put(code, r.param("openid"));
            return Store.map("code", code);
        });
        s.route("/sns/oauth2/access_token", r -> {
            String openid = r.param("code") == null ? null : st.wxCodes.remove(r.param("code"));
            if (!Store.WX_APPID.equals(r.param("appid")) || !Store.WX_KEY.equals(r.param("secret")) || openid == null) {
                return Store.map("errcode", 40029, "errmsg", "invalid code");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            st.wxTokens.put(token, openid);
            return Store.map("access_token", token, "expires_in", 7200, "openid", openid, "scope", "snsapi_userinfo");
        });
        s.route("/sns/userinfo", r -> {
            String openid = st.wxTokens.get(String.valueOf(r.param("access_token")));
            if (openid == null || !openid.equals(r.param("openid"))) return Store.map("errcode", 40001, "errmsg", "invalid token");
            String[] u = wechatUser(openid);
            // WeChat's userinfo also returns sex, province, city, country, headimgurl and
            // privilege; this gives only openid, unionid and nickname.
            return Store.map("openid", u[0], "unionid", u[1], "nickname", u[2]);
        });
        // binds the WeChat union id to the logged-in account (-1: bound to another account)
        s.route("/mobile/BINGWXBYACCOUNT.shtm", r -> {
            Map<String, Object> u = find(st.users, "uid", r.param("userID"));
            if (!signedWithToken(st, r.param("pkey"), r.param("userID") + r.param("platformSource") + r.param("version") + r.param("time") + Store.PERSONAL_KEY)) {
                return err("101", "key expired");
            }
            Map<String, Object> holder = find(st.users, "unionID", r.param("unionID"));
            if (u == null) return err("0", "no such user");
            if (holder != null && holder != u) return err("-1", "bound to another account");
            u.put("unionID", r.param("unionID"));
            return Store.map("code", "1", "msg", "ok");
        });
    }

    private static String[] wechatUser(String openid) {
        for (String[] u : WECHAT_USERS) if (u[0].equals(openid)) return u;
        return null;
    }

    /** Sends a new six-digit code to the phone (kept in the Store); the answer carries its MD5 with the notify key. */
    private static Map<String, Object> sent(Store st, String phone, Map<String, Object> u) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st.smsCodes.put(phone, code);
        Map<String, Object> m = Store.map("code", "1", "msg", "sent", "verifycode", md5(code + Store.NOTIFY_KEY));
        if (u != null) m.put("uid", u.get("uid"));
        return m;
    }
}
