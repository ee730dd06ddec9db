// Stand-in for the B4A runtime's IME: the soft keyboard. Raises <event>_heightchanged(new, old)
// when the activity's root view changes height (the window resizes for the keyboard) and
// <event>_handleaction when an EditText's action key is pressed; hides the keyboard.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import anywheresoftware.b4a.BA;

public class IME {
    private String eventName;

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    /** The EditText's action key raises <event>_handleaction; the sub returning True keeps the keyboard. */
    public void AddHandleActionEvent(final EditText editText, final BA ba) {
        editText.setOnEditorActionListener((v, actionId, keyEvent) ->
                Boolean.TRUE.equals(ba.raiseEvent(editText, eventName + "_handleaction")));
    }

    /** Watches the activity's root (ba.vg): each change of its height raises <event>_heightchanged. */
    public void AddHeightChangedEvent(final BA ba) {
        if (ba.activity != null) {
            ba.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        final View root = ba.vg;
        final int[] last = {root.getHeight()};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int h = root.getHeight();
            if (h != last[0] && h > 0) {
                int old = last[0];
                last[0] = h;
                if (old > 0) {
                    ba.raiseEvent(this, eventName + "_heightchanged", h, old);
                }
            }
        });
    }

    public void HideKeyboard(BA ba) {
        BA a = ba.getActivityBA();
        Activity activity = a != null && a.activity != null ? a.activity : ba.activity;
        if (activity == null) {
            return;
        }
        View v = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
