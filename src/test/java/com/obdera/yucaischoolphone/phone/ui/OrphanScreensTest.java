package com.obdera.yucaischoolphone.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens that nothing in the app opens, each opened by an intent with the extras its own code reads. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest extends AppTestBase {

    /** Message settings: messages off stops push; quiet hours on keep push silent from 22:00 to 8:00. */
    @Test
    public void messageSettings() throws Exception {
        loginAs("1001", "student1");
        SettingMessageActivity settings = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
        CheckBox messages = settings.findViewById(R.id.notificationType), quiet = settings.findViewById(R.id.disturbType);
        quiet.setChecked(!quiet.isChecked());
        quiet.setChecked(true);
        assertTrue(AppPreferences.getInstance().isReadDisturbCheck());
        messages.setChecked(true);
        messages.setChecked(false);
        assertFalse(AppPreferences.getInstance().isReceiveMsg());
        android.content.SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE);
        assertTrue(push.getBoolean("stopped", false));
        assertEquals(22 * 60, push.getInt("silence_start", -1));
        assertEquals(8 * 60, push.getInt("silence_end", -1));
    }

    /** File preview: with no reader core on the device the file goes to another app; the web preview names the file. */
    @Test
    public void filePreviews() throws Exception {
        loginAs("2001", "teacher1");
        File doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lesson-plan.pdf");
        Files.write(doc.toPath(), "%PDF-1.4".getBytes());
        FileDisplayActivity local = Robolectric.buildActivity(FileDisplayActivity.class,
                new Intent().putExtra("path", doc.getPath())).setup().get();
        Intent other = shadowOf(local).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("application/pdf", other.getType());
        assertTrue(local.isFinishing());

        FileDisplayWebActivity web = Robolectric.buildActivity(FileDisplayWebActivity.class, new Intent()
                .putExtra("filepath", "http://127.0.0.1:18765/files/lesson-plan.docx").putExtra("theme", "教案")).setup().get();
        assertTrue(SettingJobsTest.page(web).contains("lesson-plan.docx"));
    }

    /** The question page shows the page and title given; the login warning lists the devices of the account. */
    @Test
    public void questionAndLoginWarningPages() throws Exception {
        loginAs("2001", "teacher1");
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, new Intent().putExtra("title", "常见问题")
                .putExtra("page", "http://api.example/mobile/agreement/serviceAgreement.shtm")).setup().get();
        assertTrue(texts(question).contains("常见问题"));
        assertTrue(SettingJobsTest.page(question).contains("User agreement"));

        UserWarningWebActivity warning = Robolectric.buildActivity(UserWarningWebActivity.class,
                new Intent().putExtra("uid", "2001").putExtra("username", "teacher1")).setup().get();
        String page = SettingJobsTest.page(warning);
        assertTrue(page.contains("<h3>Wang Fang</h3>") && page.contains("MatePad 11"));
    }
}
