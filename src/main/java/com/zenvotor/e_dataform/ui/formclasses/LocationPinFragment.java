/*
 * Shows a map with gestures disabled for a question that records one geographic point as its
 * answer. onActivityCreated casts the host activity to NewLocation. onCreateView reads the item id
 * and any preset coordinates from arguments and requests the child map asynchronously. onMapReady
 * keeps the map, asks the host for location data through newLocationData, and pins the preset
 * point. newLocationFound overwrites the coordinates and pins them whenever the map already
 * exists. getAnswer returns the current latitude and longitude as a one-entry list, with no
 * validation.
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

public class LocationPinFragment extends BaseAnswerFragment implements FormProcessActivity
.CallFromActivity, OnMapReadyCallback
{
	private final static String Tag = "LocationPinFragment";

	Button map_cancel;

	Button map_save;

	TextView title;

	GoogleMap map;

	double longitude;
	double latitude;

	NewLocation newLocation;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// A failed cast is caught and printed, and newLocation is left null.
		try
		{
			newLocation = (NewLocation) getActivity();
		} catch (NullPointerException e)
		{
			e.printStackTrace();
		} catch (ClassCastException e)
		{
			e.printStackTrace();
		}
	}

	public static LocationPinFragment newInstance(UUID itemID)
	{

		LocationPinFragment fragment = new LocationPinFragment();
		Bundle bundle = new Bundle();
		bundle.putString("_FormItemID", itemID.toString());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_locationpin, container, false);

		ButterKnife.inject(this, v);

		if (getArguments() != null)
		{
			questionId = UUID.fromString(getArguments().getString("_FormItemID"));

			// Bundle.getDouble gives 0.0 for a missing key, so arguments without coordinates leave
			// both values at zero.
			longitude = getArguments().getDouble("longitude");
			latitude = getArguments().getDouble("latitude");
			Log.d(Tag, "onCreateView longitude: " + longitude + " latitude: " + latitude);
		}

		// The map fragment has to be declared under google_map in this layout, because it is
		// looked up through the child fragment manager.
		SupportMapFragment mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.google_map));

		mapFragment.getMapAsync(this);

		v.findViewById(R.id.map_cancel).setVisibility(View.GONE);
		v.findViewById(R.id.map_save).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});



		return v;
	}

	@Override
	protected void setQuestion()
	{
		title.setText(String.format("%s.  %s", formItem.getOrder(), formItem.getLabel()));
	}

	@Override
	protected void makeUI(FormItem formItem)
	{
		//Do Nothing
	}

	/**
	 * Always reports success: first flag true, second false, with an empty message.
	 */
	@Override
	public Pair<FormResultItem, Pair<Boolean[], String[]>> getAnswer(UUID resultSetId)
	{
		List<LocationPinDTO> list = new ArrayList<>();
		list.add(new LocationPinDTO(latitude, longitude));

		FormResultItem<LocationPinDTO> formResultItem = new FormResultItem<>
				(UUID.randomUUID(), formItem.getId(), list, gson.toJson(list), resultSetId, false, FormItemType.LocationPin.name());
		return new Pair<>(formResultItem, new Pair<>(new Boolean[]{true, false}, new String[]{"", null}));
	}

	@Override
	public void formEnd()
	{
		Toast.makeText(getActivity(), getResources().getString(R.string.form_complete), Toast
				.LENGTH_LONG).show();
	}


	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		Log.d(Tag, "onMapReady");

		map = googleMap;
		googleMap.getUiSettings().setAllGesturesEnabled(false);
		googleMap.getUiSettings().setScrollGesturesEnabled(false);

		// The host is asked for location data only after the map exists, so later newLocationFound
		// calls can draw on it at once.
		newLocation.newLocationData(LocationPinFragment.this);

		// A marker is drawn only when longitude is non-zero. With no coordinates in the arguments
		// and no earlier newLocationFound call, the map stays unpinned.
		if (longitude != 0)
		{
			map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10.0F));
		}
	}

	/**
	 * The parameters come as longitude then latitude, the reverse of the LatLng constructor.
	 * Coordinates that arrive before the map is ready are only stored, and onMapReady pins them
	 * later.
	 */
	public void newLocationFound(double longitude, double latitude)
	{
		this.longitude = longitude;
		this.latitude = latitude;

		Log.d(Tag, "newLocationFound longitude: " + longitude + " latitude: " + latitude);

		if (map != null)
		{
			Log.d(Tag, "map != null");
			map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10.0F));
		}
	}
}
