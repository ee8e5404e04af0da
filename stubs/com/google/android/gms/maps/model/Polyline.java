// Stand-in for the Google Maps SDK's Polyline (no map service here): a drawn line whose points can be replaced.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private List<LatLng> points;
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
        points = new ArrayList<>(options.getPoints());
    }

    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }

    public int getColor() { return options.getColor(); }

    public float getWidth() { return options.getWidth(); }
}
