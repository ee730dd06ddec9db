// Stand-in for the hossein.wrapper.b4a library's ZoomageViewWrapper (a B4A wrapper of a zoomable image view),
// written from msgdialog's calls (Initialize, Tag, the view): an ImageView showing its image fitted in the centre,
// which a two-finger pinch scales (between 1x and 8x).
package hossein.wrapper.b4a;

import android.widget.ImageView;
import android.view.ScaleGestureDetector;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class ZoomageViewWrapper extends ViewWrapper<ImageView> {
    @Override
    protected ImageView createView(BA ba) {
        final ImageView v = new ImageView(ba.context);
        v.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final ScaleGestureDetector pinch = new ScaleGestureDetector(ba.context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float s = Math.max(1f, Math.min(8f, v.getScaleX() * d.getScaleFactor()));
                v.setScaleX(s);
                v.setScaleY(s);
                return true;
            }
        });
        v.setOnTouchListener((view, e) -> pinch.onTouchEvent(e));
        return v;
    }
}
