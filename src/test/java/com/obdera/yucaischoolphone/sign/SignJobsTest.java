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
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.phone.service.AutoSignInService;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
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

    @Test
    public void networkComingUpSignsTheStudentIn() throws Exception {
        loginAs("1001", "student1");
        lessonNow();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AutoSignInService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AutoSignInService.class, started).create().startCommand(0, 1);
        wifi("School-WiFi", "192.168.10.23");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SignInActivity sign = Robolectric.buildActivity(SignInActivity.class).setup().get();
        TextView button = sign.findViewById(R.id.sign);
        long[] next = {0};
        assertTrue(await(() -> {
            if ("已签到".equals(button.getText().toString())) return true;
            if (System.currentTimeMillis() > next[0]) { // the list again, until the service's sign has landed
                next[0] = System.currentTimeMillis() + 2000;
                sign.onResume();
            }
            return false;
        }));
        assertEquals(2, grid(sign).getAdapter().getCount());
    }

    @Test
    public void teacherSeesSignInMarksAStudentAndSetsTheSignType() throws Exception {
        loginAs("2001", "teacher1");
        // as the lesson detail opens it
        ModelApplication.baseUrl = "[\"5001\"]";
        ModelApplication.apiHost = "301";
        TeacherSignInActivity sign = Robolectric.buildActivity(TeacherSignInActivity.class, new Intent()
                .putExtra("syllabusID", "[\"5001\"]").putExtra("courseID", "301")).setup().get();
        TextView signed = sign.findViewById(R.id.tv_sign_num), type = sign.findViewById(R.id.tv_sign_type);
        assertTrue(await(() -> "1".equals(signed.getText().toString()) && "Wi-Fi签到".equals(type.getText().toString())));
        assertEquals("/2", ((TextView) sign.findViewById(R.id.tv_unsign_num)).getText().toString());

        // the unsigned list: Li Lei is marked signed, and the class is complete
        sign.findViewById(R.id.rl_unsign).performClick();
        TeacherUnSignInActivity unsigned = follow(sign);
        ListView list = unsigned.findViewById(R.id.xlv_unsign_list);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Class 1(1人)", ((TextView) row.findViewById(R.id.tv_s_name)).getText().toString());
        GridView kids = row.findViewById(R.id.gv_unsign_grid);
        kids.performItemClick(kids.getAdapter().getView(0, null, kids), 0, 0);
        awaitDialog(null).findViewById(R.id.signed_rl).performClick();
        TextView empty = unsigned.findViewById(R.id.tv_null);
        assertTrue(await(() -> "学生已全部签到!".equals(empty.getText().toString())));

        // the sign type: a number code
        sign.findViewById(R.id.rela_sign_type).performClick();
        SignTypeActivity types = follow(sign);
        types.findViewById(R.id.iv_signtype2).performClick();
        ((EditText) types.findViewById(R.id.et_signtype_num)).setText("12");
        types.findViewById(R.id.tv_signtype_btn_right).performClick();
        assertEquals("请设置4位签到数字", ShadowToast.getTextOfLatestToast());
        ((EditText) types.findViewById(R.id.et_signtype_num)).setText("5678");
        types.findViewById(R.id.tv_signtype_btn_right).performClick();
        TeacherSignInActivity again = follow(types);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        TextView type2 = again.findViewById(R.id.tv_sign_type), signed2 = again.findViewById(R.id.tv_sign_num);
        assertTrue(await(() -> "数字签到".equals(type2.getText().toString()) && "2".equals(signed2.getText().toString())));
    }
}
