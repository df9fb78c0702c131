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
