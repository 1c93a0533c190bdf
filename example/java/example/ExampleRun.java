/*
 * Drives the example host through one scripted session under Robolectric and prints what the SDK
 * does at each step: which placements it chose, its timer ticks, the full video and insert being
 * shown and closed, a trip to the background, and the teardown. A local report server is started
 * once for the class and receives the SDK's reports, which are printed at the end. SDK log lines
 * reach the output through the ShadowLog stream filter, and the host's own lines carry a [host]
 * prefix.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ht.adsdk.core.config.HTMonitor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import ad.config.AdManager;
import report.server.LocalReportServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Runs the example host under Robolectric (the host here) and prints what the SDK does: its own
 * log lines (tags HT_AD*) and the reports that reach a local report server. Not a test: it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * Shared by the whole class: started before any test and stopped after all of them.
     */
    private static LocalReportServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalReportServer.start().pointReportsHere();
        System.out.println("[host] report server at " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        // Set before the activity is built, so the SDK's log lines are filtered and printed from
        // creation on.
        ShadowLog.stream = sdkLines();
        AdManager sdk = AdManager.getInstance();

        step("main activity created and resumed");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        // Runs the tasks posted to the main looper during setup before the SDK's placement fields
        // are read.
        shadowOf(getMainLooper()).idle();
        System.out.println("[host] placements: card=" + sdk.cardAd + " fullVideo=" + sdk.fullVideoAd
                + " insert=" + sdk.insertAd + " nativeExpress=" + sdk.nativeExpressAd + " nativeFloat=" + sdk.nativeFloatAd
                + " banners=" + sdk.bannerTypes);

        step("the 5 s tick: the first comes from the SDK's timer, then one a 5 s step for a minute");
        // Waits on the wall clock, in 100 ms sleeps for at most 7 s, for the SDK's own timer to
        // tick; the loop ends as soon as tickCount leaves 0.
        long until = System.nanoTime() + TimeUnit.SECONDS.toNanos(7);
        while (HTMonitor.tickCount == 0 && System.nanoTime() < until) {
            Thread.sleep(100);
        }
        System.out.println("[host] timer ticks so far: " + HTMonitor.tickCount);
        // Twelve 5 s steps make the minute: each advances the main looper by 5 s and then calls
        // onTimerTick by hand.
        for (int i = 0; i < 12; i++) {
            shadowOf(getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            sdk.onTimerTick();
        }
        shadowOf(getMainLooper()).idle();
        // The banner counts as attached only when the view exists and has a parent.
        System.out.println("[host] banner view attached: " + (sdk.bannerView != null && sdk.bannerView.getParent() != null));

        step("isChannelEnabled(2): full video, then the insert chained by its close");
        sdk.isChannelEnabled(2);
        shadowOf(getMainLooper()).idle();
        // The first click hits the placeholder itself; the second hits its Close button.
        click(activity, "full-video-unit-01", false);
        click(activity, "full-video-unit-01", true);
        shadowOf(getMainLooper()).idle();
        click(activity, "insert-unit-01", true);
        shadowOf(getMainLooper()).idle();

        step("to the background for 1.5 s (the SDK times it on the wall clock) and back");
        // Pause then stop sends the activity to the background; a real sleep is used because the
        // looper clock does not advance the wall clock.
        controller.pause().stop();
        Thread.sleep(1500);
        controller.restart().resume();
        // Returns the next activity the application was asked to start; null means none was
        // started on return.
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        System.out.println("[host] launched on return: " + (next == null ? "nothing" : next.getComponent().getClassName()));

        step("main activity destroyed");
        controller.pause().stop().destroy();
        System.out.println("[host] tick timer stopped: " + (sdk.stateTimer == null));

        step("reports received by the local server");
        shadowOf(getMainLooper()).idle();
        // Gives the server time to take in reports before the lists are read, and the extra 500 ms
        // lets late ones arrive.
        server.await(1, 10000);
        Thread.sleep(500);
        for (String get : server.gets) {
            System.out.println("[server] GET " + get);
        }
        for (String post : server.posts) {
            System.out.println("[server] POST " + post);
        }
    }

    private static void step(String name) {
        System.out.println();
        System.out.println("== " + name);
    }

    /**
     * Clicks the placeholder that shows the unit id, or its Close button.
     */
    private static void click(Activity activity, String unitId, boolean close) {
        // Searches from the decor view, so the placeholder is found wherever in the window the SDK
        // attached it.
        TextView label = find((ViewGroup) activity.getWindow().getDecorView(), unitId);
        if (label == null) {
            System.out.println("[host] " + unitId + " is not on screen");
            return;
        }
        // The label's parent is taken as the ad's view; with close, the Close text inside it is
        // clicked instead.
        ViewGroup ad = (ViewGroup) label.getParent();
        System.out.println("[host] click " + (close ? "Close on " : "") + unitId);
        (close ? find(ad, "Close") : ad).performClick();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly, with
     * contentEquals comparing the String to the view's CharSequence; it returns null when nothing
     * matches.
     */
    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Prints the SDK's own log lines and drops the rest.
     */
    private static PrintStream sdkLines() {
        // Bytes are gathered into a line until '\n'; each finished line is printed only if it
        // contains HT_AD or ReportManager, and then the buffer is cleared. A last line with no
        // newline is never printed.
        return new PrintStream(new OutputStream() {
            private final StringBuilder line = new StringBuilder();

            @Override
            public void write(int b) {
                if (b != '\n') {
                    line.append((char) b);
                    return;
                }
                String text = line.toString();
                line.setLength(0);
                if (text.contains("HT_AD") || text.contains("ReportManager")) {
                    System.out.println(text);
                }
            }
        }, true);
    }
}
