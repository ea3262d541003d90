package com.calnolor.wirelesscityahyd.activity.business.mapapi.overlay;

import android.util.DisplayMetrics;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.calnolor.wirelesscityahyd.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of overlays drawn on a map together: a subclass says what to draw, this class adds it to
 * the map, removes it again and fits the map to it. It takes the clicks on its own markers.
 */
public abstract class BaseRouteOverlay implements BaiduMap.OnMarkerClickListener {

    protected BaiduMap baiduMap;
    /**
     * The overlays this object last put on the map. removeFromMap removes exactly these, so
     * overlays added by other code stay on the map.
     */
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public BaseRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** What this overlay draws, read each time it is added to the map. */
    public abstract List<OverlayOptions> getOverlayOptions();

    /** Draws the overlay, replacing what it drew before. */
    public final void addToMap() {
        if (baiduMap == null) {
            return;
        }
        // The previous drawing is cleared first, so calling addToMap twice leaves no duplicates
        // behind.
        removeFromMap();
        for (OverlayOptions options : getOverlayOptions()) {
            overlays.add(baiduMap.addOverlay(options));
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    /** Moves and zooms the map so that every marker of this overlay is in view. */
    public void zoomToSpan() {
        if (baiduMap == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        for (Overlay overlay : overlays) {
            // Only markers count toward the bounds; any other overlay is left out of the fit.
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                any = true;
            }
        }
        // With no marker there are no bounds to build, so the map is left as it is.
        if (any) {
            DisplayMetrics metrics = MyApplication.getContext().getResources().getDisplayMetrics();
            // The bounds are fitted into the full screen width and half its height, e.g. 1080 by
            // 960 on a 1080x1920 screen.
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(),
                    metrics.widthPixels, metrics.heightPixels / 2));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // True only for markers this overlay added; a click on any other marker gets false.
        return overlays.contains(marker);
    }
}
