// Stand-in for the ir.puzzletak.stopcalllmusic library's PuzzleTak_StopCallAndMusic, written from mycodes' call:
// isColorDark(color), worked out from the colour's perceived brightness.
package ir.puzzletak.stopcalllmusic;

import android.graphics.Color;

public class PuzzleTak_StopCallAndMusic {
    /** True when the colour is dark: its perceived brightness (0.299 R + 0.587 G + 0.114 B) is under half. */
    public boolean isColorDark(int color) {
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return brightness < 0.5;
    }
}
