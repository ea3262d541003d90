/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. The map of a MapView. No map tiles can be fetched here, so nothing is
 * drawn; markers are kept, and a screenshot comes back empty.
 */
package com.amap.api.maps2d;

import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition position = new CameraPosition(new LatLng(0, 0), 10, 0, 0);

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        return Marker.add(options, markers);
    }

    public List<Marker> getMapScreenMarkers() {
        return markers;
    }

    public void addPolyline(PolylineOptions options) {
    }

    public void addCircle(CircleOptions options) {
    }

    public void clear() {
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return position;
    }

    public void moveCamera(CameraUpdate update) {
        position = update.position != null ? update.position
                : new CameraPosition(position.target, update.zoom, 0, 0);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMapType(int type) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setLocationSource(LocationSource source) {
    }

    /**
     * Unlike the AMap SDK, which calls registered listeners on user input, this stub drops the
     * listener, as do the other set…Listener methods and setInfoWindowAdapter, so no callback ever
     * fires here.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
    }

    /**
     * The SDK passes the listener a bitmap of the map, while this stub always passes null,
     * synchronously.
     */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        listener.onMapScreenShot(null);
    }
}
