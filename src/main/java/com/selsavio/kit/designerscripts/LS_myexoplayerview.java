/*
 * Designer script for one layout; its general variant scales every view in the layout by a fixed
 * rate.
 */
package com.selsavio.kit.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_myexoplayerview {
public static void LS_general(BA ba, View view, LayoutValues layoutValues, Map parent, Map<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
// The rate is set before scaleAll so that all views are scaled with 0.3.
LayoutBuilder.setScaleRate(0.3d);
    LayoutBuilder.scaleAll(views);

}

}
