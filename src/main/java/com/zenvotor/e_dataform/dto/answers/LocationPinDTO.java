/*
 * Answer holding a map pin as latitude and longitude doubles, tagged with FormItemType.LocationPin
 * and given a random id.
 */
package com.zenvotor.e_dataform.dto.answers;

import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.gson.annotations.Expose;

import java.util.UUID;

public class LocationPinDTO extends AnswerBase {

    /**
     * Latitude comes first, then longitude; both are stored without range checks, so swapped or
     * out-of-range values pass through unchanged.
     */
    public LocationPinDTO(double latitude, double longtitude)
    {
        super(UUID.randomUUID());

        Latitude = latitude;
        // The parameter longtitude fills the field Longitude, which is the name the getter reads.
        Longitude = longtitude;
    }

    @Expose
    private double Latitude;

    @Expose
    private double Longitude;

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    @Override
    public void setAnswerTypeRef() {
        AnswerTypeRef = FormItemType.LocationPin.name();
    }
}
