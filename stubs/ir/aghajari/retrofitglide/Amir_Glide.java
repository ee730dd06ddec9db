// Stand-in for the ir.aghajari.retrofitglide library's Amir_Glide (a B4A wrapper of the Glide image loader),
// written from the app's calls: Initializer(ba).Default(), then Load(url) giving a request that loads the URL's
// bytes for real (Amir_GlideRequest).
package ir.aghajari.retrofitglide;

import anywheresoftware.b4a.BA;

public class Amir_Glide {
    BA ba;

    public Amir_Glide Initializer(BA ba) {
        this.ba = ba;
        return this;
    }

    /** The default loader settings (nothing to set in this stand-in). */
    public Amir_Glide Default() {
        return this;
    }

    public Amir_GlideRequest Load(String url) {
        return new Amir_GlideRequest(url);
    }
}
