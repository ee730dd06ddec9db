// Stand-in for the ariagp.popup library's AriaMenuItemWrapper (a B4A wrapper of a menu item), written from main's
// calls: GetItemID of the item chosen in an AriaPopupMenu.
package ariagp.popup;

import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;

public class AriaMenuItemWrapper extends AbsObjectWrapper<MenuItem> {
    public int GetItemID() {
        return getObject().getItemId();
    }
}
