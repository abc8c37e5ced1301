/*
 * Stand-in for the Google Maps SDK's SupportMapFragment (the Maps SDK needs Google Play services,
 * which these machines lack): a plain grey panel in place of map tiles. Its GoogleMap is created
 * with the fragment's view, and each getMapAsync callback is called on the main thread once the
 * map exists.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout panel = new FrameLayout(inflater.getContext());
        panel.setBackgroundColor(Color.rgb(0xB0, 0xBE, 0xC5));
        return panel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map = new GoogleMap();
        callBack();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        if (map != null)
            callBack();
    }

    private void callBack() {
        mainThread.post(() -> {
            List<OnMapReadyCallback> ready = new ArrayList<>(waiting);
            waiting.clear();
            for (OnMapReadyCallback callback : ready)
                callback.onMapReady(map);
        });
    }
}
