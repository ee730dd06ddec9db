// Stand-in for rikka.shizuku.Shizuku, the client of the Shizuku service (a host service that runs shell commands
// with adb's rights): a plain stand-in. Only what shprocessor calls:
// - newProcess(cmd, env, dir) runs cmd with this machine's processes (ProcessBuilder; the app passes {"sh","-c",..})
//   in dir and returns its ShizukuRemoteProcess; it fails like the real client when the service is not running
//   (IllegalStateException) or permission is not granted (SecurityException).
// - pingBinder(): whether the stand-in service runs. HOST HOOK: setServiceRunning(boolean), default false.
// - checkSelfPermission(): PackageManager.PERMISSION_DENIED until requestPermission(code), which grants it and
//   calls the registered OnRequestPermissionResultListeners on the main thread (PERMISSION_GRANTED).
// - addRequestPermissionResultListener, isPreV11() false, shouldShowRequestPermissionRationale() false.
// The service's state (running, granted, listeners) belongs to the running Application: a new Application (each
// Robolectric test) starts with the service stopped, permission denied and no listeners.
package rikka.shizuku;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Shizuku {
    public interface OnRequestPermissionResultListener {
        void onRequestPermissionResult(int requestCode, int grantResult);
    }

    private static Application owner;
    private static boolean running;
    private static boolean granted;
    private static final List<OnRequestPermissionResultListener> listeners = new ArrayList<>();

    /** The state of the running Application (reset when another Application runs). */
    private static synchronized void sync() {
        Application app = ActivityThread.currentApplication();
        if (app != owner) {
            owner = app;
            running = false;
            granted = false;
            listeners.clear();
        }
    }

    /** HOST HOOK: starts or stops the stand-in service (what pingBinder answers). */
    public static synchronized void setServiceRunning(boolean value) {
        sync();
        running = value;
    }

    public static synchronized boolean pingBinder() {
        sync();
        return running;
    }

    public static boolean isPreV11() {
        return false;
    }

    public static synchronized int checkSelfPermission() {
        sync();
        return granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }

    public static boolean shouldShowRequestPermissionRationale() {
        return false;
    }

    public static synchronized void addRequestPermissionResultListener(OnRequestPermissionResultListener listener) {
        sync();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The user allows: grants the permission and tells the listeners on the main thread. */
    public static synchronized void requestPermission(final int requestCode) {
        sync();
        granted = true;
        final List<OnRequestPermissionResultListener> ls = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnRequestPermissionResultListener l : ls) {
                l.onRequestPermissionResult(requestCode, PackageManager.PERMISSION_GRANTED);
            }
        });
    }

    public static ShizukuRemoteProcess newProcess(String[] cmd, String[] env, String dir) {
        synchronized (Shizuku.class) {
            sync();
            if (!running) {
                throw new IllegalStateException("binder haven't been received");
            }
            if (!granted) {
                throw new SecurityException("Permission denial: Shizuku permission not granted");
            }
        }
        ProcessBuilder pb = new ProcessBuilder(cmd);
        if (dir != null) {
            pb.directory(new File(dir));
        }
        if (env != null) {
            Map<String, String> e = pb.environment();
            e.clear();
            for (String kv : env) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    e.put(kv.substring(0, i), kv.substring(i + 1));
                }
            }
        }
        try {
            return new ShizukuRemoteProcess(pb.start());
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
