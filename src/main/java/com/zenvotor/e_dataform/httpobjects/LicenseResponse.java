/*
 * Adds a LicenseObject payload in Data to the inherited Status and Info. toString prints the
 * payload together with those two inherited fields.
 */
package com.zenvotor.e_dataform.httpobjects;

public class LicenseResponse extends BasicResponse {

    private LicenseObject Data;

    public LicenseObject getData() {
        return Data;
    }

    public void setData(LicenseObject data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "LicenseResponse{" +
                "Data=" + Data +
                ", Info='" + Info + '\'' +
                ", Status=" + Status +
                '}';
    }
}
