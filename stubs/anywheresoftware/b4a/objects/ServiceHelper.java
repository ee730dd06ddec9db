// Stand-in for the B4A runtime's ServiceHelper: starting the starter service before an activity
// goes on. The activity's "wait for layout" runnable runs once the starter service has been created.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ServiceHelper {
    public static class StarterHelper {
        public static boolean starterCreated;
        private static final ArrayList<Runnable> waiting = new ArrayList<>();

        /**
         * True when the starter service already runs (the activity goes on by itself); otherwise
         * asks the host to start it and keeps waitForLayout until it has been created.
         */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout, boolean isService) {
            if (starterCreated) {
                return true;
            }
            if (waitForLayout != null) {
                waiting.add(waitForLayout);
            }
            try {
                activity.startService(new Intent(activity, Class.forName(BA.packageName + ".starter")));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            return false;
        }

        /** Called by the starter service once its Service_Create has run. */
        public static void runWaitForLayouts() {
            starterCreated = true;
            for (Runnable r : waiting) {
                BA.handler.postDelayed(r, 5L);
            }
            waiting.clear();
        }
    }
}
