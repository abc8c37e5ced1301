/*
 * Carries configuration values in memory only: it has no ORMLite or Gson annotations and offers
 * getters but no setters.
 */
package com.zenvotor.e_dataform.dto;

/**
 * Stores the value of a config item
 */

public class ConfigDTO {

    int ConfigType;

    /**
     * Boxed, so the four-argument constructor can store null; unboxing getEnforceStartDay() into a
     * boolean would then throw NullPointerException.
     */
    Boolean EnforceStartDay;

    boolean AutoGenerateCustomerCode;

    Double OutletRadius;

    public ConfigDTO()
    {
        // The default instance has ConfigType -1, EnforceStartDay false, AutoGenerateCustomerCode
        // false and a null OutletRadius.
        ConfigType=-1;
        EnforceStartDay=false;
        AutoGenerateCustomerCode = false;
        OutletRadius=null;
    }
    public ConfigDTO(int ConfigType, Boolean EnforceStartDay, boolean AutoGenerateCustomerCode, Double OutletRadius) {
        this.ConfigType = ConfigType;
        this.EnforceStartDay = EnforceStartDay;
        this.AutoGenerateCustomerCode = AutoGenerateCustomerCode;
        this.OutletRadius=OutletRadius;


    }

    public boolean isAutoGenerateCustomerCode() {
        return AutoGenerateCustomerCode;
    }

    public int getConfigType() {
        return ConfigType;
    }

    public Boolean getEnforceStartDay() {
        return EnforceStartDay;
    }

    public Double getOutletRadius() {
        return OutletRadius;
    }
}
