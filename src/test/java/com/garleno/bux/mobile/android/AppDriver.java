/*
 * Holds the one running MainActivity and its controller in static fields, so every helper acts on
 * the activity the last start made, and tests call start before anything else. Each action that
 * can cause work (start, close, click, clickRow, back, type, pickDate) ends in settle. settle
 * pumps the main looper and waits until ILServer and the app's connection threads have been quiet,
 * so an assertion right after it sees the screen the action led to. The view lookups read the live
 * window; texts and views skip hidden views together with their whole subtrees.
 */
package com.garleno.bux.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.garleno.bux.mobile.android.activities.MainActivity;
import com.garleno.bux.mobile.android.apis.il.ILAccountApi;
import com.garleno.bux.mobile.android.services.AccountService;

import ilserver.ILServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as a user would, for tests run with ILTestRunner: starts MainActivity, lets it
 * settle (main looper idle and no IL request for a while), finds views, clicks and types.
 */
public final class AppDriver {

    /**
     * Public so tests can reach the activity directly, to finish it or send it key events;
     * replaced by each start.
     */
    public static MainActivity activity;

    /**
     * Kept to drive the lifecycle in close. Each start overwrites it without closing the previous
     * activity.
     */
    private static ActivityController<MainActivity> controller;

    private AppDriver() {
    }

