/*
 * Builds the map overlay once per process: a frame holding one image button at its bottom left.
 * Later calls to getInstance get the same views, built with the first caller's context.
 */
package com.elmerex.lib.map.gdmap;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * The views laid over the map: the one with the button that goes back to the own position.
 */
public class GDPopView {
    private static GDPopView instance;
    private final View locationPopView;

    private GDPopView(Context context) {
        FrameLayout frame = new FrameLayout(context);
        ImageButton button = new ImageButton(context);
        // The id is looked up by name in the running app's resources, so the button takes whatever
        // id "map_location_btn" has there, or 0 if it has none.
        button.setId(context.getResources().getIdentifier("map_location_btn", "id", context.getPackageName()));
        frame.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        locationPopView = frame;
    }

    public static GDPopView getInstance(Context context) {
        if (instance == null) {
            instance = new GDPopView(context);
        }
        return instance;
    }

    public View getLocationPopView() {
        return locationPopView;
    }
}
