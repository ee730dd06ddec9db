// Stand-in for the RichString library: text with colour spans. Only RichString is used by the app
// (msgdialog): the parts of the text between two markers get a text or background colour, and the
// markers are taken out.
package anywheresoftware.b4a.agraham.richstring;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.util.ArrayList;

public class RichStringBuilder {
    public static class RichString extends AbsObjectWrapper<SpannableStringBuilder> {
        public void Initialize(CharSequence text) {
            setObject(new SpannableStringBuilder(text == null ? "" : text));
        }

        /** Gives the text between each pair of marker a background colour, removing the markers. */
        public void BackColor2(int color, String marker) {
            spanBetween(marker, () -> new BackgroundColorSpan(color));
        }

        /** Gives the text between each pair of marker a text colour, removing the markers. */
        public void Color2(int color, String marker) {
            spanBetween(marker, () -> new ForegroundColorSpan(color));
        }

        private void spanBetween(String marker, java.util.function.Supplier<Object> span) {
            SpannableStringBuilder sb = getObject();
            if (marker == null || marker.isEmpty()) {
                return;
            }
            ArrayList<Integer> at = new ArrayList<>();
            String s = sb.toString();
            for (int i = s.indexOf(marker); i >= 0; i = s.indexOf(marker, i + marker.length())) {
                at.add(i);
            }
            // From the last pair back, so earlier positions stay valid; a lone last marker is left as is.
            for (int p = (at.size() / 2) * 2 - 2; p >= 0; p -= 2) {
                int start = at.get(p);
                int end = at.get(p + 1);
                sb.delete(end, end + marker.length());
                sb.delete(start, start + marker.length());
                int to = end - marker.length();
                if (to > start) {
                    sb.setSpan(span.get(), start, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
