/*
 * Starts the app from the package's launch intent, as the home screen would, and follows it. The
 * tests cover the first-start agreement dialog, the registration posted to the server, the intent
 * to MainActivity, and the splash shown when the app returns to the front. next waits on the
 * shadow's started-activity queue while waitFor advances the main looper. laterStartFlags writes
 * the stored state of an earlier start, so the launcher skips the agreement.
 */
package com.pd.petdiary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pd.petdiary.util.SharedPreferenceUtil;
import com.pd.petdiary.view.activity.MainActivity;
import com.pd.petdiary.view.activity.helper.ActivityManager;
import com.pd.petdiary.view.dialog.DialogSplash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The launch: from the manifest's launcher through the agreement and the registration to MainActivity. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

    /** The README's start command runs this test: it ends on the main screen and saves its picture. */
    @Test
    public void firstStart() throws Exception {
        ActivityController<? extends Activity> launch = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // The box must be ticked before confirming; otherwise the dialog stays, as
        // untickedBoxStays checks.
        agreement.findViewById(R.id.cbNotice).performClick();
        agreement.findViewById(R.id.dia_sure).performClick();
        assertFalse(agreement.isShowing());
        assertFalse(AppConfig.ifFirstStart());

        // Registration goes over the network, so the next activity is awaited rather than read at
        // once.
        Intent next = next(launch.get());
        String code = AppConfig.getUserId();
        assertNotNull(code);
        // The server must answer status 1 for the code the launcher saved.
        postExpectingSuccess("api/index/bak", "code", code);
        assertTrue(launch.get().isFinishing());

        // Builds MainActivity from the very intent the launcher started, so the intent's extras
        // reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View add = main.findViewById(R.id.tvAdd);
        // The picture is taken only after tvAdd becomes visible, not on the first frame.
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        View root = main.getWindow().getDecorView();
        // The class's NATIVE graphics mode makes draw render real pixels into this bitmap.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The file goes under target, relative to the working directory, and the stream fails if
        // that folder does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void laterStart() {
        laterStartFlags("LATER001");
        ActivityController<? extends Activity> launch = launch();
        // With both flags set, the launcher shows no dialog and goes straight to MainActivity with
        // the stored code.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), next(launch.get()).getComponent().getClassName());
        assertEquals("LATER001", AppConfig.getUserId());
    }

    @Test
    public void untickedBoxStays() {
        ActivityController<? extends Activity> launch = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.dia_sure).performClick();
        assertEquals("请勾选已经阅读相关协议", ShadowToast.getTextOfLatestToast());
        assertTrue(agreement.isShowing());
        // Five seconds of looper time show that no delayed step moves on without the tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AppConfig.ifFirstStart());
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
    }

    /** MyApplication's listener: a splash over the screen coming to the front, but not over ActivityLaunch nor after the photo picker. */
    @Test
    public void comingBackToFront() {
        // the started count is the process's: this JVM's earlier tests leave their activities started
        ReflectionHelpers.setStaticField(ActivityManager.class, "activityStartCount", 0);
        laterStartFlags("LATER002");
        ActivityController<? extends Activity> launch = launch();
        Intent next = next(launch.get());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next);
        // A real switch runs in this order: the launcher pauses, MainActivity comes up, then the
        // launcher stops and is destroyed, so no splash appears.
        launch.pause();
        main.setup();
        launch.stop().destroy();
        assertEquals(0, splashes());

        MyApplication.isPetPhoto = true; // as ModelPetPhoto sets it when it leaves for the camera or gallery
        // A full trip to the background and back with isPetPhoto set must show no splash and reset
        // the flag.
        main.pause().stop().restart().resume();
        assertEquals(0, splashes());
        assertFalse(MyApplication.isPetPhoto);

        // The same round trip without the flag shows exactly one splash.
        main.pause().stop().restart().resume();
        assertEquals(1, splashes());
        Dialog splash = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogSplash).findFirst().get();
        assertTrue(splash.isShowing());
        // Draining the queued looper work closes the splash.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isShowing());
    }

    /** The manifest's MAIN/LAUNCHER activity, started as the home screen starts it. */
    private static ActivityController<? extends Activity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity, so the test
        // never names the launcher class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it found, and waitFor fails with a timeout if
        // no activity is started.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** An earlier start agreed and registered. */
    private static void laterStartFlags(String code) {
        // Marks the first launch as done, so the agreement is not shown again.
        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_first_launch, 1);
        AppConfig.setLogin(code);
    }

    private static long splashes() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogSplash).count();
    }
}
