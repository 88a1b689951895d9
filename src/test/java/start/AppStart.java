/*
 * Runs the app under Robolectric from an argument file named by the start.file system property.
 * Runner reads --ads and --locale from that file before the application exists; start() reads the
 * file again for everything else. start() puts external storage under the output folder, serves
 * stubs/store through StoreServer, registers MediaStoreProvider, builds and launches the first
 * intent, then plays each step and writes a numbered PNG and text dump after it. The running list
 * acts as a back stack: launch pushes onto it, and follow, called on every pass of run, starts
 * requested activities, takes down finished ones and delivers their results to the callers
 * recorded in callers.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mediastore.MediaStoreProvider;
import permissions.PermissionList;
import storeserver.StoreServer;
import us.renbenix.common.network.StoreHosts;

/**
 * The app's start under Robolectric (not a test; start.sh runs it, see README "Start the app"): the manifest's
 * application, then the launcher activity (or the intent or activity given), with the store stand-in server and
 * the MediaStore stand-in; then the steps given, a PNG and a text dump of the screen after each.
 */
@RunWith(AppStart.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Controllers in the order started; the last one is the foreground activity that top returns.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /**
     * Output folder for shots, dumps and storage; defaults to target/start and is replaced by
     * --out=.
     */
    private File out;
    /**
     * Numbers the shots, formatted with %02d as 00, 01, …; past 99 the names grow to three digits.
     */
    private int shot;

    /** Sets what the app reads while it is created, before Robolectric creates it: the ad items and the locale. */
    public static class Runner extends RobolectricTestRunner {
        /**
         * Binds GlobalConfigProvider to config, so the qualifiers it returns apply to the whole
         * run.
         */
        public Runner(Class<?> test) throws InitializationError {
            super(test, defaultInjector().bind(GlobalConfigProvider.class, Runner::config).build());
        }

        /**
         * --ads= copies its value to the adv.items property. --locale= turns every hyphen into
         * "-r", so pt-BR becomes the qualifier pt-rBR. A missing start.file property makes new
         * File(null) throw NullPointerException, and an unreadable file becomes
         * IllegalStateException.
         */
        private static Config config() {
            String qualifiers = "";
            try {
                for (String arg : Files.readAllLines(new File(System.getProperty("start.file")).toPath())) {
                    if (arg.startsWith("--ads=")) System.setProperty("adv.items", arg.substring(6));
                    else if (arg.startsWith("--locale=")) qualifiers = arg.substring(9).replace("-", "-r");
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // With no --locale line, the qualifiers stay empty.
            return new Config.Builder().setQualifiers(qualifiers).build();
        }
    }

    @Test
    public void start() throws Exception {
        List<String> args = Files.readAllLines(new File(System.getProperty("start.file")).toPath());
        String activity = null, action = null;
        List<String> extras = new ArrayList<>(), steps = new ArrayList<>();
        out = new File("target/start");
        // Each line is one argument; the substring offsets equal the prefix lengths, for example
        // 11 for "--activity=". Any other non-empty line becomes a step, kept in file order.
        for (String arg : args) {
            if (arg.startsWith("--activity=")) activity = arg.substring(11);
            else if (arg.startsWith("--action=")) action = arg.substring(9);
            else if (arg.startsWith("--extra=")) extras.add(arg.substring(8));
            else if (arg.startsWith("--photos=")) System.setProperty(MediaStoreProvider.ROOT_PROPERTY, arg.substring(9));
            else if (arg.startsWith("--ads=") || arg.startsWith("--locale=")) continue; // set by Runner
            else if (arg.startsWith("--out=")) out = new File(arg.substring(6));
            else if (!arg.isEmpty()) steps.add(arg);
        }
        // The external storage stays under --out, so that a picture the app saves is kept after the run.
        Path storage = new File(out, "storage").getAbsoluteFile().toPath();
        Files.createDirectories(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // The store server's base, from start(0), is handed to StoreHosts so the app's store
        // requests reach stubs/store.
        StoreHosts.setBase(new StoreServer(new File("stubs/store")).start(0));
        // Sample photos are made only when no --photos folder is given. This must come after the
        // storage redirect so they land under out/storage.
        if (System.getProperty(MediaStoreProvider.ROOT_PROPERTY) == null) samplePhotos();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionList.STORAGE);
        // Registers MediaStoreProvider under the "media" authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        Intent intent;
        // --activity takes precedence over --action; with neither, the app's launcher intent is
        // used.
        if (activity != null) {
            intent = new Intent().setClassName(app, activity);
        } else if (action != null) {
            intent = new Intent(action).setPackage(app.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        }
        // "key=value" puts a String, and "key[]=a,b" puts a String array; for example
        // "request_data[]=/x/a.png,/x/b.png" gives request_data two paths. The split limit of 2
        // lets values contain '='; a line without '=' throws ArrayIndexOutOfBoundsException.
        for (String extra : extras) {
            String[] kv = extra.split("=", 2);
            if (kv[0].endsWith("[]")) intent.putExtra(kv[0].substring(0, kv[0].length() - 2), kv[1].split(","));
            else intent.putExtra(kv[0], kv[1]);
        }
        // Files present before launch are recorded, so after each step only newly saved files are
        // printed, once each, since Set.add returns false for known paths.
        Set<Path> kept = files(storage);
        launch(intent);
        snapshot("start");
        for (String step : steps) {
            step(step);
            snapshot(step);
            for (Path file : files(storage)) {
                if (kept.add(file)) System.out.println("saved " + file);
            }
        }
        for (ActivityController<? extends Activity> controller : running) {
            Activity a = controller.get();
            // && binds tighter than ||, so a line prints for a finishing activity that has a
            // result intent, or for any activity with a nonzero result code.
            if (a.isFinishing() && shadowOf(a).getResultIntent() != null || shadowOf(a).getResultCode() != 0) {
                System.out.println("result of " + a.getClass().getName() + ": code " + shadowOf(a).getResultCode()
                        + ", data " + describe(shadowOf(a).getResultIntent()));
            }
        }
    }

    /**
     * Steps read "verb:arg:arg" with a split limit of 3, so "type:a:b" types only "a". tap presses
     * and releases at once. long holds 100 ms past the long-press timeout. drag goes from the
     * first named view to the second. type replaces the selection in the focused EditText of the
     * top activity's window. back goes to the most recently added shown window. wait runs for the
     * given milliseconds. Every step is followed by 300 ms of running.
     */
    private void step(String step) {
        String[] p = step.split(":", 3);
        switch (p[0]) {
            case "tap": touch(find(p[1]), null, 0); break;
            case "long": touch(find(p[1]), null, ViewConfiguration.getLongPressTimeout() + 100); break;
            case "drag": touch(find(p[1]), find(p[2]), 0); break;
            case "type": {
                View focus = top().getWindow().getDecorView().findFocus();
                if (!(focus instanceof EditText)) throw new IllegalStateException("no text field has the focus");
                ((EditText) focus).getText().replace(((EditText) focus).getSelectionStart(), ((EditText) focus).getSelectionEnd(), p[1]);
                break;
            }
            case "back": {
                View root = roots().get(roots().size() - 1);
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
            case "wait": run(Long.parseLong(p[1])); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        run(300);
    }

    /** Lets the main looper and the app's threads run for the given time, starting what the app asked to start. */
    private void run(long millis) {
        for (long t = 0; t <= millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            follow();
        }
    }

    /**
     * Starts whatever the current top asked for; after each launch the new top is polled in turn,
     * so chains of starts proceed. Only requests with a nonnegative code are linked to their
     * caller for a result. The second loop iterates a copy because finished controllers are
     * removed from running.
     */
    private void follow() {
        ShadowActivity.IntentForResult next;
        while (!running.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Activity caller = top();
            launch(next.intent);
            if (next.requestCode >= 0) callers.add(new Object[]{top(), caller, next.requestCode});
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
            Activity a = controller.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                // Takes a finishing activity through pause, stop and destroy, passes its result
                // code and intent to every recorded caller, then resumes the new top.
                controller.pause().stop().destroy();
                running.remove(controller);
                for (Object[] c : callers) {
                    if (c[0] == a) shadowOf((Activity) c[1]).receiveResult(new Intent().setComponent(a.getComponentName()),
                            shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (!running.isEmpty()) running.get(running.size() - 1).resume();
                System.out.println("finished " + a.getClass().getName() + " (result " + shadowOf(a).getResultCode()
                        + ", " + describe(shadowOf(a).getResultIntent()) + ")");
            }
        }
    }

    /**
     * Entries of [started activity, caller, request code]; a caller is found by the identity of
     * the finished activity.
     */
    private final List<Object[]> callers = new ArrayList<>();

    /**
     * An implicit intent is resolved through the package manager. One that resolves outside this
     * app, or not at all, is only printed, as is a class that cannot be loaded. The current top is
     * paused before setup creates, starts and resumes the new one, and run(0) then gives follow
     * one pass.
     */
    private void launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("handed to the system: " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            if (!running.isEmpty()) running.get(running.size() - 1).pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent.setComponent(component));
            running.add(controller);
            controller.setup();
            System.out.println("started " + component.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("handed to the system: " + intent);
        }
        run(0);
    }

    /**
     * Throws IndexOutOfBoundsException when nothing is running, which is why follow checks isEmpty
     * first.
     */
    private Activity top() {
        return running.get(running.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) if (v.isShown()) shown.add(v);
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A visible view by its text or id name, in the top window first; "name@N" takes the N-th (from 0) in that window. */
    private View find(String name) {
        // at > 0 treats a name that starts with '@' as a plain key. "OK@1" gives key OK and index
        // 1; a non-numeric suffix throws NumberFormatException.
        int at = name.lastIndexOf('@');
        int index = at > 0 ? Integer.parseInt(name.substring(at + 1)) : 0;
        String key = at > 0 ? name.substring(0, at) : name;
        List<View> roots = roots();
        // Windows are searched newest first; one with too few matches is skipped for the next
        // older one.
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            find(roots.get(i), key, found);
            if (found.size() > index) return found.get(index);
        }
        throw new IllegalArgumentException("no visible view with text or id " + name);
    }

    /**
     * Depth-first in drawing order. A hidden view cuts off its whole subtree, and a view matches
     * by either its text or its id's entry name.
     */
    private static void find(View view, String name, List<View> found) {
        if (!view.isShown()) return;
        if (name.equals(text(view)) || name.equals(idName(view))) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), name, found);
        }
    }

    private void touch(View from, View to, long hold) {
        // Points are view centres in window coordinates, and every event goes to the first view's
        // root with the same down time.
        int[] a = center(from), b = to == null ? a : center(to);
        View root = from.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        // A drag always holds past the long-press timeout, then makes ten moves 20 ms apart. From
        // (100,200) to (300,200), x goes 120, 140, …, 300 before the up at the target.
        if (to != null) hold = ViewConfiguration.getLongPressTimeout() + 100;
        run(hold);
        for (int i = 1; to != null && i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    a[0] + (b[0] - a[0]) * i / 10f, a[1] + (b[1] - a[1]) * i / 10f, 0));
            run(20);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, b[0], b[1], 0));
    }

    private static int[] center(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Integer halves, so a 101-pixel width gives an offset of 50.
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    private void snapshot(String step) throws Exception {
        // The number is used up even when no window is shown, so file names can skip a value.
        String name = String.format(Locale.US, "%02d", shot++);
        View first = roots().isEmpty() ? null : roots().get(0);
        if (first == null) return;
        // The bitmap takes the size of the first root window; drawing is done in screen
        // coordinates.
        Bitmap screen = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // No window draws here, so view animations (which advance only as they are drawn, at the window's drawing
        // time) get a frame now, and what their end posts runs, before the picture is taken.
        for (View root : roots()) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The first pass only drove animations; the picture is cleared to black and redrawn, with
        // later windows over earlier ones at their screen positions.
        canvas.drawColor(Color.BLACK);
        try (PrintWriter dump = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            dump.println("after: " + step + "   activity: " + (running.isEmpty() ? "-" : top().getClass().getName()));
            for (View root : roots()) {
                int[] at = new int[2];
                root.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                root.draw(canvas);
                canvas.restore();
                // The text dump follows the same window order as the drawing.
                dump(root, dump, "");
            }
        }
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("step " + name + " (" + step + "): " + new File(out, name + ".png").getAbsolutePath() + " and .txt");
    }

    /**
     * One line per shown view: class name, #id, quoted text, then screen position and size, for
     * example "Button #ok "OK" [0,100 200x48]". Children are indented two more spaces.
     */
    private static void dump(View view, PrintWriter out, String indent) {
        if (!view.isShown()) return;
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        String text = text(view);
        out.println(indent + view.getClass().getSimpleName() + (idName(view) == null ? "" : " #" + idName(view))
                + (text == null || text.isEmpty() ? "" : " \"" + text + "\"")
                + " [" + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight() + "]");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), out, indent + "  ");
        }
    }

    /**
     * TextView covers subclasses such as EditText and Button; other views fall back to their
     * content description, or null.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        return view.getContentDescription() == null ? null : view.getContentDescription().toString();
    }

    /**
     * Ids with no resource entry, such as generated ones, make the lookup throw, and give null
     * here.
     */
    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A few photos of different sizes and colours in DCIM/Camera, when no photo folder is named. */
    private static void samplePhotos() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        int[][] sizes = {{800, 600}, {600, 800}, {700, 700}, {1024, 576}, {480, 640}, {640, 360}};
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.MAGENTA, Color.YELLOW, Color.CYAN};
        for (int i = 0; i < sizes.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(sizes[i][0], sizes[i][1], Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream png = new FileOutputStream(new File(dir, "sample" + (i + 1) + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, png);
            }
        }
    }

    /**
     * The walk includes the starting folder and every subfolder, but only regular files are
     * returned.
     */
    private static Set<Path> files(Path dir) throws IOException {
        try (Stream<Path> walk = Files.walk(dir)) {
            return walk.filter(Files::isRegularFile).collect(Collectors.toSet());
        }
    }

    /**
     * A null intent, or one with no extras, is printed with String.valueOf. A byte array is shown
     * by its length so the output stays short.
     */
    private static String describe(Intent data) {
        if (data == null || data.getExtras() == null) return String.valueOf(data);
        StringBuilder s = new StringBuilder();
        for (String key : data.getExtras().keySet()) {
            Object value = data.getExtras().get(key);
            s.append(key).append('=').append(value instanceof byte[] ? ((byte[]) value).length + " bytes" : value).append(' ');
        }
        return s.toString().trim();
    }
}
