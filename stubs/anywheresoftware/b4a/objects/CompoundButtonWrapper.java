// Stand-in for the B4A runtime's CompoundButtonWrapper: check state over a real CompoundButton;
// CheckBoxWrapper is B4A's CheckBox, a real CheckBox.
package anywheresoftware.b4a.objects;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import anywheresoftware.b4a.BA;

public class CompoundButtonWrapper<T extends CompoundButton> extends TextViewWrapper<T> {
    /**
     * This is read-only here, whereas B4A's Checked can also be set, and no CheckedChange event is
     * raised.
     */
    public boolean getChecked() {
        return getObject().isChecked();
    }

    public static class CheckBoxWrapper extends CompoundButtonWrapper<CheckBox> {
        @Override
        protected CheckBox createView(BA ba) {
            return new CheckBox(ba.context);
        }
    }
}
