// Stand-in for the B4A runtime's BA class: the link between a module and its event subs.
// Written from the app's calls: subs are found by lower-case name (htSubs), events are raised by
// name on the main thread, and resumable subs (Sleep, WaitFor) are resumed from here.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BA {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;
    public static Application applicationContext;
    public static String packageName;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();
    /** Every line the app logs, in order, so a host or a test can read what the app reported. */
    public static final java.util.List<String> log = new ArrayList<>();
    /** The app's activities that made a BA and are not yet collected; ExitApplication finishes them. */
    public static final java.util.Set<Activity> activities = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    public final Context context;
    public final Activity activity;
    public final BALayout vg;
    public final BA processBA;
    public final Object eventsTarget;
    public final String className;
    public HashMap<String, Method> htSubs;
    public final SharedProcessBA sharedProcessBA;
    private final HashMap<String, ArrayList<Object[]>> waiting = new HashMap<>();
    private Exception lastException;
    private boolean activityPaused;

    /** Shared between a process BA and the BAs made from it. */
    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        public final ArrayList<ActivityResultListener> results = new ArrayList<>();
    }

    public interface ActivityResultListener {
        void ResultArrived(int resultCode, Intent data);
    }

    /** Activity and process BAs. */
    public BA(Context context, BALayout vg, BA processBA, String notUsed, String className) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null) {
            activities.add(activity);
        }
        this.vg = vg;
        this.processBA = processBA;
        this.eventsTarget = null;
        this.className = className;
        this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        if (applicationContext == null) {
            applicationContext = (Application) context.getApplicationContext();
            packageName = applicationContext.getPackageName();
        }
        if (processBA != null) {
            htSubs = processBA.htSubs;
        }
    }

    /** Class module BAs: the events of the class run on its instance. */
    public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.context = parent.context;
        this.activity = parent.activity;
        this.vg = parent.vg;
        this.processBA = parent.processBA != null ? parent.processBA : parent;
        this.eventsTarget = eventsTarget;
        this.htSubs = htSubs;
        this.className = className;
        this.sharedProcessBA = parent.sharedProcessBA;
    }

    /** The BA whose subs and waits an event raised on this one reaches. */
    BA owner() {
        return eventsTarget == null && processBA != null ? processBA : this;
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<>();
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_") && Modifier.isPublic(m.getModifiers())) {
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
            }
        }
    }

    public boolean subExists(String sub) {
        BA o = owner();
        return o.htSubs != null && o.htSubs.containsKey(sub.toLowerCase(cul));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Runs the sub named event (any case), or the resumable sub waiting for it. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        BA o = owner();
        String name = event.toLowerCase(cul);
        Object old = senderHolder.get();
        senderHolder.set(sender);
        try {
            if (o.resumeWaiting(name, sender, params)) {
                return null;
            }
            if (o.eventsTarget instanceof SubDelegator) {
                Object r = ((SubDelegator) o.eventsTarget).callSub(name, sender, params);
                if (r != SubDelegator.SubNotFound) {
                    return r;
                }
            }
            Method m = o.htSubs == null ? null : o.htSubs.get(name);
            if (m == null) {
                if (throwErrorIfMissingSub) {
                    throw new RuntimeException("Sub " + name + " was not found.");
                }
                return null;
            }
            senderHolder.set(sender);
            return m.invoke(o.eventsTarget, coerce(m.getParameterTypes(), params));
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            senderHolder.set(old);
        }
    }

    private boolean resumeWaiting(String name, Object sender, Object[] params) {
        ArrayList<Object[]> list = waiting.get(name);
        if (list == null) {
            return false;
        }
        for (Object[] w : list) {
            if (w[1] == null || w[1] == sender) {
                list.remove(w);
                ((ResumableSub) w[0]).resumeNow((BA) w[2], params);
                return true;
            }
        }
        return false;
    }

    /** Registers a resumable sub to be resumed by the next event of that name (from sender, when given). */
    public void waitFor(String event, BA ba, ResumableSub rs, Object senderFilter) {
        owner().waiting.computeIfAbsent(event.toLowerCase(cul), k -> new ArrayList<>()).add(new Object[]{rs, senderFilter, ba});
    }

    static Object[] coerce(Class<?>[] types, Object[] params) throws IllegalAccessException, InstantiationException {
        if (params == null) {
            params = new Object[0];
        }
        Object[] out = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object p = i < params.length ? params[i] : null;
            Class<?> t = types[i];
            if (ObjectWrapper.class.isAssignableFrom(t) && !(p instanceof ObjectWrapper) && !t.isInterface()) {
                @SuppressWarnings("unchecked")
                ObjectWrapper<Object> w = (ObjectWrapper<Object>) t.newInstance();
                w.setObject(p);
                p = w;
            } else if (p instanceof ObjectWrapper && !t.isInstance(p)) {
                p = ((ObjectWrapper<?>) p).getObject();
            }
            if (t.isPrimitive() || Number.class.isAssignableFrom(t)) {
                if (t == boolean.class) {
                    p = p instanceof Boolean ? p : ObjectToBoolean(p);
                } else if (t != char.class) {
                    double d = p == null ? 0 : ObjectToNumber(p);
                    if (t == int.class || t == Integer.class) p = (int) d;
                    else if (t == long.class || t == Long.class) p = (long) d;
                    else if (t == float.class || t == Float.class) p = (float) d;
                    else if (t == double.class || t == Double.class) p = d;
                    else if (t == short.class) p = (short) d;
                    else if (t == byte.class) p = (byte) d;
                }
            } else if (t == String.class && p != null && !(p instanceof String)) {
                p = String.valueOf(p);
            }
            out[i] = p;
        }
        return out;
    }

    public Object raiseEventFromUI(final Object sender, final String event, final Object... params) {
        handler.post(() -> raiseEvent2(sender, false, event, false, params));
        return null;
    }

    public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event, final boolean throwErrorIfMissingSub, final Object[] params) {
        handler.post(() -> raiseEvent2(sender, false, event, throwErrorIfMissingSub, params));
    }

    public boolean runHook(String hook, Object target, Object[] args) {
        return false;
    }

    public void setActivityPaused(boolean value) {
        activityPaused = value;
    }

    public boolean isActivityPaused() {
        return activityPaused;
    }

    public void setLastException(Exception e) {
        lastException = e;
        LogInfo("Exception caught: " + e);
    }

    public Exception getLastException() {
        return lastException;
    }

    public BA getActivityBA() {
        BA p = processBA != null ? processBA : this;
        if (activity != null && vg != null && eventsTarget == null && processBA != null) {
            return this;
        }
        return p.sharedProcessBA.activityBA == null ? null : p.sharedProcessBA.activityBA.get();
    }

    /** Starts an intent for a result; the listener hears the answer through onActivityResult. */
    public void startActivityForResult(ActivityResultListener listener, Intent intent) {
        BA a = getActivityBA();
        sharedProcessBA.results.add(listener);
        a.activity.startActivityForResult(intent, sharedProcessBA.results.size());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= 1 && requestCode <= sharedProcessBA.results.size()) {
            ActivityResultListener l = sharedProcessBA.results.set(requestCode - 1, null);
            if (l != null) {
                l.ResultArrived(resultCode, data);
            }
        }
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void LogInfo(String text) {
        log.add(text);
        Log.i("B4A", text);
    }

    public static void Log(String text) {
        LogInfo(text);
    }

    public static String TypeToString(Object o, boolean clazz) {
        return "[" + o.getClass().getSimpleName() + "]";
    }

    public static boolean fastSubCompare(String a, String b) {
        return a.equalsIgnoreCase(b);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Character) {
            return (Character) o;
        }
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static long ObjectToLongNumber(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        return Long.parseLong(String.valueOf(o).trim());
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        return Boolean.parseBoolean(String.valueOf(o));
    }

    public static String NumberToString(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    public static String NumberToString(float f) {
        return NumberToString((double) f);
    }

    public static String NumberToString(int i) {
        return String.valueOf(i);
    }

    public static String NumberToString(long l) {
        return String.valueOf(l);
    }

    /** The index of the first value equal to o (numbers compared as numbers), or -1. */
    public static int switchObjectToInt(Object o, Object... values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof Number && o != null && !(o instanceof Boolean)) {
                try {
                    if (ObjectToNumber(o) == ((Number) v).doubleValue()) {
                        return i;
                    }
                } catch (NumberFormatException e) {
                    // not a number: no match
                }
            } else if (v != null && v.equals(o)) {
                return i;
            }
        }
        return -1;
    }

    /** Implemented by classes that answer some subs themselves. */
    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String method, Object sender, Object[] args) throws Exception;
    }

    /** A view group or list that B4A code iterates with For Each. */
    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    /** A sub that can pause (Sleep, Wait For) and be resumed later. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;
        public boolean completed;
        /** The wait (ba, rs) that hears this sub's Return, when a caller waits for "complete". */
        BA completeBA;
        ResumableSub completeWaiter;

        public abstract void resume(BA ba, Object[] result) throws Exception;

        /** Resumes now, turning an exception into a runtime one as an event would. */
        public void resumeNow(BA ba, Object[] result) {
            try {
                resume(ba, result);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ShortName {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Version {
        float value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Author {
        String value();
    }
}
