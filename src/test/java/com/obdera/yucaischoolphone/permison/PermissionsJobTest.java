/*
 * Tests the scanner's camera permission flow. Opening the scanner from PersonalActivity starts
 * PermissionsActivity for a result. That screen first shows an explanation dialog, and the
 * dialog's button requests the camera permission. The test builds that screen from the scanner's
 * intent and feeds onRequestPermissionsResult by hand, first with the camera refused and then
 * granted. It checks the result code and which screens finish. The second round reuses the same
 * personal screen and replaces the scanner held in the one-slot array.
 */
package com.obdera.yucaischoolphone.permison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.PersonalActivity;
import com.obdera.yucaischoolphone.phone.ui.PersonalJobsTest;
import com.obdera.yucaischoolphone.phone.ui.ScanMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The camera permission the scanner asks for, explained first, refused once, then given. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsJobTest extends AppTestBase {

    /** Opens the scanner from the personal centre; returns the permission screen it starts, its dialog shown. */
    private static PermissionsActivity askFromScanner(PersonalActivity personal, ScanMainActivity[] scanner) throws Exception {
        personal.findViewById(R.id.tv_right_btn).performClick();
        scanner[0] = follow(personal);
        // Robolectric does not launch started activities, so the scanner's request intent is read
        // back and used to build the permission screen by hand.
        ShadowActivity.IntentForResult ask = shadowOf(scanner[0]).getNextStartedActivityForResult();
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).setup().get();
        Dialog explained = awaitDialog(null);
        // The dialog must show the camera title string before its button is pressed; only then is
        // the request made.
        assertTrue(texts(explained.getWindow().getDecorView()).contains(screen.getString(R.string.request_camera_title)));
        explained.findViewById(R.id.tv_setting).performClick();
        // Only the first requested permission is checked, and it must be the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        return screen;
    }

    @Test
    public void cameraRefusedOnceThenGiven() throws Exception {
        PersonalActivity personal = PersonalJobsTest.openPersonal("1001", "student1");
        // The grant arrays passed later line up with this array by index, so the first entry
        // always stands for the camera.
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ScanMainActivity[] scanner = new ScanMainActivity[1];
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The rationale flags are set for both permissions before either round, so both rounds run
        // under the same settings.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        PermissionsActivity refused = askFromScanner(personal, scanner);
        // PERMISSION_DENIED for the camera, with 0 (granted) for the two storage entries, means
        // only the camera is refused; the screen answers with result code 1.
        refused.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals(1, shadowOf(refused).getResultCode());
        assertTrue(refused.isFinishing());
        assertTrue("the scanner closes when refused", scanner[0].isFinishing());

        // The scanner array slot is overwritten with the new scanner opened for this round.
        PermissionsActivity given = askFromScanner(personal, scanner);
        // The grant is recorded before the result arrives, so a direct permission check agrees
        // with the all-zero grant array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        given.onRequestPermissionsResult(0, asked, new int[] {0, 0, 0});
        // Result code 0, against 1 on refusal, is what leaves the new scanner open.
        assertEquals(0, shadowOf(given).getResultCode());
        assertTrue(given.isFinishing());
        assertFalse(scanner[0].isFinishing());
    }
}
