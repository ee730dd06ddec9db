/*
 * Brings main up under Robolectric as a fresh process would, then prepares it for tests against a
 * ContentServer. launch clears the process-wide statics, builds main, starts the starter service
 * that main asked for, and waits for main's first layout. start then sets mycodes' base path to
 * the server and initializes the toast, status bar, background and server client, ending with the
 * "start" request. until, find and texts let tests run the main looper and look up visible text.
 */
package com.selsavio.kit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ContentServer;

/**
 * The host's part for tests: launches main as Android would (starting the starter service it
 * asks for), then, since activity_create's package/label check refuses, does what the body of
 * activity_create does after the check, against the stand-in server.
 */
public class AppHost {
    public ContentServer server;
    public RuntimeException refusal;

    /** Launches main; the check's refusal is kept in refusal. */
    public main launch() throws Exception {
        resetProcess();
        // setup runs main through create, start and resume, and main asks for the starter service
        // along the way.
        Robolectric.buildActivity(main.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records the service intent, so the service is built and started here
        // from that intent; its onCreate runs the layouts that were waiting for it.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(starter.class, started).create().startCommand(0, 1);
        try {
            until(() -> main.afterFirstLayout, 5000);
        } catch (RuntimeException e) {
            refusal = e;
        }
        // Returns the current main instance even when startup was refused.
        return main.mostCurrent;
    }

    /** Launches main and runs activity_create's body behind the check, with the app pointed at the stand-in server
     *  (a server set beforehand, e.g. with its data() changed, is used as it is). */
    public main start() throws Exception {
        if (server == null) {
            server = new ContentServer();
        }
        server.start();
        main m = launch();
        // Set only after launch, since launching runs mycodes' process globals again.
        mycodes._basepath = server.baseUrl() + "/";
        // The toast is attached to the activity's root view, wrapped as a panel.
        m._toast._initialize(m.activityBA, (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup) m._activity.getObject()));
        mycodes._status_bar(m.activityBA, mycodes._themecoloraccent, mycodes._themecolordark);
        m._activity.setColor(mycodes._themecolordark);
        m._serverclient._initialize(m.activityBA);
        // Sends the "start" request to the configured server; its replies are handled as tests run
        // the looper through until.
        m._serverclient._sendrequest("start", Common.createMap(new Object[]{"", "1", "", "1"}), true);
        return m;
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Static state of the app's process, which a new process would not have. */
    private static void resetProcess() throws Exception {
        // Clears main's statics, so that onCreate builds a new processBA and the next create
        // counts as the first.
        main.processBA = null;
        main.mostCurrent = null;
        main.isFirst = true;
        main.afterFirstLayout = false;
        // processGlobalsRun is private; clearing it by reflection lets main's guard run every
        // module's process globals again.
        java.lang.reflect.Field f = main.class.getDeclaredField("processGlobalsRun");
        f.setAccessible(true);
        f.setBoolean(null, false);
        starter.processBA = null;
        // Cleared so that main waits for the starter service again, as it does when a real process
        // starts.
        ServiceHelper.StarterHelper.starterCreated = false;
        BA.applicationContext = null;
        // Emptied so that log checks see only the lines from this launch.
        BA.log.clear();
    }

    /** Runs the main looper (advancing the clock) until cond holds. */
    public static void until(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Advancing the looper's clock by 50 ms runs every task that falls due in that span,
            // including delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) {
                return;
            }
            // The timeout counts wall-clock time, not looper time; the short sleep lets worker
            // threads make progress between rounds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Every text shown under the activity's window. */
    public static java.util.List<String> texts() {
        ArrayList<String> out = new ArrayList<>();
        collect(main.mostCurrent.getWindow().getDecorView(), out, null);
        return out;
    }

    /** The shown view whose text contains text, or null. */
    public static TextView find(String text) {
        ArrayList<TextView> found = new ArrayList<>();
        collect(main.mostCurrent.getWindow().getDecorView(), null, found);
        for (TextView t : found) {
            if (t.getText().toString().contains(text)) {
                return t;
            }
        }
        return null;
    }

    private static void collect(View v, java.util.List<String> texts, java.util.List<TextView> views) {
        // An invisible view hides its whole subtree, so text inside hidden views is never
        // collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // The walk is depth first, so find returns the first match in view order, and a match on
        // part of the text is enough.
        if (v instanceof TextView) {
            if (texts != null) {
                texts.add(((TextView) v).getText().toString());
            }
            if (views != null) {
                views.add((TextView) v);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts, views);
            }
        }
    }
}