    public static MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    public static MainActivity start(Intent intent) {
        // setup runs create, start, resume and makes the activity visible, so its views exist
        // before settle runs.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Closes the app as a user who leaves it: the activity finishes and the system destroys it. */
    public static void close() {
        activity.finish();
        // finish alone only marks the activity; the controller then moves it through pause, stop
        // and destroy as the system would.
        controller.pause().stop().destroy();
        settle();
    }

    /** Runs the main looper, 100 ms of its clock at a time, until it and the IL are quiet for 300 ms. */
    public static void settle() {
        long quietSince = System.currentTimeMillis();
        // A cap of 20 s of real time. Past it, settle returns with no error and leaves the caller
        // to find the app still busy.
        long deadline = quietSince + 20000;
        while (System.currentTimeMillis() < deadline) {
            // Advances the looper's own clock by 100 ms and runs the tasks due in it; real time
            // moves only by the sleep below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Four things must hold at once: no request being served, nothing left on the looper,
            // no connection thread working, and more than 300 ms of real time since ILServer last
            // answered.
            boolean quiet = ILServer.busy.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() && !appCalling()
                    && System.currentTimeMillis() - ILServer.lastServed > 300;
            if (!quiet) {
                // Any activity restarts the quiet window, so settle returns only after a run of
                // quiet rounds longer than 300 ms of real time.
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                return;
            }
        }
    }

    /** True while a request of the app is under way (OkHttpConnector runs each on a HandlerThread of its own). */
    private static boolean appCalling() {
        // Starts from the root group so that threads outside the test's own group are seen too.
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        // activeCount is only an estimate, so 64 spare slots leave room for threads started
        // meanwhile; enumerate returns how many slots it filled.
        Thread[] threads = new Thread[root.activeCount() + 64];
        for (int i = root.enumerate(threads) - 1; i >= 0; i--) {
            Thread t = threads[i];
            // A waiting thread sits idle between requests; only running or blocked ones count as a
            // request under way.
            if (t.getName().startsWith("HandlerThreadConnection") && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    public static <T extends View> T view(int id) {
        // Searches the activity's whole hierarchy and gives the first match, so shared row ids
        // need the two-argument form. The unchecked cast fails at the caller when the type is
        // wrong.
        return activity.findViewById(id);
    }

    /** The view with id inside the view with id parent (for the shared input rows). */
    public static <T extends View> T view(int parent, int id) {
        return view(parent).findViewById(id);
    }

    public static void click(int id) {
        click(view(id));
    }

    /** Clicks as a user who waited out the app's one-second guard against double taps. */
    public static void click(View v) {
        // Resetting the last action time lets each click count even when a test clicks faster than
        // once a second.
        activity.setLastActionTime(0);
        v.performClick();
        settle();
    }

    /** Taps the row of the list with id that shows text, scrolled into view first. */
    public static void clickRow(int listId, String text) {
        AbsListView list = view(listId);
        for (int i = 0; i < list.getCount(); i++) {
            StringBuilder row = new StringBuilder();
            // A fresh row straight from the adapter, never laid out, hence sized false, so rows
            // off screen can match too.
            collect(list.getAdapter().getView(i, null, list), row, false);
            if (row.toString().contains(text)) {
                // Scrolls the row into view so that a child view exists to click.
                list.setSelection(i);
                settle();
                activity.setLastActionTime(0);
                // Children are numbered from the first visible row, so adapter position i is child
                // i minus the first visible position: with row 3 first and i = 5, that is child 2.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        // A missing row fails the test, naming the text sought.
        throw new AssertionError("No row shows " + text);
    }

    /** Presses the device's back key. */
    public static void back() {
        // Both halves of a key press, so handlers on either down or up see it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /**
     * setText fires the field's text watchers but moves no focus, so checks made on leaving a
     * field also need a focus change.
     */
    public static void type(View input, String text) {
        ((EditText) input).setText(text);
        settle();
    }

    /** The fragment shown: the private area's content when the private area is open. */
    public static Fragment screen() {
        // The private area's fragment can be present yet hidden, so its visibility decides between
        // it and the main fragment.
        Fragment inner = activity.getFragmentManager().findFragmentById(R.id.contenido_privado_fragment);
        return inner != null && inner.isVisible() ? inner : activity.getFragmentManager().findFragmentById(R.id.mainFragment);
    }

    /** The shown views with id in the whole window (the rows of a grid, say), in window order. */
    public static List<View> views(int id) {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void find(View v, int id, List<View> found) {
        // A hidden view is not added, and its children are never visited either.
        if (v.getVisibility() == View.VISIBLE && v.getId() == id) {
            found.add(v);
        }
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** Draws the window into name.png in the build folder (target/), for a test in GraphicsMode NATIVE, and gives the file. */
    public static File picture(String name) throws IOException {
        View window = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out size; createBitmap rejects a zero width or height,
        // so the window must be laid out first.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        Properties build = new Properties();
        // The Android build's test config names the resource APK, whose folder is the build output
        // where the picture is written.
        build.load(AppDriver.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        File png = new File(new File(build.getProperty("android_resource_apk")).getParentFile(), name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // The quality of 100 has no effect, as PNG is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** The visible texts of the whole window, one a line: those of views laid out with a size, which a user can see. */
    public static String texts() {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out, true);
        return out.toString();
    }

    /** The visible texts of this view (a list row, say), one a line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out, true);
        return out.toString();
    }

    /** With sized, only the views laid out with a width and a height; without, also a list row not laid out yet. */
    private static void collect(View v, StringBuilder out, boolean sized) {
        // A hidden view ends the walk for its whole subtree; with sized set, so does a view of
        // zero width or height.
        if (v.getVisibility() != View.VISIBLE || sized && (v.getWidth() == 0 || v.getHeight() == 0)) {
            return;
        }
        // Buttons are TextViews too, so their captions are listed; empty texts add no blank lines.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out, sized);
            }
        }
    }

    /** The first view of the given type in v, depth first. */
    public static View find(View v, Class<?> type) {
        // v itself counts, and unlike the id search, visibility is not checked.
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks the date in the date picker shown, and confirms it. */
    public static void pickDate(int year, int month, int day) {
        // The dialog the last tap opened; any other dialog type there throws ClassCastException.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month counts from 0, so 4 is May.
        dialog.updateDate(year, month, day);
        // Confirming through the positive button is what hands the date to the app's listener;
        // updateDate alone only moves the picker.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** From the welcome screen: logs in with e-mail and password. */
    public static void login(String email, String password) {
        // Expects the welcome screen, where this button is.
        click(R.id.bienvenidaGotoLoginButton);
        type(view(R.id.email_field, R.id.editTextInput), email);
        type(view(R.id.password_field, R.id.editTextInput), password);
        click(R.id.loginBoton);
    }

    /** Starts the app and logs in with an account made on the web a moment ago (the IL's welcome points). */
    public static void loginNewAccount() {
        // nanoTime makes the address new on each run, so ILServer never already knows it.
        String email = "nueva" + System.nanoTime() + "@example.org";
        start();
        // Registers through the app's API instead of the screens; settle then waits for the answer
        // before logging in.
        ILAccountApi.getInstance().register(email, "Clave2024", "Eva", "Sanz", "", "01/02/1990", "mujer", "28001", "es", null, false, AccountService.getInstance());
        settle();
        login(email, "Clave2024");
    }
}
