package com.obdera.yucaischoolphone.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.jpush.service.JpushService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The personal centre and the profile, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest extends AppTestBase {

    /** Logs in and opens the personal centre from the category home's header, as a user taps it. */
    static PersonalActivity openPersonal(String uid, String name) throws Exception {
        YCMainActivity home = loginAs(uid, name);
        home.findViewById(R.id.iv_zjb).performClick();
        MainActivity main = follow(home);
        assertTrue(await(() -> main.findViewById(R.id.left_ll) != null));
        main.findViewById(R.id.left_ll).performClick();
        return follow(main);
    }

    /** The view that shows the text, or null. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** J11: the teacher's centre shows the name from the login reply and the menu; logging out clears the push alias. */
    @Test
    public void personalCentreAndLogout() throws Exception {
        PersonalActivity personal = openPersonal("2001", "teacher1");
        assertTrue(texts(personal).containsAll(Arrays.asList("Wang Fang", "问题反馈", "关于我们", "在线客服", "设置", "退出当前账号")));
        Robolectric.buildService(JpushService.class).create().startCommand(0, 1);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("2001", app.getSharedPreferences("jpush", 0).getString("alias", null));

        ((View) find(personal.getWindow().getDecorView(), "退出当前账号").getParent()).performClick();
        ExitDialog exit = (ExitDialog) awaitDialog(null);
        exit.getContentView().exitButton.performClick();
        Intent next = shadowOf(personal).getNextStartedActivity();
        assertEquals(YCMainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PageExtra.isLogin());
        assertEquals("", PageExtra.getUid());
        assertEquals("", app.getSharedPreferences("jpush", 0).getString("alias", null));
    }
}
