// The school server stand-in's endpoints of login by phone and WeChat, the account, devices, schools and the personal centre (P02).
package schoolserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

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
            String sid = UUID.randomUUID().toString().replace("-", "");
            st.sessions.put(sid, (String) u.get("uid"));
            r.replyHeaders.put("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
            return StartRoutes.loginReply(st, u, sid);
        });
        password(s, st);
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

    /** Sends a new six-digit code to the phone (kept in the Store); the answer carries its MD5 with the notify key. */
    private static Map<String, Object> sent(Store st, String phone, Map<String, Object> u) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st.smsCodes.put(phone, code);
        Map<String, Object> m = Store.map("code", "1", "msg", "sent", "verifycode", md5(code + Store.NOTIFY_KEY));
        if (u != null) m.put("uid", u.get("uid"));
        return m;
    }
}
