/*
 * Runs the app's main screen: an Android activity tied into the B4A runtime that builds its whole
 * UI in code once the first layout pass has finished, talks to a server through the network helper
 * and reacts to each reply tag in _networkdone. The lifecycle overrides forward to processBA hooks
 * and raise B4A events, which land on the underscore-prefixed static methods; those methods reach
 * every view and helper through the static mostCurrent instance. Overlay pages are pushed onto
 * _panelstack and popped one at a time by _activity_keypress. The kit-install flow passes the
 * chosen file names to iprocessor and redraws the "mContainer" panel from the processor's start,
 * end and error callbacks. Purchases go through MyketBilling and are then reported to the server.
 */
package com.selsavio.kit;

import aghajari.retrofit.Amir_ResponseBody;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.ariagplib.AriaMarkets;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.PackageManagerWrapper;
import anywheresoftware.b4j.object.JavaObject;

import ariagp.popup.AriaMenuItemWrapper;
import ariagp.popup.AriaPopupMenu;

import b4a.util.BClipboard;

import com.myketbilling.core.MIabResult;
import com.myketbilling.core.MPurchase;
import com.myketbilling.core.MyketBilling;

import ir.hitexroid.lottie.Hitex_LottieAnimationView;
import ir.jokar.justifytextview.wrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import wir.hitex.recycler.Hitex_LayoutView;

public class main extends Activity implements B4AActivity {
    /**
     * The instance currently in front. onCreate and onResume set it, and onPause clears it unless
     * dontPause is set. Every static event handler below reads its views and helpers through it,
     * so those handlers must only run while an instance is current.
     */
    public static main mostCurrent;
    /**
     * Set by WaitForLayout once the root layout has a nonzero width. onCreate resets it so each
     * new instance waits for its own first layout.
     */
    static boolean afterFirstLayout;
    /**
     * Stays true until the first activity_create event has been raised in this process; that value
     * is passed on as the FirstTime argument.
     */
    static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so the process-level globals of all modules are set up only
     * once per process, however many times the activity is recreated.
     */
    private static boolean processGlobalsRun;
    BALayout layout;
    /**
     * Process-wide BA created by the first onCreate and kept across activity instances; hooks,
     * events and the paused flag all go through it.
     */
    public static BA processBA;
    /**
     * Per-instance BA bound to this instance's BALayout. It stays null until afterFirstLayout
     * runs, and onResume uses that null as the sign that the first layout is still pending.
     */
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that was paused without finishing. The next onCreate finishes
     * it so that only one instance of this activity survives.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves processBA unpaused and keeps
     * mostCurrent pointing at this instance.
     */
    public static boolean dontPause;
    /**
     * Lazily cached results of the subExists lookups for the key handlers, so the lookup runs only
     * on the first key event of each instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    /**
     * Cache of byte arrays used by decodeString: the first three entries are filled once per
     * process, and the fourth is rewritten on every call.
     */
    private static byte[][] bb;
    /**
     * Filled by _process_globals and compared with the running package name and label in
     * _activity_create before any UI is built.
     */
    public static String _expectedpackage = "";
    public static String _expectedlabel = "";
    /**
     * True from _miprocessor_start until _miprocessor_end or _miprocessor_error. While set, the
     * back key refuses to close overlays unless the processor's dialog shows its back panel.
     */
    public static boolean _installing;
    /**
     * Set while the update dialog of the "start" reply is open; _activity_pause then exits the
     * whole application.
     */
    public static boolean _exitonpause;
    /**
     * Reset to a two-element array of empty strings in _globals.
     */
    public static String[] _pendingargs;
    public Common __c = null;
    /**
     * Recycler list built from the "start" reply; its rows come from _lv_list through the _lv_
     * handlers.
     */
    public Hitex_LayoutView _teamlistview = null;
    /**
     * Item data for the list, one entry per team, filled from the "team_data" part of the "start"
     * reply.
     */
    public List _lv_list = null;
    public network _serverclient = null;
    /**
     * Stack of full-screen overlay panels, with the topmost panel last. Each panel's tag tells
     * _activity_keypress how to close it, and _ime_heightchanged looks at the top entry.
     */
    public List _panelstack = null;
    public MyketBilling _billing = null;
    public lib_toast _toast = null;
    public ConcreteViewWrapper _ad_panel = null;
    /**
     * Install processor; it is initialized with the event prefix "miProcessor", so its callbacks
     * arrive at _miprocessor_start, _miprocessor_end and _miprocessor_error.
     */
    public iprocessor _installprocessor = null;
    /**
     * These three checkboxes are replaced by the ones _showpageanswer generates, and
     * _installbutton_click reads their checked state.
     */
    public CompoundButtonWrapper.CheckBoxWrapper _teamlogocheckbox = null;
    public CompoundButtonWrapper.CheckBoxWrapper _kitscheckbox = null;
    public CompoundButtonWrapper.CheckBoxWrapper _goalkeeperkitscheckbox = null;
    public msgdialog _messagedialog = null;
    /**
     * Value read from the clicked list row; it is sent along with the getAnswer and getAnswerlink
     * requests.
     */
    public Object _selecteditem = null;
    /**
     * Buy icon in the title bar. It is hidden when the server reports an existing purchase or
     * confirms a payment, and clicking it requests the payment page.
     */
    public ImageViewWrapper _img_buy_icon = null;
    public mycodes _uihelper = null;
    public starter _starter = null;
    public activity_videos _activity_videos = null;

    /**
     * Creates processBA the first time and otherwise finishes any lingering earlier instance. It
     * then installs an empty BALayout and waits for its first layout before any B4A event is
     * raised.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // Only the first creation in a process builds processBA and loads the subs. Later
        // creations reuse it, and instead finish a paused earlier instance that is still alive, so
        // two copies never share the static state.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "com.selsavio.kit", "com.selsavio.kit.main");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else {
            WeakReference<Activity> previous = main.previousOne;
            if (previous != null) {
                Activity activity = previous.get();
                if (activity != null && activity != this) {
                    BA.LogInfo("Killing previous instance (main).");
                    activity.finish();
                }
            }
        }
        // The activity counts as paused until afterFirstLayout runs, so events aimed at it wait
        // until the views exist.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        // Clears the shared weak activityBA so nothing reaches the old instance's BA before this
        // instance publishes its own.
        processBA.sharedProcessBA.activityBA = null;
        // BALayout's size is unknown until Android lays it out, which is why building the UI is
        // deferred to WaitForLayout.
        setContentView(this.layout = new BALayout(this));
        afterFirstLayout = false;
        WaitForLayout waitForLayout = new WaitForLayout();
        // The same WaitForLayout is handed to the starter helper. Only when the helper returns
        // true is the layout poll posted from here, 5 ms later.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, waitForLayout, false)) {
            BA.handler.postDelayed(waitForLayout, 5L);
        }
    }

    /**
     * Runs once per instance after the first layout: it builds activityBA, raises create and
     * resume, and refreshes the options menu.
     */
    private void afterFirstLayout() {
        // While this instance was waiting, a newer one may have become current; a stale instance
        // then does nothing.
        if (this != mostCurrent) {
            return;
        }
        activityBA = new BA(this, layout, processBA, "com.selsavio.kit", "com.selsavio.kit.main");
        // Publishes the new BA weakly in the shared process BA, so it does not keep this activity
        // alive after it is destroyed.
        processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
        // Restarts the generated view id counter so views created for this instance are numbered
        // from zero.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode the SHELL event is raised once per process and CREATE gets the runtime
        // objects; the activity wrapper is then re-initialized for the shell.
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            processBA.raiseEvent2(null, true, "CREATE", true, "com.selsavio.kit.main", processBA, activityBA,
                    _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // The order matters: process globals fill the expected package and label, globals create
        // the helper wrappers, and only then does activity_create use both.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (main) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
        // activity_create may have caused another instance to become current; in that case resume
        // is not raised for this one.
        if (this != mostCurrent) {
            return;
        }
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called through reflection so the menu is rebuilt with items
        // added during create, without linking to an API that older levels lack.
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects menu items in the order they are added; the list is created on first use and turned
     * into real menu entries by onCreateOptionsMenu.
     */
    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick
            // handler exists. Reflection is used, and failures are only printed.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over menu creation completely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
            return true;
        }
        // Returning false when no items were added keeps the options menu from being shown.
        if (menuItems == null) {
            return false;
        }
        for (B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null) {
                mi.setIcon(bmi.drawable);
            }
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    if (bmi.addToBar) {
                        // Items flagged addToBar are shown in the action bar when there is room.
                        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The event name is lower-cased with the runtime's locale, and a click raises
            // eventName + "_click" through the listener.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the action bar's home button; it raises activity_actionbarhomeclick and
        // consumes the selection.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The focus event is raised only when a handler exists, so no work is done for an absent
        // handler.
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    /**
     * Returns this class so B4A calls such as CallSubDelayed2 can target this module's static
     * subs.
     */
    public static Class<?> getObject() {
        return main.class;
    }

    /**
     * Offers the key to the hook, then to activity_keypress, and falls back to the platform only
     * when neither consumes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[]{keyCode, event})) {
            return true;
        }
        if (onKeySubExist == null) {
            onKeySubExist = processBA.subExists("activity_keypress");
        }
        if (onKeySubExist) {
            // On API 18 and later the back key is posted and consumed at once, so
            // activity_keypress runs after the current dispatch. If that handler returns false,
            // HandleKeyDelayed finishes the activity itself.
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed delayed = new HandleKeyDelayed();
                delayed.kc = keyCode;
                BA.handler.post(delayed);
                return true;
            }
            // Other keys run synchronously, and the handler's result decides whether the platform
            // still sees the key.
            if (new HandleKeyDelayed().runDirectly(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[]{keyCode, event})) {
            return true;
        }
        if (onKeyUpSubExist == null) {
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        }
        if (onKeyUpSubExist) {
            Boolean handled = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            // A null result (no value returned) or true consumes the key; only an explicit false
            // lets it fall through to the platform.
            if (handled == null || handled) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent instead of the one that
        // started the activity.
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    /**
     * Raises activity_pause for the current instance, marks the process paused and remembers an
     * unfinished instance for the next onCreate.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Before afterFirstLayout has created _activity there is nothing to pause on the B4A side.
        if (_activity == null) {
            return;
        }
        if (this != mostCurrent) {
            return;
        }
        // Any open Msgbox is dismissed, so a dialog never outlives the pause.
        Msgbox.dismiss(true);
        if (!dontPause) {
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        } else {
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        }
        if (mostCurrent != null) {
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        }
        // Unless dontPause is set, static handlers must not touch views from this point until
        // onResume sets mostCurrent again.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }
        // An instance that is not finishing is kept weakly, so the next onCreate can finish it.
        if (!activityBA.activity.isFinishing()) {
            previousOne = new WeakReference<>(this);
        }
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed instance must not be finished again by a later onCreate.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // A null activityBA means the first layout has not happened yet; afterFirstLayout will
        // raise resume itself. Otherwise resume is posted so it runs after onResume returns.
        if (activityBA != null) {
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to processBA first, which routes it to whoever started the intent; the
        // hook only receives the two codes.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    /**
     * Raises the globals event, which resets this instance's fields in _globals.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // One activity_permissionresult event is raised for each requested permission, carrying
        // its name and whether grantResults marks it as granted. For two permissions where only
        // the first is granted, the events carry (first, true) and (second, false).
        for (int i = 0; i < permissions.length; i++) {
            Object[] o = {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }
    }

    /**
     * True when main or activity_videos has a current instance, which is the case when a non-null
     * mostCurrent is present in either module.
     */
    public static boolean isAnyActivityVisible() {
        boolean vis = false;
        vis = vis | (main.mostCurrent != null);
        vis = vis | (activity_videos.mostCurrent != null);
        return vis;
    }

    /**
     * When the running package and label match the expected values, this attaches the toast helper
     * to the activity's root panel, applies the theme colours and sends the "start" request. Its
     * reply, handled under the "start" tag of ResumableSub_NetWorkDone, builds the title bar and
     * the team list.
     */
    public static String _activity_create(boolean _firsttime) throws Exception {
        // Only starts when package and label match the expected values; otherwise the parse below throws
        if (B4AApplication.getPackageName().equals(_expectedpackage)) {
            if (B4AApplication.getLabelName().equals(_expectedlabel)) {
                // The toast helper receives the activity's root ViewGroup wrapped as a panel and
                // draws its messages there.
                mostCurrent._toast._initialize(mostCurrent.activityBA,
                        (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                        (ViewGroup) mostCurrent._activity.getObject()));
                mycodes._status_bar(mostCurrent.activityBA, mycodes._themecoloraccent, mycodes._themecolordark);
                mostCurrent._activity.setColor(mycodes._themecolordark);
                mostCurrent._serverclient._initialize(mostCurrent.activityBA);
                // The final true argument is passed to every _sendrequest call in this file; the
                // reply comes back through _networkdone with the same tag.
                mostCurrent._serverclient._sendrequest("start",
                        Common.createMap(new Object[]{"", "1", "", "1"}), true);
                return "";
            }
        }
        Double.parseDouble("");
        return "";
    }

    /**
     * Closes the topmost overlay on back and returns true; it returns false for any other key or
     * when no overlay is open, and then HandleKeyDelayed finishes the activity. With the stack
     * holding a page tagged MyonPage and a checkPayment panel above it, one back removes the
     * checkPayment panel and leaves the page.
     */
    public static boolean _activity_keypress(int _keycode) throws Exception {
        // The stack must be initialized before its size is read; that happens in the "start"
        // reply, so a back press before then falls through and returns false.
        if (_keycode == KeyCodes.KEYCODE_BACK && mostCurrent._panelstack.IsInitialized() && mostCurrent._panelstack.getSize() != 0) {
            List stack = mostCurrent._panelstack;
            PanelWrapper _panel = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                    (ViewGroup) stack.Get(stack.getSize() - 1));
            String _tag = BA.ObjectToString(_panel.getTag());
            // Dialog panels are closed by their own owners, which are expected to remove them;
            // this method does not pop them itself.
            if (_tag.equals("msgDialog")) {
                mostCurrent._installprocessor._msgdialog._close();
                return true;
            }
            if (_tag.equals("msgDialogAbout")) {
                mostCurrent._messagedialog._close();
                return true;
            }
            // During an install, the back key is refused with a toast unless the processor's
            // dialog shows its back panel; the overlay stays in place.
            if (_installing && !mostCurrent._installprocessor._msgdialog._isbackpanelvisible()) {
                mostCurrent._toast._addmessage("\u0644\u0637\u0641\u0627 \u062a\u0627 \u067e\u0627\u06cc\u0627\u0646 \u0646\u0635\u0628 \u06a9\u0627\u0645\u0644 \u06a9\u06cc\u062a \u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f",
                        false);
                return true;
            }
            // The install page switched the status bar to black, so leaving it restores the theme
            // colours.
            if (_tag.equals("PageAnswer")) {
                mycodes._status_bar(mostCurrent.activityBA, mycodes._themecoloraccent, mycodes._themecolordark);
            }
            // The view is removed before its stack entry, which keeps the top of the stack and the
            // screen in step.
            _panel.RemoveView();
            stack.RemoveAt(stack.getSize() - 1);
            return true;
        }
        return false;
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        // An open update dialog sets this flag, so leaving the app while that dialog is shown ends
        // the process instead of only pausing it.
        if (_exitonpause) {
            Common.ExitApplication();
        }
        return "";
    }

    public static String _activity_permissionresult(String _permission, boolean _result) throws Exception {
        // The result is forwarded with a delay to the install processor, which is the one that
        // asked for the permission.
        Common.CallSubDelayed3(processBA, mostCurrent._installprocessor, "Activity_PermissionResult", _permission, _result);
        return "";
    }

    /**
     * When the processor exists it gets its own Activity_Resume, delayed; any failure is only
     * recorded with setLastException.
     */
    public static String _activity_resume() throws Exception {
        try {
            if (mostCurrent._installprocessor.IsInitialized()) {
                Common.CallSubDelayed(processBA, mostCurrent._installprocessor, "Activity_Resume");
            }
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    /**
     * Each list row's button fills its row panel, so its click is handed on as a performClick on
     * the parent panel and handled as a click on the row.
     */
    public static String _btn_click() throws Exception {
        PanelWrapper _panel = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                (ViewGroup) ((ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                (Button) Common.Sender(mostCurrent.activityBA))).getParent());
        ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _panel.getObject()))
                .RunMethod("performClick", (Object[]) Common.Null);
        return "";
    }

