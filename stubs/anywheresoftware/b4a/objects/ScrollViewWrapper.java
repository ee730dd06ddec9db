// Stand-in for the B4A runtime's ScrollViewWrapper: B4A's ScrollView, a real vertical ScrollView
// holding one inner panel (a BALayout) whose height is set by the app; the panel is as wide as the
// scroll view.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ScrollViewWrapper extends ViewWrapper<ScrollView> {
    public void Initialize(BA ba, int height) {
        B4AScrollView sv = new B4AScrollView(ba.context);
        sv.addView(new BALayout(ba.context), new BALayout.LayoutParams(0, 0, 0, height));
        setObject(sv);
        innerInitialize(ba, "", false);
    }

    public PanelWrapper getPanel() {
        PanelWrapper p = new PanelWrapper();
        p.setObject((BALayout) getObject().getChildAt(0));
        return p;
    }

    /** Measures and places the inner panel itself, since its layout params are B4A's. */
    static class B4AScrollView extends ScrollView {
        B4AScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(w, h);
            if (getChildCount() > 0) {
                View panel = getChildAt(0);
                panel.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, panel.getLayoutParams().height), MeasureSpec.EXACTLY));
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if (getChildCount() > 0) {
                View panel = getChildAt(0);
                panel.layout(0, 0, panel.getMeasuredWidth(), panel.getMeasuredHeight());
                int max = Math.max(0, panel.getMeasuredHeight() - (b - t));
                if (getScrollY() > max) {
                    scrollTo(0, max);
                }
            }
        }
    }
}
