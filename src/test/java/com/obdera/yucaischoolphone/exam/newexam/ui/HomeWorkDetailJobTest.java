/*
 * Robolectric tests that start HomeWorkDetailActivity with the intent extras a student or a
 * teacher would pass, then read its rendered strings through the base class's texts and await
 * helpers. The student test drives the answer, analysis and collect controls and checks the
 * collect mark through the static ExamRoutes.MARKS list. The third test builds a ResultAdapter row
 * directly and checks its two icons. ExamRoutes is reset after every test, so a mark written in
 * one test cannot be seen by the next.
 */
package com.obdera.yucaischoolphone.exam.newexam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.fenluti.ExamJournalizingFragment;
import com.obdera.yucaischoolphone.exam.fenluti.adapter.ResultAdapter;
import com.obdera.yucaischoolphone.exam.fenluti.model.ExamResultItem;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.record.entity.RecordBean;
import com.obdera.yucaischoolphone.student.fragment.StuExamJobsTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.ExamRoutes;

/** The detail of the ended homework 803 of Class 1 (questions 301009 to 301011 of the stand-in's bank). */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkDetailJobTest extends AppTestBase {

    @After
    public void restoreMarks() {
        // Clears the marks the student test writes, so MARKS starts empty for the next test.
        ExamRoutes.reset();
    }

    @Test
    public void studentReviewsAnEndedHomework() throws Exception {
        loginAs("1001", "student1");
        // Must be saved before buildActivity, because setup() runs onCreate at once.
        AppPreferences.getInstance().saveBoolean("isHomeWork", true); // as the homework list leaves it
        RecordBean record = new RecordBean();
        record.setSiteCourseId("301");
        record.setTitleName("Triangles review");
        Intent i = new Intent().putExtra("workID", "803").putExtra("title", "Triangles review").putExtra("recordBean", record)
                .putExtra("locationDesc", "2").putExtra("cwID", "30111").putExtra("cwareID", "3011");
        // setup() runs create, start and resume, so loading has already started when the await
        // below begins polling.
        HomeWorkDetailActivity h = Robolectric.buildActivity(HomeWorkDetailActivity.class, i).setup().get();
        // The first question is shown only after loading ends, so this waits for its text before
        // any later check reads the screen.
        assertTrue(await(() -> String.valueOf(texts(h)).contains("Congruence: 11 + 5")));
        assertTrue(texts(h).contains("正确答案：B"));
        StuExamJobsTest.pick(h, "Congruence: 11 + 5", "B"); // no question screen is open: nothing to save into
        // Counted before the analysis toggle, so the next assertion can prove the click hid at
        // least one answer line.
        int shown = Collections.frequency(texts(h), "正确答案：B"); // this question's and its neighbour's
        h.findViewById(R.id.wrapper_show_analysis).performClick();
        assertTrue(await(() -> Collections.frequency(texts(h), "正确答案：B") < shown));
                h.findViewById(R.id.wrapper_collect).performClick();
        // The collect click must leave a mark for question 301009, the first of the homework, for
        // the logged-in user 1001.
        assertTrue(await(() -> ExamRoutes.MARKS.stream().anyMatch(m -> "301009".equals(m.get("questionID")) && "collect".equals(m.get("kind"))
                && "1001".equals(m.get("userID")))));
    }

    /** A teacher opens the same detail from the homework list of a lesson (work id, title and courseware only). */
    @Test
    public void teacherOpensTheHomeworkDetail() throws Exception {
        loginAs("2001", "teacher1");
        Intent i = new Intent().putExtra("workID", "803").putExtra("title", "Triangles review").putExtra("cwareID", "3011");
        HomeWorkDetailActivity h = Robolectric.buildActivity(HomeWorkDetailActivity.class, i).setup().get();
        // The pager reads "1/3": the first of the homework's three questions.
        assertTrue(await(() -> texts(h).contains("1/3")));
        assertTrue(texts(h).contains("正确答案：B") && texts(h).contains("Answer: B"));
    }

    /** A row of the accounting-entry answers: its delete icon deletes that row, its edit icon edits it. */
    @Test
    public void entryRowIconsDoWhatTheyShow() {
        List<String> done = new ArrayList<>();
        // A single blank item is enough for the adapter to build row 0.
        ResultAdapter a = new ResultAdapter(RuntimeEnvironment.getApplication(), List.of(new ExamResultItem()));
        a.setListener(new ExamJournalizingFragment.OnItemActionListener() {
            public void onEdit(ExamResultItem item) { done.add("edit"); }
            public void onDelete(ExamResultItem item) { done.add("delete"); }
        });
        // With no convertView and no parent, the adapter inflates a fresh row.
        View row = a.getView(0, null, null);
        row.findViewById(R.id.iv_delete).performClick();
        row.findViewById(R.id.iv_edit).performClick();
        // The order proves each icon called its own callback once: delete first, then edit.
        assertEquals(List.of("delete", "edit"), done);
    }
}
