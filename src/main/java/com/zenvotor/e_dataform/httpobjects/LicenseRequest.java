/*
 * Immutable request body that pairs a license key and a Date with the device's model, brand and
 * manufacturer and with version strings. The constructor sets all eight values once, and getters
 * only read them back. Each @SerializedName gives Gson a capitalized JSON key while the Java field
 * stays lower camel case.
 */
package com.zenvotor.e_dataform.httpobjects;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LicenseRequest {
    @SerializedName("Key")
    private String key;

    /**
     * How Gson writes this Date depends on the date settings of the Gson instance that serializes
     * it.
     */
    @SerializedName("Date")
    private Date date;

    @SerializedName("Model")
    private String model;

    @SerializedName("Brand")
    private String brand;

    @SerializedName("Manufacturer")
    private String manufacturer;

    @SerializedName("VersionCode")
    private String versionCode;

    @SerializedName("VersionName")
    private String versionName;

    @SerializedName("AppVersion")
    private String appVersion;

    public String getKey() {
        return key;
    }

    public Date getDate() {
        return date;
    }

    public String getModel() {
        return model;
    }

    public String getBrand() {
        return brand;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Arguments are positional, and several Strings sit side by side, so swapping versionCode and
     * versionName would still compile.
     */
    public LicenseRequest(String key, Date date, String model, String brand, String manufacturer, String versionCode, String versionName, String appVersion) {
        this.key = key;
        this.date = date;
        this.model = model;
        this.brand = brand;
        this.manufacturer = manufacturer;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.appVersion = appVersion;
    }
}
