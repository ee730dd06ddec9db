// Stand-in for the B4A runtime's ConcreteViewWrapper: B4A's plain View type.
package anywheresoftware.b4a.objects;

import android.view.View;

public class ConcreteViewWrapper extends ViewWrapper<View> {
}
