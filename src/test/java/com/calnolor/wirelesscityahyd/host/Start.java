/*
 * Runs the application under Robolectric as a breadth-first walk of screens. main hands its
 * arguments to the inner JUnit test through a system property. The test builds the first intent,
 * then repeatedly takes an intent from a queue, sets up its activity and advances the paused main
 * looper in simulated time, starting any requested services. It then prints the visible texts,
 * saves a screenshot and queues each activity that screen started. The walk ends when the queue is
 * empty or SCREENS screens have been shown.
 */
package com.calnolor.wirelesscityahyd.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The host: starts the program under Robolectric as Android would. Robolectric creates the manifest's
 * application class; this launches the LAUNCHER activity (or the activity that the argument names, with
 * extras as `am start` takes them: --es, --ei, --el, --ez), runs the main looper and its timers, follows
 * each activity and service that is started, and for each screen prints its visible texts and writes a
 * PNG screenshot to target/start/.
 */
public class Start {
    /**
     * Upper bound on screens shown, so activities that keep starting one another cannot loop
     * forever; classes skipped as not in the build don't count toward it.
     */
    static final int SCREENS = 12;

    public static void main(String[] argv) {
        // Robolectric loads the run in a class loader of its own: the arguments cross as a property
        System.setProperty("start.args", String.join(" ", argv).trim());
        // Runs only Run.run through JUnit, so RobolectricTestRunner sets up the Android
        // environment; failures come back in the Result instead of being thrown here, and the exit
        // status is 0 only when the test passed.
        Result result = new JUnitCore().run(Request.method(Run.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println("START FAILED: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Screens are laid out at 360 by 640 dp at xhdpi, two pixels per dp. Native graphics make
     * draw() produce real pixels for the screenshots, and the paused looper runs main-thread work
     * only when the test idles it.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LooperMode(LooperMode.Mode.PAUSED)
    public static class Run {
        @Test
        public void run() throws Exception {
            String line = System.getProperty("start.args", "");
            // Split on runs of whitespace, so no single argument can contain a space; an empty
            // property yields no arguments, and the launcher intent is used.
            String[] args = line.isEmpty() ? new String[0] : line.split("\\s+");
            Application app = RuntimeEnvironment.getApplication();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as a phone's shared storage
            System.out.println("application: " + app.getClass().getName());
            // With arguments, the first names the activity and the rest are extras; without them,
            // the package manager's launch intent is used, which is null when no activity is a
            // launcher.
            Intent first = args.length > 0 ? intentFromArgs(args, app.getPackageName())
                    : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (first == null) throw new AssertionError("the manifest names no LAUNCHER activity");
            Deque<Intent> started = new ArrayDeque<>();
            started.add(first);
            File dir = new File("target/start");
            dir.mkdirs();
            int screen = 0;
            // Intents are taken from the head and new ones added at the tail, so screens appear in
            // the order they were started.
            while (!started.isEmpty() && screen < SCREENS) {
                Intent intent = started.poll();
                String name = intent.getComponent().getClassName();
                // Only the first screen must exist; a later one missing from the build is reported
                // and skipped without using up a screen number.
                Class<? extends Activity> type = loadClass(name, Activity.class, screen == 0);
                if (type == null) continue;
                screen++;
                System.out.println("== screen " + screen + ": " + name);
                // setup() takes the activity through create, start, resume and visible, so the
                // decor view is attached and measured before texts and pixels are read.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                Activity activity = controller.get();
                View root = activity.getWindow().getDecorView();
                // Android destroys an activity that finished during its creation, and what its onDestroy removes goes too
                boolean finished = activity.isFinishing();
                if (finished) controller.pause().stop().destroy();
                // Up to ten rounds of 500 ms of looper time, five simulated seconds in all, each
                // also starting pending services. The loop stops as soon as this screen has
                // started another activity, so timers due later are not run for it.
                for (int i = 0; i < 10; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    Thread.sleep(50);
                    startServices(app);
                    if (hasStarted(app)) break;
                }
                printTexts(root);
                File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
                screenshot(root, png);
                System.out.println("screenshot: " + png.getPath() + (finished ? " (finished during its creation)"
                        : activity.isFinishing() ? " (finishing)" : ""));
                Intent next;
                // Drains every activity start recorded during this screen; an implicit intent,
                // with no component, is only printed, since no class can be built for it.
                while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                    if (next.getComponent() == null) {
                        System.out.println("started, outside the program: " + next);
                    } else {
                        System.out.println("started: " + next.getComponent().getClassName());
                        started.add(next);
                    }
                }
            }
        }

        /**
         * Peeks rather than takes, so the intent stays recorded for the drain after the
         * screenshot.
         */
        private static boolean hasStarted(Application app) {
            return shadowOf(app).peekNextStartedActivity() != null;
        }

        /**
         * Builds each recorded service start in turn, calling create() and then one onStartCommand
         * with start id 1. A start by implicit intent, or one naming a class not in the build, is
         * passed over.
         */
        private static void startServices(Application app) {
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                if (service.getComponent() == null) continue;
                Class<? extends Service> type = loadClass(service.getComponent().getClassName(), Service.class, false);
                if (type == null) continue;
                System.out.println("service started: " + type.getName());
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
        }

        /**
         * Loads the named class checked against kind. A missing class throws AssertionError when
         * required; otherwise the method prints why and returns null. A class that exists but is
         * not a subtype of kind makes asSubclass throw ClassCastException, which is not caught
         * here.
         */
        @SuppressWarnings("unchecked")
        private static <T> Class<? extends T> loadClass(String name, Class<T> kind, boolean required) {
            try {
                return (Class<? extends T>) Class.forName(name).asSubclass(kind);
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                String message = name + " is not in the build yet";
                if (required) throw new AssertionError(message);
                System.out.println(message);
                return null;
            }
        }

        /**
         * A leading dot makes the name relative to the package, as am start does: with package p,
         * ".Main" becomes p.Main. Extras follow as flag, key, value triples.
         */
        private static Intent intentFromArgs(String[] args, String packageName) {
            String name = args[0].startsWith(".") ? packageName + args[0] : args[0];
            Intent intent = new Intent().setComponent(new ComponentName(packageName, name));
            // Steps three at a time from index 1. For [".Main", "--ei", "n", "5"] it runs once
            // with i = 1, putting the int 5 under n; then i = 4 fails the test 6 < 5.
            for (int i = 1; i + 2 < args.length + 1; i += 3) {
                String key = args[i + 1], value = args[i + 2];
                switch (args[i]) {
                    case "--es": intent.putExtra(key, value); break;
                    case "--ei": intent.putExtra(key, Integer.parseInt(value)); break;
                    case "--el": intent.putExtra(key, Long.parseLong(value)); break;
                    case "--ez": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                    default: throw new IllegalArgumentException("unknown extra flag " + args[i]);
                }
            }
            return intent;
        }

        /**
         * Walks the tree depth-first in child order. isShown is false when this view or any
         * ancestor is not visible, so a hidden subtree is skipped whole. Blank or whitespace-only
         * texts are not printed.
         */
        private static void printTexts(View view) {
            if (!view.isShown()) return;
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.toString().trim().length() > 0) System.out.println("  text: " + text);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
            }
        }

        private static void screenshot(View root, File png) throws Exception {
            // Bitmap.createBitmap refuses a zero width or height, so a view that was never laid
            // out still gives a 1 by 1 image.
            int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
