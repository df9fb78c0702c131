package com.obdera.yucaischoolphone.ts.fragment;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.ts.activity.StuMarkInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarkActivityTest extends AppTestBase {

    /** The student's coins per course, then one course's class rank and sections. */
    @Test
    public void coursesCoinsThenRankAndSections() throws Exception {
        loginAs("1001", "student1");
        MarkActivity marks = Robolectric.buildActivity(MarkActivity.class).setup().get();
        assertTrue(await(() -> texts(marks).contains("Mathematics") && texts(marks).contains("Physics")));
        // 120 of the class's 270 coins in Mathematics
        assertTrue(texts(marks).contains("金豆得豆率 44%"));
        ListView list = marks.findViewById(R.id.lv_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Mathematics")) list.getChildAt(i).findViewById(R.id.ll_item).performClick();
        }
        StuMarkInfoActivity info = follow(marks);
        // Han Mei has more coins in Mathematics than Li Lei: second of two
        assertTrue(await(() -> texts(info).contains("班级排名2/2")));
        assertTrue(texts(info).toString(), texts(info).contains("1次"));
    }

    /** An expired key: the server's message is shown and no course is listed. */
    @Test
    public void expiredKeyShowsMessage() throws Exception {
        loginAs("1001", "student1");
        com.obdera.yucaischoolphone.phone.cache.AppPreferences.getInstance().setPrivateKey("stale");
        MarkActivity marks = Robolectric.buildActivity(MarkActivity.class).setup().get();
        assertTrue(await(() -> "key expired".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!texts(marks).contains("Mathematics"));
    }
}
