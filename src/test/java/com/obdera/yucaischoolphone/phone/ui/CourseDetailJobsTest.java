/*
 * Opens CurriculumDetailActivity with the extras the training home sends and follows its single
 * price button. open waits until the button shows the expected text, which marks that the course
 * details have loaded. A priced course's tap then starts GetOrderActivity, with its order posted
 * as a sticky EventBus event. A free course's tap starts CurriculumHomeActivity.
 */
package com.obdera.yucaischoolphone.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.pay.bean.OrderInfo;
import com.obdera.yucaischoolphone.pay.wechat.GetOrderActivity;
import com.obdera.yucaischoolphone.teacher.activity.CurriculumHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.EventType;

import java.util.List;

/** A recommended course's detail, opened as the training home opens it (courseID, ctID). */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailJobsTest extends AppTestBase {

    private static CurriculumDetailActivity open(String courseID, String ctID, String price) {
        CurriculumDetailActivity a = Robolectric.buildActivity(CurriculumDetailActivity.class,
                new Intent().putExtra("courseID", courseID).putExtra("ctID", ctID)).setup().get();
        TextView button = a.findViewById(R.id.tv_price);
        // The price text is the readiness signal. The name and description are read only after
        // this wait.
        assertTrue(await(() -> price.equals(button.getText().toString())));
        return a;
    }

    @Test
    public void pricedCourseLeadsToOrderFreeOneIntoCourse() throws Exception {
        loginAs("1001", "student1");
        CurriculumDetailActivity priced = open("302", "32", "立即购买（\u00a599.0）");
        assertEquals("English", ((TextView) priced.findViewById(R.id.tv_name)).getText().toString());
        WebView desc = priced.findViewById(R.id.tv_desc);
        // The description is loaded into a WebView as HTML data, so the last data the shadow
        // recorded is compared.
        assertEquals("<p>English, given by Wang Fang</p>", shadowOf(desc).getLastLoadDataWithBaseURL().data);
        priced.findViewById(R.id.tv_price).performClick();
        Intent order = follow(priced).getIntent();
        assertEquals(GetOrderActivity.class.getName(), order.getComponent().getClassName());
        List<EventType> sticky = EventBus.getDefault().getStickyEvents();
        // The newest sticky event is taken as the order. Its price of 99.0 is held as the string
        // 99.00.
        OrderInfo info = (OrderInfo) sticky.get(sticky.size() - 1).event;
        assertEquals("99.00", info.getMoney_pay());
        assertEquals("English", info.getSelectedCourseList().get(0).getCourseTitle());

        CurriculumDetailActivity free = open("303", "33", "去课程");
        free.findViewById(R.id.tv_price).performClick();
        // Read with getNextStartedActivity rather than follow, so the course home itself is never
        // built.
        assertEquals(CurriculumHomeActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
    }
}
