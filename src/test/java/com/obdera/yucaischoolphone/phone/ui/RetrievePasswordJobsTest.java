/*
 * Drives the password-retrieval screens under Robolectric. Each flow enters an account, gets an
 * SMS code for the phone bound to it, sets a new password, and then logs in with it. Both the
 * newer chain (RetrievePasswordActivity and what follows it) and the older chain
 * (RetrievePswActivity and what follows it) are covered, including replies that arrive after the
 * screen has been destroyed. SMS codes are read from the SchoolServer store, and the resulting
 * password is checked there too.
 */
package com.obdera.yucaischoolphone.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.CaptchaGenerator;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;
import schoolserver.Store;

/** Retrieving a password by account, SMS code and a new password, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordJobsTest extends AppTestBase {

    /**
     * The flows change student2's password in the store, so after each test it is put back to the
     * one other tests log in with.
     */
    @After
    public void restorePassword() throws Exception {
        SchoolServer.startOnce().store.user("student2").put("password", "123456");
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The toast text may be plain or inside a custom toast view, so either one matches, and the
     * check keeps polling until a matching toast shows.
     */
    private static boolean toastShows(String text) {
        return await(() -> ShadowToast.getLatestToast() != null && (text.equals(ShadowToast.getTextOfLatestToast())
                || ShadowToast.getLatestToast().getView() != null && texts(ShadowToast.getLatestToast().getView()).contains(text)));
    }

    @Test
    public void newPasswordThroughSmsCodeThenLogsIn() throws Exception {
        PhoneLoginJobsTest.startLoggedOut();
        List<String> urls = LoginActivityTest.sentUrls();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_retrePsw).performClick();
        RetrievePasswordActivity account = follow(login);
        type(account, R.id.ed_phone, "nobody");
        // The captcha field gets the generator's current code, so only the account check can fail
        // this step.
        type(account, R.id.ed_identifying, CaptchaGenerator.getInstance().getCode());
        account.findViewById(R.id.rl_btn_next_step).performClick();
        // The unknown account is refused with a toast, and the screen stays where it is.
        assertTrue(toastShows(account.getString(R.string.login_error_user)));

        type(account, R.id.ed_phone, "student2");
        account.findViewById(R.id.rl_btn_next_step).performClick();
        RetrevePswVerificationActivity verify = follow(account);
        // The phone field is filled in with the phone number bound to student2.
        assertEquals("13800000003", ((EditText) verify.findViewById(R.id.re_phone)).getText().toString());
        verify.findViewById(R.id.re_identifying_btn).performClick();
        assertTrue(toastShows("验证码已成功发送到您的手机"));
        Store store = SchoolServer.startOnce().store;
        String code = store.smsCodes.get("13800000003");
        // The code typed is one guaranteed to differ from the real one: "000000" unless that is
        // the real code, in which case "000001".
        type(verify, R.id.re_identifying, code.equals("000000") ? "000001" : "000000");
        verify.findViewById(R.id.rl_okbtn).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.re_identifying, code);
        verify.findViewById(R.id.rl_okbtn).performClick();

        ResetPasswordActivity reset = follow(verify);
        type(reset, R.id.ed_password, "abc1234");
        type(reset, R.id.ed_password_repeat, "abc1235");
        reset.findViewById(R.id.rl_okbtn).performClick();
        assertTrue(toastShows(reset.getString(R.string.check_psw_notsame)));
        type(reset, R.id.ed_password_repeat, "abc1234");
        reset.findViewById(R.id.rl_okbtn).performClick();
        // A successful reset goes back to the login screen.
        LoginActivity again = follow(reset);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abc1234", store.user("student2").get("password"));
        // The new password must also go in the request body, not in the URL.
        LoginActivityTest.assertPasswordInBody(urls, "USER_MODIFY_PASSWORD");

        type(again, R.id.user_editText, "student2");
        type(again, R.id.psw_editText, "abc1234");
        again.findViewById(R.id.login_btn_submit).performClick();
        // Reaching the next screen and reading uid 1002 shows the new password works.
        follow(again);
        assertEquals("1002", PageExtra.getUid());
    }

    /** The older chain: the account's check answered after the user has gone back is dropped, not a crash. */
    @Test
    public void accountCheckAnsweredAfterLeaving() throws Exception {
        PhoneLoginJobsTest.startLoggedOut();
        ActivityController<RetrievePswActivity> account = Robolectric.buildActivity(RetrievePswActivity.class).setup();
        PersonalJobsTest.editText(account.get().getWindow().getDecorView()).setText("student2");
        PersonalJobsTest.tap(account.get().getWindow().getDecorView(), "下一步");
        // The activity is destroyed while the account check is still unanswered.
        account.pause().stop().destroy();
        long left = System.currentTimeMillis();
        // The await result is ignored; the call only lets two seconds pass so the late reply can
        // arrive.
        await(() -> System.currentTimeMillis() > left + 2000);
        // No screen is started from the destroyed activity.
        assertNull(shadowOf(account.get()).getNextStartedActivity());
    }

    /** The older chain: the new password's answer that comes after the user has gone back is dropped, not a crash. */
    @Test
    public void newPasswordAnsweredAfterLeaving() throws Exception {
        PhoneLoginJobsTest.startLoggedOut();
        ActivityController<PersonalPswActivity> reset = Robolectric.buildActivity(PersonalPswActivity.class).setup();
        // The two password fields are the first two children of the save button's parent, and
        // editText searches inside each one.
        ViewGroup form = (ViewGroup) PersonalJobsTest.find(reset.get().getWindow().getDecorView(), "保存").getParent();
        PersonalJobsTest.editText(form.getChildAt(0)).setText("Spring2024");
        PersonalJobsTest.editText(form.getChildAt(1)).setText("Spring2024");
        PersonalJobsTest.tap(form, "保存");
        // The activity is destroyed before the save request is answered.
        reset.pause().stop().destroy();
        long left = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() > left + 2000);
        // After two seconds nothing has been started from the destroyed screen.
        assertNull(shadowOf(reset.get()).getNextStartedActivity());
    }

    /** The older chain: account (an unknown one refused), the bound phone's SMS code, a new password that logs in. */
    @Test
    public void olderChainSetsNewPasswordThenLogsIn() throws Exception {
        PhoneLoginJobsTest.startLoggedOut();
        List<String> urls = LoginActivityTest.sentUrls();
        RetrievePswActivity account = Robolectric.buildActivity(RetrievePswActivity.class).setup().get();
        EditText name = PersonalJobsTest.editText(account.getWindow().getDecorView());
        name.setText("nobody");
        PersonalJobsTest.tap(account.getWindow().getDecorView(), "下一步");
        // The older chain also refuses an unknown account with a toast.
        assertTrue(toastShows(account.getString(R.string.login_error_user)));
        name.setText("student2");
        PersonalJobsTest.tap(account.getWindow().getDecorView(), "下一步");

        PersonalRetriePhoneActivity phone = follow(account);
        // On this chain the phone number is typed in by the user, not filled in from the account.
        type(phone, R.id.re_phone, "13800000003");
        phone.findViewById(R.id.re_identifying_btn).performClick();
        assertTrue(toastShows("验证码已成功发送到您的手机"));
        // The real code is taken straight from the store, so it is accepted on the first try.
        type(phone, R.id.re_identifying, SchoolServer.startOnce().store.smsCodes.get("13800000003"));
        phone.findViewById(R.id.re_okbtn).performClick();

        PersonalPswActivity reset = follow(phone);
        ViewGroup form = (ViewGroup) PersonalJobsTest.find(reset.getWindow().getDecorView(), "保存").getParent();
        PersonalJobsTest.editText(form.getChildAt(0)).setText("Spring2024");
        PersonalJobsTest.editText(form.getChildAt(1)).setText("Spring2024");
        PersonalJobsTest.tap(form, "保存");
        LoginActivity login = follow(reset);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // The password in the store is the new one.
        assertEquals("Spring2024", SchoolServer.startOnce().store.user("student2").get("password"));
        LoginActivityTest.assertPasswordInBody(urls, "USER_MODIFY_PASSWORD");

        type(login, R.id.user_editText, "student2");
        type(login, R.id.psw_editText, "Spring2024");
        login.findViewById(R.id.login_btn_submit).performClick();
        follow(login);
        // Logging in with the new password lands on student2's uid.
        assertEquals("1002", PageExtra.getUid());
    }
}
