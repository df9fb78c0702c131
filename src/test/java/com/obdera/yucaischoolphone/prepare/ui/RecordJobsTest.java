/*
 * Runs the student's lesson-record screens under Robolectric against the same seeded server: the
 * course's record list, one lesson's record opened from that list or from a built entity, a
 * failing resource lookup, and the path from the home menu. Row texts are read through
 * PrepareJobsTest.rows and taps go through TaskJobsTest's helpers, so changes to those helpers
 * affect these tests too.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.entity.Pluger;
import com.obdera.yucaischoolphone.phone.entity.StudyRecordPluger;
import com.obdera.yucaischoolphone.phone.plugin.PlugerManager;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.ui.YCMainActivity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonRecord.LessonListEntity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonRecord.LessonListEntity.ActListEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** A student's lesson records of a course, as the preview push opens them, and one lesson's record. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest extends AppTestBase {

    @Test
    public void studentOpensALessonRecord() throws Exception {
        loginAs("1001", "student1");
        Intent it = new Intent(ModelApplication.appContext, RecordListActivity.class).putExtra("OUT_CourseID", "301")
                .putExtra("OUT_CourseName", "Mathematics");
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, it).setup().get();
        // The record list is an XListView despite its recyclerView id.
        XListView lessons = list.findViewById(R.id.recyclerView);
        assertTrue(await(() -> PrepareJobsTest.rows(lessons).size() == 1)); // the unprepared lesson has no record
        assertTrue(PrepareJobsTest.rows(lessons).get(0), PrepareJobsTest.rows(lessons).get(0).contains("Parabolas")
                && PrepareJobsTest.rows(lessons).get(0).contains("环节：2个"));
        ListAdapter rows = lessons.getAdapter();
        // The raw adapter counts the header, so position 1 is the first lesson, while rows()
        // unwraps it and reports one lesson.
        lessons.performItemClick(rows.getView(1, null, lessons), 1, rows.getItemId(1)); // row 0 is the list's header
        RecordItemInfoAct record = follow(list);
        assertEquals("Parabolas", ((TextView) record.findViewById(R.id.lessonName)).getText().toString());
        RecyclerView acts = record.findViewById(R.id.class_listview);
        // texts collects the strings the record's RecyclerView draws.
        assertTrue(await(() -> texts(acts).contains("[投票]Which graph is a parabola?")));
        assertEquals(2, acts.getAdapter().getItemCount()); // and the brainstorm below it
    }
    @Test
    public void aRecordOpenedWithoutItsLessonShowsNoData() throws Exception {
        // No lesson entity is passed, so the record has nothing to list.
        Intent it = new Intent(ModelApplication.appContext, RecordItemInfoAct.class).putExtra("coursename", "Mathematics");
        RecordItemInfoAct record = Robolectric.buildActivity(RecordItemInfoAct.class, it).setup().get();
        // The no-data layout shows and the list is GONE.
        assertEquals(View.VISIBLE, record.findViewById(R.id.nodata_layout).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.class_listview).getVisibility());
    }
    /** A prepared resource of a record opens through the media server's address; a failed request says so. */
    @Test
    public void studentIsToldWhenAResourceCannotBeOpened() throws Exception {
        loginAs("1001", "student1");
        // A single resource step is enough for the record to show one row that can be tapped.
        ActListEntity handout = new ActListEntity();
        handout.setActName("Handout");
        handout.setDetailType("1");
        handout.setRsc_type_id("1");
        LessonListEntity lesson = new LessonListEntity();
        lesson.setLessonTitle("Parabolas");
        lesson.setActList(new ArrayList<>(List.of(handout)));
        Intent it = new Intent(ModelApplication.appContext, RecordItemInfoAct.class).putExtra("coursename", "Mathematics")
                .putExtra("lessonListEntity", lesson);
        RecordItemInfoAct record = Robolectric.buildActivity(RecordItemInfoAct.class, it).setup().get();
        RecyclerView acts = record.findViewById(R.id.class_listview);
        Map<String, SchoolServer.Route> routes = serverRoutes("this JVM's server stand-in, whose address route the test swaps");
        // put returns the route it replaces, so the working one can be put back.
        SchoolServer.Route address = routes.put("/mobile/GET_SERVERIP.shtm", r -> {
            // The request fails on the server side, which the screen must report.
            throw new IllegalStateException("database down");
        });
        try {
            TaskJobsTest.tap(acts, TaskJobsTest.at(acts, 0));
            // Both the loading dialog clearing and the failure toast are required.
            assertTrue(await(() -> LoadingDialog.dialog == null && "数据获取失败".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            // Restored in finally so later tests get the working route even when an assertion
            // fails.
            routes.put("/mobile/GET_SERVERIP.shtm", address);
        }
    }
    @Test
    public void studentOpensTheRecordsOfACourseFromTheMenu() throws Exception {
        YCMainActivity home = loginAs("1001", "student1");
        // The records entry is the StudyRecordPluger among the home screen's reloaded plugins;
        // starting it opens the course list.
        Pluger records = PlugerManager.getInstance().reloadPlugers(home).stream().filter(p -> p instanceof StudyRecordPluger).findFirst().get();
        records.start(home);
        LearnRecordActivity courses = follow(home);
        ListView list = courses.findViewById(R.id.courseListView);
        assertTrue(await(() -> PrepareJobsTest.rows(list).size() == 2)); // the courses of the student's class
        // The two courses can come in either order, so the row is chosen by its text: 0 if the
        // first row names Mathematics, else 1.
        int at = PrepareJobsTest.rows(list).get(0).contains("Mathematics") ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        RecordListActivity lessons = follow(courses);
        XListView rows = lessons.findViewById(R.id.recyclerView);
        // Only the prepared lesson has a record, so one row is expected.
        assertTrue(await(() -> PrepareJobsTest.rows(rows).size() == 1 && PrepareJobsTest.rows(rows).get(0).contains("Parabolas")));
    }
}
