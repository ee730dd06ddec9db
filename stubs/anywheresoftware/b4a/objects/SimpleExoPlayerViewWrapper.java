// Stand-in for the B4A ExoPlayer library's SimpleExoPlayerViewWrapper: a real view (PlayerView, a
// FrameLayout usable from a layout XML) that shows a plain placeholder for the video: a black box
// with the source's name and whether it plays.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

public class SimpleExoPlayerViewWrapper extends ViewWrapper<SimpleExoPlayerViewWrapper.PlayerView> {
    @Override
    protected PlayerView createView(BA ba) {
        return new PlayerView(ba.context);
    }

    public void setPlayer(SimpleExoPlayerWrapper player) {
        getObject().setPlayer(player);
    }

    public static class PlayerView extends FrameLayout {
        private final TextView label;
        private SimpleExoPlayerWrapper player;

        public PlayerView(Context context) {
            this(context, null);
        }

        public PlayerView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setBackgroundColor(Color.BLACK);
            label = new TextView(context);
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            refresh();
        }

        void setPlayer(SimpleExoPlayerWrapper p) {
            if (player != null) {
                player.views.remove(this);
            }
            player = p;
            if (p != null) {
                p.views.add(this);
            }
            refresh();
        }

        /** The placeholder's text (child 0): "\u25B6 name" while playing, "\u275A\u275A name m:ss" when paused there, "" without a source. */
        void refresh() {
            Object src = player == null ? null : player.source();
            if (src == null) {
                label.setText("");
                return;
            }
            String name = src instanceof Uri && ((Uri) src).getLastPathSegment() != null ? ((Uri) src).getLastPathSegment() : String.valueOf(src);
            long s = player.position() / 1000;
            label.setText(player.playing() ? "\u25B6 " + name : String.format(BA.cul, "\u275A\u275A %s %d:%02d", name, s / 60, s % 60));
        }
    }
}
