package com.bosch.aa.markingtool.client.android;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bosch.aa.markingtool.client.android.frag.RepairDetailsFragment;
import com.bosch.aa.markingtool.client.android.frag.ScanCodeFragment;
import com.capgemini.mobileteam.lib.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** Drives the app's screens as a person would, and runs the repair service stand-in. */
final class Screens {

    /**
     * Bounds both idleUntil() and waiting for the service's port.
     */
    private static final long TIMEOUT_MS = 15000;
    /**
     * One process at most; startService() stops any earlier one first.
     */
    private static Process service;

    private Screens() {
    }

    static MainActivity start() {
        // setup() takes the activity through create, start and resume; idle() then runs what those
        // steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs what the main thread has to do now. */
    static void idle() {
        // Runs only tasks due at the current looper time; delayed ones need later().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main thread. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread until the condition holds, while background work answers. */
    static void idleUntil(String what, BooleanSupplier condition) {
        // A wall-clock deadline, because the looper's clock never moves inside this loop.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            // Ten ms of real time per turn, for the decode thread and the HTTP calls.
            pause(10);
        }
    }

    /** Lets background work run for the given time, the main thread standing still. */
    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure.
            throw new AssertionError(e);
        }
    }

    static TabHost mainTabs(MainActivity activity) {
        return (TabHost) activity.findViewById(android.R.id.tabhost);
    }

    static void selectMainTab(MainActivity activity, MainActivity.TABS tab) {
        mainTabs(activity).setCurrentTab(tab.ordinal());
        idle();
    }

    static FragmentTabHost findTabs(MainActivity activity) {
        return (FragmentTabHost) activity.findViewById(R.id.tabhost3);
    }

    /** Opens the given tab of the Find tab and returns its view. */
    static View findSubTab(MainActivity activity, int index) {
        // idle() first, so the tab switch's fragment transaction has run before the lookup below.
        findTabs(activity).setCurrentTab(index);
        idle();
        // Sub-tab fragments live in the Find fragment's child manager, tagged with their tab tag.
        return fragmentOf(activity, MainActivity.TABS.FIND_FRAG_TAG).getChildFragmentManager()
                .findFragmentByTag(findTabs(activity).getCurrentTabTag()).getView();
    }

    static Fragment fragmentOf(MainActivity activity, MainActivity.TABS tab) {
        // Main-tab fragments are tagged with the enum constant's toString().
        return activity.getSupportFragmentManager().findFragmentByTag(tab.toString());
    }

    static Fragment overlay(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.overlay);
    }

    static String header(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.headerTextView)).getText().toString();
    }

    static String authBar(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.authView)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static CharSequence errorOf(View root, int id) {
        return ((EditText) root.findViewById(id)).getError();
    }

    static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static boolean alertShows(String message) {
        AlertDialog alert = latestAlert();
        // The message must match exactly; null when no alert was ever shown.
        return alert != null && alert.isShowing() && message.equals(shadowOf(alert).getMessage().toString());
    }

    /** All texts shown below the view, in order; hidden views and empty texts left out. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree; texts come depth-first.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static ExpandableListView detailsList(MainActivity activity) {
        RepairDetailsFragment details = (RepairDetailsFragment) overlay(activity);
        return (ExpandableListView) details.getView().findViewById(android.R.id.list);
    }

    /** The headings of the groups shown, each with the texts of its content. */
    static List<List<String>> detailGroups(MainActivity activity) {
        ExpandableListView list = detailsList(activity);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<List<String>> groups = new ArrayList<List<String>>();
        // Group 0 is left out, and of each group only the first child is read.
        for (int i = 1; i < adapter.getGroupCount(); i++) {
            List<String> group = new ArrayList<String>();
            group.add(((TextView) adapter.getGroupView(i, true, null, list)).getText().toString());
            group.addAll(texts(adapter.getChildView(i, 0, true, null, list)));
            groups.add(group);
        }
        return groups;
    }

    /** Plays the part of the surface that the device creates, then presses the scan button. */
    static void startScanning() {
        View scanView = ScanCodeFragment.getInstance().getView();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) scanView.findViewById(R.id.zxinglib_preview_view)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes callbacks cannot
        // break the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        click(scanView, R.id.performScanButton);
    }

    /** Holds a code of the given format in front of the camera. */
    static void showCode(BarcodeFormat format, String text) {
        BitMatrix code;
        try {
            // A size of 0 by 0 asks the writer for its smallest matrix.
            code = new MultiFormatWriter().encode(text, format, 0, 0);
        } catch (WriterException e) {
            throw new AssertionError(e);
        }
        // Four pixels per module and a 32-pixel margin: a 21-module-wide matrix gives 21 * 4 + 2 *
        // 32 = 148 pixels.
        int scale = 4;
        int quiet = 8 * scale;
        int width = code.getWidth() * scale + 2 * quiet;
        int height = code.getHeight() * scale + 2 * quiet;
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Division rounds toward zero, so x from quiet - 3 to quiet - 1 also gives 0; the
                // x >= quiet test below keeps the margin light.
                int cx = (x - quiet) / scale;
                int cy = (y - quiet) / scale;
                boolean dark = x >= quiet && y >= quiet && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                // 255 is stored as the byte -1 and reads back as 255 when masked with 0xFF.
                luminance[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        CameraManager.get().showFrame(luminance, width, height);
    }

    /** Starts a fresh repair service stand-in on the port that the app's profile names. */
    static void startService() throws IOException {
        stopService();
        // The port comes from the app's profile, so the app and the service agree on it.
        int port = Integer.parseInt(string(R.string.profile_test_port));
        File log = new File("target/repair-service.log");
        // python3 must be on the path; both paths are relative to the working directory, and
        // output of every run is appended to the log.
        service = new ProcessBuilder("python3", "stubs/webservice/repair_service.py", "--port", Integer.toString(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // A process that has already exited fails at once instead of waiting out the timeout.
            if (!service.isAlive()) {
                throw new IllegalStateException("The repair service stand-in did not start, see " + log);
            }
            try {
                // The service is up once it accepts a connection; tried every 20 ms until
                // TIMEOUT_MS, then the last error is thrown.
                new Socket("127.0.0.1", port).close();
                return;
            } catch (IOException notYet) {
                if (System.currentTimeMillis() > end) {
                    throw notYet;
                }
            }
            pause(20);
        }
    }

    static void stopService() {
        if (service != null) {
            // Waits for the exit so a following start does not find the port still held.
            service.destroy();
            try {
                service.waitFor();
            } catch (InterruptedException e) {
                // The interrupt flag is set again, and the field is still cleared.
                Thread.currentThread().interrupt();
            }
            service = null;
        }
    }
}
