package com.obdera.yucaischoolphone.second.homework.teacher.list;

import static com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest.options;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.teacher.activity.TeacherExamJobsTest;
import com.obdera.yucaischoolphone.teacher.activity.TeacherHomeworkJobsTest;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;
import schoolserver.TeacherExamRoutes;

/** The send dialog that changes a published paper's or homework's times, opened from the teacher's list. */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeworkListSendTest extends AppTestBase {

    @After
    public void restoreWork() throws Exception {
        SchoolServer here = SchoolServer.startOnce();
        if (here != null) TeacherExamRoutes.work(here.store).reset();
    }

    /** The named item of the stand-in's list is given an empty start time. */
    private static void withoutStart(List<Map<String, Object>> items, String key, String name) {
        for (Map<String, Object> w : items) if (name.equals(w.get(key))) w.put("startTime", "");
    }

    /** Taps the row's options, then "edit": the send dialog that opens. */
    private static Dialog editDialog(Activity a, String name) {
        Dialog options = options(a.findViewById(R.id.listview), name);
        options.findViewById(R.id.linear_edit).performClick();
        return awaitDialog(options);
    }

    private static void showsEmptyStartAndMinuteDeadline(Dialog send) {
        assertEquals("", ((TextView) send.findViewById(R.id.homework_start_time)).getText().toString());
        assertTrue(((TextView) send.findViewById(R.id.homework_end_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    /** A running paper with no start time opens its dialog with the start empty and the deadline to the minute. */
    @Test
    public void paperWithoutStartTimeOpensItsSendDialog() throws Exception {
        withoutStart(TeacherExamRoutes.work(SchoolServer.startOnce().store).papers, "paperName", "Unit 1 quiz");
        loginAs("2001", "teacher1");
        showsEmptyStartAndMinuteDeadline(editDialog(TeacherExamJobsTest.openExamCentre().get(), "Unit 1 quiz"));
    }

    /** A running homework with no start time opens its dialog the same way. */
    @Test
    public void homeworkWithoutStartTimeOpensItsSendDialog() throws Exception {
        withoutStart(TeacherExamRoutes.work(SchoolServer.startOnce().store).homework, "workName", "Quadratic functions practice");
        loginAs("2001", "teacher1");
        showsEmptyStartAndMinuteDeadline(editDialog(TeacherHomeworkJobsTest.openHomeworkCentre().get(), "Quadratic functions practice"));
    }
}
