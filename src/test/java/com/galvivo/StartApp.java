/*
 * Follows the app from its launcher activity and records every screen it reaches. In paused looper
 * mode app time moves only when the test idles the main looper. The loop therefore advances it in
 * 100 ms steps, sleeps 20 ms of real time between steps, and after each step builds any activity
 * the app started. Native graphics mode lets decor.draw produce real pixels for the PNGs. The
 * server is started before the test, and afterwards its request log is printed and the property
 * cleared.
 */
package com.galvivo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubs.server.BackendServer;

/**
 * The start command: runs the app as it starts on a device, against the backend stand-in.
 * It starts the stand-in on loopback and hands its URL to the app (system property
 * "app.server.url", read by v5.ServerConfig), lets Robolectric create the Application from the
 * manifest, opens the launcher activity and then follows every activity the app starts (splash to
 * main tabs). For each screen it prints the activity, the texts on screen, and writes a PNG
 * screenshot to target/start-app/.
 *
 * Run: mvn -B test -Dtest=StartApp   (options: -Dstart.seconds=40 for the time to follow, in
 * app time; -Dstart.seed=path/to/seed.json for another seed)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {
    private static final String URL_PROPERTY = "app.server.url";
    /**
     * Relative path, resolved against the working directory of the test run.
     */
    private static final File OUT_DIR = new File("target/start-app");

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws IOException {
        // The start.seed property replaces the default seed file.
        String seed = System.getProperty("start.seed", BackendServer.DEFAULT_SEED);
        server = new BackendServer(new File(seed).toPath());
        String url = server.start();
        System.setProperty(URL_PROPERTY, url);
        System.out.println("[start] backend stand-in at " + url);
    }

    @AfterClass
    public static void stopBackend() {
        // Null if startBackend failed before the assignment; the property is cleared either way.
        if (server != null) {
            System.out.println("[start] requests the app sent:");
            for (String line : server.requestLog()) {
                System.out.println("[start]   " + line);
            }
            server.stop();
        }
        System.clearProperty(URL_PROPERTY);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName());
        // Existing directories are kept; mkdirs simply returns false for them.
        OUT_DIR.mkdirs();
        // A device has an Android ID; Robolectric's settings start without one.
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4e60");

        Intent launch = launcherIntent(app);
        assertNotNull("no launcher activity in the manifest", launch);

        // With the default of 40 this is 40000 ms, so 400 steps of 100 ms and about 8 s of real
        // sleeping.
        long appMillis = Long.getLong("start.seconds", 40L) * 1000L;
        // Keeps the order of first opening and drops repeats. Its size before each add is the
        // screenshot index: for example, splash 0, main tabs 1, and the final report 2.
        Set<String> seen = new LinkedHashSet<>();
        List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
        Activity current = open(launch, controllers);
        report(current, seen.size());
        seen.add(current.getClass().getName());

        // App time goes on in 100 ms steps; real time is given to the background threads
        // (network, executors) between the steps.
        for (long t = 0; t < appMillis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity consumes the intent it returns, so each start is opened once.
            // Only one start is taken per step; any others wait for later steps.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            Activity opened = open(next, controllers);
            // The final report uses the latest activity opened, even if an earlier one is still
            // alive.
            current = opened;
            report(opened, seen.size());
            seen.add(opened.getClass().getName());
        }
        // The screen at the end, after its content has loaded.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[start] after " + appMillis / 1000 + " s:");
        report(current, seen.size());
        System.out.println("[start] activities opened: " + seen);
    }

    private static Intent launcherIntent(Application app) {
        // setPackage keeps the query to the app's own launcher entries.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            return null;
        }
        // When several activities match, the first one is used.
        ResolveInfo info = found.get(0);
        return new Intent(main).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent, List<ActivityController<? extends Activity>> controllers) throws ClassNotFoundException {
        // Class.forName throws ClassNotFoundException if the component names no loadable class.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, resume and makes the activity visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        // The idle runs work the new activity posted, so the report sees its content.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void report(Activity activity, int index) throws IOException {
        // A finishing activity, such as one that has already handed off to the next screen, is
        // marked as such.
        System.out.println("[start] on screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        for (String text : texts) {
            System.out.println("[start]   text: " + text);
        }
        // getLatestDialog may come from an earlier screen, so it is reported only while it is
        // still showing.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("[start]   dialog over it: " + dialogTexts);
        }
        // For example, index 1 and MainTabActivity give 1-MainTabActivity.png.
        File png = new File(OUT_DIR, index + "-" + activity.getClass().getSimpleName() + ".png");
        screenshot(decor, activity, png);
        System.out.println("[start]   screenshot: " + png.getPath());
    }

    private static void collectTexts(View view, List<String> into) {
        // A view that is not shown is skipped along with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts that are blank after trimming are left out.
            if (text != null && text.toString().trim().length() > 0) {
                into.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), into);
            }
        }
    }

    private static void screenshot(View decor, Activity activity, File png) throws IOException {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Falls back to the display size when the decor has not been laid out yet.
        int w = decor.getWidth() > 0 ? decor.getWidth() : dm.widthPixels;
        int h = decor.getHeight() > 0 ? decor.getHeight() : dm.heightPixels;
        // Measured and laid out only when the width is zero, so that draw has bounds to work with.
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
