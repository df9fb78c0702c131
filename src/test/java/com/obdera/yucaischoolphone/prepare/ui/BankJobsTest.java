/*
 * Drives the resource and activity bank, the lesson resource picker and its search, the picture
 * and image viewers, the attachment dialog and the photo picker. Each test logs in as a teacher or
 * student and checks lists, toasts, results and files against the SchoolServer. tab switches the
 * bank's pager and waits for the matching fragment's list to load. names and row read and locate
 * entries in that list. tapLater waits long enough on both the looper and the wall clock to get
 * past the bank's tap throttle. A @Before resets the throttle's last tap, and an @After reseeds
 * the prepare data so the changes made here do not carry over.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.litao.android.lib.entity.PhotoEntry;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.PhotosActivity;
import com.obdera.yucaischoolphone.prepare.entity.ResourceActionQueryBean;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem.ResourceListEntity;
import com.obdera.yucaischoolphone.prepare.ui.Fragment.ResoucesListFragment;
import com.obdera.yucaischoolphone.prepare.ui.Fragment.ResourceAndActionListFragment;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.prepare.view.AttachmentDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.PrepareRoutes;
import schoolserver.SchoolServer;

/** The resource and activity bank: picked into a lesson, praised, collected, the teacher's own deleted. */
@RunWith(RobolectricTestRunner.class)
public class BankJobsTest extends AppTestBase {

    @Before
    public void newProcess() {
        PrepareUtil.lastClickTime = 0; // a new process has seen no tap yet
    }

    /** A tap on a view of the list after a user's pause (the bank ignores taps closer than 600 ms). */
    static void tapLater(RecyclerView list, View target) {
        // idleFor moves the main looper's clock ahead by 700 ms and runs what falls due. The sleep
        // is needed as well because the throttle compares real times. 700 ms clears the 600 ms gap
        // with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        try {
            Thread.sleep(700); // the bank reads the wall clock
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        TaskJobsTest.tap(list, target);
    }

    @After
    public void restoreSeeds() throws Exception {
        SchoolServer here = SchoolServer.startOnce(); // null: another test JVM's server answers on the port
        // Reseeding undoes praises, collections, picks and deletions made by the test that just
        // ran.
        if (here != null) PrepareRoutes.seed(here.store);
    }

