/*
 * Places an order for all courses from SelfCourseActivity, opens GetOrderActivity and taps the pay
 * option. With no WeChat client installed, a toast is expected and the stored order stays unpaid.
 * The test then marks that order paid in the server store itself and hands WXPayEntryActivity a
 * PayResp, as the WeChat callback would. It checks that the success dialog closes the order screen
 * and that Physics no longer shows among the courses. Orders are cleared after the test.
 */
package com.obdera.yucaischoolphone.pay.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.pay.view.SelfCourseActivity;
import com.obdera.yucaischoolphone.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Order detail and WeChat pay: unpaid without WeChat; a paid result that only this test hands in. */
@RunWith(RobolectricTestRunner.class)
public class GetOrderJobsTest extends AppTestBase {

    @After
    public void forgetOrders() throws Exception {
        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        if (here != null) here.store.orders.clear();
    }

    @Test
    public void payRequestIsSignedButStaysUnpaidUntilWeChatAnswers() throws Exception {
        loginAs("1001", "student1");
        SelfCourseActivity courses = Robolectric.buildActivity(SelfCourseActivity.class).setup().get();
        assertTrue(await(() -> texts(courses).contains("Physics")));
        courses.findViewById(R.id.tv_go_count).performClick();
        GetOrderActivity order = follow(courses);
        // Every course starts chosen, so the order covers the full 144.5.
        assertTrue(await(() -> texts(order).contains("微信支付144.5元")));

        order.findViewById(R.id.tv_pay_type_money).performClick();
        assertTrue(await(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast())));
        SchoolServer here = SchoolServer.startOnce();
        // The rest needs the store's order list, which only this JVM's own server exposes.
        if (here == null) return; // another test JVM's server holds the store
        // Index 0 is this test's order, since the order list is cleared after every test in this
        // class and in SelfCourseJobsTest.
        Map<String, Object> placed = here.store.orders.get(0);
        assertTrue(String.valueOf(placed.get("prepayid")).startsWith("wx"));
        assertEquals(false, placed.get("paid"));
        // The missing client left the order screen open and the order unpaid.
        assertFalse(order.isFinishing());

        // what WeChat would do once the user paid: notify the server, answer the app's pay result screen
        placed.put("paid", true);
        PayResp paid = new PayResp();
        // In the WeChat SDK an errCode of 0 is success.
        paid.errCode = 0;
        // onResp is called directly on an activity built by Robolectric; no WeChat app is
        // involved.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        ExitDialog done = (ExitDialog) awaitDialog(null);
        assertEquals("支付成功，您可以继续购课或者去讲座中查看已购买的课！", done.getContentView().messageView.getText().toString());
        // Dismissing the success dialog with its cancel button is what finishes the order screen
        // checked next.
        done.getContentView().cancelButton.performClick();
        assertTrue(order.isFinishing());
        SelfCourseActivity again = Robolectric.buildActivity(SelfCourseActivity.class).setup().get();
        // A freshly opened course list raises this toast, and the paid Physics no longer appears
        // among its texts.
        assertTrue(await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(texts(again).contains("Physics"));
    }
}
