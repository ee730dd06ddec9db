// Stand-in for the B4A runtime's ActivityWrapper: an activity's root panel (its BALayout).
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class ActivityWrapper extends PanelWrapper {
    public ActivityWrapper() {
    }

    public ActivityWrapper(BA ba, String name) {
        setObject(ba.vg);
        this.ba = ba;
    }

    public void reinitializeForShell(BA ba, String name) {
    }

    @Override
    public int getWidth() {
        return getObject().getWidth();
    }

    @Override
    public int getHeight() {
        return getObject().getHeight();
    }

    /** Builds the named layout into this activity and runs its designer script. */
    public void LoadLayout(String layoutFile, BA ba) throws Exception {
        // Returns nothing here, whereas B4A's Activity.LoadLayout returns the LayoutValues of the
        // variant it loaded.
        LayoutBuilder.loadLayout(layoutFile, ba, (ViewGroup) getObject());
    }
}
