// Stand-in for the ir.aghajari.retrofitglide library's Amir_RequestOptions, written from the app's calls: the
// transformation applied to a loaded image and the drawable shown while it loads.
package ir.aghajari.retrofitglide;

import android.graphics.drawable.Drawable;

public class Amir_RequestOptions {
    Amir_GlideTransformation transformation;
    Drawable placeholder;

    public Amir_RequestOptions Transform(Amir_GlideTransformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public Amir_RequestOptions Placeholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }
}