    /**
     * While the button is pressed, its parent panel gets a fixed highlight colour; _btn_up sets it
     * back to transparent.
     */
    public static String _btn_down() throws Exception {
        PanelWrapper _panel = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                (ViewGroup) ((ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                (Button) Common.Sender(mostCurrent.activityBA))).getParent());
        _panel.setColor(366664410);
        return "";
    }

    public static String _btn_up() throws Exception {
        PanelWrapper _panel = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                (ViewGroup) ((ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                (Button) Common.Sender(mostCurrent.activityBA))).getParent());
        _panel.setColor(Colors.Transparent);
        return "";
    }

    /**
     * Cancel behaves like the back key and closes the top overlay.
     */
    public static String _cancelbutton_click() throws Exception {
        _activity_keypress(KeyCodes.KEYCODE_BACK);
        return "";
    }

    /**
     * Finds the token field among the pressed button's siblings and sends its text for checking;
     * the reply arrives under the Check_payment tag.
     */
    public static String _check_payment_btn_click() throws Exception {
        mycodes._hidekeyboard(mostCurrent.activityBA);
        BA.IterableList _container = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                (ViewGroup) ((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) Common.Sender(mostCurrent.activityBA))).getParent());
        EditTextWrapper _token_edt = new EditTextWrapper();
        int size = _container.getSize();
        // Every child is scanned, so if there were several EditTexts the last one found would win.
        for (int _n = 0; _n < size; _n++) {
            ConcreteViewWrapper _mobj = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _container.Get(_n));
            if (_mobj.getObjectOrNull() instanceof EditText) {
                _token_edt = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(),
                        (EditText) _mobj.getObject());
            }
        }
        // Blank or whitespace-only input shows a toast and sends nothing. The request itself
        // carries the untrimmed text.
        if (_token_edt.getText().trim().equals("")) {
            mostCurrent._toast._addmessage("\u0641\u06cc\u0644\u062f \u062e\u0627\u0644\u06cc \u0627\u0633\u062a", true);
            return "";
        }
        mostCurrent._serverclient._sendrequest("Check_payment",
                Common.createMap(new Object[]{"", 3, "", 2, "", _token_edt.getText()}), true);
        return "";
    }

    /**
     * Builds the token-entry overlay as a panel tagged "checkPayment" and pushes it onto the
     * stack. The panel holds a container with the intro text, the token field, a hint label, a
     * check button and an info text, each placed below the previous one by top plus height plus a
     * gap.
     */
    public static String _checkpayment_click() throws Exception {
        PanelWrapper _mobg = new PanelWrapper();
        _mobg.Initialize(mostCurrent.activityBA, "");
        _mobg.setTag("checkPayment");
        // The panel goes onto the stack before it is shown, so back and the keyboard handler find
        // it as the top entry.
        mostCurrent._panelstack.Add(_mobg.getObject());
        _mobg.setColor(0x5e000000);
        mostCurrent._activity.AddView(_mobg.getObject(), 0, 0, mostCurrent._activity.getWidth(),
                mostCurrent._activity.getHeight());

        PanelWrapper _container = new PanelWrapper();
        _container.Initialize(mostCurrent.activityBA, "");
        _container.setBackground(mycodes._createbackground(mostCurrent.activityBA, mycodes._themecolordark, 50).getObject());

        LabelWrapper _txt_button = new LabelWrapper();
        _txt_button.Initialize(mostCurrent.activityBA, "");
        _txt_button.setColor(Colors.LightGray);
        _container.AddView(_txt_button.getObject(), 0, Common.DipToCurrent(15), Common.DipToCurrent(60),
                Common.DipToCurrent(5));
        mycodes._horizontal_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _txt_button.getObject()), Common.PerXToCurrent(50.0F, mostCurrent.activityBA));

        LabelWrapper _lbl_intro = new LabelWrapper();
        _lbl_intro.Initialize(mostCurrent.activityBA, "");
        _lbl_intro.setTextSize(21.0F);
        _lbl_intro.setGravity(Gravity.RIGHT + Gravity.TOP);
        _lbl_intro.setTextColor(mycodes._themecolorlight);
        _lbl_intro.setText(BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627 \u062a\u0648\u06a9\u0646 \u062e\u0631\u06cc\u062f \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f:"));
        _lbl_intro.setTypeface(mycodes._typeiran(mostCurrent.activityBA).getObject());
        _lbl_intro.setSingleLine(false);
        // Created one pixel tall so its width is fixed first; _autoheight then measures the
        // wrapped text at that width.
        _container.AddView(_lbl_intro.getObject(), 0, 0, _mobg.getWidth() - Common.DipToCurrent(30), 1);
        _lbl_intro.setTop(_txt_button.getTop() + _txt_button.getHeight() + Common.DipToCurrent(20));
        mycodes._horizontal_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _lbl_intro.getObject()), Common.PerXToCurrent(50.0F, mostCurrent.activityBA));
        _lbl_intro.setHeight(mycodes._autoheight(mostCurrent.activityBA, _lbl_intro));

        EditTextWrapper _token_edt = new EditTextWrapper();
        // The event prefix "tokenEditText" and the IME handler below connect the field's action
        // key and the keyboard height changes.
        _token_edt.Initialize(mostCurrent.activityBA, "tokenEditText");
        _token_edt.setBackground(mycodes._createborderbackground(mostCurrent.activityBA, Colors.Transparent, 20, 2, -15037359).getObject());
        _token_edt.setTextColor(mycodes._themecolorlight);
        _token_edt.setGravity(Gravity.CENTER);
        _token_edt.setTextSize(20.0F);
        _token_edt.setTypeface(mycodes._typeiran(mostCurrent.activityBA).getObject());
        _token_edt.setSingleLine(true);
        _container.AddView(_token_edt.getObject(), 0, _lbl_intro.getTop() + _lbl_intro.getHeight() + Common.DipToCurrent(10),
                _mobg.getWidth() - Common.DipToCurrent(40), Common.DipToCurrent(50));
        mycodes._horizontal_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _token_edt.getObject()), Common.PerXToCurrent(50.0F, mostCurrent.activityBA));

        LabelWrapper _btn_hint = new LabelWrapper();
        _btn_hint.Initialize(mostCurrent.activityBA, "");
        _btn_hint.setColor(mycodes._themecolordark);
        _btn_hint.setTextColor(-15037359);
        _btn_hint.setText(BA.ObjectToCharSequence(""));
        _btn_hint.setGravity(Gravity.CENTER);
        _btn_hint.setTextSize(16.0F);
        _btn_hint.setTypeface(mycodes._typeiran(mostCurrent.activityBA).getObject());
        _container.AddView(_btn_hint.getObject(), 0, 0, 0, 0);
        _btn_hint.setWidth(mycodes._autowidth(mostCurrent.activityBA, _btn_hint));
        _btn_hint.setHeight(mycodes._autoheight(mostCurrent.activityBA, _btn_hint));
        // The hint sits on the field's top border, half above it: with the field's top at 200 px
        // and a hint 30 px tall, its top becomes 185 px.
        _btn_hint.setTop((int) (_token_edt.getTop() - _btn_hint.getHeight() / 2.0));
        // The hint is right-aligned 20 dip inside the field's right edge.
        _btn_hint.setLeft(_token_edt.getLeft() + _token_edt.getWidth() - _btn_hint.getWidth() - Common.DipToCurrent(20));

        LabelWrapper _check_payment_btn = new LabelWrapper();
        // The event prefix "Check_payment_btn" routes taps to _check_payment_btn_click.
        _check_payment_btn.Initialize(mostCurrent.activityBA, "Check_payment_btn");
        _check_payment_btn.setBackground(mycodes._createbackground(mostCurrent.activityBA, -15037359, 20).getObject());
        _check_payment_btn.setTextColor(Colors.White);
        _check_payment_btn.setSingleLine(false);
        _check_payment_btn.setGravity(Gravity.CENTER);
        _check_payment_btn.setTextSize(18.0F);
        _check_payment_btn.setTypeface(mycodes._typeiran(mostCurrent.activityBA).getObject());
        _check_payment_btn.setText(BA.ObjectToCharSequence("\u0628\u0631\u0631\u0633\u06cc \u06a9\u0631\u062f\u0646"));
        _container.AddView(_check_payment_btn.getObject(), 0, _token_edt.getTop() + _token_edt.getHeight() + Common.DipToCurrent(20),
                Common.DipToCurrent(200), 0);
        // Its height is the measured text height plus 20 dip of padding.
        _check_payment_btn.setHeight(mycodes._autoheight(mostCurrent.activityBA, _check_payment_btn) + Common.DipToCurrent(20));
        mycodes._horizontal_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _check_payment_btn.getObject()), Common.PerXToCurrent(50.0F, mostCurrent.activityBA));

        LabelWrapper _lbl_info = new LabelWrapper();
        _lbl_info.Initialize(mostCurrent.activityBA, "");
        _lbl_info.setTextSize(12.0F);
        _lbl_info.setGravity(Gravity.CENTER);
        _lbl_info.setTextColor(mycodes._themecolorlight);
        _lbl_info.setTypeface(mycodes._typeiran(mostCurrent.activityBA).getObject());
        // The info text includes the market name returned by mycodes._checkmarket.
        _lbl_info.setText(BA.ObjectToCharSequence("\u0627\u06af\u0631 \u0642\u0628\u0644\u0627 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0637\u0644\u0627\u06cc\u06cc \u062e\u0631\u06cc\u062f\u0647 \u0628\u0627\u0634\u06cc\u062f\u060c \u062a\u0648\u06a9\u0646 \u062e\u0631\u06cc\u062f \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u067e\u06cc\u0627\u0645\u06a9 \u0634\u062f\u0647 \u0627\u0633\u062a.\n\u0647\u0645\u0686\u0646\u06cc\u0646 \u0627\u06cc\u0646 \u062a\u0648\u06a9\u0646 \u0627\u0632 \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0645\u0627 \u062f\u0631 "
                + mycodes._checkmarket(mostCurrent.activityBA)
                + " \u0642\u0627\u0628\u0644 \u0645\u0634\u0627\u0647\u062f\u0647 \u062e\u0648\u0627\u0647\u062f \u0628\u0648\u062f."));
        _lbl_info.setSingleLine(false);
        _container.AddView(_lbl_info.getObject(), 0, 0, _mobg.getWidth() - Common.DipToCurrent(10), 1);
        _lbl_info.setTop(_check_payment_btn.getTop() + _check_payment_btn.getHeight() + Common.DipToCurrent(20));
        mycodes._horizontal_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _lbl_info.getObject()), Common.PerXToCurrent(50.0F, mostCurrent.activityBA));
        _lbl_info.setHeight(mycodes._autoheight(mostCurrent.activityBA, _lbl_info));

        _container.setVisible(false);
        // The container is placed so its content ends 2 dip above the bottom of the screen: with a
        // 2000 px screen and lbl_info ending at 700 px inside the container, its top is 2000 − 700
        // − 2 dip. Its 300%y height keeps the background drawn below the visible part.
        _mobg.AddView(_container.getObject(), 0,
                Common.PerYToCurrent(100.0F, mostCurrent.activityBA) - _lbl_info.getTop() - _lbl_info.getHeight()
                - Common.DipToCurrent(2), Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(300.0F, mostCurrent.activityBA));
        // The container starts hidden and fades in over 100 ms.
        _container.SetVisibleAnimated(100, true);
        IME _ime = new IME();
        _ime.Initialize("ime");
        // ime_HeightChanged then reaches _ime_heightchanged, which slides this container up while
        // the keyboard is open.
        _ime.AddHandleActionEvent(_token_edt.getObject(), mostCurrent.activityBA);
        _ime.AddHeightChangedEvent(mostCurrent.activityBA);
        return "";
    }

    /**
     * Consumes the purchase, then reports its order id, SKU and purchase time to the server under
     * PurchaseFinished. Each step has its own try, so a failed consume still sends the report;
     * only a failed report shows a toast.
     */
    public static String _consumeasync(MPurchase _purcahse) throws Exception {
        try {
            mostCurrent._billing.consumeAsync(_purcahse);
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        try {
            mostCurrent._serverclient._sendrequest("PurchaseFinished",
                    Common.createMap(new Object[]{"", 3, "", 3, "orderId", _purcahse.getOrderId(), "productId",
                    _purcahse.getSku(), "purchaseTime", _purcahse.getPurchaseTime()}), true);
        } catch (Exception e) {
            processBA.setLastException(e);
            mostCurrent._toast._addmessage("\u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f",
                    false);
        }
        return "";
    }

    /**
     * The end button closes the top overlay like the back key.
     */
    public static String _endbtn_click() throws Exception {
        _activity_keypress(KeyCodes.KEYCODE_BACK);
        return "";
    }

    /**
     * Gives other modules access to the install processor and to the overlay stack held by the
     * current instance.
     */
    public static iprocessor _getiprocessor() throws Exception {
        return mostCurrent._installprocessor;
    }

    public static List _getkeybacklist() throws Exception {
        return mostCurrent._panelstack;
    }

    /**
     * Runs from initializeGlobals before activity_create, so each new activity instance starts
     * with fresh helper objects. The static install flags are reset here too, so they do not carry
     * over from an earlier instance.
     */
    public static String _globals() throws Exception {
        mostCurrent._teamlistview = new Hitex_LayoutView();
        mostCurrent._lv_list = new List();
        mostCurrent._serverclient = new network();
        mostCurrent._panelstack = new List();
        mostCurrent._billing = new MyketBilling();
        mostCurrent._toast = new lib_toast();
        mostCurrent._ad_panel = new ConcreteViewWrapper();
        mostCurrent._installprocessor = new iprocessor();
        mostCurrent._teamlogocheckbox = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._kitscheckbox = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._goalkeeperkitscheckbox = new CompoundButtonWrapper.CheckBoxWrapper();
        _installing = false;
        mostCurrent._messagedialog = new msgdialog();
        mostCurrent._selecteditem = new Object();
        mostCurrent._img_buy_icon = new ImageViewWrapper();
        _pendingargs = new String[2];
        Arrays.fill(_pendingargs, "");
        _exitonpause = false;
        return "";
    }

    /**
     * Keeps the toast helper informed of the keyboard, and while the token overlay is on top,
     * moves its container by the change in visible height. With an old height of 1800 and a new
     * one of 1100, the container moves up 700 px; when the height returns to 1800, it moves down
     * by 700 again.
     */
    public static String _ime_heightchanged(int _newheight, int _oldheight) throws Exception {
        // The toast's _ush_mahal_estefade_shavad flag is set when the visible area shrank, and
        // _baladtar_barobash gets the difference, which is negative when the area grows back.
        mostCurrent._toast._ush_mahal_estefade_shavad = _newheight < _oldheight;
        int _offset = mostCurrent._toast._baladtar_barobash = _oldheight - _newheight;
        if (mostCurrent._panelstack.getSize() > 0) {
            try {
                List stack = mostCurrent._panelstack;
                PanelWrapper _pg = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                        (ViewGroup) stack.Get(stack.getSize() - 1));
                // Only the checkPayment overlay is adjusted; its first child is the container
                // built in _checkpayment_click.
                if (_pg.getTag().equals("checkPayment")) {
                    PanelWrapper _c = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                            (ViewGroup) _pg.GetView(0).getObject());
                    if (_newheight < _oldheight) {
                        _c.setTop(_c.getTop() - _offset);
                    } else {
                        _c.setTop(_c.getTop() + (_newheight - _oldheight));
                    }
                }
            } catch (Exception e) {
                // Any failure while inspecting the stack is only recorded.
                processBA.setLastException(e);
            }
        }
        return "";
    }

    public static String _img_buy_icon_click() throws Exception {
        // Asks the server for the payment page; the reply arrives under the getPayment tag and is
        // shown by _showpaymentpage.
        mostCurrent._serverclient._sendrequest("getPayment", Common.createMap(new Object[]{"", 3, "", 1}), true);
        return "";
    }

    public static String _imgdialogshow_click() throws Exception {
        // The click is forwarded to the install processor, which owns that dialog image.
        Common.CallSubNew(processBA, mostCurrent._installprocessor, "imgDialogShow_Click");
        return "";
    }

    public static String _initialize_myket() throws Exception {
        // The event prefix "myket" routes billing callbacks to the _myket_ methods below.
        mostCurrent._billing.initialize(mostCurrent.activityBA, "myket", "");
        return "";
    }

    /**
     * Collects the image file names for the ticked options and hands them, together with the team
     * map from the button's tag, to the install processor. Ticking the team logo and goalkeeper
     * kits gives 4 + 3 = 7 names.
     */
    public static String _installbutton_click() throws Exception {
        List _filenames = new List();
        _filenames.Initialize();
        _filenames.Clear();
        if (mostCurrent._teamlogocheckbox.getChecked()) {
            _filenames.Add("t258.png");
            _filenames.Add("t258_thumb.png");
            _filenames.Add("teamlogo_258.png");
            _filenames.Add("teamlogo_258_thumb.png");
        }
        if (mostCurrent._kitscheckbox.getChecked()) {
            _filenames.Add("258_home.png");
            _filenames.Add("258_away.png");
            _filenames.Add("258_third.png");
        }
        if (mostCurrent._goalkeeperkitscheckbox.getChecked()) {
            _filenames.Add("258_home_gk.png");
            _filenames.Add("258_away_gk.png");
            _filenames.Add("258_third_gk.png");
        }
        // With nothing ticked, a toast is shown and the processor is not started.
        if (_filenames.getSize() == 0) {
            mostCurrent._toast._addmessage("\u062d\u062f\u0627\u0642\u0644 \u0628\u0627\u06cc\u062f \u06cc\u06a9 \u06af\u0632\u06cc\u0646\u0647 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f",
                    true);
            return "";
        }
        mostCurrent._installprocessor._kits_checked = _filenames;
        // The sender is the install button of _showpageanswer, whose tag holds the team's map from
        // the server.
        mostCurrent._installprocessor._settingsmap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                (java.util.Map) ((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) Common.Sender(mostCurrent.activityBA))).getTag());
        // _start begins the install; its progress comes back through _miprocessor_start,
        // _miprocessor_end and _miprocessor_error.
        mostCurrent._installprocessor._start();
        return "";
    }

    public static String _lbl_back_click() throws Exception {
        _activity_keypress(KeyCodes.KEYCODE_BACK);
        return "";
    }

    /**
     * Copies the link stored in the sender's tag to the clipboard and confirms with a message box;
     * any failure shows a toast instead.
     */
    public static String _lbl_copy_click() throws Exception {
        try {
            String _lnk = BA.ObjectToString(((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) Common.Sender(mostCurrent.activityBA))).getTag());
            String _text = !mycodes._basepath.startsWith("https://") ? _lnk.replace("https://", "http://") : _lnk;
            BClipboard.setText(mostCurrent.activityBA, _text);
            Common.Msgbox(BA.ObjectToCharSequence("\u0644\u06cc\u0646\u06a9 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u06a9\u067e\u06cc \u0634\u062f."),
                    BA.ObjectToCharSequence(""), mostCurrent.activityBA);
        } catch (Exception e) {
            processBA.setLastException(e);
            mostCurrent._toast._addmessage("\u062f\u0631 \u06a9\u067e\u06cc \u0644\u06cc\u0646\u06a9 \u0645\u0634\u06a9\u0644\u06cc \u0628\u0647 \u0648\u062c\u0648\u062f \u0622\u0645\u062f",
                    true);
        }
        return "";
    }

    /**
     * Row count for the recycler: one row per entry in _lv_list.
     */
    public static int _lv_getitemcount() throws Exception {
        return mostCurrent._lv_list.getSize();
    }

    /**
     * Runs the resumable sub synchronously until its first wait, that is, until the dialog it may
     * open is answered.
     */
    public static void _lv_itemclick(PanelWrapper _view, int _location) throws Exception {
        ResumableSub_lv_ItemClick rsub = new ResumableSub_lv_ItemClick(null, _view, _location);
        rsub.resume(processBA, null);
    }

    /**
     * Handles a tap on a list row. A row whose links_status is 0 requests the answer directly; any
     * other value first asks the user to choose between automatic install and links.
     */
    public static class ResumableSub_lv_ItemClick extends BA.ResumableSub {
        main parent;
        PanelWrapper _view;
        int _location;
        /**
         * These fields keep their values across the wait for the dialog result.
         */
        int _links_status = 0;
        String _msg = "";
        String _positive = "";
        String _negative = "";
        int _result = 0;

        public ResumableSub_lv_ItemClick(main parent, PanelWrapper _view, int _location) {
            this.parent = parent;
            this._view = _view;
            this._location = _location;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        // State -1 means finished; any later resume returns at once.
                        return;

                    case 0:
                        this.state = 1;
                        // Keeps the row's item value for the later requests and reads its
                        // links_status as a number.
                        main.mostCurrent._selecteditem = mycodes._lv_get(main.mostCurrent.activityBA,
                                main.mostCurrent._lv_list, _location, "");
                        _links_status = (int) BA.ObjectToNumber(mycodes._lv_get(main.mostCurrent.activityBA,
                                main.mostCurrent._lv_list, _location, "links_status"));
                        break;

                    case 1:
                        this.state = 4;
                        // Status 0 goes straight to the getAnswer request; other values open the
                        // choice dialog.
                        if (_links_status == 0) {
                            this.state = 3;
                        }
                        break;

                    case 3:
                        this.state = 4;
                        main.mostCurrent._serverclient._sendrequest("getAnswer",
                                Common.createMap(new Object[]{"", "2", "", "1", "", main.mostCurrent._selecteditem}), true);
                        // Returns without waiting on anything, so nothing resumes the sub
                        // afterwards.
                        return;

                    case 4:
                        this.state = 5;
                        _msg = "";
                        _positive = "\u0646\u0635\u0628 \u0627\u062a\u0648\u0645\u0627\u062a\u06cc\u06a9";
                        _negative = "\u062f\u0631\u06cc\u0627\u0641\u062a \u0644\u06cc\u0646\u06a9\u200c\u0647\u0627";
                        Common.Msgbox2Async(BA.ObjectToCharSequence("" + _msg), BA.ObjectToCharSequence(""), _positive, "",
                                _negative,
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                (Bitmap) Common.Null), main.processBA, true);
                        // WaitFor suspends the sub; the msgbox_result event resumes it at state 11
                        // with the chosen button in result[0].
                        Common.WaitFor("msgbox_result", main.processBA, this, null);
                        this.state = 11;
                        return;

                    case 11:
                        this.state = 5;
                        _result = (Integer) result[0];
                        break;

                    case 5:
                        this.state = 10;
                        // Positive requests the install data, negative requests the links, and
                        // cancelling the dialog sends nothing.
                        if (_result == DialogResponse.POSITIVE) {
                            this.state = 7;
                        } else if (_result == DialogResponse.NEGATIVE) {
                            this.state = 9;
                        }
                        break;

                    case 7:
                        this.state = 10;
                        main.mostCurrent._serverclient._sendrequest("getAnswer",
                                Common.createMap(new Object[]{"", "2", "", "1", "", main.mostCurrent._selecteditem}), true);
                        break;

                    case 9:
                        this.state = 10;
                        main.mostCurrent._serverclient._sendrequest("getAnswerlink",
                                Common.createMap(new Object[]{"", "2", "", "2", "", main.mostCurrent._selecteditem}), true);
                        break;

                    case 10:
                        this.state = -1;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Fills a recycled row: the button text from the item's name, a height large enough for both
     * text and icon, a lazily loaded icon, and both children centred vertically. With an icon 130
     * px tall and text measuring 50 px, the button is 50 + 20 dip, raised to 130 px when that is
     * smaller; the row is then 130 + 5 dip tall.
     */
    public static String _lv_onbindviewholder(PanelWrapper _view, int _location) throws Exception {
        // The children are read by index, so the order in which _lv_oncreateviewholder adds them
        // must stay: button first, image second.
        ButtonWrapper _btn = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                (Button) _view.GetView(0).getObject());
        _btn.setText(BA.ObjectToCharSequence(mycodes._lv_get(mostCurrent.activityBA, mostCurrent._lv_list, _location, "name")));
        ImageViewWrapper _img_icon = (ImageViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper(),
                (ImageView) _view.GetView(1).getObject());
        _btn.setHeight(mycodes._autoheight(mostCurrent.activityBA,
                (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (TextView) _btn.getObject()))
                + Common.DipToCurrent(20));
        if (_btn.getHeight() < _img_icon.getHeight()) {
            _btn.setHeight(_img_icon.getHeight());
        }
        _view.setHeight(_btn.getHeight() + Common.DipToCurrent(5));
        mycodes._imglazyload(mostCurrent.activityBA, _img_icon,
                BA.ObjectToString(mycodes._lv_get(mostCurrent.activityBA, mostCurrent._lv_list, _location, "icon")));
        // Centres the icon and the button on the row's middle after the row height is final.
        _img_icon.setTop((int) (_view.getHeight() / 2.0 - _img_icon.getHeight() / 2.0));
        _btn.setTop((int) (_view.getHeight() / 2.0 - _btn.getHeight() / 2.0));
        return "";
    }

    /**
     * Creates a row's views once: a right-aligned text button to the right of a 65 dip icon. The
     * event prefix "btn" routes its click, down and up events to the _btn_ handlers.
     */
    public static String _lv_oncreateviewholder(PanelWrapper _view, int _viewtype) throws Exception {
        int _img_icon_size = Common.DipToCurrent(65);
        ButtonWrapper _btn = new ButtonWrapper();
        _btn.Initialize(mostCurrent.activityBA, "btn");
        _btn.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
        _btn.setColor(Colors.Transparent);
        _btn.setTextColor(mycodes._themecolorlight);
        _btn.setTextSize(19.0F);
        _btn.setTypeface(mycodes._typeiran(mostCurrent.activityBA).getObject());
        _btn.setSingleLine(false);
        _view.AddView(_btn.getObject(), _view.getLeft() + _img_icon_size + Common.DipToCurrent(5), _view.getTop(),
                _view.getWidth() - _img_icon_size - Common.DipToCurrent(15), _view.getHeight());
        mycodes._setbuttonstyle(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _btn.getObject()));
        ImageViewWrapper _img_icon = new ImageViewWrapper();
        _img_icon.Initialize(mostCurrent.activityBA, "");
        _img_icon.setGravity(Gravity.FILL);
        _view.AddView(_img_icon.getObject(), Common.DipToCurrent(5), 0, _img_icon_size, _img_icon_size);
        return "";
    }

    /**
     * The menu button's tag holds the popup menu created for the title bar; if it is missing or
     * cannot be shown, a toast is shown.
     */
    public static String _menubtn_click() throws Exception {
        try {
            ((AriaPopupMenu) ((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) Common.Sender(mostCurrent.activityBA))).getTag()).Show();
        } catch (Exception e) {
            processBA.setLastException(e);
            mostCurrent._toast._addmessage("\u0627\u0645\u06a9\u0627\u0646 \u0646\u0645\u0627\u06cc\u0634 \u0645\u0646\u0648 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f",
                    false);
        }
        return "";
    }

    /**
     * Ends an install in the UI: it clears the install flag, replaces the content of the
     * "mContainer" panel with a success animation and two equal-width buttons, and shows a toast.
     */
    public static String _miprocessor_end() throws Exception {
        _installing = false;
        PanelWrapper _mcontainer = new PanelWrapper();
        LabelWrapper _lbl_install_title = new LabelWrapper();
        // Scans every view for the two tags set by _showpageanswer and stops as soon as both are
        // found.
        BA.IterableList group = mostCurrent._activity.GetAllViewsRecursive();
        int groupLen = group.getSize();
        for (int index = 0; index < groupLen; index++) {
            ConcreteViewWrapper _m = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) group.Get(index));
            if (BA.ObjectToString(_m.getTag()).equals("mContainer")) {
                _mcontainer = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                        (ViewGroup) _m.getObject());
            } else if (BA.ObjectToString(_m.getTag()).equals("lbl_install_titr")) {
                _lbl_install_title = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                        (TextView) _m.getObject());
            }
            if (_mcontainer.IsInitialized() && _lbl_install_title.IsInitialized()) {
                break;
            }
        }
        _mcontainer.RemoveAllViews();
        Hitex_LottieAnimationView _lav = new Hitex_LottieAnimationView();
        _lav.Initialize(mostCurrent.activityBA, "");
        mycodes._creat_lottie(mostCurrent.activityBA, _lav, "", "successfully-done.json", true, true, false, 0, _mcontainer,
                (int) (_mcontainer.getWidth() / 2.0 - Common.PerXToCurrent(20.0F, mostCurrent.activityBA)),
                (int) (_mcontainer.getHeight() / 2.0 - Common.PerXToCurrent(20.0F, mostCurrent.activityBA)),
                Common.PerXToCurrent(40.0F, mostCurrent.activityBA),
                Common.PerXToCurrent(40.0F, mostCurrent.activityBA));
        LabelWrapper _btn_open = mycodes._genbuttonbasic(mostCurrent.activityBA, _mcontainer, "openBtn",
                mycodes._createbackground(mostCurrent.activityBA, Colors.DarkGray, 20),
                "\u0628\u0627\u0632 \u06a9\u0631\u062f\u0646", BA.NumberToString(20), Colors.Black,
                mycodes._typefacebold(mostCurrent.activityBA), Gravity.CENTER, Common.DipToCurrent(10), 0,
                0, 0, false, false);
        // The open button sits 5 dip above the container's bottom and is at least 90 dip wide.
        _btn_open.setTop(_mcontainer.getHeight() - _btn_open.getHeight() - Common.DipToCurrent(5));
        if (_btn_open.getWidth() < Common.DipToCurrent(90)) {
            _btn_open.setWidth(Common.DipToCurrent(90));
        }
        LabelWrapper _btn_end = mycodes._genbuttonbasic(mostCurrent.activityBA, _mcontainer, "endBtn",
                mycodes._createbackground(mostCurrent.activityBA, Colors.DarkGray, 20),
                "\u0627\u0646\u062c\u0627\u0645 \u0634\u062f", BA.NumberToString(20), Colors.Black,
                mycodes._typefacebold(mostCurrent.activityBA), Gravity.CENTER,
                _btn_open.getLeft() + _btn_open.getWidth() + Common.DipToCurrent(10), 0, 0, 0, false, false);
        _btn_end.setTop(_mcontainer.getHeight() - _btn_end.getHeight() - Common.DipToCurrent(5));
        // Both buttons end up with the wider of the two widths: with open at 90 and end at 120,
        // open becomes 120 and end moves to open's left + 120 + 10 dip.
        if (_btn_end.getWidth() < _btn_open.getWidth()) {
            _btn_end.setWidth(_btn_open.getWidth());
        } else if (_btn_end.getWidth() > _btn_open.getWidth()) {
            _btn_open.setWidth(_btn_end.getWidth());
            _btn_end.setLeft(_btn_open.getLeft() + _btn_open.getWidth() + Common.DipToCurrent(10));
        }
        // The animation is centred in the space above the buttons and then moved down half the
        // title height, because the title straddles the container's top edge. With a 600 px
        // container, 80 px buttons, 10 px for 5 dip and a 60 px title, freeHeight is 510, the
        // centre is (510 − 30) / 2 = 240, and the top is then moved down 30 px.
        double freeHeight = _mcontainer.getHeight() - _btn_open.getHeight() - Common.DipToCurrent(5);
        mycodes._vertical_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View) _lav.getObject()),
                (int) ((freeHeight - _lbl_install_title.getHeight() / 2.0) / 2.0));
        _lav.setTop((int) (_lav.getTop() + _lbl_install_title.getHeight() / 2.0));
        mostCurrent._toast._addmessage("\u06a9\u06cc\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0646\u0635\u0628 \u0634\u062f",
                true);
        return "";
    }

    /**
     * Shows the failure state in the "mContainer" panel: it clears the install flag, shows an
     * error animation and a single end button of at least 90 dip, and shows a toast.
     */
    public static String _miprocessor_error() throws Exception {
        _installing = false;
        PanelWrapper _mcontainer = new PanelWrapper();
        BA.IterableList group = mostCurrent._activity.GetAllViewsRecursive();
        int groupLen = group.getSize();
        for (int index = 0; index < groupLen; index++) {
            ConcreteViewWrapper _m = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) group.Get(index));
            if (BA.ObjectToString(_m.getTag()).equals("mContainer")) {
                _mcontainer = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                        (ViewGroup) _m.getObject());
                break;
            }
        }
        _mcontainer.RemoveAllViews();
        Hitex_LottieAnimationView _lav = new Hitex_LottieAnimationView();
        _lav.Initialize(mostCurrent.activityBA, "");
        mycodes._creat_lottie(mostCurrent.activityBA, _lav, "", "1714931483726.json", true, true, false, 0, _mcontainer,
                (int) (_mcontainer.getWidth() / 2.0 - Common.PerXToCurrent(20.0F, mostCurrent.activityBA)),
                (int) (_mcontainer.getHeight() / 2.0 - Common.PerXToCurrent(20.0F, mostCurrent.activityBA)),
                Common.PerXToCurrent(40.0F, mostCurrent.activityBA),
                Common.PerXToCurrent(40.0F, mostCurrent.activityBA));
        LabelWrapper _btn_end = mycodes._genbuttonbasic(mostCurrent.activityBA, _mcontainer, "endBtn",
                mycodes._createbackground(mostCurrent.activityBA, Colors.DarkGray, 20),
                "\u0627\u0646\u062c\u0627\u0645 \u0634\u062f", BA.NumberToString(20), Colors.Black,
                mycodes._typefacebold(mostCurrent.activityBA), Gravity.CENTER, Common.DipToCurrent(10), 0,
                0, 0, false, false);
        _btn_end.setTop(_mcontainer.getHeight() - _btn_end.getHeight() - Common.DipToCurrent(5));
        if (_btn_end.getWidth() < Common.DipToCurrent(90)) {
            _btn_end.setWidth(Common.DipToCurrent(90));
        }
        mostCurrent._toast._addmessage("\u062f\u0631 \u0646\u0635\u0628 \u06a9\u06cc\u062a \u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f",
                true);
        return "";
    }

    /**
     * Marks the install as running, so the back key is restricted, and fills the whole
     * "mContainer" panel with a progress animation.
     */
    public static String _miprocessor_start() throws Exception {
        _installing = true;
        PanelWrapper _mcontainer = new PanelWrapper();
        BA.IterableList group = mostCurrent._activity.GetAllViewsRecursive();
        int groupLen = group.getSize();
        for (int index = 0; index < groupLen; index++) {
            ConcreteViewWrapper _m = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) group.Get(index));
            if (BA.ObjectToString(_m.getTag()).equals("mContainer")) {
                _mcontainer = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                        (ViewGroup) _m.getObject());
                break;
            }
        }
        _mcontainer.RemoveAllViews();
        Hitex_LottieAnimationView _lav = new Hitex_LottieAnimationView();
        _lav.Initialize(mostCurrent.activityBA, "");
        mycodes._creat_lottie(mostCurrent.activityBA, _lav, "", "1714580416931.json", true, true, true,
                Common.DipToCurrent(1000), _mcontainer, 0, 0, _mcontainer.getWidth(), _mcontainer.getHeight());
        return "";
    }

    /**
     * Starts a purchase for the given product id when the market app's package is installed;
     * otherwise it shows a toast asking the user to install it. The result arrives at
     * _myket_oniabpurchasefinished.
     */
    public static String _myket_link(String _lnk) throws Exception {
        try {
            if (mycodes._ispackageinstalled(mostCurrent.activityBA, "ir.mservices.market")) {
                try {
                    // Random developer payload for the purchase request
                    String _str2 = "";
                    // Nine passes (_n from 0 to 8) each append one randomly chosen character.
                    for (int _n = 0; _n <= 8; _n++) {
                        _str2 = _str2 + BA.ObjectToString("".charAt(Common.Rnd(0, 46)));
                    }
                    mostCurrent._billing.launchPurchaseFlow(_lnk.trim(), _str2.trim());
                } catch (Exception e) {
                    processBA.setLastException(e);
                    mostCurrent._toast._addmessage("\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f",
                            false);
                }
            } else {
                mostCurrent._toast._addmessage("\u0628\u0631\u0627\u06cc \u0627\u062f\u0627\u0645\u0647 \u062e\u0631\u06cc\u062f \u0628\u0627\u06cc\u062f \u0645\u0627\u06cc\u06a9\u062a \u0631\u0627 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f",
                        false);
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            mostCurrent._toast._addmessage("\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0628\u0627 \u062e\u0637\u0627 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f",
                    false);
        }
        return "";
    }

    /**
     * Only an initialized purchase is handled. On success the purchase is consumed through
     * CallSubDelayed2, so consumeAsync runs after this callback returns; a failed result shows a
     * toast.
     */
    public static String _myket_oniabpurchasefinished(MIabResult _result, MPurchase _purcahse) throws Exception {
        try {
            if (_purcahse.IsInitialized()) {
                if (_result.isSuccessful()) {
                    Common.CallSubDelayed2(processBA, getObject(), "consumeAsync", _purcahse);
                } else {
                    mostCurrent._toast._addmessage("\u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f",
                            false);
                }
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            mostCurrent._toast._addmessage("\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f",
                    false);
        }
        return "";
    }

    public static String _myket_oniabsetupfinished(MIabResult _result) throws Exception {
        return "";
    }

    public static String _myket_onconsumefinished(MIabResult _result, MPurchase _purchase) throws Exception {
        return "";
    }

    /**
     * Runs the reply handler synchronously until it either ends or waits for a dialog.
     */
    public static void _networkdone(Amir_ResponseBody _responsebody, String _tag) throws Exception {
        ResumableSub_NetWorkDone rsub = new ResumableSub_NetWorkDone(null, _responsebody, _tag);
        rsub.resume(processBA, null);
    }

    /**
     * Handles one server reply by tag: "start" builds the main screen, "getAnswer" and
     * "getAnswerlink" open the install or links page, "getPayment" opens the payment page,
     * "Check_payment" reports the token check and "PurchaseFinished" confirms a purchase. States
     * that set catchState make exceptions jump to that state instead of being thrown.
     */
    public static class ResumableSub_NetWorkDone extends BA.ResumableSub {
        main parent;
        Amir_ResponseBody _responsebody;
        String _tag;
        Map _updatemap = null;
        String _msg = "";
        String _positive = "";
        String _negative = "";
        String _pkg_name = "";
        int _result = 0;
        AriaMarkets _update = null;
        PanelWrapper _title_pnl = null;
        boolean _buy = false;
        LabelWrapper _menubtn = null;
        AriaPopupMenu _popupmenu = null;
        Map _map = null;

        public ResumableSub_NetWorkDone(main parent, Amir_ResponseBody _responsebody, String _tag) {
            this.parent = parent;
            this._responsebody = _responsebody;
            this._tag = _tag;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            return;

                        case 0:
                            this.state = 1;
                            break;

                        case 1:
                            this.state = 82;
                            // The tag's position in this list selects the branch; an unknown tag
                            // leaves the state at 82, which ends the sub.
                            switch (BA.switchObjectToInt(_tag, "start", "getAnswer", "getAnswerlink", "getPayment",
                                    "Check_payment", "PurchaseFinished")) {
                                case 0:
                                    this.state = 3;
                                    break;
                                case 1:
                                    this.state = 27;
                                    break;
                                case 2:
                                    this.state = 39;
                                    break;
                                case 3:
                                    this.state = 51;
                                    break;
                                case 4:
                                    this.state = 53;
                                    break;
                                case 5:
                                    this.state = 71;
                                    break;
                            }
                            break;

                        case 3:
                            this.state = 4;
                            break;

                        case 4:
                            this.state = 25;
                            // A body of "0" skips the whole setup, so the main screen is not
                            // built.
                            if (!_responsebody.getString().equals("0")) {
                                this.state = 6;
                            }
                            break;

                        case 6:
                            this.state = 7;
                            _updatemap = new Map();
                            _updatemap = mycodes._res_jso_map(main.mostCurrent.activityBA, _responsebody.getString(), "update");
                            break;

                        case 7:
                            this.state = 20;
                            // A reply carrying update data first shows the update dialog; without
                            // it, setup continues at state 20.
                            if (_updatemap.IsInitialized()) {
                                this.state = 9;
                            }
                            break;

                        case 9:
                            this.state = 10;
                            // Exiting on pause makes leaving the app through the dialog's positive
                            // choice close the process.
                            _exitonpause = true;
                            _msg = BA.ObjectToString(_updatemap.Get("msg"));
                            _positive = BA.ObjectToString(_updatemap.Get("positive"));
                            _negative = BA.ObjectToString(_updatemap.Get("negative"));
                            _pkg_name = BA.ObjectToString(_updatemap.Get("pkg_name"));
                            Common.Msgbox2Async(BA.ObjectToCharSequence(_msg), BA.ObjectToCharSequence(""), _positive, "",
                                    _negative,
                                    (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                    (Bitmap) Common.Null), main.processBA, false);
                            // The sub waits for the dialog's button and resumes at state 83 with
                            // its result.
                            Common.WaitFor("msgbox_result", main.processBA, this, null);
                            this.state = 83;
                            return;

                        case 83:
                            this.state = 10;
                            _result = (Integer) result[0];
                            break;

                        case 10:
                            this.state = 19;
                            if (_result == DialogResponse.POSITIVE) {
                                this.state = 12;
                            }
                            break;

                        case 12:
                            this.state = 13;
                            _update = new AriaMarkets();
                            break;

                        case 13:
                            this.state = 18;
                            // The store page is opened in whichever market _marketname reports;
                            // any other name opens nothing.
                            if (mycodes._marketname(main.mostCurrent.activityBA).equals("myket")) {
                                this.state = 15;
                            } else if (mycodes._marketname(main.mostCurrent.activityBA).equals("bazaar")) {
                                this.state = 17;
                            }
                            break;

                        case 15:
                            this.state = 18;
                            _update.Myket_SafheBarnameVaDownload(_pkg_name);
                            break;

                        case 17:
                            this.state = 18;
                            _update.Cafebazaar_SafheBarname(_pkg_name);
                            break;

                        case 18:
                            this.state = 19;
                            // After the positive choice the sub returns without being resumed, so
                            // the main screen is not built.
                            return;

                        case 19:
                            this.state = 20;
                            break;

                        case 20: {
                            this.state = 21;
                            _exitonpause = false;
                            // The event prefix "miProcessor" routes install progress to the
                            // _miprocessor_ methods.
                            main.mostCurrent._installprocessor._initialize(main.mostCurrent.activityBA, "miProcessor");
                            main.mostCurrent._installprocessor._install_app = BA.ObjectToBoolean(mycodes._res_jso_map(
                                    main.mostCurrent.activityBA, _responsebody.getString(), "info").Get("install_app"));
                            _initialize_myket();
                            // The overlay stack only becomes usable here, which is why
                            // _activity_keypress checks IsInitialized.
                            main.mostCurrent._panelstack.Initialize();
                            main.mostCurrent._messagedialog._initialize(main.mostCurrent.activityBA);
                            _title_pnl = new PanelWrapper();
                            _title_pnl.Initialize(main.mostCurrent.activityBA, "");
                            _title_pnl.setColor(mycodes._themecoloraccent);
                            // The title bar is 56 dip tall, with the buy icon inset 10 dip from
                            // its right edge.
                            main.mostCurrent._activity.AddView(_title_pnl.getObject(), 0, 0,
                                    main.mostCurrent._activity.getWidth(), Common.DipToCurrent(56));
                            main.mostCurrent._img_buy_icon.Initialize(main.mostCurrent.activityBA, "img_buy_icon");
                            main.mostCurrent._img_buy_icon.setGravity(Gravity.FILL);
                            _title_pnl.AddView(main.mostCurrent._img_buy_icon.getObject(), 0, 0,
                                    _title_pnl.getHeight() - Common.DipToCurrent(10),
                                    _title_pnl.getHeight() - Common.DipToCurrent(10));
                            main.mostCurrent._img_buy_icon.setLeft(_title_pnl.getWidth()
                                    - main.mostCurrent._img_buy_icon.getWidth() - Common.DipToCurrent(10));
                            mycodes._vertical_center(main.mostCurrent.activityBA,
                                    (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                                    (View) main.mostCurrent._img_buy_icon.getObject()),
                                    (int) (_title_pnl.getHeight() / 2.0));
                            _buy = BA.ObjectToBoolean(mycodes._res_jso_map(main.mostCurrent.activityBA,
                                    _responsebody.getString(), "info").Get("buy_exists"));
                            mycodes._sswi_permission = BA.ObjectToBoolean(mycodes._res_jso_map(main.mostCurrent.activityBA,
                                    _responsebody.getString(), "info").Get("sswi_permission"));
                            mycodes._sswi_android = (int) BA.ObjectToNumber(mycodes._res_jso_map(main.mostCurrent.activityBA,
                                    _responsebody.getString(), "info").Get("sswi_android"));
                            // The buy icon is shown only when the reply says no purchase exists
                            // yet.
                            main.mostCurrent._img_buy_icon.setVisible(Common.Not(_buy));
                            break;
                        }

                        case 21:
                            this.state = 24;
                            if (main.mostCurrent._img_buy_icon.getVisible()) {
                                this.state = 23;
                            }
                            break;

                        case 23:
                            this.state = 24;
                            mycodes._imglazyload(main.mostCurrent.activityBA, main.mostCurrent._img_buy_icon,
                                    BA.ObjectToString(mycodes._res_jso_map(main.mostCurrent.activityBA,
                                    _responsebody.getString(), "info").Get("icon_buy")));
                            break;

                        case 24: {
                            this.state = 25;
                            _menubtn = new LabelWrapper();
                            _menubtn.Initialize(main.mostCurrent.activityBA, "menuBtn");
                            _menubtn.setTypeface(TypefaceWrapper.getMATERIALICONS());
                            _menubtn.setGravity(Gravity.CENTER);
                            _menubtn.setTextColor(mycodes._themecolorlight);
                            // The menu glyph comes from the Material Icons typeface set just
                            // above.
                            _menubtn.setText(BA.ObjectToCharSequence(Character.valueOf(Common.Chr(58836))));
                            _title_pnl.AddView(_menubtn.getObject(), Common.DipToCurrent(10), 0,
                                    _title_pnl.getHeight() - Common.DipToCurrent(10),
                                    _title_pnl.getHeight() - Common.DipToCurrent(10));
                            mycodes._horizontal_center(main.mostCurrent.activityBA,
                                    (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                                    (View) _menubtn.getObject()), (int) (_title_pnl.getHeight() / 2.0));
                            mycodes._textsize_lib(main.mostCurrent.activityBA, _menubtn, _menubtn.getText());
                            _popupmenu = new AriaPopupMenu();
                            _popupmenu.Initialize(main.processBA, "popup",
                                    (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                                    (View) _menubtn.getObject()));
                            // Item ids 1 and 2 are the values _popup_menuitemclick switches on.
                            _popupmenu.getMenu().AddItem2(1, 1, "\u0646\u0638\u0631 \u062f\u0627\u062f\u0646");
                            _popupmenu.getMenu().AddItem2(2, 2, "");
                            // The popup is stored in the button's tag so _menubtn_click can show
                            // it.
                            _menubtn.setTag(_popupmenu);
                            main.mostCurrent._lv_list.Initialize();
                            main.mostCurrent._lv_list.Clear();
                            main.mostCurrent._lv_list.AddAll(mycodes._res_jso_list(main.mostCurrent.activityBA,
                                    _responsebody.getString(), "team_data"));
                            // The event prefix "lv" connects the recycler to _lv_getitemcount,
                            // _lv_oncreateviewholder, _lv_onbindviewholder and _lv_itemclick.
                            main.mostCurrent._teamlistview.Initializer(main.mostCurrent.activityBA, "lv").ListView().Build();
                            main.mostCurrent._teamlistview.Show();
                            main.mostCurrent._teamlistview.notifyDataSetChanged();
                            // The list fills the activity below the title bar.
                            main.mostCurrent._activity.AddView(main.mostCurrent._teamlistview.getObject(), 0,
                                    _title_pnl.getHeight(), main.mostCurrent._activity.getWidth(),
                                    main.mostCurrent._activity.getHeight() - _title_pnl.getHeight());
                            break;
                        }

                        case 25:
                            this.state = 82;
                            break;

                        case 27:
                            this.state = 28;
                            break;

                        case 28:
                            this.state = 37;
                            if (!_responsebody.getString().equals("0")) {
                                this.state = 30;
                            }
                            break;

                        case 30:
                            this.state = 31;
                            _map = new Map();
                            _map = mycodes._res_jso_map(main.mostCurrent.activityBA, _responsebody.getString(), "get_team_info");
                            break;

                        case 31:
                            this.state = 36;
                            // PageAnswerShow true opens the install page; false asks for the
                            // payment page instead.
                            if (BA.ObjectToBoolean(_map.Get("PageAnswerShow"))) {
                                this.state = 33;
                            } else {
                                this.state = 35;
                            }
                            break;

                        case 33:
                            this.state = 36;
                            _showpageanswer(_map);
                            break;

                        case 35:
                            this.state = 36;
                            main.mostCurrent._serverclient._sendrequest("getPayment",
                                    Common.createMap(new Object[]{"", 3, "", 1}), true);
                            break;

                        case 36:
                            this.state = 37;
                            break;

                        case 37:
                            this.state = 82;
                            break;

                        case 39:
                            this.state = 40;
                            break;

                        case 40:
                            this.state = 49;
                            if (!_responsebody.getString().equals("0")) {
                                this.state = 42;
                            }
                            break;

                        case 42:
                            this.state = 43;
                            _map = new Map();
                            _map = mycodes._res_jso_map(main.mostCurrent.activityBA, _responsebody.getString(), "get_team_info");
                            break;

                        case 43:
                            this.state = 48;
                            // For the links request, PageAnswerShow true opens the links page;
                            // false asks for the payment page.
                            if (BA.ObjectToBoolean(_map.Get("PageAnswerShow"))) {
                                this.state = 45;
                            } else {
                                this.state = 47;
                            }
                            break;

                        case 45:
                            this.state = 48;
                            _showinfopage(_map);
                            break;

                        case 47:
                            this.state = 48;
                            main.mostCurrent._serverclient._sendrequest("getPayment",
                                    Common.createMap(new Object[]{"", 3, "", 1}), true);
                            break;

                        case 48:
                            this.state = 49;
                            break;

                        case 49:
                            this.state = 82;
                            break;

                        case 51:
                            this.state = 82;
                            // The payment_info part of the reply describes the page's icon, texts,
                            // price, discount and product id.
                            _showpaymentpage(mycodes._res_jso_map(main.mostCurrent.activityBA,
                                    _responsebody.getString(), "payment_info"));
                            break;

                        case 53:
                            this.state = 54;
                            break;

                        case 54:
                            this.state = 69;
                            // Exceptions from here until state 69 jump to state 68; the message
                            // box at state 69 is shown in either case.
                            this.catchState = 68;
                            this.state = 56;
                            break;

                        case 56:
                            this.state = 57;
                            this.catchState = 68;
                            break;

                        case 57:
                            this.state = 66;
                            // Only a status that equals Boolean true counts as a confirmed token.
                            if (mycodes._res_jso_map(main.mostCurrent.activityBA, _responsebody.getString(),
                                    "token_checked").Get("status").equals(true)) {
                                this.state = 59;
                            }
                            break;

                        case 59:
                            this.state = 60;
                            break;

                        case 60:
                            this.state = 65;
                            // Hiding the icon has its own catch state (64), so a failure there
                            // still closes the overlays.
                            this.catchState = 64;
                            this.state = 62;
                            break;

                        case 62:
                            this.state = 65;
                            this.catchState = 64;
                            main.mostCurrent._img_buy_icon.setVisible(false);
                            break;

                        case 64:
                            this.state = 65;
                            this.catchState = 68;
                            break;

                        case 65:
                            this.state = 66;
                            this.catchState = 68;
                            // The first back pops the checkPayment overlay and the second pops the
                            // payment page beneath it, since both were pushed onto _panelstack.
                            _activity_keypress(KeyCodes.KEYCODE_BACK);
                            _activity_keypress(KeyCodes.KEYCODE_BACK);
                            break;

                        case 66:
                            this.state = 69;
                            break;

                        case 68:
                            this.state = 69;
                            this.catchState = 0;
                            break;

                        case 69:
                            this.state = 82;
                            this.catchState = 0;
                            // The server's message is shown whether or not the token was accepted.
                            _msg = BA.ObjectToString(mycodes._res_jso_map(main.mostCurrent.activityBA,
                                    _responsebody.getString(), "token_checked").Get("message"));
                            Common.Msgbox(BA.ObjectToCharSequence(_msg), BA.ObjectToCharSequence(""),
                                    main.mostCurrent.activityBA);
                            break;

                        case 71:
                            this.state = 72;
                            _map = new Map();
                            _map = mycodes._res_jso_map(main.mostCurrent.activityBA, _responsebody.getString(),
                                    "purchase_finished");
                            main.mostCurrent._toast._addmessage(BA.ObjectToString(_map.Get("message")), true);
                            break;

                        case 72:
                            this.state = 81;
                            // Only the string "success" counts as a finished purchase; any other
                            // status just leaves the toast shown above it.
                            if (_map.Get("status").equals("success")) {
                                this.state = 74;
                            }
                            break;

                        case 74:
                            this.state = 75;
                            break;

                        case 75:
                            this.state = 80;
                            this.catchState = 79;
                            this.state = 77;
                            break;

                        case 77:
                            this.state = 80;
                            this.catchState = 79;
                            main.mostCurrent._img_buy_icon.setVisible(false);
                            break;

                        case 79:
                            this.state = 80;
                            this.catchState = 0;
                            break;

                        case 80:
                            this.state = 81;
                            this.catchState = 0;
                            // After a successful purchase the buy icon is hidden, _ad_panel is
                            // emptied and one back closes the payment page.
                            main.mostCurrent._ad_panel = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(
                                    new ConcreteViewWrapper(), (View) Common.Null);
                            _activity_keypress(KeyCodes.KEYCODE_BACK);
                            break;

                        case 81:
                            this.state = 82;
                            break;

                        case 82:
                            this.state = -1;
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Exceptions outside a guarded region are rethrown. Inside one, the sub jumps
                    // to the recorded catch state, keeps the exception and keeps running.
                    if (this.catchState == 0) {
                        throw e;
                    }
                    this.state = this.catchState;
                    main.processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Asks the package manager for the launch intent of the package named here and starts it; any
     * failure shows a toast.
     */
    public static String _openbtn_click() throws Exception {
        try {
            IntentWrapper _intent = new PackageManagerWrapper().GetApplicationIntent("com.firsttouchgames.dls3");
            Common.StartActivity(processBA, _intent.getObject());
        } catch (Exception e) {
            processBA.setLastException(e);
            mostCurrent._toast._addmessage("\u0645\u0634\u06a9\u0644\u06cc \u062f\u0631 \u0628\u0627\u0632 \u06a9\u0631\u062f\u0646 \u062f\u0631\u06cc\u0645 \u0644\u06cc\u06af \u0628\u0647 \u0648\u062c\u0648\u062f \u0622\u0645\u062f",
                    false);
        }
        return "";
    }

    /**
     * Builds the install page: a dimmed overlay tagged "PageAnswer" holding a container tagged
     * "mContainer", with a title and two icons straddling the container's top edge, three
     * checkboxes and the install and cancel buttons. The two tags set here are the ones the
     * _miprocessor_ callbacks search for.
     */
    public static String _showpageanswer(Map _themap) throws Exception {
        mycodes._status_bar(mostCurrent.activityBA, Colors.Black, Colors.Black);
        PanelWrapper _mobg = new PanelWrapper();
        _mobg.Initialize(mostCurrent.activityBA, "");
        _mobg.setTag("PageAnswer");
        _mobg.setColor(0xdc000000);
        mostCurrent._panelstack.Add(_mobg.getObject());
        mostCurrent._activity.AddView(_mobg.getObject(), 0, 0, mostCurrent._activity.getWidth(),
                mostCurrent._activity.getHeight());

        PanelWrapper _container = new PanelWrapper();
        _container.Initialize(mostCurrent.activityBA, "");
        _container.setTag("mContainer");
        _container.setBackground(mycodes._createbackground(mostCurrent.activityBA, -14770597, 20).getObject());
        // The container starts at a third of the screen height and is shrunk to fit its content
        // further down.
        _mobg.AddView(_container.getObject(), 0, 0, mostCurrent._activity.getWidth() - Common.DipToCurrent(30),
                (int) (mostCurrent._activity.getHeight() / 3.0));

        // The title is added to the overlay rather than the container, so it can stick out above
        // the container's top edge; its tag lets _miprocessor_end find it.
        LabelWrapper _lbl_title = mycodes._genbuttonbasic(mostCurrent.activityBA, _mobg, "",
                mycodes._createbackground(mostCurrent.activityBA, -14903978, 20),
                BA.ObjectToString(_themap.Get("name")), BA.NumberToString(23), Colors.Black,
                mycodes._typefacebold(mostCurrent.activityBA), Gravity.CENTER, 0, 0, 0, 0, true, false);
        _lbl_title.setTag("lbl_install_titr");

        ImageViewWrapper _icn_team = new ImageViewWrapper();
        _icn_team.Initialize(mostCurrent.activityBA, "");
        _icn_team.setGravity(Gravity.FILL);
        _mobg.AddView(_icn_team.getObject(), Common.DipToCurrent(30), 0, Common.DipToCurrent(50),
                Common.DipToCurrent(50));
        mycodes._imglazyload(mostCurrent.activityBA, _icn_team, BA.ObjectToString(_themap.Get("icon")));

        ImageViewWrapper _img_system = new ImageViewWrapper();
        _img_system.Initialize(mostCurrent.activityBA, "");
        _img_system.setGravity(Gravity.FILL);
        _img_system.setBitmap(B4AApplication.getIcon().getObject());
        // The app's own icon sits at the right, mirroring the team icon 30 dip from the left.
        _mobg.AddView(_img_system.getObject(), _mobg.getWidth() - Common.DipToCurrent(30) - Common.DipToCurrent(50),
                0, Common.DipToCurrent(50), Common.DipToCurrent(50));

        LabelWrapper _lbl_intro = mycodes._genbuttonbasic(mostCurrent.activityBA, _container, "",
                mycodes._createbackground(mostCurrent.activityBA, Colors.Transparent, 0),
                "\u0644\u0637\u0641\u0627 \u0645\u0648\u0627\u0631\u062f\u06cc \u06a9\u0647 \u0642\u0635\u062f \u0646\u0635\u0628 \u0622\u0646\u200c\u0647\u0627 \u0631\u0627 \u062f\u0627\u0631\u06cc\u062f\u060c \u0628\u0627 \u062a\u06cc\u06a9\u200c\u0632\u062f\u0646 \u0645\u0634\u062e\u0635 \u0646\u0645\u0627\u06cc\u06cc\u062f:",
                BA.NumberToString(20), Colors.Black, mycodes._typefacebold(mostCurrent.activityBA), Gravity.RIGHT,
                Common.DipToCurrent(5), (int) (Common.DipToCurrent(5) + _lbl_title.getHeight() / 2.0),
                _container.getWidth() - Common.DipToCurrent(10), 0, false, false);

        // Each checkbox goes 5 dip below the previous one, and the generated checkboxes replace
        // the instance fields that _installbutton_click reads.
        mostCurrent._teamlogocheckbox = mycodes._gencheckbox(mostCurrent.activityBA, _container, "Checkbox1",
                "", _container.getWidth() - Common.DipToCurrent(5),
                _lbl_intro.getTop() + _lbl_intro.getHeight() + Common.DipToCurrent(5));
        mostCurrent._kitscheckbox = mycodes._gencheckbox(mostCurrent.activityBA, _container, "Checkbox2",
                "\u06a9\u06cc\u062a\u200c\u0647\u0627\u06cc \u0628\u0627\u0632\u06cc\u06a9\u0646",
                _container.getWidth() - Common.DipToCurrent(5),
                mostCurrent._teamlogocheckbox.getTop() + mostCurrent._teamlogocheckbox.getHeight() + Common.DipToCurrent(5));
        mostCurrent._goalkeeperkitscheckbox = mycodes._gencheckbox(mostCurrent.activityBA, _container, "Checkbox3",
                "\u06a9\u06cc\u062a\u200c\u0647\u0627\u06cc \u062f\u0631\u0648\u0627\u0632\u0647\u200c\u0628\u0627\u0646",
                _container.getWidth() - Common.DipToCurrent(5),
                mostCurrent._kitscheckbox.getTop() + mostCurrent._kitscheckbox.getHeight() + Common.DipToCurrent(5));

        LabelWrapper _btn_install = mycodes._genbuttonbasic(mostCurrent.activityBA, _container, "InstallButton",
                mycodes._createbackground(mostCurrent.activityBA, Colors.DarkGray, 20), "", BA.NumberToString(20),
                Colors.Black, mycodes._typefacebold(mostCurrent.activityBA), Gravity.CENTER, Common.DipToCurrent(10),
                mostCurrent._goalkeeperkitscheckbox.getTop() + mostCurrent._goalkeeperkitscheckbox.getHeight()
                + Common.DipToCurrent(10), 0, 0, false, false);
        // The team map from the server rides on the install button and becomes the processor's
        // settings map in _installbutton_click.
        _btn_install.setTag(_themap.getObject());
        if (_btn_install.getWidth() < Common.DipToCurrent(90)) {
            _btn_install.setWidth(Common.DipToCurrent(90));
        }
        LabelWrapper _cancel_btn = mycodes._genbuttonbasic(mostCurrent.activityBA, _container, "CancelButton",
                mycodes._createbackground(mostCurrent.activityBA, Colors.DarkGray, 20), "", BA.NumberToString(20),
                Colors.Black, mycodes._typefacebold(mostCurrent.activityBA), Gravity.CENTER,
                _btn_install.getLeft() + _btn_install.getWidth() + Common.DipToCurrent(10),
                mostCurrent._goalkeeperkitscheckbox.getTop() + mostCurrent._goalkeeperkitscheckbox.getHeight()
                + Common.DipToCurrent(10), 0, 0, false, false);
        // Both buttons are made as wide as the wider one: with install at 90 and cancel at 120,
        // install becomes 120 and cancel moves to install's left + 120 + 10 dip.
        if (_cancel_btn.getWidth() < _btn_install.getWidth()) {
            _cancel_btn.setWidth(_btn_install.getWidth());
        } else if (_cancel_btn.getWidth() > _btn_install.getWidth()) {
            _btn_install.setWidth(_cancel_btn.getWidth());
            _cancel_btn.setLeft(_btn_install.getLeft() + _btn_install.getWidth() + Common.DipToCurrent(10));
        }
        // The container ends 5 dip below the buttons.
        _container.setHeight(_btn_install.getTop() + _btn_install.getHeight() + Common.DipToCurrent(5));
        mycodes._horizontal_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _container.getObject()), Common.PerXToCurrent(50.0F, mostCurrent.activityBA));
        // The container's centre goes half a title height above the screen's middle, so the title
        // sticking out on top and the container together look centred.
        mycodes._vertical_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _container.getObject()),
                (int) (Common.PerYToCurrent(50.0F, mostCurrent.activityBA) - _lbl_title.getHeight() / 2.0));
        // The title and both icons are centred on the container's top edge.
        mycodes._vertical_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _lbl_title.getObject()), _container.getTop());
        mycodes._vertical_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _icn_team.getObject()), _container.getTop());
        mycodes._vertical_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _img_system.getObject()), _container.getTop());
        return "";
    }

    /**
     * Builds the links page: a page tagged "MyonPage" with a header bar and a scroll view holding
     * an optional text block and seven rows. Each row has an icon, a title, a copy icon and a
     * label whose tags hold the matching entry of the map's "links" list.
     */
    public static String _showinfopage(Map _themap) throws Exception {
        PanelWrapper _mobg = new PanelWrapper();
        _mobg.Initialize(mostCurrent.activityBA, "");
        _mobg.setTag("MyonPage");
        mostCurrent._panelstack.Add(_mobg.getObject());
        _mobg.setColor(mycodes._themecolordark);
        mostCurrent._activity.AddView(_mobg.getObject(), 0, 0, mostCurrent._activity.getWidth(),
                mostCurrent._activity.getHeight());

        PanelWrapper _headbar = new PanelWrapper();
        _headbar.Initialize(mostCurrent.activityBA, "");
        _headbar.setColor(mycodes._themecoloraccent);
        _mobg.AddView(_headbar.getObject(), 0, 0, _mobg.getWidth(), Common.DipToCurrent(56));

        LabelWrapper _head_title = mycodes._genbuttonbasic(mostCurrent.activityBA, _headbar, "",
                mycodes._createbackground(mostCurrent.activityBA, Colors.Transparent, 0),
                BA.ObjectToString(_themap.Get("name")), BA.NumberToString(20), mycodes._themecolorlight,
                mycodes._typefacebold(mostCurrent.activityBA), Gravity.CENTER, 0,
                Common.DipToCurrent(5), 0, _headbar.getHeight() - Common.DipToCurrent(10), false, false);
        // The title is right-aligned 10 dip from the header's edge, and _textsize_lib then adjusts
        // its text size.
        _head_title.setLeft(_headbar.getWidth() - _head_title.getWidth() - Common.DipToCurrent(10));
        mycodes._textsize_lib(mostCurrent.activityBA, _head_title, _head_title.getText());

        ScrollViewWrapper _scrollview = new ScrollViewWrapper();
        _scrollview.Initialize(mostCurrent.activityBA, 1);
        _mobg.AddView(_scrollview.getObject(), 0, _headbar.getTop() + _headbar.getHeight(), _mobg.getWidth(),
                _mobg.getHeight() - _headbar.getHeight());
        PanelWrapper _mcontainer = _scrollview.getPanel();

        int _y_offset = Common.DipToCurrent(10);
        // The text block is shown only when "text" is not empty; the rows then start 10 dip below
        // it instead of 10 dip from the top.
        if (!_themap.Get("text").equals("")) {
            wrapper _lbl_text = mycodes._genlabel(mostCurrent.activityBA, _mcontainer, "",
                    mycodes._createbackground(mostCurrent.activityBA, Colors.Transparent, 0),
                    BA.ObjectToString(_themap.Get("text")), BA.NumberToString(16), mycodes._themecolorlight,
                    mycodes._typeiran(mostCurrent.activityBA), Gravity.RIGHT + Gravity.CENTER_VERTICAL, 0,
                    Common.DipToCurrent(10), _scrollview.getWidth(), 0, false, false);
            _y_offset = Common.DipToCurrent(10) + (_lbl_text.getTop() + _lbl_text.getHeight());
        }
        // _details supplies the seven row titles, indexed by _n from 0 to 6.
        String[] _details = {"",
                "\u06a9\u06cc\u062a \u0627\u0648\u0644 \u0628\u0627\u0632\u06cc\u06a9\u0646",
                "\u06a9\u06cc\u062a \u062f\u0648\u0645 \u0628\u0627\u0632\u06cc\u06a9\u0646",
                "\u06a9\u06cc\u062a \u0633\u0648\u0645 \u0628\u0627\u0632\u06cc\u06a9\u0646",
                "\u06a9\u06cc\u062a \u0627\u0648\u0644 \u062f\u0631\u0648\u0627\u0632\u0647\u200c\u0628\u0627\u0646",
                "\u06a9\u06cc\u062a \u062f\u0648\u0645 \u062f\u0631\u0648\u0627\u0632\u0647\u200c\u0628\u0627\u0646",
                "\u06a9\u06cc\u062a \u0633\u0648\u0645 \u062f\u0631\u0648\u0627\u0632\u0647\u200c\u0628\u0627\u0646"};
        for (int _n = 0; _n <= 6; _n++) {
            PanelWrapper _btn_item = new PanelWrapper();
            _btn_item.Initialize(mostCurrent.activityBA, "");
            _btn_item.setBackground(mycodes._createbackground(mostCurrent.activityBA, Colors.DarkGray, 20).getObject());
            _mcontainer.AddView(_btn_item.getObject(), Common.DipToCurrent(10), _y_offset,
                    _scrollview.getWidth() - Common.DipToCurrent(20), Common.DipToCurrent(70));

            ImageViewWrapper _img_icon = new ImageViewWrapper();
            _img_icon.Initialize(mostCurrent.activityBA, "");
            _img_icon.setGravity(Gravity.FILL);
            // Row 0 uses one asset icon, rows 1 to 3 a second and rows 4 to 6 a third, matching
            // the two groups of three titles in _details.
            if (_n == 0) {
                _img_icon.setBitmap(Common.LoadBitmap(File.getDirAssets(), "91715003561173.png").getObject());
            } else if (_n <= 3) {
                _img_icon.setBitmap(Common.LoadBitmap(File.getDirAssets(), "127340.png").getObject());
            } else {
                _img_icon.setBitmap(Common.LoadBitmap(File.getDirAssets(), "457209.png").getObject());
            }

            LabelWrapper _txt_title = mycodes._genbuttonbasic(mostCurrent.activityBA, _btn_item, "",
                    mycodes._createbackground(mostCurrent.activityBA, Colors.Transparent, 0), _details[_n],
                    BA.NumberToString(20), Colors.Black, mycodes._typefacebold(mostCurrent.activityBA),
                    Gravity.RIGHT + Gravity.CENTER_VERTICAL, 0, 0, 0, _btn_item.getHeight(), false, false);
            _btn_item.AddView(_img_icon.getObject(), 0, 0, _btn_item.getHeight() - Common.DipToCurrent(20),
                    _btn_item.getHeight() - Common.DipToCurrent(20));
            mycodes._vertical_center(mostCurrent.activityBA,
                    (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _img_icon.getObject()), (int) (_btn_item.getHeight() / 2.0));
            _img_icon.setLeft(_btn_item.getWidth() - _img_icon.getWidth() - Common.DipToCurrent(10));
            _txt_title.setLeft(_img_icon.getLeft() - _txt_title.getWidth() - Common.DipToCurrent(12));

            // The icon and the label below it both use the event prefix "lbl_copy", so tapping
            // either one runs _lbl_copy_click with the link in its tag.
            LabelWrapper _icon_copy = mycodes._genbuttonbasic(mostCurrent.activityBA, _btn_item, "lbl_copy",
                    mycodes._createbackground(mostCurrent.activityBA, Colors.Transparent, 0),
                    BA.ObjectToString(Common.Chr(57677)), BA.NumberToString(20), mycodes._themecolorlight,
                    (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),
                    TypefaceWrapper.getMATERIALICONS()), Gravity.CENTER, Common.DipToCurrent(5), Common.DipToCurrent(5),
                    _btn_item.getHeight() - Common.DipToCurrent(25), _btn_item.getHeight() - Common.DipToCurrent(25),
                    false, false);
            mycodes._textsize_lib(mostCurrent.activityBA, _icon_copy, _icon_copy.getText());

            LabelWrapper _txt_line = mycodes._genbuttonbasic(mostCurrent.activityBA, _btn_item, "lbl_copy",
                    mycodes._createbackground(mostCurrent.activityBA, Colors.Transparent, 0), "",
                    BA.NumberToString(20), mycodes._themecolorlight, mycodes._typefacebold(mostCurrent.activityBA),
                    Gravity.CENTER, _icon_copy.getLeft(), _icon_copy.getTop() + _icon_copy.getHeight(),
                    _icon_copy.getWidth(), _btn_item.getHeight() - _icon_copy.getTop() - _icon_copy.getHeight(),
                    false, false);
            mycodes._textsize_lib(mostCurrent.activityBA, _txt_line, _txt_line.getText());
            // Enlarges the fitted text by a quarter: a size of 16 becomes 20.
            _txt_line.setTextSize((float) (_txt_line.getTextSize() / 0.8));
            // The "links" list needs at least seven entries, one per row, because entry _n goes on
            // row _n.
            _icon_copy.setTag(((List) AbsObjectWrapper.ConvertToWrapper(new List(),
                    (java.util.List) _themap.Get("links"))).Get(_n));
            _txt_line.setTag(((List) AbsObjectWrapper.ConvertToWrapper(new List(),
                    (java.util.List) _themap.Get("links"))).Get(_n));

            LabelWrapper _icon_back = mycodes._genbuttonbasic(mostCurrent.activityBA, _headbar, "lbl_back",
                    mycodes._createbackground(mostCurrent.activityBA, Colors.Transparent, 0),
                    BA.ObjectToString(Common.Chr(58820)), BA.NumberToString(20), mycodes._themecolorlight,
                    (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),
                    TypefaceWrapper.getMATERIALICONS()), Gravity.CENTER, Common.DipToCurrent(5), Common.DipToCurrent(5),
                    _headbar.getHeight() - Common.DipToCurrent(10), _headbar.getHeight() - Common.DipToCurrent(10),
                    false, false);
            mycodes._textsize_lib(mostCurrent.activityBA, _icon_back, _icon_back.getText());
            // Each row advances the offset by its height plus 10 dip: starting at 10 dip with 70
            // dip rows, the offset is 10 + 7 × 80 = 570 dip after the last row, and the scroll
            // panel gets that height.
            _y_offset = _btn_item.getHeight() + _y_offset + Common.DipToCurrent(10);
        }
        _mcontainer.setHeight(_y_offset);
        return "";
    }

    /**
     * Builds the payment page as a scrolling column: the icon, title, explanation, a bordered
     * price box (with the old price struck through and the discount below it when present), the
     * purchase button, and a "checkPayment" label that opens the token overlay.
     */
    public static String _showpaymentpage(Map _themap) throws Exception {
        mycodes._hidekeyboard(mostCurrent.activityBA);
        PanelWrapper _mobg = new PanelWrapper();
        _mobg.Initialize(mostCurrent.activityBA, "");
        _mobg.setTag("MyonPage");
        mostCurrent._panelstack.Add(_mobg.getObject());
        _mobg.setColor(mycodes._themecolordark);
        mostCurrent._activity.AddView(_mobg.getObject(), 0, 0, mostCurrent._activity.getWidth(),
                mostCurrent._activity.getHeight());

        ScrollViewWrapper _scrollview1 = new ScrollViewWrapper();
        _scrollview1.Initialize(mostCurrent.activityBA, Common.DipToCurrent(10));
        _mobg.AddView(_scrollview1.getObject(), _mobg.getLeft(), _mobg.getTop(), _mobg.getWidth(), _mobg.getHeight());

        ImageViewWrapper _icon = new ImageViewWrapper();
        _icon.Initialize(mostCurrent.activityBA, "");
        _icon.setGravity(Gravity.FILL);
        _scrollview1.getPanel().AddView(_icon.getObject(), 0, Common.DipToCurrent(10),
                Common.PerXToCurrent(45.0F, mostCurrent.activityBA),
                Common.PerXToCurrent(45.0F, mostCurrent.activityBA));
        mycodes._horizontal_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _icon.getObject()), (int) (_mobg.getWidth() / 2.0));
        // A missing or empty "icon" falls back to the bundled icon.png.
        if (_themap.Get("icon") != null && !_themap.Get("icon").equals("")) {
            mycodes._imglazyload(mostCurrent.activityBA, _icon, BA.ObjectToString(_themap.Get("icon")));
        } else {
            _icon.setBitmap(Common.LoadBitmap(File.getDirAssets(), "icon.png").getObject());
        }

        LabelWrapper _lbl_title = new LabelWrapper();
        _lbl_title.Initialize(mostCurrent.activityBA, "");
        _lbl_title.setTextSize(25.0F);
        _lbl_title.setGravity(Gravity.CENTER);
        _lbl_title.setTextColor(mycodes._themecolorlight);
        _lbl_title.setTypeface(mycodes._typefacebold(mostCurrent.activityBA).getObject());
        _lbl_title.setText(BA.ObjectToCharSequence(_themap.Get("payment_subject")));
        _lbl_title.setSingleLine(false);
        _scrollview1.getPanel().AddView(_lbl_title.getObject(), 0, 0, _mobg.getWidth() - Common.DipToCurrent(30), 1);
        _lbl_title.setTop(_icon.getTop() + _icon.getHeight() + Common.DipToCurrent(10));
        mycodes._horizontal_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _lbl_title.getObject()), Common.PerXToCurrent(50.0F, mostCurrent.activityBA));
        _lbl_title.setHeight(mycodes._autoheight(mostCurrent.activityBA, _lbl_title));

        LabelWrapper _lbl_intro = new LabelWrapper();
        _lbl_intro.Initialize(mostCurrent.activityBA, "");
        _lbl_intro.setTextSize(18.0F);
        _lbl_intro.setTypeface(mycodes._typeiran(mostCurrent.activityBA).getObject());
        _lbl_intro.setGravity(Gravity.RIGHT + Gravity.TOP);
        _lbl_intro.setTextColor(mycodes._themecolorlight);
        _lbl_intro.setSingleLine(false);
        _lbl_intro.setText(BA.ObjectToCharSequence(_themap.Get("payment_explain")));
        _scrollview1.getPanel().AddView(_lbl_intro.getObject(), 0, 0, _mobg.getWidth() - Common.DipToCurrent(30), 1);
        _lbl_intro.setTop(_lbl_title.getTop() + _lbl_title.getHeight() + Common.DipToCurrent(10));
        mycodes._horizontal_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _lbl_intro.getObject()), Common.PerXToCurrent(50.0F, mostCurrent.activityBA));
        _lbl_intro.setHeight(mycodes._autoheight(mostCurrent.activityBA, _lbl_intro));

        LabelWrapper _btn_payment = new LabelWrapper();
        // The button's tag holds the product id, which _payment_btn_click passes to _myket_link.
        _btn_payment.Initialize(mostCurrent.activityBA, "payment_btn");
        _btn_payment.setTag(_themap.Get("productid"));
        _btn_payment.setBackground(mycodes._createbackground(mostCurrent.activityBA, -15037359, 20).getObject());
        _btn_payment.setTextColor(Colors.White);
        _btn_payment.setSingleLine(false);
        _btn_payment.setGravity(Gravity.CENTER);
        _btn_payment.setTextSize(18.0F);
        _btn_payment.setTypeface(mycodes._typefacebold(mostCurrent.activityBA).getObject());
        _btn_payment.setText(BA.ObjectToCharSequence(_themap.Get("button_text")));
        _scrollview1.getPanel().AddView(_btn_payment.getObject(), 0, 0, Common.DipToCurrent(200), 0);

        PanelWrapper _pnl_price = new PanelWrapper();
        _pnl_price.Initialize(mostCurrent.activityBA, "");
        _pnl_price.setBackground(mycodes._createborderbackground(mostCurrent.activityBA, Colors.Transparent, 20, 2, -14103692).getObject());
        // The price box starts 1000 dip tall so its labels can be measured inside it, and is
        // shrunk to fit further down.
        _scrollview1.getPanel().AddView(_pnl_price.getObject(), 0, 0, _mobg.getWidth() - Common.DipToCurrent(30),
                Common.DipToCurrent(1000));
        _pnl_price.setTop(_lbl_intro.getTop() + _lbl_intro.getHeight() + Common.DipToCurrent(5));
        mycodes._horizontal_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _pnl_price.getObject()), Common.PerXToCurrent(50.0F, mostCurrent.activityBA));

        LabelWrapper _lbl_price = new LabelWrapper();
        _lbl_price.Initialize(mostCurrent.activityBA, "");
        _lbl_price.setTextSize(23.0F);
        _lbl_price.setGravity(Gravity.CENTER);
        _lbl_price.setTypeface(mycodes._typeiran(mostCurrent.activityBA).getObject());
        _lbl_price.setTextColor(mycodes._themecolorlight);
        _lbl_price.setText(BA.ObjectToCharSequence(_themap.Get("price")));
        _lbl_price.setSingleLine(false);
        _pnl_price.AddView(_lbl_price.getObject(), 0, 0, _pnl_price.getWidth() - Common.DipToCurrent(30), 1);
        mycodes._horizontal_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _lbl_price.getObject()), Common.PerXToCurrent(50.0F, mostCurrent.activityBA));
        _lbl_price.setHeight(mycodes._autoheight(mostCurrent.activityBA, _lbl_price));

        String _pnl_price_h = BA.NumberToString(0);
        // A non-empty discount adds a 2 dip line across the price's measured width plus 20 dip,
        // centred on the price's middle, and puts the discount text below the price.
        if (_themap.Get("discount") != null && !_themap.Get("discount").equals("")) {
            // Strike-through line over the original price
            LabelWrapper _lbl_line = new LabelWrapper();
            _lbl_line.Initialize(mostCurrent.activityBA, "");
            _lbl_line.setColor(-15037359);
            int priceWidth = mycodes._autowidth(mostCurrent.activityBA, _lbl_price);
            _pnl_price.AddView(_lbl_line.getObject(), 0, 0, priceWidth + Common.DipToCurrent(20), Common.DipToCurrent(2));
            mycodes._horizontal_center(mostCurrent.activityBA,
                    (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _lbl_line.getObject()), Common.PerXToCurrent(50.0F, mostCurrent.activityBA));
            _lbl_line.setTop((int) (_lbl_price.getHeight() / 2.0 - _lbl_line.getHeight() / 2.0));

            LabelWrapper _lbl_discount = new LabelWrapper();
            _lbl_discount.Initialize(mostCurrent.activityBA, "");
            _lbl_discount.setTextSize(23.0F);
            _lbl_discount.setGravity(Gravity.CENTER);
            _lbl_discount.setTypeface(mycodes._typeiran(mostCurrent.activityBA).getObject());
            _lbl_discount.setTextColor(mycodes._themecolorlight);
            _lbl_discount.setText(BA.ObjectToCharSequence(_themap.Get("discount")));
            _lbl_discount.setSingleLine(false);
            _pnl_price.AddView(_lbl_discount.getObject(), 0, 0, _pnl_price.getWidth() - Common.DipToCurrent(30), 1);
            _lbl_discount.setTop(_lbl_price.getTop() + _lbl_price.getHeight());
            mycodes._horizontal_center(mostCurrent.activityBA,
                    (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _lbl_discount.getObject()), Common.PerXToCurrent(50.0F, mostCurrent.activityBA));
            _lbl_discount.setHeight(mycodes._autoheight(mostCurrent.activityBA, _lbl_discount));
            _pnl_price_h = BA.NumberToString(_lbl_discount.getHeight());
        }
        // The box height is the price height plus the discount height, or plus 0 without a
        // discount: 60 + 50 gives 110 px.
        _pnl_price.setHeight((int) (_lbl_price.getHeight() + Double.parseDouble(_pnl_price_h)));
        _btn_payment.setTop(_pnl_price.getTop() + _pnl_price.getHeight() + Common.DipToCurrent(20));
        mycodes._horizontal_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _btn_payment.getObject()), Common.PerXToCurrent(50.0F, mostCurrent.activityBA));
        _btn_payment.setHeight(mycodes._autoheight(mostCurrent.activityBA, _btn_payment) + Common.DipToCurrent(30));

        LabelWrapper _lbl_check = new LabelWrapper();
        // The event prefix "checkPayment" routes the label's click to _checkpayment_click.
        _lbl_check.Initialize(mostCurrent.activityBA, "checkPayment");
        _lbl_check.setTextSize(16.0F);
        _lbl_check.setGravity(Gravity.CENTER);
        _lbl_check.setTextColor(-15037359);
        _lbl_check.setSingleLine(false);
        _lbl_check.setTypeface(mycodes._typeiran(mostCurrent.activityBA).getObject());
        _lbl_check.setText(BA.ObjectToCharSequence("\u0642\u0628\u0644\u0627 \u062e\u0631\u06cc\u062f\u0647 \u0627\u06cc\u062f\u061f \u0627\u06cc\u0646\u062c\u0627 \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f."));
        _scrollview1.getPanel().AddView(_lbl_check.getObject(), 0, 0, 0, 1);
        _lbl_check.setWidth(mycodes._autowidth(mostCurrent.activityBA, _lbl_check));
        _lbl_check.setHeight(mycodes._autoheight(mostCurrent.activityBA, _lbl_check));
        mycodes._horizontal_center(mostCurrent.activityBA,
                (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _lbl_check.getObject()), Common.PerXToCurrent(50.0F, mostCurrent.activityBA));
        _lbl_check.setTop(_btn_payment.getTop() + _btn_payment.getHeight() + Common.DipToCurrent(15));
        _scrollview1.getPanel().setHeight(_lbl_check.getTop() + _lbl_check.getHeight());
        // When the content fits on screen, the label is pinned to the bottom and the panel fills
        // the screen: on a 2000 px screen with 1400 px of content, the label's top becomes 2000
        // minus its height.
        if (_scrollview1.getPanel().getHeight() <= _mobg.getHeight()) {
            _lbl_check.setTop(Common.PerYToCurrent(100.0F, mostCurrent.activityBA) - _lbl_check.getHeight());
            _scrollview1.getPanel().setHeight(Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        }
        return "";
    }

    /**
     * The sender's tag is the product id set in _showpaymentpage.
     */
    public static String _payment_btn_click() throws Exception {
        _myket_link(BA.ObjectToString(((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) Common.Sender(mostCurrent.activityBA))).getTag()));
        return "";
    }

    /**
     * Item 1 opens this app's rating page in the market named by _marketname and shows a toast if
     * that fails; item 2 opens the about dialog typed "msgDialogAbout", which the back key closes.
     * Other ids do nothing, and the method returns false in every case.
     */
    public static boolean _popup_menuitemclick(AriaMenuItemWrapper _item) throws Exception {
        switch (BA.switchObjectToInt(_item.GetItemID(), 1, 2)) {
            case 0: {
                AriaMarkets _bazar = new AriaMarkets();
                if (mycodes._marketname(mostCurrent.activityBA).equals("myket")) {
                    try {
                        _bazar.Myket_SafheNazarDehi(B4AApplication.getPackageName());
                    } catch (Exception e) {
                        processBA.setLastException(e);
                        mostCurrent._toast._addmessage("\u0645\u0627\u06cc\u06a9\u062a \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a",
                                true);
                    }
                } else if (mycodes._marketname(mostCurrent.activityBA).equals("bazaar")) {
                    try {
                        _bazar.Cafebazaar_SafheNazar(B4AApplication.getPackageName());
                    } catch (Exception e) {
                        processBA.setLastException(e);
                        mostCurrent._toast._addmessage("\u0628\u0627\u0632\u0627\u0631 \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a",
                                true);
                    }
                }
                break;
            }
            case 1:
                mostCurrent._messagedialog._mymap_type = "msgDialogAbout";
                mostCurrent._messagedialog._eventname = "imgDialogShowAbout";
                mostCurrent._messagedialog._showdialog();
                break;
        }
        return false;
    }

    /**
     * Runs the process globals of this module, mycodes, starter and activity_videos in that order,
     * once per process. Checked exceptions are wrapped in RuntimeException so the lifecycle code
     * need not declare them.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                _process_globals();
                mycodes._process_globals();
                starter._process_globals();
                activity_videos._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    // XOR-decodes the bytes with the package name, version name, version code and a key derived from the number
    public static String decodeString(byte[] _b, int i) throws Exception {
        // The work happens in the initializer of an anonymous Runnable, so it runs when the object
        // is constructed; run() itself is empty. _b is changed in place.
        new Runnable() {
            {
                // The key is i / 2 + 349970 in integer arithmetic: i = 10 gives 349975, which is
                // stored big-endian in four bytes in bb[3].
                int key = i / 2 + 349970;
                if (main.bb == null) {
                    main.bb = new byte[4][];
                    main.bb[0] = BA.packageName.getBytes("UTF8");
                    main.bb[1] = BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0).versionName
                            .getBytes("UTF8");
                    if (main.bb[1].length == 0) {
                        main.bb[1] = "".getBytes("UTF8");
                    }
                    // Only the low 8 bits of versionCode are kept: 300 becomes 44.
                    main.bb[2] = new byte[]{(byte) BA.applicationContext.getPackageManager()
                            .getPackageInfo(BA.packageName, 0).versionCode};
                }
                main.bb[3] = new byte[]{(byte) (key >>> 24), (byte) (key >>> 16), (byte) (key >>> 8), (byte) key};
                // Each of the four arrays is applied in turn, repeating when it is shorter than
                // the data: with a 4-byte part, data byte 4 is combined with part byte 0.
                for (int part = 0; part < 4; part++) {
                    int pos = 0;
                    try {
                        while (pos < _b.length) {
                            _b[pos] ^= main.bb[part][pos % main.bb[part].length];
                            pos++;
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void run() {
            }
        };
        return new String(_b, "UTF8");
    }

    // Run by reflection on the activity (mycodes.deleteRecursive): deletes a file, or a folder with everything in it
    public void deleteRecursive(String path) {
        java.io.File target = new java.io.File(path);
        // A symbolic link is deleted as a link and its target is not followed, so nothing outside
        // the given path is removed.
        if (target.isDirectory() && !java.nio.file.Files.isSymbolicLink(target.toPath())) {
            java.io.File[] children = target.listFiles();
            // listFiles returns null on an I/O error; the children are then skipped, and the
            // folder's own delete fails quietly because it is not empty.
            if (children != null) {
                for (java.io.File child : children) {
                    deleteRecursive(child.getPath());
                }
            }
        }
        target.delete();
    }

    // Run by reflection on the activity (msgdialog._roundcorners): rounds the view's corners with these radii in pixels
    // (top-left, top-right, bottom-right, bottom-left); the background keeps its colour, and the outline clips the view
    // so the corners stay when the background is later set to a plain colour
    public void roundCustomCorners(View v, float tl, float tr, float br, float bl) {
        // GradientDrawable expects an x and y radius per corner, so each value is given twice.
        final float[] radii = {tl, tl, tr, tr, br, br, bl, bl};
        Drawable background = v.getBackground();
        GradientDrawable shape;
        if (background instanceof GradientDrawable) {
            // mutate() keeps the changed radii from reaching other views that share the same
            // drawable state.
            shape = (GradientDrawable) background.mutate();
        } else {
            shape = new GradientDrawable();
            // A plain colour background keeps its colour; any other kind of background is replaced
            // by a transparent shape.
            shape.setColor(background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT);
        }
        shape.setCornerRadii(radii);
        v.setBackground(shape);
        v.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Path path = new Path();
                path.addRoundRect(new RectF(0, 0, view.getWidth(), view.getHeight()), radii, Path.Direction.CW);
                // Outline.setPath exists from API 30; earlier levels use setConvexPath.
                if (Build.VERSION.SDK_INT >= 30) {
                    outline.setPath(path);
                } else {
                    outline.setConvexPath(path);
                }
            }
        });
        v.setClipToOutline(true);
    }

    /**
     * Fills the values that _activity_create compares with the running package name and label;
     * initializeProcessGlobals calls this before any activity event.
     */
    public static String _process_globals() throws Exception {
        _expectedpackage = decodeString(new byte[]{}, 979483);
        _expectedlabel = decodeString(new byte[]{}, 730349);
        return "";
    }

    /**
     * Both callbacks are forwarded unchanged to the install processor.
     */
    public static String _sh_end(boolean _status) throws Exception {
        mostCurrent._installprocessor._sh_end(_status);
        return "";
    }

    public static String _sh_permissionresult(boolean _status) throws Exception {
        mostCurrent._installprocessor._sh_permissionresult(_status);
        return "";
    }

    public static void _msgbox_result(int _result) throws Exception {
    }

    public static String _pnlpage_click() throws Exception {
        return "";
    }

    /**
     * Polls every 5 ms until the root layout has a width, then fixes its layout parameters to the
     * measured size and runs afterFirstLayout once. It stops quietly if that already happened or
     * if no instance is current.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (main.afterFirstLayout) {
                return;
            }
            if (main.mostCurrent == null) {
                return;
            }
            if (main.mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5L);
                return;
            }
            main.mostCurrent.layout.getLayoutParams().height = main.mostCurrent.layout.getHeight();
            main.mostCurrent.layout.getLayoutParams().width = main.mostCurrent.layout.getWidth();
            main.afterFirstLayout = true;
            main.mostCurrent.afterFirstLayout();
        }
    }

    /**
     * A menu click raises eventName + "_click" with the item's title as the sender and is always
     * reported as handled.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            main.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        /**
         * Raises activity_keypress. A null result or true consumes the key; an explicit false
         * finishes the activity for the back key and returns false for any other key.
         * _activity_keypress returns false when no overlay is open, so back then closes the
         * activity.
         */
        public boolean runDirectly(int keyCode) {
            Boolean handled = (Boolean) main.processBA.raiseEvent2(main.this._activity, false, "activity_keypress", false, keyCode);
            if (handled != null && !handled) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    main.this.finish();
                    return true;
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Raises activity_resume after a post, but only if the instance it was created for is still
     * current; the weak reference does not keep that instance alive.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            main current = main.mostCurrent;
            if (current != null && current == activity.get()) {
                main.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                // Logging runs outside B4A, but the current instance is checked again before the
                // event is raised.
                if (current != main.mostCurrent) {
                    return;
                }
                main.processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
            }
        }
    }
}
