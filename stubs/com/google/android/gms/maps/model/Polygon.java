// Stand-in for the Google Maps SDK's Polygon (no map service here): a drawn shape whose outline can be replaced.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private List<LatLng> points;
    private final PolygonOptions options;

    public Polygon(PolygonOptions options) {
        this.options = options;
        points = new ArrayList<>(options.getPoints());
    }

    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }

    public int getFillColor() { return options.getFillColor(); }

    public int getStrokeColor() { return options.getStrokeColor(); }

    public float getStrokeWidth() { return options.getStrokeWidth(); }
}
