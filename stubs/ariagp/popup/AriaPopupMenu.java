// Stand-in for the ariagp.popup library's AriaPopupMenu (a B4A wrapper of a popup menu), written from main's calls:
// Initialize(ba, event, anchor view), getMenu().AddItem2(id, order, title), Show(). It is an android.widget.PopupMenu
// on the anchor; a chosen item raises <event>_MenuItemClick(AriaMenuItemWrapper) on ba, whose Boolean answer is the
// click listener's.
package ariagp.popup;

import android.view.Menu;
import android.widget.PopupMenu;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;

public class AriaPopupMenu extends AbsObjectWrapper<PopupMenu> {
    public void Initialize(final BA ba, String eventName, ConcreteViewWrapper anchor) {
        final String ev = eventName.toLowerCase(BA.cul);
        PopupMenu menu = new PopupMenu(anchor.getObject().getContext(), anchor.getObject());
        menu.setOnMenuItemClickListener(item -> {
            AriaMenuItemWrapper w = new AriaMenuItemWrapper();
            w.setObject(item);
            Object r = ba.raiseEvent(this, ev + "_menuitemclick", w);
            return Boolean.TRUE.equals(r);
        });
        setObject(menu);
    }

    public MenuWrapper getMenu() {
        MenuWrapper m = new MenuWrapper();
        m.setObject(getObject().getMenu());
        return m;
    }

    public void Show() {
        getObject().show();
    }

    /** The popup's menu. */
    public static class MenuWrapper extends AbsObjectWrapper<Menu> {
        /** Adds an item with this id, at this order, titled title. */
        public AriaMenuItemWrapper AddItem2(int itemId, int order, String title) {
            AriaMenuItemWrapper w = new AriaMenuItemWrapper();
            w.setObject(getObject().add(Menu.NONE, itemId, order, title));
            return w;
        }
    }
}