    /** The list of the bank's tab (0 platform, 1 school, 2 mine, 3 collection), once loaded. */
    public static RecyclerView tab(ResourceAndActionBankAct bank, int page) {
        ((android.support.v4.view.ViewPager) bank.findViewById(R.id.tabmain_viewPager)).setCurrentItem(page, false);
        String flag = new String[] {"1", "4", "2", "3"}[page]; // the list each tab asks for
        // A one-element array, so the lambda below can hand out the list it finds.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(await(() -> {
            // Scans every fragment for a loaded list fragment whose query bean's fromFlag matches
            // the tab. For example, tab(bank, 1) looks for flag "4" and tab(bank, 3) for flag "3".
            // If several match, the last one wins.
            for (Fragment f : bank.getSupportFragmentManager().getFragments()) {
                if (f instanceof ResourceAndActionListFragment && f.getView() != null
                        && flag.equals(((ResourceActionQueryBean) f.getArguments().getSerializable("param")).getFromFlag())) {
                    list[0] = f.getView().findViewById(R.id.rlv_list);
                }
            }
            // The list counts as loaded only once its adapter is set, so callers can read its data
            // straight away.
            return list[0] != null && list[0].getAdapter() != null;
        }));
        return list[0];
    }

    public static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Every adapter item is read as a ResourceListEntity, and names come out in adapter order.
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) out.add(((ResourceListEntity) o).getResourceName());
        return out;
    }

    static View row(RecyclerView list, String name) {
        int at = names(list).indexOf(name);
        // The failure message lists the names present, which shows what the list held instead.
        assertTrue(name + " not in " + names(list), at >= 0);
        // Scrolling first makes sure the row at that position is laid out before TaskJobsTest.at
        // looks it up.
        list.scrollToPosition(at);
        return TaskJobsTest.at(list, at);
    }

    @Test
    public void teacherPicksAnActivityIntoALesson() throws Exception {
        loginAs("2001", "teacher1");
        PrepareDetailListActivity detail = PrepareJobsTest.openLesson("6001");
        ListView activities = detail.findViewById(R.id.class_listview);
        // The lesson starts with two activities, and the pick below must make three.
        assertTrue(await(() -> PrepareJobsTest.rows(activities).size() == 2));
        ResourceAndActionBankAct bank = PrepareJobsTest.add(detail, R.id.activitys_tv);
        RecyclerView platform = tab(bank, 0);
        assertTrue(await(() -> names(platform).equals(List.of("Favourite quadratic?"))));
        TextView use = row(platform, "Favourite quadratic?").findViewById(R.id.tv_add);
        tapLater(platform, use);
        // The button's label changes only after the pick has gone through, so the test waits for
        // it.
        assertTrue(await(() -> "已选用".equals(use.getText().toString())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Back is sent as a key event. returnTo then resumes the lesson, which reloads its
        // activities.
        bank.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PrepareJobsTest.returnTo(detail, bank);
        assertTrue(await(() -> PrepareJobsTest.rows(activities).size() == 3));
        // The new third row shows the picked vote with its type prefix.
        assertTrue(PrepareJobsTest.rows(activities).get(2).contains("[投票]Favourite quadratic?"));
    }

    /** The activity bank as the home menu's bank entry opens it. */
    public static ResourceAndActionBankAct openBank() {
        // bankType "2" opens the activity bank, the same way the home menu's entry does.
        Intent it = new Intent(ModelApplication.appContext, ResourceAndActionBankAct.class).putExtra("bankType", "2");
        return Robolectric.buildActivity(ResourceAndActionBankAct.class, it).setup().get();
    }

    @Test
    public void teacherPraisesCollectsAndDeletes() throws Exception {
        loginAs("2001", "teacher1");
        RecyclerView platform = tab(openBank(), 0);
        assertTrue(await(() -> names(platform).contains("Favourite quadratic?")));
        tapLater(platform, row(platform, "Favourite quadratic?").findViewById(R.id.tv_heart_times));
        assertTrue(await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
        // The row's count reads 1 once the praise toast has appeared.
        assertEquals("1", ((TextView) row(platform, "Favourite quadratic?").findViewById(R.id.tv_heart_times)).getText().toString());

        ResourceAndActionBankAct bank = openBank(); // opened again: the praise is the server's now
        RecyclerView again = tab(bank, 0);
        assertTrue(await(() -> names(again).contains("Favourite quadratic?")));
        assertEquals("1", ((TextView) row(again, "Favourite quadratic?").findViewById(R.id.tv_heart_times)).getText().toString());
        tapLater(again, row(again, "Favourite quadratic?").findViewById(R.id.iv_more));
        // iv_more opens a dialog whose collect entry is clicked here.
        awaitDialog(null).findViewById(R.id.linear_collect).performClick();
        assertTrue(await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        // Tab 3 is the collection, which must hold exactly the collected item.
        RecyclerView collected = tab(bank, 3);
        assertTrue(await(() -> names(collected).equals(List.of("Favourite quadratic?"))));

        // A fresh bank is opened on tab 2, which holds the teacher's own resources.
        RecyclerView mine = tab(openBank(), 2);
        assertTrue(await(() -> names(mine).equals(List.of("Curves around us"))));
        tapLater(mine, row(mine, "Curves around us").findViewById(R.id.iv_more));
        awaitDialog(null).findViewById(R.id.linear_delete).performClick();
        ((ExitDialog) awaitDialog(null)).getContentView().exitButton.performClick();
        assertTrue(await(() -> "已删除".equals(ShadowToast.getTextOfLatestToast())));
        // The row leaves the shown list without the tab being reloaded.
        assertTrue(names(mine).isEmpty());
    }
    /** The course menu's resource bank of Mathematics; its video opens in a player with the file the stand-in serves. */
    @Test
    public void teacherPlaysAVideoResource() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where the app keeps what it downloads
        loginAs("2001", "teacher1");
        // bankType "1" plus the course ware, course and name extras open the resource bank the way
        // the course menu does.
        Intent it = new Intent(ModelApplication.appContext, ResourceAndActionBankAct.class).putExtra("bankType", "1")
                .putExtra("fromWhere", "TeaCoursePopUpWindow").putExtra("cwareID", "3011").putExtra("courseID", "301").putExtra("cwName", "Mathematics");
        ResourceAndActionBankAct bank = Robolectric.buildActivity(ResourceAndActionBankAct.class, it).setup().get();
        RecyclerView platform = tab(bank, 0);
        assertTrue(await(() -> names(platform).contains("Vertex explained")));
        tapLater(platform, row(platform, "Vertex explained"));
        Intent[] play = new Intent[1];
        // The assignment inside the condition keeps polling until the bank starts an activity, and
        // keeps that intent.
        assertTrue(await(() -> (play[0] = shadowOf(bank).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, play[0].getAction());
        // The player gets the remote URL in the filepath extra, while its data URI points at the
        // downloaded local copy.
        String url = play[0].getStringExtra("filepath");
        assertEquals("http://127.0.0.1:18765/resource/5004.mp4", url);
        assertTrue(play[0].getData().toString().endsWith("/5004.mp4"));
        String handed = new String(Files.readAllBytes(new File(AttachmentDialog.getDownloadDirectory(), "5004.mp4").toPath()), StandardCharsets.UTF_8);
        assertTrue(handed.startsWith("ftypmp42 5004\nframe 0 Vertex explained")); // the file the player is handed, as the stand-in made it
        // The same URL is fetched again, and the saved file must match the server's answer
        // exactly, so the download was stored in full.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(handed, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
    /** The attachment dialog's confirm downloads the file it was given and opens it. */
    @Test
    public void teacherDownloadsAnAttachment() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loginAs("2001", "teacher1");
        // A bare Activity hosts the dialog, so the intent it starts is captured on this host's
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AttachmentDialog dialog = new AttachmentDialog(host, "http://127.0.0.1:18765/resource/5004.mp4", "attached.mp4");
        dialog.show();
        dialog.findViewById(R.id.ok).performClick();
        Intent[] open = new Intent[1];
        assertTrue(await(() -> (open[0] = shadowOf(host).getNextStartedActivity()) != null));
        // The success toast is checked once the open intent has been started.
        assertEquals("下载附件成功", ShadowToast.getTextOfLatestToast());
        File saved = new File(AttachmentDialog.getDownloadDirectory(), "attached.mp4");
        assertTrue(open[0].getData().toString().endsWith("/attached.mp4"));
        // Checks that the saved file, under the name given to the dialog, holds the downloaded
        // content.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("ftypmp42 5004\n"));
    }

    /** The resource picker of a lesson's preparation, as opened by its intent (resources, lesson 6001). */
    private static ResourcesActivity openResources() {
        Intent it = new Intent(ModelApplication.appContext, ResourcesActivity.class).putExtra("type", ResourcesActivity.TYPE_RESOURCE)
                .putExtra("prepareID", "6001");
        return Robolectric.buildActivity(ResourcesActivity.class, it).setup().get();
    }

    /** The list of the picker's visible tab. */
    private static ListView shownList(ResourcesActivity resources) {
        ListView[] list = new ListView[1];
        assertTrue(await(() -> {
            for (Fragment f : resources.getSupportFragmentManager().getFragments()) {
                // Only a list fragment with a view and a true user-visible hint counts, which
                // selects the tab now shown.
                if (f instanceof ResoucesListFragment && f.getView() != null && f.getUserVisibleHint()) list[0] = f.getView().findViewById(R.id.xlistview);
            }
            return list[0] != null;
        }));
        return list[0];
    }

    @Test
    public void teacherSearchesTheSchoolsResources() throws Exception {
        loginAs("2001", "teacher1");
        ResourcesActivity resources = openResources();
        ListView school = shownList(resources);
        // The school tab shows two resources before the search.
        assertTrue(await(() -> PrepareJobsTest.rows(school).size() == 2));
        resources.findViewById(R.id.search_tv).performClick();
        SearchActivity search = follow(resources);
        ((EditText) search.findViewById(R.id.search_text)).setText("poster");
        search.findViewById(R.id.search_tv).performClick();
        // returnTo resumes the picker after the search screen has finished.
        PrepareJobsTest.returnTo(resources, search);
        // Searching "poster" narrows the list from two rows to one.
        assertTrue(await(() -> PrepareJobsTest.rows(school).size() == 1));
        assertTrue(PrepareJobsTest.rows(school).get(0).contains("Parabola poster"));
    }

    /** Rotated, the picker's school tab, made anew by the system, lists its resources again. */
    @Test
    public void pickerListsTheResourcesAgainWhenRecreated() throws Exception {
        loginAs("2001", "teacher1");
        Intent it = new Intent(ModelApplication.appContext, ResourcesActivity.class).putExtra("type", ResourcesActivity.TYPE_RESOURCE)
                .putExtra("prepareID", "6001");
        ActivityController<ResourcesActivity> picker = Robolectric.buildActivity(ResourcesActivity.class, it).setup();
        ListView school = shownList(picker.get());
        assertTrue(await(() -> PrepareJobsTest.rows(school).size() == 2));
        // recreate destroys the activity and builds it again, fragments included. The list is then
        // looked up afresh, because the old ListView belongs to the discarded activity.
        ListView again = shownList(picker.recreate().get());
        assertTrue(await(() -> PrepareJobsTest.rows(again).size() == 2));
    }

    @Test
    public void teacherPreviewsAPictureResource() throws Exception {
        loginAs("2001", "teacher1");
        ResourcesActivity resources = openResources();
        ListView school = shownList(resources);
        assertTrue(await(() -> PrepareJobsTest.rows(school).size() == 2));
        // If rows lists the poster first, it sits at adapter position 1, just after the header.
        // Otherwise it is at position 2.
        int at = PrepareJobsTest.rows(school).get(0).contains("Parabola poster") ? 1 : 2; // row 0 is the list's header
        // getView builds the row so performItemClick has a view, and the same index serves as both
        // position and id.
        school.performItemClick(school.getAdapter().getView(at, null, school), at, at);
        ShowPictureFormatActivity picture = follow(resources);
        assertEquals("http://service.example/resource/5005.png", picture.getIntent().getStringExtra("filepath"));
        ImageView shown = picture.findViewById(R.id.imageview);
        assertTrue(await(() -> shown.getDrawable() != null)); // the stand-in's picture arrived
        assertEquals("选用", ((TextView) picture.findViewById(R.id.bar_select)).getText().toString());
        picture.findViewById(R.id.bar_select).performClick(); // picked: handed back to the picker
        // Picking sets RESULT_OK, and the result intent carries the resource as its "item" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(picture).getResultCode());
        assertEquals("5005", ((ResourceListEntity) shadowOf(picture).getResultIntent().getSerializableExtra("item")).getResourceID());
    }
    /** A picked resource opens through the media server's address; a failed request says so. */
    @Test
    public void teacherIsToldWhenAPickedResourceCannotBeOpened() throws Exception {
        loginAs("2001", "teacher1");
        ResourcesActivity resources = openResources();
        ListView school = shownList(resources);
        assertTrue(await(() -> PrepareJobsTest.rows(school).size() == 2));
        Map<String, SchoolServer.Route> routes = serverRoutes("this JVM's server stand-in, whose address route the test swaps");
        // put returns the route it replaces, which is kept for the finally block. The new route
        // throws on every address request.
        SchoolServer.Route address = routes.put("/mobile/GET_SERVERIP.shtm", r -> {
            throw new IllegalStateException("database down");
        });
        try {
            school.performItemClick(school.getAdapter().getView(1, null, school), 1, 1); // row 0 is the list's header
            // The failure must close the loading dialog, whose static field becomes null, and show
            // the fetch error toast.
            assertTrue(await(() -> LoadingDialog.dialog == null && "数据获取失败".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            // The address route is restored even when an assertion fails.
            routes.put("/mobile/GET_SERVERIP.shtm", address);
        }
    }
    @Test
    public void teacherViewsAndPicksAnImageResource() throws Exception {
        loginAs("2001", "teacher1");
        Intent it = new Intent(ModelApplication.appContext, ResouceImgAct.class).putExtra("imgurl", "http://service.example/resource/5005.png")
                .putExtra("resourceID", "5005");
        ResouceImgAct image = Robolectric.buildActivity(ResouceImgAct.class, it).setup().get();
        ImageView shown = image.findViewById(R.id.resource_img);
        assertTrue(await(() -> shown.getDrawable() instanceof BitmapDrawable)); // the stand-in's picture, not the placeholder shape
        image.findViewById(R.id.bar_select).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(image).getResultCode());
        // Picking both sets RESULT_OK and finishes the viewer.
        assertTrue(image.isFinishing());
    }

    @Test
    public void userTakesAPhotoInThePicker() throws Exception {
        loginAs("1001", "student1");
        // The picker is started with a photoNum extra of 2.
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, new Intent().putExtra("photoNum", 2)).setup().get();
        // The photo grid is taken as the first child of the gallery root.
        GridView grid = (GridView) ((ViewGroup) photos.findViewById(R.id.gallery_root)).getChildAt(0);
        grid.performItemClick(null, 0, 0); // the camera cell
        Intent camera = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap taken = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        // The camera's reply is faked as a 32 by 24 bitmap in the "data" extra. The picker has to
        // save that bitmap to a file itself.
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        // The picker answers with result code 2000, not RESULT_OK, and puts a PhotoEntry in its
        // result intent.
        assertEquals(2000, shadowOf(photos).getResultCode());
        PhotoEntry entry = (PhotoEntry) shadowOf(photos).getResultIntent().getSerializableExtra("PhotoEntry");
        assertTrue(new File(entry.getPath()).length() > 0); // the photo, saved for the caller
    }
}
