package com.obdera.yucaischoolphone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.obdera.frame.extra.BaseExtra;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.service.AutoSignInService;
import com.obdera.yucaischoolphone.phone.service.UserStore;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.ui.SplashActivity;
import com.obdera.yucaischoolphone.phone.ui.YCMainActivity;
import com.obdera.yucaischoolphone.phone.ui.widget.GuideView;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.simple.eventbus.EventBus;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/**
 * Base of the app's Robolectric tests: the school server stand-in runs once per JVM on 127.0.0.1:18765, and the
 * JVM's HTTP proxy points there so that hard-coded hosts reach it too. Helpers run the main looper until a reply
 * has arrived and follow the screens the app starts.
 */
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        SchoolServer.startOnce();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(SchoolServer.PORT));
    }

    /** The routes of this JVM's server stand-in, for a test that swaps one; fails, saying why, where another JVM's answers. */
    @SuppressWarnings("unchecked")
    protected static Map<String, SchoolServer.Route> serverRoutes(String why) throws Exception {
        SchoolServer here = SchoolServer.startOnce();
        assertNotNull(why, here);
        Field held = SchoolServer.class.getDeclaredField("routes");
        held.setAccessible(true);
        return (Map<String, SchoolServer.Route>) held.get(here);
    }

    /**
     * Robolectric gives each test a fresh application with empty preferences and databases, but these singletons
     * of the app keep the previous test's; forgetting them makes every test a first install.
     */
    @Before
    public void freshInstall() throws Exception {
        for (String name : new String[] {"com.obdera.yucaischoolphone.phone.cache.AppPreferences",
                "com.obdera.yucaischoolphone.course.data.CourseSettings", "com.obdera.yucaischoolphone.phone.database.UserDatabase",
                "com.obdera.yucaischoolphone.phone.database.PlugerDatabase", "com.obdera.frame.extra.PreferenceStore",
                "com.obdera.framework.constants.AppFramePreference", "com.obdera.yucaischoolphone.syllabus.cache.SyllabusDbManager",
                "com.obdera.yucaischoolphone.syllabus.cache.SyllabusDbHelper", "com.obdera.yucaischoolphone.course.data.CourseDatabase",
                "com.obdera.yucaischoolphone.course.data.CourseDbHelper", "com.obdera.yucaischoolphone.student.view.columnmanage.ColumnManager"}) {
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // nor the databases the app opens once per process, nor the screen it resumed last, nor its download manager
        for (String[] held : new String[][] {{"com.obdera.yucaischoolphone.phone.sence.db.SenceDbHelper", "database"},
                {"com.obdera.yucaischoolphone.sign.db.SignHistoryDao", "helper"},
                {"com.obdera.yucaischoolphone.base.view.activity.MBaseActivity", "currentActivity"},
                {"com.obdera.yucaischoolphone.base.view.fragment.BaseFragment", "attachedActivity"},
                {"com.obdera.download.down.DownloadManagerFactory", "instance"}}) {
            Field open = Class.forName(held[0]).getDeclaredField(held[1]);
            open.setAccessible(true);
            open.set(null, null);
        }
        // nor the file provider's roots, which lie in the previous test's folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // nor does the event bus keep the previous test's screens as subscribers
        for (String name : new String[] {"mSubscribers", "mStickyEvents"}) {
            Field held = EventBus.class.getDeclaredField(name);
            held.setAccessible(true);
            Object kept = held.get(EventBus.getDefault());
            if (kept instanceof Map) ((Map<?, ?>) kept).clear(); else ((List<?>) kept).clear();
        }
        // ButterKnife's clicks are enabled again on the looper the previous test left
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        // and the app's own double-tap guard has seen no tap yet
        Field lastTap = Class.forName("com.obdera.yucaischoolphone.phone.util.ClickThrottle").getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        // a new process has not logged in by phone or WeChat yet
        Field third = PageExtra.class.getDeclaredField("isThird");
        third.setAccessible(true);
        third.set(null, false);
        // nor runs an earlier test's automatic sign
        AutoSignInService.signRunning = false;
        // nor shows an earlier test's loading dialog: dismissing it would take away a barrier of this test's
        // main looper, whose tokens count from 0 again
        LoadingDialog.dialog = null;
    }

    /** Runs the main looper (its clock too) until the condition holds; false after 60 s. */
    protected static boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /** Waits for the next screen the activity starts and opens it as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        assertTrue("no screen started by " + from, await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The dialog shown after the given one (null: any). */
    protected static Dialog awaitDialog(Dialog after) {
        assertTrue("no dialog", await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != after
                && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A consented, guided install whose last session saved the seeded account (Store): the splash logs it in again
     * silently, as the app does at start. Returns the home screen reached.
     */
    protected static YCMainActivity loginAs(String uid, String name) throws Exception {
        YCMainActivity home = (YCMainActivity) relaunch(uid, name);
        assertTrue(await(() -> uid.equals(PageExtra.getUid()) && !AppPreferences.getInstance().isLogout()));
        return home;
    }

    /** The splash of a consented, guided install whose last session saved the account; returns the screen it opens. */
    protected static Activity relaunch(String uid, String name) throws Exception {
        grantPermissions();
        AppPreferences.getInstance().setAgreePrivacyPrivileges(true);
        AppPreferences.getInstance().setShowGuide(false);
        ModelApplication.getInstance().initThirdParty();
        UserStore.addUser(uid, name, "123456");
        BaseExtra.setUid(uid);
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** What a user allows when the app asks for location, storage and phone state. */
    protected static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Taps the button on the guide's last page. */
    protected static void passGuide(Activity guide) {
        View button = guideButton(guide.getWindow().getDecorView());
        assertTrue("no guide button", button != null);
        button.performClick();
    }

    private static View guideButton(View view) {
        if (view.getParent() instanceof GuideView && view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = guideButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts a user sees in a view tree. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
