/*
 * Runs the background service that gives the process a processBA and the first run of all process
 * globals. onCreate runs the globals, raises service_create and then releases any activity whose
 * WaitForLayout was waiting for this service. onStartCommand raises service_start with the intent
 * wrapped, and onDestroy raises service_destroy and clears mostCurrent. The event handlers at the
 * end have empty bodies.
 */
package com.selsavio.kit;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

public class starter extends Service {
    public static starter mostCurrent;
    public static BA processBA;
    public Common __c = null;
    public main _main = null;
    public mycodes _mycodes = null;
    public activity_videos _activity_videos = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Built once per process; if the service is created again, it reuses the existing
        // processBA.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.selsavio.kit", "com.selsavio.kit.starter");
            processBA.loadHtSubs(getClass());
        }
        processBA.runHook("oncreate", this, null);
        // Runs before service_create, so the globals are already set when the handler runs.
        initializeProcessGlobals();
        BA.LogInfo("** Service (starter) Create **");
        processBA.raiseEvent2(null, true, "service_create", false, (Object[]) null);
        // the activities that waited for the starter go on now
        ServiceHelper.StarterHelper.runWaitForLayouts();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BA.LogInfo("** Service (starter) Start **");
        IntentWrapper _intent = new IntentWrapper();
        // The system may pass a null intent; service_start then receives an empty wrapper instead
        // of null.
        if (intent != null) {
            _intent.setObject(intent);
        }
        processBA.raiseEvent2(null, true, "service_start", false, _intent);
        processBA.runHook("onstartcommand", this, new Object[]{intent, flags, startId});
        // Not sticky: after the process is killed, the system does not restart the service on its
        // own.
        return android.app.Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy **");
        processBA.raiseEvent2(null, true, "service_destroy", false, (Object[]) null);
        processBA.runHook("ondestroy", this, null);
        mostCurrent = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Offers no binding; the service is only ever started.
        return null;
    }

    // main's guarded initializeProcessGlobals runs every module's process globals once (main, mycodes, starter,
    // activity_videos), whichever component starts first
    public static void initializeProcessGlobals() {
        main.initializeProcessGlobals();
    }

    public static Class<?> getObject() {
        return starter.class;
    }

    public static String _process_globals() throws Exception {
        return "";
    }

    public static String _service_create() throws Exception {
        return "";
    }

    public static String _service_start(IntentWrapper _startingintent) throws Exception {
        return "";
    }

    public static String _service_destroy() throws Exception {
        return "";
    }
}
