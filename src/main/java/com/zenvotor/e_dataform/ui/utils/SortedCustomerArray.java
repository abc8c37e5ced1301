/*
 * Keeps customers sorted as they are inserted, either by name or by distance from a home point.
 * The list is ordered by name when home is exactly 0,0, and by metres from home otherwise.
 * insertSorted stores the computed distance on each customer, appends it, then swaps it toward the
 * front past every customer with a greater key.
 */
package com.zenvotor.e_dataform.ui.utils;

import android.location.Location;

import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.Collections;
import java.util.LinkedList;

public class SortedCustomerArray extends LinkedList<CustomerV2DTO> {

    Double outletRadius;

    LatLng home;

    public SortedCustomerArray(double latitude, double longitude, Double outletRadius) {
        this.home = new LatLng(latitude, longitude);
        this.outletRadius = outletRadius;
    }

    public void insertSorted(CustomerV2DTO value) {

        double dDist = 0D;

        // A home of exactly 0,0 counts as no position; every customer then gets distance 0 and
        // names decide the order.
        if (this.home.latitude == 0 && this.home.longitude == 0) {
            // No home position: order by name
            value.setDistance(dDist);
            super.add(value);

            String name = value.getName();

            for (int i = (size() - 1); i > 0; i--) {
                if (name.compareTo(this.get(i - 1).getName()) < 0) {
                    Collections.swap(this, i, i - 1);
                } else
                    break;
            }
        } else {

            // A customer with either coordinate equal to 0 keeps distance 0, so it sorts ahead of
            // every customer with a positive distance.
            if (value.getLatitude() != 0 && value.getLongitude() != 0)
            dDist = locationDist(value.getLatitude(), value.getLongitude());

            value.setDistance(dDist);
            super.add(value);
            Double distance = value.getDistance();

            for (int i = (size() - 1); i > 0; i--) {
                // Compares the Double values with compareTo and stops at the first neighbour that
                // is not greater, so equal distances keep insertion order.
                if (distance.compareTo(this.get(i - 1).getDistance()) < 0) {
                    Collections.swap(this, i, i - 1);
                } else
                    break;
            }

        }
    }


    /**
     * Great-circle distance in metres from SphericalUtil; insertSorted uses locationDist rather
     * than this.
     */
    double googleUtilsDist(double latitude, double longitude) {
        LatLng end = new LatLng(latitude, longitude);

        return SphericalUtil.computeDistanceBetween(this.home, end);
    }

    /**
     * Returns metres from Location.distanceTo; a point at exactly 0,0 gives 0 without measuring.
     */
    double locationDist(double latitude, double longitude) {

        double dist = 0;

        if (latitude == 0 && longitude == 0) {
            return 0;
        } else {

            Location locationA = new Location("start");
            locationA.setLatitude(this.home.latitude);
            locationA.setLongitude(this.home.longitude);
            Location locationB = new Location("end");
            locationB.setLatitude(latitude);
            locationB.setLongitude(longitude);

            dist = locationA.distanceTo(locationB);

        }

        return dist;
    }


}
