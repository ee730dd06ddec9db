// Stand-in for the B4A runtime's TypefaceWrapper: real Typefaces. LoadFromAssets reads a font from
// the app's assets. The Material icons font is one that B4A's runtime brings with it; here it is
// the asset "materialicons.ttf" when the app ships one, else the default typeface.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Typeface;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.util.Arrays;

public class TypefaceWrapper extends AbsObjectWrapper<Typeface> {
    static final String MATERIAL_ICONS_ASSET = "materialicons.ttf";

    public static Typeface LoadFromAssets(String fileName) {
        return Typeface.createFromAsset(BA.applicationContext.getAssets(), fileName);
    }

    public static Typeface getMATERIALICONS() throws IOException {
        String[] assets = BA.applicationContext.getAssets().list("");
        if (assets != null && Arrays.asList(assets).contains(MATERIAL_ICONS_ASSET)) {
            return LoadFromAssets(MATERIAL_ICONS_ASSET);
        }
        return Typeface.DEFAULT;
    }
}
