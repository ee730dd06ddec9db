// Stand-in for the B4A runtime's StateListDrawable: the app only creates one (mycodes.setCheckBoxTint)
// and calls no member on it.
package anywheresoftware.b4a.objects.drawable;

import anywheresoftware.b4a.AbsObjectWrapper;

public class StateListDrawable extends AbsObjectWrapper<android.graphics.drawable.StateListDrawable> {
}
