// Stand-in for the ir.aghajari.retrofitglide library's Amir_GlideTransformation, written from the app's calls: a
// plain value (fit centre, rounded corners of a radius with a margin) that a request applies to its bitmap.
package ir.aghajari.retrofitglide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class Amir_GlideTransformation {
    boolean fitCenter;
    int radius;
    int margin;

    public Amir_GlideTransformation FitCenter() {
        fitCenter = true;
        return this;
    }

    public Amir_GlideTransformation RoundedCorners(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
        return this;
    }

    /** The bitmap with its corners rounded (and the margin left empty); the bitmap itself when the radius is 0. */
    Bitmap apply(Bitmap src) {
        if (radius <= 0 && margin <= 0) {
            return src;
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        c.drawRoundRect(new RectF(margin, margin, src.getWidth() - margin, src.getHeight() - margin), radius, radius, p);
        return out;
    }
}
