// Stand-in for the B4A ExoPlayer library's SimpleExoPlayerWrapper. The video player is a renderer and
// a device, so this is a plain stand-in: it keeps the source, whether it plays and the position
// (counted on the clock while playing), and shows them on the views it is attached to. It raises no
// events (activity_videos handles none).
package anywheresoftware.b4a.objects;

import android.net.Uri;
import android.os.SystemClock;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class SimpleExoPlayerWrapper {
    private Object source;
    private boolean playing;
    private long position;
    private long playingSince;
    final ArrayList<SimpleExoPlayerViewWrapper.PlayerView> views = new ArrayList<>();

    public void Initialize(BA ba, String eventName) {
        source = null;
        playing = false;
        position = 0;
    }

    public Object CreateUriSource(String uri) {
        // This returns the parsed Uri itself. The B4A library returns a media source built for the
        // player from the uri.
        return Uri.parse(uri);
    }

    public void Prepare(Object source) {
        this.source = source;
        playing = false;
        position = 0;
        changed();
    }

    public void Play() {
        if (source == null) {
            throw new IllegalStateException("Prepare must be called before Play.");
        }
        if (!playing) {
            playing = true;
            playingSince = SystemClock.uptimeMillis();
            changed();
        }
    }

    public void Pause() {
        position = position();
        playing = false;
        changed();
    }

    public void Release() {
        Pause();
        source = null;
        changed();
    }

    /** Milliseconds played. */
    long position() {
        return playing ? position + SystemClock.uptimeMillis() - playingSince : position;
    }

    boolean playing() {
        return playing;
    }

    /** The prepared source (null before Prepare and after Release). */
    Object source() {
        return source;
    }

    private void changed() {
        for (SimpleExoPlayerViewWrapper.PlayerView v : views) {
            v.refresh();
        }
    }
}
