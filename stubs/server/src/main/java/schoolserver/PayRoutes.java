// The school server stand-in's endpoints of course purchase and pay: the courses a user may still buy with
// their prices, orders made of chosen courses, and the WeChat pay request signed for the user's open order. The
// payment itself is WeChat's: nothing here marks an order paid (WeChat's notice would; tests stand in for it).
package schoolserver;

import static schoolserver.StartRoutes.err;
import static schoolserver.Store.map;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class PayRoutes {

    /** The WeChat app id the app registers (WxConfig) and the merchant's key the pay request is signed with. */
    static final String WX_APP_ID = "YOUR_WECHAT_APP_ID", WX_PARTNER = "1900000109", WX_KEY = "yc-wx-merchant-key";

    private PayRoutes() {
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        s.route("/mobile/selectCourses/mySelCourses.shtm", r -> {
            Map<String, Object> u = Store.find(st.users, "uid", r.param("userID"));
            if (u == null || !signed(st, r.param("pkey"), r.param("schoolID") + r.param("userID") + r.param("platformSource")
                    + r.param("version"), r.param("time") + Store.PERSONAL_KEY3)) return err("0", "pkey error");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : st.coursesOf(u)) {
                if (!owned(st, r.param("userID"), (String) c.get("courseID"))) {
                    list.add(map("courseID", c.get("courseID"), "courseName", c.get("courseName"),
                            "coursePrice", price(st, (String) c.get("courseID"))));
                }
            }
            return map("code", 1, "msg", "", "allowSelect", 1, "courseList", list);
        });
        s.route("/mobile/selectCourses/saveMySelCourses.shtm", r -> {
            String head = r.param("schoolID") + r.param("userID") + r.param("platformSource") + r.param("version");
            String chosen = r.param("courseStr", r.param("liveCourseStr", ""));
            if (!signed(st, r.param("pkey"), r.param("schoolID") + chosen + r.param("userID") + r.param("platformSource")
                    + r.param("version"), r.param("time") + Store.PERSONAL_KEY3)
                    && !signed(st, r.param("pkey"), head, r.param("time") + Store.PERSONAL_KEY3)) {
                return err("0", "pkey error");
            }
            List<String> ids = new ArrayList<>();
            List<Map<String, Object>> lines = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (String id : chosen.split(",")) {
                if (id.isEmpty() || ids.contains(id)) continue;
                if (title(st, id) == null) return err("0", "no such course: " + id);
                if (owned(st, r.param("userID"), id)) return err("0", "course already bought: " + title(st, id));
                ids.add(id);
                lines.add(map("courseTitle", title(st, id), "price", price(st, id)));
                total = total.add(new BigDecimal(price(st, id)));
            }
            if (ids.isEmpty()) return err("0", "no course chosen");
            Map<String, Object> order = map("orderID", String.valueOf(6001 + st.orders.size()), "userID", r.param("userID"),
                    "courseIDs", ids, "money_pay", total.toPlainString(), "paid", false);
            st.orders.add(order);
            return map("code", 1, "msg", "", "money_pay", order.get("money_pay"), "selectedCourseList", lines);
        });
        s.route("/mobile/pay/wxPay/getWXPaySign.shtm", r -> {
            // the app signs its version but does not send it: the released version is checked
            String version = r.param("version", String.valueOf(st.release.get("vername")));
            if (!signed(st, r.param("pkey"), r.param("userID") + r.param("platformSource") + version + r.param("time")
                    + Store.PERSONAL_KEY, "")) return err("0", "pkey error");
            Map<String, Object> open = null;
            for (Map<String, Object> o : Store.all(st.orders, "userID", r.param("userID"))) {
                if (!(Boolean) o.get("paid")) open = o;
            }
            if (open == null) return err("0", "no order to pay");
            open.put("prepayid", "wx" + open.get("orderID") + UUID.randomUUID().toString().substring(0, 8));
            Map<String, String> req = new TreeMap<>(Map.of("appid", WX_APP_ID, "partnerid", WX_PARTNER,
                    "prepayid", (String) open.get("prepayid"), "package", "Sign=WXPay",
                    "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
            StringBuilder text = new StringBuilder();
            req.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
            Map<String, Object> signInfo = new TreeMap<>(req);
            signInfo.remove("package");
            signInfo.put("sign", SchoolServer.md5(text + "key=" + WX_KEY).toUpperCase());
            return map("code", 1, "msg", "", "payBillID", open.get("orderID"), "signInfo", signInfo);
        });
    }

    /** True when pkey is the MD5 of before, one of the keys this server issued, and after. */
    static boolean signed(Store st, String pkey, String before, String after) {
        for (String t : st.tokens.keySet()) {
            if (StartRoutes.tokenValid(st, t) && SchoolServer.md5(before + t + after).equals(pkey)) return true;
        }
        return false;
    }

    /** A course is the user's once an order holding it is paid. */
    static boolean owned(Store st, String uid, String courseID) {
        for (Map<String, Object> o : Store.all(st.orders, "userID", uid)) {
            if ((Boolean) o.get("paid") && ((List<?>) o.get("courseIDs")).contains(courseID)) return true;
        }
        return false;
    }

    /** Courses and live courses cost their "price" (none: free). */
    static String price(Store st, String courseID) {
        Map<String, Object> c = Store.find(st.courses, "courseID", courseID);
        if (c == null) c = Store.find(st.lives, "courseID", courseID);
        return c == null || c.get("price") == null ? "0" : String.valueOf(c.get("price"));
    }

    private static String title(Store st, String courseID) {
        Map<String, Object> c = Store.find(st.courses, "courseID", courseID);
        if (c != null) return (String) c.get("courseName");
        Map<String, Object> live = Store.find(st.lives, "courseID", courseID);
        return live == null ? null : (String) live.get("liveName");
    }
}
