// Stand-in for the B4A runtime's Colors constants.
package anywheresoftware.b4a.keywords.constants;

/**
 * Has fewer constants than B4A's Colors, and no RGB.
 */
public class Colors {
    public static final int Black = 0xFF000000;
    public static final int White = 0xFFFFFFFF;
    public static final int Transparent = 0;
    public static final int DarkGray = 0xFF444444;
    public static final int LightGray = 0xFFCCCCCC;

    public static int ARGB(int alpha, int r, int g, int b) {
        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }
}
