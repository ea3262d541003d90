// Stand-in for the Baidu map SDK's BaiduMap: the map's state (centre, zoom, overlays) and listeners.
// There are no map tiles; its MapView draws the overlays on a plain ground.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f, 0f, 0f);
    OnMapLongClickListener longClickListener;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** The stand-in has only the plain map. */
    public void setMapType(int mapType) {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        view.redraw();
    }

    /** The stand-in moves at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    void moveTo(LatLng target) {
        status = new MapStatus(target, status.zoom, status.rotate, status.overlook);
        view.redraw();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.redraw();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
        view.redraw();
    }

    void overlaysChanged() {
        view.redraw();
    }

    List<Overlay> getOverlays() {
        return overlays;
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        view.redraw();
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Called once the map view has its size. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        view.whenLoaded(callback);
    }
}
