// Stand-in for the wir.hitex.recycler library's Hitex_LayoutView (a B4A wrapper of a recycling list view),
// written from the app's calls: Initializer(ba, event).ListView().Build(), Show(), notifyDataSetChanged(), getObject().
// It is an android.widget.ListView whose adapter asks the event subs: <event>_GetItemCount for the count,
// <event>_onCreateViewHolder(row PanelWrapper, viewType) once per new row and <event>_onBindViewHolder(row
// PanelWrapper, position) each time a row shows a position (rows are reused); a click on a row raises
// <event>_ItemClick(row PanelWrapper, position). Each row is a B4A panel (BALayout) as wide as the list.
package wir.hitex.recycler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;

public class Hitex_LayoutView extends ViewWrapper<ListView> {
    private String eventName = "";
    private Adapter adapter;
    /** The item count last asked of <event>_GetItemCount (asked again on Show and notifyDataSetChanged). */
    private int count;

    /** Sets the module whose subs answer for the list, and their prefix. */
    public Hitex_LayoutView Initializer(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        return this;
    }

    /** A vertical list of rows. */
    public Hitex_LayoutView ListView() {
        return this;
    }

    /** Makes the list view (empty until Show). */
    public void Build() {
        ListView lv = new ListView(ba.context);
        lv.setDivider(null);
        lv.setDividerHeight(0);
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = null;
        setObject(lv);
    }

    /** Attaches the rows: from here the list asks its subs for the count and the rows. */
    public void Show() {
        if (adapter == null) {
            count = askCount();
            adapter = new Adapter();
            getObject().setAdapter(adapter);
        } else {
            notifyDataSetChanged();
        }
    }

    /** Asks the count again and rebinds the rows on the next layout. */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            count = askCount();
            adapter.notifyDataSetChanged();
        }
    }

    private int askCount() {
        Object n = ba.raiseEvent(getObject(), eventName + "_getitemcount");
        return n == null ? 0 : (int) BA.ObjectToNumber(n);
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row;
            if (convertView instanceof Row) {
                row = (Row) convertView;
            } else {
                int width = parent.getWidth();
                if (width <= 0 && parent.getLayoutParams() != null) {
                    width = Math.max(0, parent.getLayoutParams().width);
                }
                row = new Row(parent.getContext(), width, (int) (50 * parent.getResources().getDisplayMetrics().density));
                ba.raiseEvent(getObject(), eventName + "_oncreateviewholder", row.wrapper, 0);
            }
            row.position = position;
            ba.raiseEvent(getObject(), eventName + "_onbindviewholder", row.wrapper, position);
            return row;
        }
    }

    /** A list row: holds the B4A panel given to the subs and takes the height the subs give that panel. */
    private class Row extends ViewGroup {
        final BALayout panel;
        final PanelWrapper wrapper = new PanelWrapper();
        int position;

        Row(Context context, int width, int height) {
            super(context);
            panel = new BALayout(context);
            addView(panel, new BALayout.LayoutParams(0, 0, width, height));
            wrapper.setObject(panel);
            if (ba.subExists(eventName + "_itemclick")) {
                panel.setOnClickListener(v -> ba.raiseEvent(panel, eventName + "_itemclick", wrapper, position));
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams p = panel.getLayoutParams();
            int top = p instanceof BALayout.LayoutParams ? ((BALayout.LayoutParams) p).top : 0;
            int w = p.width >= 0 ? p.width : width;
            int h = Math.max(0, p.height);
            panel.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, Math.max(0, top + h));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            ViewGroup.LayoutParams p = panel.getLayoutParams();
            int left = p instanceof BALayout.LayoutParams ? ((BALayout.LayoutParams) p).left : 0;
            int top = p instanceof BALayout.LayoutParams ? ((BALayout.LayoutParams) p).top : 0;
            panel.layout(left, top, left + panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }
}
