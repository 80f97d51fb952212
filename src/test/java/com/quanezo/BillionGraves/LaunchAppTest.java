/*
 * Runs the app under Robolectric from its manifest launch intent, following each activity that
 * finishes after starting another, and shares static helpers that other tests import. launch and
 * follow leave the last built activity's controller in the static controller field, until polls
 * the main looper for a condition, and listeners counts registered listeners by reflection. The
 * tests check the home screen's tiles, saving a screenshot of it, and that a stored login pulls
 * fresh user details from AppTestRunner's backend.
 */
package com.quanezo.BillionGraves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanezo.BillionGraves.UI.Home.HomeActivity;
import com.quanezo.BillionGraves.collections.ObservableCollection;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/** Starts the app as Android does: the manifest's launcher, then the screens it opens. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchAppTest {
    /** The controller of the activity that launch() or follow() ended on. */
    public static ActivityController<? extends Activity> controller;

    /** Launches the launcher activity and follows the activities it starts, as the system would. */
    public static Activity launch() throws Exception {
        // The application context's package manager resolves the manifest's launcher activity, as
        // the system launcher would.
        Context context = RuntimeEnvironment.getApplication();
        return follow(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the intent's activity and, while the started one finishes, the activity it started next. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        // A null intent, or one without a component, ends the walk. Each pass overwrites
        // controller, so it refers to the last activity built.
        while (intent != null && intent.getComponent() != null) {
            // The class is loaded from the component's name. The unchecked cast takes it to be an
            // Activity.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, resume and visible, so an activity that finishes in
            // onCreate is already finishing on return.
            activity = (controller = Robolectric.buildActivity(cls, intent).setup()).get();
            // Idling first lets posted work run before isFinishing is read, such as a finish()
            // posted from onResume.
            shadowOf(Looper.getMainLooper()).idle();
            // Only a finishing activity is followed. For example, a launcher that starts
            // HomeActivity and finishes yields HomeActivity's intent; HomeActivity stays open, so
            // the next intent is null and HomeActivity is returned.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        // This is null only when the first intent was null or had no component.
        return activity;
    }

    /** How many listeners of the class the collection holds. */
    public static int listeners(ObservableCollection collection, Class<?> cls) throws Exception {
        // The field is looked up on ObservableCollection itself, so the helper works for
        // subclasses. It expects the field to hold a Set.
        Field field = ObservableCollection.class.getDeclaredField("listeners");
        field.setAccessible(true);
        int count = 0;
        // toArray iterates a snapshot rather than the live set. isInstance also counts subclasses
        // of cls.
        for (Object listener : ((Set<?>) field.get(collection)).toArray()) if (cls.isInstance(listener)) count++;
        return count;
    }

    /** Idles the main looper until the value is non-null and not false, and gives it (the stand-in answers on other threads). */
    public static <T> T until(Callable<T> value) throws Exception {
        // The 30-second deadline is measured by the wall clock, because the work it waits for runs
        // on real threads, not in looper time.
        long end = System.currentTimeMillis() + 30000;
        RuntimeException last = null;
        while (true) {
            // Each pass idles the main looper first, so callbacks that other threads posted are
            // delivered before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                T v = value.call();
                // Any non-null value other than Boolean.FALSE counts as met. A Callable<Boolean>
                // therefore waits for true, and an object-returning one waits for non-null.
                if (v != null && !Boolean.FALSE.equals(v)) return v;
            } catch (RuntimeException e) {
                // A RuntimeException, such as a NullPointerException from a view not there yet,
                // means "not yet". The last one becomes the cause of the timeout error.
                last = e;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out", last);
            // The 20 ms sleep gives background threads time between polls.
            Thread.sleep(20);
        }
    }

    @Test
    public void startsAtTheHomeScreenWithItsTiles() throws Exception {
        Activity activity = launch();
        // This fails if the launch walk ended on a screen that stays open before home.
        assertEquals(HomeActivity.class, activity.getClass());
        for (int id : new int[]{R.id.takePictures, R.id.records, R.id.cemeteries, R.id.photos, R.id.requests, R.id.settings}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // show also asserts that the PNG is non-empty.
        show(activity);
    }

    @Test
    public void aStoredLoginRefreshesTheUsersDetailsFromTheBackend() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // User 1 is stored as logged in before launching, so the app starts signed in.
        ActivityMethods.saveUserData(1, "Demo Volunteer", "demo@example.com", "demo1234", "1", context);
        // The backend's first users record is edited in place through Gson's live references.
        JsonObject user = AppTestRunner.backend().data().getAsJsonArray("users").get(0).getAsJsonObject();
        int helped = user.get("helped_count").getAsInt();
        // The offset makes a refreshed value recognizable. For example, 12 becomes 1012, which
        // passes the wait below.
        user.addProperty("helped_count", helped + 1000);
        try {
            launch();
            // The wait ends once the app has fetched the edited record and saved its helped_count
            // locally.
            until(() -> ActivityMethods.getValue("helped_count", 0, context) > 1000);
        } finally {
            // The original count is restored even after a timeout, so tests that run later against
            // the same backend data see it unchanged.
            user.addProperty("helped_count", helped);
        }
    }

    /** Prints the activity and its visible texts and saves a PNG of its window. */
    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("texts: " + texts);
        // This relies on setup() having laid out the decor view. A zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The "screenshot" system property overrides the path. The relative default is made
        // absolute so that the printed path can be opened.
        File png = new File(System.getProperty("screenshot", "target/screenshots/start.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
        assertTrue(png.length() > 0);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are dropped. EditText and Button are TextViews too, so their texts are
        // collected.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** tools/start.sh runs this outside Maven. */
    public static void main(String[] args) {
        // Only the home-screen test runs. The exit status is 0 on success and 1 on failure, for
        // the calling script.
        System.exit(new JUnitCore().run(Request.method(LaunchAppTest.class, "startsAtTheHomeScreenWithItsTiles")).wasSuccessful() ? 0 : 1);
    }
}
