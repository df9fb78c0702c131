/*
 * Starts the app through the launcher activity resolved from the manifest and accepts the first
 * dialog. It then follows each started screen, tapping through the guide when it appears, until
 * YCMainActivity is reached. Finally it waits for seeded text, renders the decor view into a
 * bitmap and writes it as a PNG file.
 */
package com.obdera.yucaischoolphone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obdera.yucaischoolphone.phone.ui.YCMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the app as a first-time user would (launcher from the manifest, consent, guide) against
 * the server stand-in, prints the screen reached and its texts, and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {

    @Test
    public void startReachesHomeScreen() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Restricted to this package, so the first match is the app's own launcher.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        // Granted before launch so that no permission request interrupts the start.
        grantPermissions();
        Activity screen = Robolectric.buildActivity(launcher, main.setClassName(launchers.get(0).activityInfo.packageName,
                launcher.getName())).setup().get();
        // Accepts the first dialog shown by tapping its tv_setting view.
        awaitDialog(null).findViewById(R.id.tv_setting).performClick();
        // Each follow fails the test if no next screen starts within 60 s.
        while (!(screen instanceof YCMainActivity)) {
            screen = follow(screen);
            if (screen.getClass().getSimpleName().equals("GuideActivity")) passGuide(screen);
        }
        Activity home = screen;
        // The outcome is not asserted, so the screenshot is taken whether or not the course text
        // appears in time.
        await(() -> texts(home).contains("Mathematics"));
        System.out.println("Screen reached: " + home.getClass().getName() + "\nTexts: " + texts(home));
        View decor = home.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw real pixels into a bitmap sized like the decor
        // view.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory of the test run.
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertEquals(YCMainActivity.class, home.getClass());
    }
}
