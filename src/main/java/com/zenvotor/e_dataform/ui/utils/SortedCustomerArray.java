package com.zenvotor.e_dataform.ui.utils;

import android.location.Location;

import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Customers are ordered by distance from home, nearest first. When home is at 0,0 they are ordered
 * by name instead. Each customer's computed distance is written back onto it.
 */
public class SortedCustomerArray extends LinkedList<CustomerV2DTO> {

    Double outletRadius;

    LatLng home;

    public SortedCustomerArray(double latitude, double longitude, Double outletRadius) {
        this.home = new LatLng(latitude, longitude);
        this.outletRadius = outletRadius;
    }

    public void insertSorted(CustomerV2DTO value) {

        double dDist = 0D;

        // A home at exactly 0,0 means no position is known, and every distance is set to 0.
        if (this.home.latitude == 0 && this.home.longitude == 0) {
            // No home position: order by name
            value.setDistance(dDist);
            super.add(value);

            String cat = value.getName();

            for (int i = (size() - 1); i > 0; i--) {
                if (cat.compareTo(this.get(i - 1).getName()) < 0) {
                    Collections.swap(this, i, i - 1);
                } else
                    break;
            }
        } else {

            // A customer with either coordinate at 0 gets distance 0, so it sorts ahead of all
            // located customers.
            if (value.getLatitude() != 0 && value.getLongitude() != 0)
            dDist = (double) locationDist(value.getLatitude(), value.getLongitude());

            value.setDistance(dDist);
            super.add(value);
            Double cat = value.getDistance();

            // The comparison is strict, so customers at equal distance stay in arrival order.
            for (int i = (size() - 1); i > 0; i--) {
                if (cat.compareTo(this.get(i - 1).getDistance()) < 0) {
                    Collections.swap(this, i, i - 1);
                } else
                    break;
            }

        }
    }


    /**
     * Great-circle distance in metres from home. insertSorted uses locationDist, not this method.
     */
    double googleUtilsDist(double latitude, double longitude) {
        double lat = latitude;
        double lng = longitude;
        LatLng end = new LatLng(lat, lng);

        return SphericalUtil.computeDistanceBetween(this.home, end);
    }

    /**
     * Distance in metres from home using Location.distanceTo. Returns 0 when both given
     * coordinates are 0.
     */
    double locationDist(double latitude, double longitude) {

        double lat = 0, lng = 0;
        double dist = 0;
        double start_lat = 0, start_lng = 0;
        double end_lat = 0, end_lng = 0;

        double current_latitude;
        double current_longitude;
        current_latitude = latitude;
        current_longitude = longitude;

        if (current_latitude == 0 && current_longitude == 0) {
            return 0;
        } else {

            lat = current_latitude;
            lng = current_longitude;

            start_lat = this.home.latitude;
            start_lng = this.home.longitude;

            end_lat = lat;
            end_lng = lng;

            Location locationA = new Location("start");
            locationA.setLatitude(start_lat);
            locationA.setLongitude(start_lng);
            Location locationB = new Location("end");
            locationB.setLatitude(end_lat);
            locationB.setLongitude(end_lng);

            dist = locationA.distanceTo(locationB);

        }

        return dist;
    }


}
