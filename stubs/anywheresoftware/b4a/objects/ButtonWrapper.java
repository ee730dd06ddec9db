// Stand-in for the B4A runtime's ButtonWrapper: B4A's Button, a real Button that also raises
// <event>_down and <event>_up when it is pressed and released (besides click and long click).
package anywheresoftware.b4a.objects;

import android.view.MotionEvent;
import android.widget.Button;

import anywheresoftware.b4a.BA;

public class ButtonWrapper extends TextViewWrapper<Button> {
    @Override
    protected Button createView(BA ba) {
        return new Button(ba.context);
    }

    @Override
    public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
        super.innerInitialize(ba, eventName, keepOldObject);
        if (ba.subExists(eventName + "_down") || ba.subExists(eventName + "_up")) {
            getObject().setOnTouchListener((v, e) -> {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    ba.raiseEvent(v, eventName + "_down");
                } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    ba.raiseEvent(v, eventName + "_up");
                }
                return false; // the click still reaches the button
            });
        }
    }
}
