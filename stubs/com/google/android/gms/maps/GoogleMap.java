// Stand-in for the Google Maps SDK's GoogleMap (no map service here; no tiles are drawn). It keeps the markers,
// the camera and the map type, and turns a touch on SupportMapFragment's view into a LatLng by Web Mercator
// (a world of 256 * 2^zoom px, camera target at the view's centre) for the OnMapClickListener.
package com.google.android.gms.maps;

import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapClickListener clickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap() {}

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) { return new Polygon(options); }

    public Polyline addPolyline(PolylineOptions options) { return new Polyline(options); }

    public void moveCamera(CameraUpdate update) { camera = update.apply(camera); }

    /** Applied at once: nothing is animated here. */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public CameraPosition getCameraPosition() { return camera; }

    public void clear() { markers.clear(); }

    public int getMapType() { return mapType; }

    public void setMapType(int type) { mapType = type; }

    public void setOnMapClickListener(OnMapClickListener listener) { clickListener = listener; }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    /** Stand-in only: the adapter Marker.showInfoWindow() asks. */
    public InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }

    /** Stand-in only: the markers on the map now, oldest first. */
    public List<Marker> getMarkers() { return Collections.unmodifiableList(new ArrayList<>(markers)); }

    /** A tap at (x, y) px in a view of width x height px. */
    void onTap(float x, float y, int width, int height) {
        if (clickListener == null) return;
        double world = 256 * Math.pow(2, camera.zoom);
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(camera.target.latitude))));
        double cx = (camera.target.longitude + 180) / 360 * world;
        double cy = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        double px = cx + x - width / 2.0;
        double py = Math.max(0, Math.min(world, cy + y - height / 2.0));
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world))));
        clickListener.onMapClick(new LatLng(lat, px / world * 360 - 180));
    }
}
