// Stand-in for the ir.jokar.justifytextview library's wrapper (a B4A label whose text is justified), written
// from mycodes.addJustifiedLabel's calls: a TextView justified between words, with the label members it sets.
package ir.jokar.justifytextview;

import android.graphics.Typeface;
import android.text.Layout;
import android.util.TypedValue;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class wrapper extends ViewWrapper<TextView> {
    @Override
    protected TextView createView(BA ba) {
        TextView t = new TextView(ba.context);
        t.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        return t;
    }

    public void setTypeface(Typeface typeface) {
        getObject().setTypeface(typeface);
    }

    /** Text size in B4A's unit (sp). */
    public void setTextSize(float size) {
        getObject().setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setGravity(int gravity) {
        getObject().setGravity(gravity);
    }

    public void setTextColor(int color) {
        getObject().setTextColor(color);
    }

    public void setText(CharSequence text) {
        getObject().setText(text);
    }

    public void setSingleLine(boolean singleLine) {
        getObject().setSingleLine(singleLine);
    }
}
