/*
 * Drives YCMainActivity, the training home, and MainActivity, a category home, against the
 * in-process SchoolServer. Tests check which activity or service each tap starts through next,
 * wait for server data with await, and find overlays among the window's decor children. The
 * release test raises the server's release version, and restoreRelease sets it back to 1 and 1.0
 * after every test. The category test puts a lesson that is running now into the local schedule
 * before it posts the event that the schedule reply would bring.
 */
package com.obdera.yucaischoolphone.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.education.view.view.iview.GuideViewTsHomeFirst;
import com.obdera.yucaischoolphone.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassSchedule;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.ts.activity.DaiBanListActivity;
import com.obdera.yucaischoolphone.course.entity.StudyRecord;
import com.obdera.yucaischoolphone.course.player.service.StudyActionStore;
import com.obdera.yucaischoolphone.course.player.service.SyncService;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.prepare.ui.X5WebActivity;
import com.obdera.yucaischoolphone.webcast.ui.WebCastDetailActivity;

import com.obdera.framework.utils.DateUtil;

import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** The training home and the category home, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTestBase {

    @After
    public void restoreRelease() throws Exception {
        SchoolServer here = SchoolServer.startOnce();
        // The null check keeps cleanup from failing when no server is returned.
        if (here == null) return;
        here.store.release.put("vercode", "1");
        here.store.release.put("vername", "1.0");
    }

    /**
     * Fails unless the activity's next started intent targets the given class. A missing start
     * fails with NullPointerException.
     */
    private static Intent next(Activity from, Class<?> type) {
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), it.getComponent().getClassName());
        return it;
    }

    @Test
    public void trainingHomeOpensCategoriesRecommendationsAndSyncsOnExit() throws Exception {
        YCMainActivity home = loginAs("1001", "student1");
        assertTrue(await(() -> texts(home).containsAll(Arrays.asList("Mathematics", "English",
                "Quadratic functions, live review", "Motion graphs, live questions"))));
        // The category buttons in order. Button i starts MainActivity with type i + 1, so iv_jsz,
        // the third, sends type "3".
        int[] categories = {R.id.iv_zjb, R.id.iv_yjs, R.id.iv_jsz, R.id.iv_xlts, R.id.iv_zk, R.id.iv_jnzs};
        for (int i = 0; i < categories.length; i++) {
            home.findViewById(categories[i]).performClick();
            assertEquals(String.valueOf(i + 1), next(home, MainActivity.class).getStringExtra("type"));
        }
        home.findViewById(R.id.ll_jp_tj_2).performClick();
        Intent course = next(home, CurriculumDetailActivity.class);
        assertEquals("32", course.getStringExtra("ctID"));
        assertEquals("302", course.getStringExtra("courseID"));
        // The second live recommendation carries both its live rank id and its course ware id.
        home.findViewById(R.id.real_item_zb_tj2).performClick();
        Intent live = next(home, WebCastDetailActivity.class);
        assertEquals("502", live.getStringExtra("liveRankID"));
        assertEquals("3031", live.getStringExtra("cwareID"));

        // the banner holds the school's training advert behind the placeholder; its page opens the advert's page
        android.support.v4.view.ViewPager pager = home.findViewById(R.id.banner_viewPager);
        // Two pages: the placeholder and one advert.
        assertTrue(await(() -> pager.getAdapter().getCount() == 2));
        pager.setCurrentItem(1);
        await(() -> pager.getChildCount() > 1);
        // Every laid-out child is tapped because the child order need not match the page order.
        // The first start must be the advert's X5WebActivity.
        for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).findViewById(R.id.iv_img).performClick();
        Intent advert = next(home, X5WebActivity.class);
        assertEquals("Open day", advert.getStringExtra("theme"));

        // leaving with unsent study records starts their upload and says so
        StudyRecord record = new StudyRecord();
        record.setUid("1001");
        record.setCwareId("3011");
        record.setStudyTime("2026-01-01 10:00:00");
        // A stored, unsent record for this user is what makes leaving start a sync.
        StudyActionStore.insertStudyActionNew(record);
        while (shadowOf(home).getNextStartedService() != null) ;
        // Service starts made earlier are drained above, so the next service read comes from
        // leaving.
        home.onBackPressed();
        ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, exit.getContentView().tipView.getVisibility());
        Intent sync = shadowOf(home).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        // The sync intent must carry isNew set to true.
        assertTrue(sync.getBooleanExtra("isNew", false));
    }

    @Test
    public void loggedOutTapOnTheTrainingHomeOpensLogin() {
        grantPermissions();
        // Built with no login, so a category tap must lead to LoginActivity instead of
        // MainActivity.
        YCMainActivity home = Robolectric.buildActivity(YCMainActivity.class).setup().get();
        home.findViewById(R.id.iv_zjb).performClick();
        next(home, LoginActivity.class);
    }

    @Test
    public void newerReleaseIsOfferedOnTheTrainingHome() throws Exception {
        loginAs("1001", "student1");
        SchoolServer here = SchoolServer.startOnce();
        // A vercode of 2 makes the server advertise a newer release.
        here.store.release.put("vercode", "2");
        here.store.release.put("vername", "2.0");
        YCMainActivity home = Robolectric.buildActivity(YCMainActivity.class).setup().get();
        // isUpdate turning true marks that the check finished and found the newer release.
        assertTrue(await(AppPreferences.getInstance()::isUpdate));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 V2.0", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] download = new Intent[1];
        // The positive button starts a view of the download address. The start is awaited because
        // it happens asynchronously.
        assertTrue(await(() -> (download[0] = shadowOf(home).getNextStartedActivity()) != null));
        assertEquals("http://update.example/app/school.apk", download[0].getDataString());
    }

    @Test
    public void categoryHomeShowsTopThreeToDosAndOpensItsEntries() throws Exception {
        YCMainActivity home = loginAs("1001", "student1");
        // iv_jsz is the third category, so this MainActivity gets type "3".
        home.findViewById(R.id.iv_jsz).performClick();
        MainActivity main = follow(home);
        // the three oldest open items of the student's class; the fourth waits for the full list
        assertTrue(await(() -> texts(main).containsAll(Arrays.asList("First Middle School", "Mid-term exam on Friday",
                "Homework: quadratic functions", "Live: motion graphs"))));
        assertFalse(texts(main).contains("Task: plot y = x²"));
        // category 3's banner holds no advert of its own: only the placeholder page
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.banner_viewPager);
        assertEquals(1, pager.getAdapter().getCount());

        // the first-use overlay covers the menu until tapped, and stays away afterwards
        View overlay = guide(main);
        overlay.performClick();
        assertNull(guide(main));
        // A fresh MainActivity of type "1" shows that dismissing the overlay is remembered beyond
        // the first activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", "1")).setup().get();
        assertNull(guide(again));
        // category 1 shows the school's training advert after the placeholder
        android.support.v4.view.ViewPager pager1 = again.findViewById(R.id.banner_viewPager);
        assertTrue(await(() -> pager1.getAdapter().getCount() == 2));

        // The left menu opens the profile, and tv_gd opens the full to-do list.
        main.findViewById(R.id.left_ll).performClick();
        next(main, PersonalActivity.class);
        main.findViewById(R.id.tv_gd).performClick();
        next(main, DaiBanListActivity.class);

        // "in class now": the schedule holds a lesson going on, and the schedule reply asked for by a tap arrives
        ClassSchedule lesson = new ClassSchedule();
        // The lesson runs from ten minutes before now (600_000 ms) to thirty minutes after
        // (1800_000 ms), dated today.
        long now = System.currentTimeMillis();
        lesson.setSyllabusId("601");
        lesson.setLessonDate(DateUtil.formatDate(new Date(now)));
        lesson.setStartTime(DateUtil.formatTime(new Date(now - 600_000L)));
        lesson.setEndTime(DateUtil.formatTime(new Date(now + 1800_000L)));
        SenceDao.insertRecord(main, lesson, 0);
        // Posts the reply {"code":1} under the onClick tag, as the tap's schedule request would
        // receive it.
        EventBusHelper.post("{\"code\":1}", "onClick");
        Intent[] opened = new Intent[1];
        // Read from the application's queue, so a start made from any context is caught.
        assertTrue(await(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(LessonsDetailListAct.class.getName(), opened[0].getComponent().getClassName());
    }

    /**
     * Returns the first GuideViewTsHomeFirst among the decor view's direct children, or null when
     * none is attached there.
     */
    private static View guide(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) if (decor.getChildAt(i) instanceof GuideViewTsHomeFirst) return decor.getChildAt(i);
        return null;
    }
}
