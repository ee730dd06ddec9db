/*
 * Shows a video player for the URL held in _videourl. onCreate creates processBA once per process,
 * finishes an older paused instance, and schedules WaitForLayout, either at once or after the
 * starter service is created. WaitForLayout polls until the root layout has a size and then calls
 * afterFirstLayout. That method builds the activity's BA, runs the globals, and raises
 * activity_create and activity_resume; _activity_create loads the myexoplayerview layout and
 * starts playback. Later pauses and resumes reach _activity_pause and _activity_resume through
 * onPause and ResumeMessage, and every step checks mostCurrent so that a replaced instance does
 * nothing.
 */
package com.selsavio.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SimpleExoPlayerViewWrapper;
import anywheresoftware.b4a.objects.SimpleExoPlayerWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class activity_videos extends Activity implements B4AActivity {
    /**
     * The instance that events are aimed at: set in onCreate and onResume and cleared in onPause,
     * so it is null while no instance is in the foreground.
     */
    public static activity_videos mostCurrent;
    /**
     * True once WaitForLayout has handed the measured layout to afterFirstLayout; every onCreate
     * resets it so that polling starts again for the new instance.
     */
    static boolean afterFirstLayout;
    /**
     * Cleared after the first activity_create, so only the first create in the process is logged
     * and passed on as the first time.
     */
    static boolean isFirst = true;
    BALayout layout;
    public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = false;
    /**
     * A paused instance that is not finishing; a later onCreate finishes it, so only one video
     * screen stays alive.
     */
    public static WeakReference<Activity> previousOne;
    public static String _videourl = "";
    public Common __c = null;
    public SimpleExoPlayerWrapper _player = null;
    public SimpleExoPlayerViewWrapper _myexoplayerview = null;
    public main _main = null;
    public mycodes _mycodes = null;
    public starter _starter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // Only the first onCreate in the process builds processBA; later instances reuse it and
        // only have to close the older instance.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "com.selsavio.kit", "com.selsavio.kit.activity_videos");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else {
            WeakReference<Activity> previous = activity_videos.previousOne;
            if (previous != null) {
                Activity activity = previous.get();
                if (activity != null && activity != this) {
                    BA.LogInfo("Killing previous instance (activity_videos).");
                    activity.finish();
                }
            }
        }
        // Kept marked as paused until afterFirstLayout or a ResumeMessage marks it running again.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        // No activity BA is exposed through sharedProcessBA until afterFirstLayout publishes the
        // new one.
        processBA.sharedProcessBA.activityBA = null;
        setContentView(this.layout = new BALayout(this));
        afterFirstLayout = false;
        WaitForLayout waitForLayout = new WaitForLayout();
        // When startFromActivity returns true, the first poll is posted here after 5 ms; when it
        // returns false, waitForLayout stays with the helper, which starter.onCreate runs through
        // runWaitForLayouts.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, waitForLayout, false)) {
            BA.handler.postDelayed(waitForLayout, 5L);
        }
    }

    /**
     * Reached once per created instance from WaitForLayout; the mostCurrent check drops the call
     * for an instance that has already been replaced.
     */
    private void afterFirstLayout() {
        if (this != mostCurrent) {
            return;
        }
        activityBA = new BA(this, layout, processBA, "com.selsavio.kit", "com.selsavio.kit.activity_videos");
        processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // Process globals run before the per-instance globals, so _videourl keeps the caller's
        // value while _globals gives this instance a new player and player view.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (activity_videos) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
        // Checked again because mostCurrent can change while activity_create runs; the resume
        // below is raised only for an instance that is still current.
        if (this != mostCurrent) {
            return;
        }
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (activity_videos) Resume **");
        processBA.raiseEvent(null, "activity_resume");
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        // Created lazily, so the list stays null when no menu item is ever added.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    public static Class<?> getObject() {
        return activity_videos.class;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Before afterFirstLayout there is no _activity, so no activity_pause is raised for an
        // instance that never finished its create.
        if (_activity == null) {
            return;
        }
        if (this != mostCurrent) {
            return;
        }
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (activity_videos) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // isFinishing is passed as UserClosed: true when the activity is closing, which makes
        // _activity_pause release the player instead of pausing it.
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // A finishing instance is not remembered, since nothing needs to finish it later.
        if (!activityBA.activity.isFinishing()) {
            previousOne = new WeakReference<>(this);
        }
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // activityBA is still null on the first resume, when afterFirstLayout raises
        // activity_resume itself, so only later resumes are posted from here.
        if (activityBA != null) {
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes on to processBA; the hook receives only the two codes, not the data
        // intent.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    // main's guarded initializeProcessGlobals: the process globals (with _videourl) run once per process, so the
    // url set by the caller before StartActivity stays
    public static void initializeProcessGlobals() {
        main.initializeProcessGlobals();
    }

    private static void initializeGlobals() {
        // Raises the globals event, which _globals handles for the current instance.
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    public static String _process_globals() throws Exception {
        _videourl = "";
        return "";
    }

    public static String _globals() throws Exception {
        // Fresh wrappers for each instance; _activity_create initializes them after the layout is
        // loaded.
        mostCurrent._player = new SimpleExoPlayerWrapper();
        mostCurrent._myexoplayerview = new SimpleExoPlayerViewWrapper();
        return "";
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        // the layout binds its player view to _myexoplayerview; its designer script scales the views
        mostCurrent._activity.LoadLayout("myexoplayerview", mostCurrent.activityBA);
        // The steps run in order: initialize, prepare a source built from _videourl as the caller
        // set it, bind the view, then play.
        mostCurrent._player.Initialize(processBA, "player");
        mostCurrent._player.Prepare(mostCurrent._player.CreateUriSource(_videourl));
        mostCurrent._myexoplayerview.setPlayer(mostCurrent._player);
        mostCurrent._player.Play();
        return "";
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        // UserClosed is true when the activity is finishing, so the player is released; otherwise
        // it is only paused, so that _activity_resume can play on.
        if (_userclosed) {
            mostCurrent._player.Release();
        } else {
            mostCurrent._player.Pause();
        }
        return "";
    }

    public static String _activity_resume() throws Exception {
        // back from a pause: play on (the player was prepared in activity_create)
        try {
            // A failure to play is stored with setLastException instead of escaping from the
            // resume event.
            mostCurrent._player.Play();
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    /**
     * Polls on the main handler every 5 ms: it stops if the layout was already handled or no
     * instance is current, and reposts itself while the layout still has zero width.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (activity_videos.afterFirstLayout) {
                return;
            }
            if (activity_videos.mostCurrent == null) {
                return;
            }
            if (activity_videos.mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5L);
                return;
            }
            // Pins the layout params to the measured size before afterFirstLayout loads any views,
            // so that the loaded layout works with this fixed size.
            activity_videos.mostCurrent.layout.getLayoutParams().height = activity_videos.mostCurrent.layout.getHeight();
            activity_videos.mostCurrent.layout.getLayoutParams().width = activity_videos.mostCurrent.layout.getWidth();
            // Set before the call so that any poll still queued returns at once instead of
            // creating the activity twice.
            activity_videos.afterFirstLayout = true;
            activity_videos.mostCurrent.afterFirstLayout();
        }
    }

    /**
     * Posted by onResume; it holds the activity weakly so that a pending message does not keep a
     * closed instance alive.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            activity_videos current = activity_videos.mostCurrent;
            // Acts only if the instance that posted the message is still current when it runs; a
            // pause in between makes mostCurrent null, and the message is dropped.
            if (current != null && current == activity.get()) {
                activity_videos.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (activity_videos) Resume **");
                if (current != activity_videos.mostCurrent) {
                    return;
                }
                activity_videos.processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
            }
        }
    }
}
