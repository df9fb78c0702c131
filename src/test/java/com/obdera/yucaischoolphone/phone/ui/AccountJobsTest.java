package com.obdera.yucaischoolphone.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.obdera.frame.extra.BaseExtra;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.service.UserStore;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;
import schoolserver.Store;

/** The account after login: binding a phone, the device limit, the school of a teacher, changing the phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    private final Map<Map<String, Object>, Map<String, Object>> saved = new IdentityHashMap<>();

    /** A seeded user of the stand-in, whose seed the test puts back afterwards. */
    private Map<String, Object> seed(String name) throws Exception {
        Map<String, Object> u = SchoolServer.startOnce().store.user(name);
        saved.putIfAbsent(u, new HashMap<>(u));
        return u;
    }

    @After
    public void restoreSeeds() {
        saved.forEach((u, copy) -> {
            u.clear();
            u.putAll(copy);
        });
    }

    /** The splash of a consented, guided install whose last session saved the account; returns the screen it opens. */
    static Activity relaunch(String uid, String name) throws Exception {
        grantPermissions();
        AppPreferences.getInstance().setAgreePrivacyPrivileges(true);
        AppPreferences.getInstance().setShowGuide(false);
        ModelApplication.getInstance().initThirdParty();
        UserStore.addUser(uid, name, "123456");
        BaseExtra.setUid(uid);
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** J02 (reply with notify 0) and J07: an account with no phone binds one by SMS code, then reaches home. */
    @Test
    public void accountWithoutPhoneBindsOne() throws Exception {
        Store store = SchoolServer.startOnce().store;
        seed("student2").remove("mobile");
        NewPhoneNumberActivity bind = (NewPhoneNumberActivity) relaunch("1002", "student2");
        type(bind, R.id.check_number, "13800000001");
        bind.findViewById(R.id.check_identifying_btn).performClick();
        assertTrue(await(() -> "手机号已被绑定".equals(ShadowToast.getTextOfLatestToast())));

        type(bind, R.id.check_number, "13900000002");
        bind.findViewById(R.id.check_identifying_btn).performClick();
        assertTrue(await(() -> "验证码已经发送到您的手机，请注意查收".equals(ShadowToast.getTextOfLatestToast())));
        String code = store.smsCodes.get("13900000002");
        type(bind, R.id.check_identifying, code.equals("000000") ? "000001" : "000000");
        bind.findViewById(R.id.check_ok_btn).performClick();
        assertEquals("验证码输入有误", ShadowToast.getTextOfLatestToast());

        type(bind, R.id.check_identifying, code);
        bind.findViewById(R.id.check_ok_btn).performClick();
        YCMainActivity home = follow(bind);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000002", store.user("student2").get("mobile"));
        assertEquals("1002", PageExtra.getUid());
        assertTrue(await(() -> texts(home).contains("Mathematics")));
    }
}
