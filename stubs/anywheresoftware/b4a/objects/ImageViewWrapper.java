// Stand-in for the B4A runtime's ImageViewWrapper: B4A's ImageView, a real ImageView.
// Gravity FILL stretches the bitmap over the view, CENTER shows it unscaled in the middle, any other
// value fits it inside; the view's scale type keeps that choice, so it survives re-wrapping.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;

import anywheresoftware.b4a.BA;

public class ImageViewWrapper extends ViewWrapper<ImageView> {
    @Override
    protected ImageView createView(BA ba) {
        return new ImageView(ba.context);
    }

    public void setGravity(int gravity) {
        ImageView v = getObject();
        v.setScaleType(gravity == Gravity.FILL ? ImageView.ScaleType.FIT_XY
                : gravity == Gravity.CENTER ? ImageView.ScaleType.CENTER : ImageView.ScaleType.FIT_CENTER);
        if (v.getBackground() instanceof BitmapDrawable) {
            ((BitmapDrawable) v.getBackground()).setGravity(gravity);
        }
    }

    /** Shows the bitmap; it replaces a bitmap set as background image. */
    public void setBitmap(Bitmap bitmap) {
        ImageView v = getObject();
        if (v.getBackground() instanceof BitmapDrawable) {
            v.setBackground(null);
        }
        v.setImageBitmap(bitmap);
    }

    /** The bitmap shown: the image's, else the background image's (null if none). */
    public Bitmap getBitmap() {
        Bitmap b = bitmapOf(getObject().getDrawable());
        return b != null ? b : bitmapOf(getObject().getBackground());
    }

    private static Bitmap bitmapOf(Drawable d) {
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Sets the bitmap as the view's background, stretched (gravity FILL) unless the view's gravity is CENTER. */
    public void SetBackgroundImageNew(Bitmap bitmap) {
        ImageView v = getObject();
        BitmapDrawable d = new BitmapDrawable(v.getResources(), bitmap);
        d.setGravity(v.getScaleType() == ImageView.ScaleType.CENTER ? Gravity.CENTER : Gravity.FILL);
        v.setBackground(d);
    }
}
