// Stand-in for the B4A runtime's LayoutValues: the size of the place a layout is loaded into
// (pixels) and the device scale (density), handed to the designer script.
package anywheresoftware.b4a.keywords;

/**
 * Holds only these three fields, without the ApproximateScreenSize and ToString members of B4A's
 * LayoutValues.
 */
public class LayoutValues {
    public int Width;
    public int Height;
    public float Scale;
}
