/*
 * Describes the device a form result came from. Each SerializedName maps a lower-case field to a
 * capitalized JSON key, so model is written and read as Model.
 */
package com.zenvotor.e_dataform.dto.resultsdto;

import com.google.gson.annotations.SerializedName;

public class Device {

    @SerializedName("Model")
    public String model;

    @SerializedName("Brand")
    public String brand;

    @SerializedName("Manufacturer")
    public String manufacturer;

    @SerializedName("VersionCode")
    public String versionCode;

    @SerializedName("VersionName")
    public String versionName;

    @SerializedName("AppVersion")
    public String appVersion;

    /**
     * Stores the arguments in order without validation. By default, Gson leaves a null field's key
     * out of its output.
     */
    public Device(String model, String brand, String manufacturer, String versionCode, String versionName, String appVersion) {
        this.model = model;
        this.brand = brand;
        this.manufacturer = manufacturer;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.appVersion = appVersion;
    }
}
