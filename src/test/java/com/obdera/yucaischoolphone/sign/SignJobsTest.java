package com.obdera.yucaischoolphone.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassSchedule;
import com.obdera.yucaischoolphone.sign.iview.activity.NumberSignActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

import schoolserver.SchoolServer;
import schoolserver.SignRoutes;

/** J58-J63: lesson sign-in, automatic sign-in, the teacher's sign screens, records, statistics, daily check-in. */
@RunWith(RobolectricTestRunner.class)
public class SignJobsTest extends AppTestBase {

    @After
    public void reseed() throws Exception {
        if (SchoolServer.startOnce() != null) SignRoutes.reseed();
    }

    /** The phone is on a Wi-Fi network with this name and address. */
    static void wifi(String ssid, String ip) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Today's timetable (synced from the server) holds lesson 5001, running all day. */
    static void lessonNow() {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ClassSchedule lesson = new ClassSchedule();
        lesson.setSyllabusId("5001");
        lesson.setCourseId("301");
        lesson.setSchoolCourseName("Mathematics");
        lesson.setLessonDate(day);
        lesson.setStartTime(day + " 00:00");
        lesson.setEndTime(day + " 23:59");
        SenceDao.insertRecord(RuntimeEnvironment.getApplication(), lesson, 0);
    }

    private static GridView grid(SignInActivity a) {
        return a.findViewById(R.id.sign_gridView);
    }

    @Test
    public void studentSignsInByWifiAndByNumberCode() throws Exception {
        loginAs("1001", "student1");
        lessonNow();
        wifi("School-WiFi", "192.168.10.23");
        SignInActivity sign = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertTrue(await(() -> grid(sign) != null && grid(sign).getAdapter().getCount() == 1));
        TextView button = sign.findViewById(R.id.sign);
        button.performClick();
        assertTrue(await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
        sign.onResume();
        assertTrue(await(() -> "已签到".equals(button.getText().toString())));
        assertEquals("今天居然抢到了椅子，炫耀下", ((TextView) sign.findViewById(R.id.tv_sign_desc)).getText().toString());
        assertEquals(2, grid(sign).getAdapter().getCount());

        // a number-code lesson, opened as the sign screen opens it: a wrong code is counted, the right one signs
        NumberSignActivity number = Robolectric.buildActivity(NumberSignActivity.class, new Intent()
                .putExtra("signType", 2).putExtra("syllabusID", "5002").putExtra("signPwd", "1234")).setup().get();
        EditText code = number.findViewById(R.id.et_sign_input);
        code.setText("1243");
        assertEquals("数字错误，您还可以尝试4次", ((TextView) number.findViewById(R.id.tv_sign_frequency)).getText().toString());
        code.setText("1234");
        assertTrue(await(number::isFinishing));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
    }
}
