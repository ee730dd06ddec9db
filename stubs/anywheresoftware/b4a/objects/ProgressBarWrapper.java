// Stand-in for the B4A runtime's ProgressBarWrapper: B4A's ProgressBar, a real ProgressBar.
package anywheresoftware.b4a.objects;

import android.widget.ProgressBar;

import anywheresoftware.b4a.BA;

public class ProgressBarWrapper extends ViewWrapper<ProgressBar> {
    @Override
    protected ProgressBar createView(BA ba) {
        return new ProgressBar(ba.context);
    }

    public void setIndeterminate(boolean value) {
        getObject().setIndeterminate(value);
    }
}
