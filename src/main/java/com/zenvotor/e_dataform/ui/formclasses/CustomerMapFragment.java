/*
 * Shows a map with a marker at a position and moves the camera there at zoom 10. The starting
 * position comes from the newInstance arguments, which onCreateView reads. When the map is ready,
 * onMapReady registers with the host through NewLocation and draws that position if its longitude
 * is not 0.0. Each later newLocationFound stores the new position and, once the map exists, adds
 * another marker and moves the camera; earlier markers stay on the map.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.UUID;

public class CustomerMapFragment extends BaseAnswerFragment implements FormProcessActivity.CallFromActivity, OnMapReadyCallback {

    private static final String Tag = "CustomerMapFragment";

    double longitude;
    double latitude;

    GoogleMap map;
    NewLocation newLocation;

    public CustomerMapFragment(){

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Stays null if the host does not implement NewLocation; both kinds of failure are
            // only printed.
            newLocation = (NewLocation) getActivity();
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (ClassCastException cc){
            cc.printStackTrace();
        }
    }

    /**
     * Longitude comes first here, as in newLocationFound; onCreateView reads both values back.
     */
    public static CustomerMapFragment newInstance(double longitude, double latitude){
        CustomerMapFragment customerMapFragment = new CustomerMapFragment();

        Bundle bundle = new Bundle();
        bundle.putDouble("longitude", longitude);
        bundle.putDouble("latitude", latitude);

        customerMapFragment.setArguments(bundle);

        return customerMapFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customermap, container, false);
        if(getArguments() != null){
            // A missing key reads as 0.0, which onMapReady takes as no position.
            longitude = getArguments().getDouble("longitude");
            latitude = getArguments().getDouble("latitude");
            Log.d(Tag,"onCreateView longitude: " + longitude + " latitude: " + latitude);
        }
        // The map is a child fragment in this layout, and getMapAsync calls onMapReady once the
        // map can be used.
        SupportMapFragment supportMapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.google_map);

        supportMapFragment.getMapAsync(this);
        return view;
    }

    @Override
    protected void setQuestion() {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(Tag,"onMapReady");
        map = googleMap;
        newLocation.newLocationData(this);
        // A longitude of exactly 0.0 counts as no position yet; newLocationFound draws any
        // position reported later.
        if(longitude != 0d) {
            // LatLng takes latitude first, the reverse of this class's parameter order.
            LatLng latLng = new LatLng(latitude, longitude);
            map.addMarker(new MarkerOptions().position(latLng));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
        }
    }

    public void newLocationFound(double longitude, double latitude){
        this.longitude = longitude;
        this.latitude = latitude;

        Log.d(Tag,"newLocationFound longitude: " + longitude + " latitude: " + latitude);
        // Before the map is ready the position is only stored, and onMapReady then draws it.
        if(map != null){
            Log.d(Tag,"map != null");
            LatLng latLng = new LatLng(latitude, longitude);
            map.addMarker(new MarkerOptions().position(latLng));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
        }
    }

    @Override
    public Pair<FormResultItem, Pair<Boolean[],String[]>> getAnswer(UUID formResultId) {
        return null;
    }

    @Override
    public void formEnd() {

    }

    @Override
    protected void makeUI(FormItem formItem) {

    }
}
