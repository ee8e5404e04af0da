// Stand-in for the Google Maps SDK's CameraUpdate (no map service here): a move of the camera's target and/or zoom,
// zoom kept within 2..21 as the real map does.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final float zoomBy;

    /** target null keeps the camera's target; zoom NaN keeps its zoom; zoomBy is then added. */
    CameraUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    CameraPosition apply(CameraPosition camera) {
        float z = (Float.isNaN(zoom) ? camera.zoom : zoom) + zoomBy;
        return new CameraPosition(target != null ? target : camera.target, Math.max(2f, Math.min(21f, z)));
    }
}
