/*
 * Drives the personal centre and the profile editor under Robolectric by clicking views found by
 * their text and feeding activity results back by hand. Each change is checked against the live
 * user map in the SchoolServer store. Tests that edit student1 copy that map first and write the
 * copy back into the same map in finally, so later tests see the original profile. openPersonal,
 * find, editText and tap are also used by the password-retrieval tests.
 */
package com.obdera.yucaischoolphone.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.jpush.service.JpushService;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.wheel.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import schoolserver.SchoolServer;
import schoolserver.Store;

/** The personal centre and the profile, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest extends AppTestBase {

    /** Logs in and opens the personal centre from the category home's header, as a user taps it. */
    public static PersonalActivity openPersonal(String uid, String name) throws Exception {
        // The path goes home screen, then category main screen, then personal centre, each reached
        // through follow just as a user's taps would reach it.
        YCMainActivity home = loginAs(uid, name);
        home.findViewById(R.id.iv_zjb).performClick();
        MainActivity main = follow(home);
        // The left header may not exist right after the main screen starts, so the test waits
        // until it can be found.
        assertTrue(await(() -> main.findViewById(R.id.left_ll) != null));
        main.findViewById(R.id.left_ll).performClick();
        return follow(main);
    }

    /** The view that shows the text, or null. */
    static View find(View view, String text) {
        // The search is depth-first in child order and needs an exact text match, so the first of
        // several equal labels wins and a label that only contains the text does not match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The teacher's centre shows the name from the login reply and the menu; logging out clears the push alias. */
    @Test
    public void personalCentreAndLogout() throws Exception {
        PersonalActivity personal = openPersonal("2001", "teacher1");
        assertTrue(texts(personal).containsAll(Arrays.asList("Wang Fang", "问题反馈", "关于我们", "在线客服", "设置", "退出当前账号")));
        // Starting the push service stores the logged-in uid as the alias in the jpush
        // preferences, which is the value that logout must clear.
        Robolectric.buildService(JpushService.class).create().startCommand(0, 1);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("2001", app.getSharedPreferences("jpush", 0).getString("alias", null));

        ((View) find(personal.getWindow().getDecorView(), "退出当前账号").getParent()).performClick();
        // awaitDialog(null) waits for the next dialog, here the exit confirmation.
        ExitDialog exit = (ExitDialog) awaitDialog(null);
        exit.getContentView().exitButton.performClick();
        Intent next = shadowOf(personal).getNextStartedActivity();
        assertEquals(YCMainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PageExtra.isLogin());
        assertEquals("", PageExtra.getUid());
        // The alias is expected to be an empty string, not removed, because a removed key would
        // give the default null.
        assertEquals("", app.getSharedPreferences("jpush", 0).getString("alias", null));
    }

    static EditText editText(View view) {
        // Like find, this is a depth-first search, and it returns the first EditText in child
        // order.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the row or item that shows the text (its nearest parent with a click listener). */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertTrue("no " + text, v != null);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** A birthday picked in another year than this one is saved with the month picked. */
    @Test
    public void birthdayKeepsThePickedMonth() throws Exception {
        // me is the store's live map, and the app's save writes into it, so the copy in saved is
        // what finally restores in place.
        Map<String, Object> me = SchoolServer.startOnce().store.user("student1"), saved = new HashMap<>(me);
        try {
            PersonalActivity personal = openPersonal("1001", "student1");
            personal.findViewById(R.id.real_info).performClick();
            PersonalInfoActivity info = follow(personal);
            View root = info.getWindow().getDecorView();
            // The sex label appears only after the profile reply arrives, which shows the screen
            // is filled before rows are tapped.
            assertTrue(await(() -> find(root, "男") != null));
            tap(root, "生日");
            Dialog picker = awaitDialog(null);
            ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(90);
            ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(2);
            picker.findViewById(R.id.tv_ok).performClick();
            // The test expects year item 90 to be thirty years before this year, and month item 2
            // to be March, which gives the "-03-" in the saved date. For example, in 2025 the date
            // must start with "1995-03-".
            String month = (Calendar.getInstance().get(Calendar.YEAR) - 30) + "-03-";
            // Only the year and month are checked, so the day picked does not matter.
            assertTrue(await(() -> String.valueOf(me.get("birthday")).startsWith(month)));
        } finally {
            me.clear();
            me.putAll(saved);
        }
    }

    /** Avatar from the album, cropped and uploaded; sex, area and nickname changed; all shown again after a reload. */
    @Test
    public void editProfileAndReload() throws Exception {
        Store store = SchoolServer.startOnce().store;
        Map<String, Object> me = store.user("student1"), saved = new HashMap<>(me);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            PersonalActivity personal = openPersonal("1001", "student1");
            personal.findViewById(R.id.real_info).performClick();
            PersonalInfoActivity info = follow(personal);
            View root = info.getWindow().getDecorView();
            assertTrue(await(() -> find(root, "男") != null));

            tap(root, "头像");
            tap(awaitDialog(null).getWindow().getDecorView(), "从相册选择");
            // Both the album pick and the crop go through startActivityForResult, and the test
            // delivers each result by hand with receiveResult.
            ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
            assertEquals(28, album.requestCode);
            File picture = new File(info.getCacheDir(), "picked.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // A blank 200 x 200 PNG in the cache directory stands in for the picked picture,
                // and its file URI is handed back as the album result.
                Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
            // The crop screen is built from the intent the profile screen sent, and its result
            // code and intent are passed back to the profile screen.
            CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
            cropper.findViewById(R.id.btn_crop).performClick();
            shadowOf(info).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
            // The expected URL assumes the server numbers uploads from 1 in order. With 3 uploads
            // already stored, the avatar is expected at /upload/4.jpg.
            String uploaded = "http://127.0.0.1:18765/upload/" + (store.uploads.size() + 1) + ".jpg";
            assertTrue(await(() -> uploaded.equals(store.user("student1").get("iconUrl"))));
            // The new avatar URL must reach the server's user record and also the local cache for
            // uid 1001.
            assertTrue(await(() -> uploaded.equals(AppPreferences.getInstance().getImageUrl("1001"))));

            tap(root, "男");
            tap(awaitDialog(null).getWindow().getDecorView(), "女");
            // The test expects the server to store sex as "0" after the female option is picked.
            assertTrue(await(() -> "0".equals(store.user("student1").get("sex")) && find(root, "女") != null));

            tap(root, "所在地");
            Dialog area = awaitDialog(null);
            WheelView cities = area.findViewById(R.id.day);
            // The city wheel fills only after the province data loads, so the test waits for its
            // two items before it selects item 1.
            assertTrue(await(() -> cities.getViewAdapter() != null && cities.getViewAdapter().getCount() == 2));
            cities.setCurrentItem(1);
            area.findViewById(R.id.tv_ok).performClick();
            // The area text is checked on the screen and then in the store.
            assertTrue(await(() -> find(root, "北京海淀区") != null));
            assertEquals("北京海淀区", store.user("student1").get("address"));

            tap(root, "昵称");
            ShadowActivity.IntentForResult nick = shadowOf(info).getNextStartedActivityForResult();
            PersonalModifyActivity modify = Robolectric.buildActivity(PersonalModifyActivity.class, nick.intent).setup().get();
            editText(modify.getWindow().getDecorView()).setText("Lei");
            tap(modify.getWindow().getDecorView(), "保存");
            assertTrue(await(modify::isFinishing));
            // The nickname is saved on the modify screen, and its result is handed back to the
            // profile screen, which then shows it.
            shadowOf(info).receiveResult(nick.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
            assertTrue(find(root, "Lei") != null);
            // The nickname and the signature are edited on the same modify screen, so this check
            // confirms the nickname was not also saved as the signature.
            assertFalse("a nickname is no signature", "Lei".equals(PageExtra.getSign()));

            // A new profile screen loads the profile again from the server, so every edit above
            // must have reached the store.
            PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
            assertTrue(await(() -> texts(again).containsAll(Arrays.asList("Lei", "女", "北京海淀区", "Li Lei", "资料完整度 70%"))));
        } finally {
            me.clear();
            me.putAll(saved);
        }
    }

    /** A signature of the full 30 characters, selected and typed over, takes the new text. */
    @Test
    public void fullSignatureTypedOver() throws Exception {
        PersonalActivity personal = openPersonal("1001", "student1");
        personal.findViewById(R.id.real_info).performClick();
        PersonalInfoActivity info = follow(personal);
        tap(info.getWindow().getDecorView(), "签名档");
        ShadowActivity.IntentForResult sign = shadowOf(info).getNextStartedActivityForResult();
        PersonalModifyActivity modify = Robolectric.buildActivity(PersonalModifyActivity.class, sign.intent).setup().get();
        EditText text = editText(modify.getWindow().getDecorView());
        text.setText("Lessons every day, from 8 to 4");
        // The text is exactly 30 characters long, so replacing 0 to 30 covers all of it, which
        // only works if the field kept all 30 characters.
        text.getText().replace(0, 30, "Hello");
        assertEquals("Hello", text.getText().toString());
    }

    /** The avatar uploaded is the cropped part of the picked picture, scaled to 160 x 160. */
    @Test
    public void croppedAvatarIsUploaded() throws Exception {
        Store store = SchoolServer.startOnce().store;
        Map<String, Object> me = store.user("student1"), saved = new HashMap<>(me);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            PersonalActivity personal = openPersonal("1001", "student1");
            personal.findViewById(R.id.real_info).performClick();
            PersonalInfoActivity info = follow(personal);
            tap(info.getWindow().getDecorView(), "头像");
            tap(awaitDialog(null).getWindow().getDecorView(), "从相册选择");
            ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
            File picture = new File(info.getCacheDir(), "picked.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // A 400 x 300 picture is used here so that the upload has to be both cropped and
                // scaled to come out square.
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
            CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
            cropper.findViewById(R.id.btn_crop).performClick();
            shadowOf(info).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
            String uploaded = "http://127.0.0.1:18765/upload/" + (store.uploads.size() + 1) + ".jpg";
            assertTrue(await(() -> uploaded.equals(store.user("student1").get("iconUrl"))));
            // The avatar is downloaded back from the server and decoded, so the size checked is
            // that of the stored file, not the one on screen.
            try (InputStream in = new URL(uploaded).openStream()) {
                Bitmap avatar = BitmapFactory.decodeStream(in);
                assertEquals(160, avatar.getWidth());
                assertEquals(160, avatar.getHeight());
            }
        } finally {
            me.clear();
            me.putAll(saved);
        }
    }
}
