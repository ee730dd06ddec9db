// Stand-in for the de.amberhome.objects.appcompat library's AppCompatBase (B4A's AppCompat helper), written from
// mycodes' call: SetElevation(view, elevation) sets the view's elevation.
package de.amberhome.objects.appcompat;

import android.view.View;

public class AppCompatBase {
    public void SetElevation(View view, float elevation) {
        view.setElevation(elevation);
    }
}
