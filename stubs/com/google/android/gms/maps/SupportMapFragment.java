// Stand-in for the Google Maps SDK's SupportMapFragment (no map service here): its view is a plain FrameLayout
// with a solid background; a touch ending on it (ACTION_UP) is a map click. getMapAsync answers on the main looper,
// as the SDK does: after a post once the view exists, else right after the view is made.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xffe8e4dc);
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                map.onTap(event.getX(), event.getY(), v.getWidth(), v.getHeight());
            }
            return true;
        });
        Handler main = new Handler(Looper.getMainLooper());
        for (OnMapReadyCallback callback : pending) main.post(() -> callback.onMapReady(map));
        pending.clear();
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        else pending.add(callback);
    }
}
