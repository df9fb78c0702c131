package com.obdera.yucaischoolphone.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.PhoneLoginJobsTest;
import com.obdera.yucaischoolphone.phone.ui.PhoneumberLoginActivity;
import com.obdera.yucaischoolphone.phone.ui.YCMainActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * WeChat login and binding a WeChat account to a school account. WeChat itself is absent: the test answers the
 * callback screen as the WeChat app does, with the code that the sign-in stand-in issued when the user authorized.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryJobsTest extends AppTestBase {

    /** https requests of this JVM reach the server stand-in (which stands in for WeChat's sign-in service too). */
    @BeforeClass
    public static void routeHttps() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", "127.0.0.1", SchoolServer.PORT, u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test class of this JVM
        }
    }

    @After
    public void unbind() throws Exception {
        SchoolServer.startOnce().store.user("student1").remove("unionID");
        PageExtra.setIsThird(false);
    }

    /** The code WeChat's sign-in service gives when the WeChat user authorizes the app. */
    private static String authorize(String openid) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + SchoolServer.PORT + "/sns/oauth2/authorize?appid=wx00yucaischool&openid="
                + openid).openStream()) {
            return (String) JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("code");
        }
    }

    /** What WeChat sends back to the app's callback screen after an authorization, as the SDK builds it. */
    private static WXEntryActivity answer(String openid, String state) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = authorize(openid);
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=wx00yucaischool";
        int sdkVersion = 0x27000D41;
        Intent intent = new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_wxapi_command_type", 1)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /** Binding: logged in as student1, the WeChat user who authorized is bound; one bound elsewhere is refused. */
    @Test
    public void bindWeChatToTheAccount() throws Exception {
        Map<String, Object> teacher = SchoolServer.startOnce().store.user("teacher1");
        teacher.put("unionID", "u-wang-fang");
        try {
            loginAs("1001", "student1");
            answer("o-wang-fang", "boundwxin");
            assertTrue(await(() -> "此微信号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast())));
            WXEntryActivity bind = answer("o-li-lei", "boundwxin");
            assertTrue(await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(bind.isFinishing());
            assertEquals("u-li-lei", SchoolServer.startOnce().store.user("student1").get("unionID"));
        } finally {
            teacher.remove("unionID");
        }
    }

    /** Login: from the login screen's WeChat button; a WeChat user bound to no account is refused, a bound one logs in. */
    @Test
    public void logInWithWeChat() throws Exception {
        SchoolServer.startOnce().store.user("student1").put("unionID", "u-li-lei");
        PhoneLoginJobsTest.startLoggedOut();
        PhoneumberLoginActivity login = Robolectric.buildActivity(PhoneumberLoginActivity.class).setup().get();
        login.findViewById(R.id.iv_wx_login).performClick();
        WXEntryActivity refused = answer("o-wang-fang", "login");
        String notBound = refused.getString(R.string.login_weixin_error_user);
        assertTrue(await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && texts(ShadowToast.getLatestToast().getView()).contains(notBound)));
        assertTrue(refused.isFinishing());

        login.findViewById(R.id.iv_wx_login).performClick();
        WXEntryActivity callback = answer("o-li-lei", "login");
        YCMainActivity home = follow(callback);
        assertEquals("1001", PageExtra.getUid());
        assertTrue(PageExtra.isThird());
        assertEquals("u-li-lei", PageExtra.getUnionID());
        assertTrue(await(() -> texts(home).contains("Mathematics")));
    }

    /** A login reply that lacks a field of the profile (here the user's sex) still saves the rest of the account. */
    @Test
    public void weChatLoginWithoutTheUsersSexKeepsTheSchool() throws Exception {
        Map<String, Object> student = SchoolServer.startOnce().store.user("student1");
        student.put("unionID", "u-li-lei");
        Object sex = student.remove("sex");
        try {
            PhoneLoginJobsTest.startLoggedOut();
            PageExtra.setSchoolName("");
            follow(answer("o-li-lei", "login"));
            assertEquals("1001", PageExtra.getUid());
            assertEquals("First Middle School", PageExtra.getSchoolName());
        } finally {
            student.put("sex", sex);
        }
    }
}
