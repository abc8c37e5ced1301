/*
 * Lets the user record a map location as the answer to one form question. Once the map is ready,
 * the hosting activity, reached through the NewLocation interface, is asked for a location.
 * Coordinates come back through newLocationFound, which stores them and marks them on the map;
 * onMapReady draws a marker too if coordinates arrived first. Saving the map panel writes the
 * stored coordinates as display text and as LocationPinDTO JSON in the answer view's tag, and
 * getAnswer builds the result from that tag.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.answers.LocationPinDTO;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DropPinFragment extends BaseAnswerFragment implements FormProcessActivity.CallFromActivity, OnMapReadyCallback {

    private static final String Tag = "DropPinFragment";

    TextView answer;
    TextView questionNo;

    TextView qhint;
    TextView questionText;
    Button complete;
    Button add;
    Button scan;

    GoogleMap map;
    NewLocation newLocation;
    /**
     * Both stay 0.0 until the first newLocationFound, and a longitude of exactly 0 is read as no
     * location yet.
     */
    double longitude;
    double latitude;

    public static DropPinFragment newInstance(UUID formQuestionId) {
        DropPinFragment fragment = new DropPinFragment();
        final Bundle args = new Bundle();
        args.putString("_FormItemID", formQuestionId.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Succeeds only if the hosting activity implements NewLocation; otherwise the cast
            // error is printed and newLocation stays null.
            newLocation = (NewLocation) getActivity();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drop_pin, container, false);
        ButterKnife.inject(this, rootView);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.google_map);
        // The map fragment is a child of this fragment, so it is looked up through the child
        // fragment manager; onMapReady is called later, once the map is usable.
        mapFragment.getMapAsync(this);

        if (getArguments() != null) {
            questionId = UUID.fromString(getArguments().getString("_FormItemID"));
        }

        // The scan button only reveals the map panel; the answer is untouched until save is
        // pressed.
        scan.setOnClickListener(v -> {
            rootView.findViewById(R.id.drop_pin).setVisibility(View.VISIBLE);
        });

        rootView.findViewById(R.id.map_cancel).setOnClickListener(v -> {
            rootView.findViewById(R.id.drop_pin).setVisibility(View.GONE);
        });

        rootView.findViewById(R.id.map_save).setOnClickListener(v -> {

            rootView.findViewById(R.id.drop_pin).setVisibility(View.GONE);
            // Saves whatever coordinates are stored at this moment, for example "[-1.2921,
            // 36.8219]", or "[0.0, 0.0]" before any location has arrived.
            answer.setText(String.format("[%s, %s]", latitude, longitude));
            // The tag, not the text, carries the answer that getAnswer reads back.
            answer.setTag(gson.toJson(new LocationPinDTO(latitude, longitude)));

        });

        return rootView;
    }

    @Override
    protected void makeUI(FormItem formItem) {
        // Clears only the visible text; the tag keeps any pin saved earlier.
        answer.setText("");
    }

    @Override
    protected void setQuestion() {
        Log.d("ReferenceNumberFragment", "Order: " + formItem.getOrder() + " Label: " + formItem.getLabel());
        questionNo.setText(String.format("%s.", String.valueOf(formItem.getOrder())));
        String hintText = String.format("%s.  %s", String.valueOf(formItem.getOrder()), formItem.getLabel());
        qhint.setText(hintText);
    }

    @Override
    public Pair<FormResultItem, Pair<Boolean[], String[]>> getAnswer(UUID formResultId) {

        if (formItem.isRequired()) {
            // A missing or empty tag means no pin was saved, so the error is shown on the field
            // and no result item is returned.
            if (answer.getTag() == null || answer.getTag().toString().equals("")) {
                Boolean[] validations = new Boolean[]{false, false};
                String[] msg = new String[]{getResources().getString(R.string.required_question), null};
                answer.setError(getResources().getString(R.string.required_question));
                Pair msgList = new Pair(validations, msg);
                return new Pair(null, msgList);
            }
        }

        List<Object> answerDTOs = new ArrayList<>();
        // An optional question may be left without a pin
        if (answer.getTag() != null && !answer.getTag().toString().equals("")) {
            answerDTOs.add(gson.fromJson(answer.getTag().toString(), LocationPinDTO.class));
        }

        // With no pin the list is empty and its JSON is "[]", while the summary shows the
        // bracketed text set on save.
        FormResultItem formResultItem = new FormResultItem(UUID.randomUUID(), formItem.getId(), answerDTOs, gson.toJson(answerDTOs), formResultId, false, FormItemType.LocationPin.name());
        Boolean[] validations = new Boolean[]{true, false};
        String[] msg = new String[]{answer.getText().toString(), null};
        Pair msgList = new Pair(validations, msg);

        return new Pair(formResultItem, msgList);
    }

    @Override
    public void formEnd() {
        Toast.makeText(getActivity(), getResources().getString(R.string.form_complete), Toast.LENGTH_LONG).show();

        add.setVisibility(View.GONE);
        complete.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        Log.d(Tag, "onMapReady");

        map = googleMap;
        // With gestures off the map cannot be dragged or pinched, and the zoom buttons remain the
        // only way to change the view.
        map.getUiSettings().setAllGesturesEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(true);

        // Asks the activity for a location, passing this fragment as the receiver.
        newLocation.newLocationData(this);

        // Covers a location that arrived before the map was ready, placing the marker at zoom
        // level 15.
        if (longitude != 0) {
            map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
        }


    }

    /**
     * The parameters come longitude first; each call with a ready map adds another marker without
     * removing earlier ones and recentres at zoom 15.
     */
    public void newLocationFound(double longitude, double latitude) {

        this.longitude = longitude;
        this.latitude = latitude;

        Log.d(Tag, "newLocationFound longitude: " + longitude + " latitude: " + latitude);

        if (map != null) {
            Log.d(Tag, "map != null");

            map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
        }

    }

}
