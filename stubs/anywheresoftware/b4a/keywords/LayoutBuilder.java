// Stand-in for the B4A runtime's LayoutBuilder: loads a layout and runs its designer script.
// A layout ships as the Android layout resource res/layout/<name>.xml: its root is a container whose
// children are the layout's views, placed with layout_marginLeft/Top and sized with layout_width/
// height (match_parent = the rest of the parent, anchored to both sides), each with android:tag =
// its B4A name. loadLayout moves those views into the parent (a BALayout), binds each to the
// module's field _<name> and runs <package>.designerscripts.LS_<name>.LS_general.
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.ObjectWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class LayoutBuilder {
    /** The designer's standard variant, in dp, that layouts are drawn for. */
    static final float STANDARD_WIDTH = 320, STANDARD_HEIGHT = 480;
    private static double scaleRate;
    private static LayoutValues current;

    /** A layout's view with its anchors and its distances from the parent's right and bottom edges. */
    public static class ViewWrapperAndAnchor {
        public static final int LEFT = 0, TOP = 0, BOTH = 2;
        public final ViewWrapper<?> vw;
        public final int hanchor, vanchor;
        public int right, bottom;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw, int hanchor, int vanchor, int right, int bottom) {
            this.vw = vw;
            this.hanchor = hanchor;
            this.vanchor = vanchor;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /**
     * AutoScaleAll: the layout was drawn for a 320 x 480 dp screen. ratio = this screen's diagonal in
     * dp / that one's (sqrt(320^2 + 480^2) = 576.9); each view's left, top, width, height, edge
     * distances and text size are multiplied by factor = 1 + rate * (ratio - 1), so rate 0 keeps
     * the drawn sizes and rate 1 scales fully with the screen. A view anchored to both sides keeps
     * filling the parent: its size is the parent's less its (scaled) distances from both edges.
     * Example: 1080 x 1920 px at density 2.625 = 411 x 731 dp, ratio 1.454, rate 0.3 -> factor 1.136.
     */
    public static void scaleAll(Map<String, ViewWrapperAndAnchor> views) {
        LayoutValues lv = current != null ? current : deviceValues(BA.applicationContext, null);
        double wDp = lv.Width / lv.Scale, hDp = lv.Height / lv.Scale;
        double ratio = Math.hypot(wDp, hDp) / Math.hypot(STANDARD_WIDTH, STANDARD_HEIGHT);
        double f = 1 + scaleRate * (ratio - 1);
        for (ViewWrapperAndAnchor va : views.values()) {
            ViewWrapper<?> v = va.vw;
            int left = (int) Math.round(v.getLeft() * f), top = (int) Math.round(v.getTop() * f);
            va.right = (int) Math.round(va.right * f);
            va.bottom = (int) Math.round(va.bottom * f);
            int width = va.hanchor == ViewWrapperAndAnchor.BOTH ? lv.Width - left - va.right : (int) Math.round(v.getWidth() * f);
            int height = va.vanchor == ViewWrapperAndAnchor.BOTH ? lv.Height - top - va.bottom : (int) Math.round(v.getHeight() * f);
            v.SetLayout(left, top, width, height);
            if (v.getObject() instanceof TextView) {
                TextView tv = (TextView) v.getObject();
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tv.getTextSize() * f));
            }
        }
    }

    private static LayoutValues deviceValues(Context context, ViewGroup parent) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        LayoutValues lv = new LayoutValues();
        lv.Width = parent != null && parent.getWidth() > 0 ? parent.getWidth() : dm.widthPixels;
        lv.Height = parent != null && parent.getHeight() > 0 ? parent.getHeight() : dm.heightPixels;
        lv.Scale = dm.density;
        return lv;
    }

    public static void loadLayout(String name, BA ba, ViewGroup parent) throws Exception {
        String layout = name.toLowerCase(BA.cul).replace(".bal", "");
        Context context = ba.context;
        int id = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
        if (id == 0) {
            throw new RuntimeException("Layout not found: " + name);
        }
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(id, new FrameLayout(context), false);
        LayoutValues lv = deviceValues(context, parent);
        Object module = ba.eventsTarget != null ? ba.eventsTarget : ba.activity;
        Map<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        while (root.getChildCount() > 0) {
            View v = root.getChildAt(0);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            root.removeViewAt(0);
            int h = lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? ViewWrapperAndAnchor.BOTH : ViewWrapperAndAnchor.LEFT;
            int vert = lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewWrapperAndAnchor.BOTH : ViewWrapperAndAnchor.TOP;
            int width = h == ViewWrapperAndAnchor.BOTH ? lv.Width - lp.leftMargin - lp.rightMargin : lp.width;
            int height = vert == ViewWrapperAndAnchor.BOTH ? lv.Height - lp.topMargin - lp.bottomMargin : lp.height;
            parent.addView(v, new BALayout.LayoutParams(lp.leftMargin, lp.topMargin, width, height));
            String tag = v.getTag() == null ? null : String.valueOf(v.getTag()).toLowerCase(BA.cul);
            ViewWrapper<?> vw = bind(tag == null ? null : module, ba, tag, v);
            views.put(tag == null ? "#" + views.size() : tag, new ViewWrapperAndAnchor(vw, h, vert, lp.rightMargin, lp.bottomMargin));
        }
        current = lv;
        scaleRate = 0;
        try {
            Class<?> script = Class.forName((module != null ? module.getClass().getPackage().getName() : BA.packageName)
                    + ".designerscripts.LS_" + layout, true, LayoutBuilder.class.getClassLoader());
            Method m = script.getMethod("LS_general", BA.class, View.class, LayoutValues.class, Map.class, Map.class,
                    int.class, int.class, float.class);
            // Only LS_general is run here, on the one layout the resource holds; B4A's LoadLayout
            // picks the variant nearest the device and runs that variant's script after
            // LS_general.
            m.invoke(null, ba, parent, lv, null, views, lv.Width, lv.Height, lv.Scale);
        } catch (ClassNotFoundException e) {
            // a layout without a designer script
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof Exception ? (Exception) t : new RuntimeException(t);
        } finally {
            current = null;
        }
    }

    /** Puts the view into the module's field _<tag> (a new wrapper of the field's type); the view's wrapper. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ViewWrapper<?> bind(Object module, BA ba, String tag, View v) throws Exception {
        Field field = null;
        if (module != null) {
            try {
                field = module.getClass().getField("_" + tag);
            } catch (NoSuchFieldException e) {
                // a view the module does not name
            }
        }
        if (field == null || !ObjectWrapper.class.isAssignableFrom(field.getType())) {
            ConcreteViewWrapper w = new ConcreteViewWrapper();
            w.setObject(v);
            return w;
        }
        ObjectWrapper w = AbsObjectWrapper.ConvertToWrapper((ObjectWrapper) field.getType().getDeclaredConstructor().newInstance(), v);
        field.set(module, w);
        if (w instanceof ViewWrapper) {
            ((ViewWrapper<?>) w).innerInitialize(ba, tag, true);
            return (ViewWrapper<?>) w;
        }
        ConcreteViewWrapper c = new ConcreteViewWrapper();
        c.setObject(v);
        return c;
    }
}
