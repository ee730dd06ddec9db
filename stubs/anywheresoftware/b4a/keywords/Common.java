// Stand-in for the B4A runtime's Common keywords, written from the app's calls: layout units,
// CallSub and its delayed forms, Sleep / Wait For on the main handler, message boxes (the Async ones raise
// msgbox_result), and the small helpers the app uses.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.ObjectWrapper;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.util.Random;

public class Common {
    public static final Object Null = null;
    public static final boolean True = true;
    public static final boolean False = false;
    public static final String CRLF = "\n";
    public static float Density = 1;
    public static final Colors Colors = null;
    public static final Gravity Gravity = null;
    public static final Bit Bit = null;
    public static final File File = null;
    public static final TypefaceWrapper Typeface = null;
    public static final B4AApplication Application = null;
    public static final KeyCodes KeyCodes = null;
    public static final DialogResponse DialogResponse = null;
    private static final Random random = new Random();
    private static ProgressDialog progressDialog;

    public static int DipToCurrent(int length) {
        return (int) (length * BA.applicationContext.getResources().getDisplayMetrics().density);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (percent / 100 * ba.vg.getWidth());
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (percent / 100 * ba.vg.getHeight());
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    public static char Chr(int code) {
        return (char) code;
    }

    /** A random integer from min (inclusive) to max (exclusive). */
    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static Map createMap(Object[] keysAndValues) {
        Map m = new Map();
        m.Initialize();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.Put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** The BA that runs the subs of component: an activity/service class, a class instance or a BA. */
    private static BA targetBA(Object component) throws Exception {
        if (component instanceof BA) {
            return (BA) component;
        }
        if (component instanceof B4AClass) {
            return ((B4AClass) component).getBA();
        }
        Class<?> cls = component instanceof Class ? (Class<?>) component : component.getClass();
        return (BA) cls.getField("processBA").get(null);
    }

    public static Object CallSubNew(BA ba, Object component, String sub) throws Exception {
        return CallSubNew3(ba, component, sub, new Object[0]);
    }

    public static Object CallSubNew2(BA ba, Object component, String sub, Object arg) throws Exception {
        return CallSubNew3(ba, component, sub, new Object[]{arg});
    }

    public static Object CallSubNew3(BA ba, Object component, String sub, Object arg1, Object arg2) throws Exception {
        return CallSubNew3(ba, component, sub, new Object[]{arg1, arg2});
    }

    private static Object CallSubNew3(BA ba, Object component, String sub, Object[] args) throws Exception {
        BA target = targetBA(component);
        if (target == null) {
            return null;
        }
        Object r = target.raiseEvent2(null, true, sub, false, args);
        // a sub that returns a wrapper (a List, a Map, a view) gives its caller the object inside, as the callers cast it
        return r instanceof ObjectWrapper ? ((ObjectWrapper<?>) r).getObject() : r;
    }

    public static void CallSubDelayed(final BA ba, final Object component, final String sub) {
        delayed(ba, component, sub, new Object[0]);
    }

    public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) {
        delayed(ba, component, sub, new Object[]{arg});
    }

    public static void CallSubDelayed3(BA ba, Object component, String sub, Object arg1, Object arg2) {
        delayed(ba, component, sub, new Object[]{arg1, arg2});
    }

    private static void delayed(final BA ba, final Object component, final String sub, final Object[] args) {
        // Unlike B4A, whose CallSubDelayed first starts a target activity or service that is not
        // running, this stub only posts the call to the main handler, and CallSubNew3 drops it
        // when the component has no BA.
        BA.handler.post(() -> {
            try {
                CallSubNew3(ba, component, sub, args);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    public static void Sleep(final BA ba, final BA.ResumableSub rs, int milliseconds) {
        BA.handler.postDelayed(() -> rs.resumeNow(ba, null), Math.max(0, milliseconds));
    }

    /** Pauses rs until event is raised on ba (from senderFilter, when given) or, for "complete", until the awaited sub returns. */
    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
        if (senderFilter instanceof ResumableSubWrapper) {
            BA.ResumableSub awaited = ((ResumableSubWrapper) senderFilter).getObject();
            ResumableSubWrapper.waitForReturn(awaited, ba, rs);
            return;
        }
        ba.waitFor(event, ba, rs, senderFilter);
    }

    public static void ReturnFromResumableSub(BA.ResumableSub rs, Object value) {
        ResumableSubWrapper.returned(rs, value);
    }

    /** A running resumable sub that a caller can Wait For (its "complete" event). */
    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
        private static final java.util.Map<BA.ResumableSub, Object[]> waits = new java.util.WeakHashMap<>();

        static void waitForReturn(BA.ResumableSub awaited, BA ba, BA.ResumableSub rs) {
            Object[] w = waits.get(awaited);
            if (w != null && w[0] == null) {
                waits.remove(awaited);
                resumeLater(ba, rs, w[1]);
            } else {
                waits.put(awaited, new Object[]{ba, rs});
            }
        }

        static void returned(BA.ResumableSub awaited, Object value) {
            awaited.completed = true;
            Object[] w = waits.remove(awaited);
            if (w == null) {
                waits.put(awaited, new Object[]{null, value});
            } else {
                resumeLater((BA) w[0], (BA.ResumableSub) w[1], value);
            }
        }

        private static void resumeLater(final BA ba, final BA.ResumableSub rs, final Object value) {
            BA.handler.post(() -> rs.resumeNow(ba, new Object[]{value}));
        }

        public boolean getCompleted() {
            return getObject().completed;
        }
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws Exception {
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        b.Initialize(dir, fileName);
        return b;
    }

    public static void StartActivity(BA ba, Object activity) {
        Context c = ba.activity != null ? ba.activity : ba.context;
        Intent i;
        if (activity instanceof Intent) {
            i = (Intent) activity;
        } else if (activity instanceof Class) {
            i = new Intent(c, (Class<?>) activity);
        } else {
            i = new Intent(c, activity.getClass());
        }
        if (!(c instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(i);
    }

    private static Context dialogContext(BA ba) {
        BA a = ba.getActivityBA();
        return a != null && a.activity != null ? a.activity : ba.context;
    }

    /** B4A's modal box: its OK only closes it, it raises no msgbox_result (the Async boxes do). Here it does not block. */
    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        AlertDialog d = new AlertDialog.Builder(dialogContext(ba)).setMessage(message).setTitle(title).setPositiveButton("OK", null)
                .setOnDismissListener(x -> Msgbox.current = Msgbox.current == x ? null : Msgbox.current).create();
        Msgbox.current = d;
        d.show();
    }

    public static Object MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
        return Msgbox2Async(message, title, "OK", "", "", null, ba, true);
    }

    /** Shows a dialog; the answer raises msgbox_result (DialogResponse's values) on ba. */
    public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel, String negative,
                                      CanvasWrapper.BitmapWrapper icon, final BA ba, boolean cancelable) {
        // The icon argument is never used here, unlike B4A, which shows a given bitmap as the
        // dialog's icon.
        final AlertDialog[] dialog = new AlertDialog[1];
        android.content.DialogInterface.OnClickListener answer = (d, which) -> {
            Msgbox.current = null;
            ba.raiseEvent(dialog[0], "msgbox_result", which);
        };
        AlertDialog.Builder b = new AlertDialog.Builder(dialogContext(ba)).setMessage(message).setTitle(title).setCancelable(cancelable);
        if (positive.length() > 0) {
            b.setPositiveButton(positive, answer);
        }
        if (cancel.length() > 0) {
            b.setNeutralButton(cancel, answer);
        }
        if (negative.length() > 0) {
            b.setNegativeButton(negative, answer);
        }
        b.setOnCancelListener(d -> {
            Msgbox.current = null;
            ba.raiseEvent(dialog[0], "msgbox_result", anywheresoftware.b4a.keywords.constants.DialogResponse.CANCEL);
        });
        dialog[0] = b.create();
        Msgbox.current = dialog[0];
        dialog[0].show();
        return dialog[0];
    }

    public static void ProgressDialogShow2(BA ba, CharSequence text, boolean cancelable) {
        ProgressDialogHide();
        progressDialog = new ProgressDialog(dialogContext(ba));
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Ends what the process's end would: every open activity of the app finishes. */
    public static void ExitApplication() {
        // Unlike B4A, whose ExitApplication stops the whole process, this stub only finishes the
        // activities listed in BA.activities, so the process itself keeps running.
        BA.LogInfo("ExitApplication");
        Msgbox.dismiss(true);
        for (Activity a : new java.util.ArrayList<>(BA.activities)) {
            a.finish();
        }
    }
}
