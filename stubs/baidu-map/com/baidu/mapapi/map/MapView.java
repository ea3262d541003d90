// Stand-in for the Baidu map SDK's MapView: Baidu's map engine and tiles are not rebuilt. A plain ground
// on which the map's circles and markers are drawn where they lie (Web Mercator around the map's
// centre); a tap on a marker, a long press and a drag reach the map's listeners. Its children are the
// ground, a label, the scale bar and the zoom controls, in that order.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapView extends FrameLayout {

    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 21;
    /** The world's width in pixels at zoom 0, for a density of 1. */
    private static final double TILE = 256;

    private final BaiduMap map;
    private final View scaleBar;
    private final ZoomControls zoomControls;
    private final List<BaiduMap.OnMapLoadedCallback> loadedCallbacks = new ArrayList<BaiduMap.OnMapLoadedCallback>();
    private boolean loaded;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This stub initializes the SDK itself when nothing else has; Baidu's MapView instead
        // throws if SDKInitializer.initialize was not called before the view is made.
        if (SDKInitializer.getContext() == null) {
            SDKInitializer.initialize(context);
        }
        map = new BaiduMap(this);
        addView(new Ground(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView label = new TextView(context);
        // This fixed text label stands where Baidu's MapView shows its logo.
        label.setText("地图");
        label.setTextColor(Color.DKGRAY);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT));
        float density = getResources().getDisplayMetrics().density;
        scaleBar = new View(context);
        scaleBar.setBackgroundColor(Color.DKGRAY);
        // The scale bar is a fixed-width bar with no distance text that does not change with zoom,
        // whereas Baidu's scale control shows a distance that follows the zoom level.
        addView(scaleBar, new LayoutParams((int) (60 * density), Math.max(1, (int) (2 * density)),
                Gravity.BOTTOM | Gravity.LEFT));
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * This is empty in the stub, whereas Baidu's MapView resumes its map rendering here.
     */
    public void onResume() {
    }

    /**
     * This is empty in the stub, whereas Baidu's MapView pauses its map rendering here.
     */
    public void onPause() {
    }

    /**
     * This stub only removes the overlays, whereas Baidu's MapView also releases its map and
     * rendering resources here.
     */
    public void onDestroy() {
        map.clear();
    }

    public void showScaleControl(boolean show) {
        scaleBar.setVisibility(show ? VISIBLE : GONE);
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /** Puts the scale bar's top left corner at {@code point}. */
    public void setScaleControlPosition(Point point) {
        place(scaleBar, point);
    }

    /** Puts the zoom controls' top left corner at {@code point}. */
    public void setZoomControlsPosition(Point point) {
        place(zoomControls, point);
    }

    private static void place(View control, Point point) {
        LayoutParams params = (LayoutParams) control.getLayoutParams();
        if (params == null) {
            return;
        }
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = point.x;
        params.topMargin = point.y;
        control.setLayoutParams(params);
    }

    void whenLoaded(final BaiduMap.OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        if (loaded) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        } else {
            loadedCallbacks.add(callback);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && right > left && bottom > top) {
            loaded = true;
            final List<BaiduMap.OnMapLoadedCallback> waiting = new ArrayList<BaiduMap.OnMapLoadedCallback>(loadedCallbacks);
            loadedCallbacks.clear();
            post(new Runnable() {
                @Override
                public void run() {
                    for (BaiduMap.OnMapLoadedCallback callback : waiting) {
                        callback.onMapLoaded();
                    }
                }
            });
        }
    }

    void redraw() {
        getChildAt(0).invalidate();
    }

    // Web Mercator: a point's place in the world, in pixels at the given zoom, for a density of 1.
    private static double worldX(double longitude, double zoom) {
        return (longitude + 180) / 360 * TILE * Math.pow(2, zoom);
    }

    private static double worldY(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE * Math.pow(2, zoom);
    }

    /** The largest zoom at which the box fits in width by height pixels (density 1). */
    static float zoomToFit(LatLngBounds bounds, int width, int height) {
        for (float zoom = MAX_ZOOM; zoom > MIN_ZOOM; zoom--) {
            double w = worldX(bounds.northeast.longitude, zoom) - worldX(bounds.southwest.longitude, zoom);
            double h = worldY(bounds.southwest.latitude, zoom) - worldY(bounds.northeast.latitude, zoom);
            if (w <= width && h <= height) {
                return zoom;
            }
        }
        return MIN_ZOOM;
    }

    /** The ground: draws the overlays and takes taps, long presses and drags. */
    private class Ground extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Map<Marker, Rect> drawnMarkers = new LinkedHashMap<Marker, Rect>();
        private final GestureDetector gestures;

        Ground(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xE0));
            // Only taps, long presses and one-finger drags are handled here; Baidu's MapView also
            // zooms on a pinch or a double tap.
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    List<Marker> markers = new ArrayList<Marker>(drawnMarkers.keySet());
                    for (int i = markers.size() - 1; i >= 0; i--) {
                        if (drawnMarkers.get(markers.get(i)).contains((int) e.getX(), (int) e.getY())) {
                            return map.markerClickListener != null && map.markerClickListener.onMarkerClick(markers.get(i));
                        }
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (map.longClickListener != null) {
                        map.longClickListener.onMapLongClick(toLatLng(e.getX(), e.getY()));
                    }
                }

                @Override
                public boolean onScroll(MotionEvent down, MotionEvent move, float dx, float dy) {
                    map.moveTo(toLatLng(getWidth() / 2f + dx, getHeight() / 2f + dy));
                    return true;
                }
            });
        }

        private double scale() {
            return getResources().getDisplayMetrics().density;
        }

        private float screenX(LatLng point) {
            MapStatus status = map.getMapStatus();
            return (float) (getWidth() / 2.0 + (worldX(point.longitude, status.zoom)
                    - worldX(status.target.longitude, status.zoom)) * scale());
        }

        private float screenY(LatLng point) {
            MapStatus status = map.getMapStatus();
            return (float) (getHeight() / 2.0 + (worldY(point.latitude, status.zoom)
                    - worldY(status.target.latitude, status.zoom)) * scale());
        }

        private LatLng toLatLng(float x, float y) {
            MapStatus status = map.getMapStatus();
            double world = TILE * Math.pow(2, status.zoom);
            double wx = worldX(status.target.longitude, status.zoom) + (x - getWidth() / 2.0) / scale();
            double wy = worldY(status.target.latitude, status.zoom) + (y - getHeight() / 2.0) / scale();
            double longitude = wx / world * 360 - 180;
            double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
            return new LatLng(latitude, longitude);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawnMarkers.clear();
            MapStatus status = map.getMapStatus();
            double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(status.target.latitude))
                    / Math.pow(2, status.zoom) / scale();
            for (Overlay overlay : map.getOverlays()) {
                if (overlay instanceof CircleOptions.Circle) {
                    CircleOptions.Circle circle = (CircleOptions.Circle) overlay;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(circle.fillColor);
                    canvas.drawCircle(screenX(circle.center), screenY(circle.center),
                            (float) (circle.radius / metresPerPixel), paint);
                }
            }
            for (Overlay overlay : map.getOverlays()) {
                if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    int x = (int) screenX(marker.getPosition());
                    int y = (int) screenY(marker.getPosition());
                    Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
                    Rect bounds;
                    if (icon != null) {
                        // the icon stands on its point
                        bounds = new Rect(x - icon.getWidth() / 2, y - icon.getHeight(), x + icon.getWidth() / 2, y);
                        canvas.drawBitmap(icon, null, bounds, null);
                    } else {
                        int r = (int) (8 * scale());
                        bounds = new Rect(x - r, y - r, x + r, y + r);
                        paint.setColor(Color.RED);
                        canvas.drawCircle(x, y, r, paint);
                    }
                    drawnMarkers.put(marker, bounds);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return gestures.onTouchEvent(event);
        }
    }
}
