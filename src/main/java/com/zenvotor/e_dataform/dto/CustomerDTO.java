/*
 * Represents a customer row stored with ORMLite and mapped by Gson through @Expose: contact
 * details, country, region, town and customer type ids, an owner name, coordinates and a client id
 * over the inherited UUID key. A distance value travels with the object in memory only and is set
 * by callers through setDistance. The long constructor fills every persisted field at once; the
 * empty one lets ORMLite build instances before filling the columns.
 */
package com.zenvotor.e_dataform.dto;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable
public class CustomerDTO extends BaseDTO {

    private double distance;

    public CustomerDTO() {

    }

    /**
     * Takes latitude before longitude; for example passing -1.28 and then 36.82 in those two
     * positions stores Latitude -1.28 and Longitude 36.82, so swapping the arguments silently
     * swaps the stored coordinates.
     */
    public CustomerDTO(UUID Id, String Name, String Code, String PhoneNumber, String Email, String PhysicalAddress, String PostalAddress, String Description, UUID CountryId, UUID RegionId, UUID TownId, UUID CustomerTypeId, String OwnerName, double latitude, double longitude, UUID ClientId) {
        super(Id);
        this.Name = Name;
        this.Code = Code;
        this.PhoneNumber = PhoneNumber;
        this.Email = Email;
        this.PhysicalAddress = PhysicalAddress;
        this.PostalAddress = PostalAddress;
        this.Description = Description;
        this.CountryId = CountryId;
        this.RegionId = RegionId;
        this.TownId = TownId;
        this.CustomerTypeId = CustomerTypeId;
        this.OwnerName = OwnerName;
        this.Longitude = longitude;
        this.Latitude = latitude;
        this.ClientId = ClientId;
    }


    @Expose
    @DatabaseField
    private String Name;


    @Expose
    @DatabaseField
    private String Code;


    @Expose
    @DatabaseField
    private String PhoneNumber;


    @Expose
    @DatabaseField
    private String Email;


    @Expose
    @DatabaseField
    private String PhysicalAddress;


    @Expose
    @DatabaseField
    private String PostalAddress;


    @Expose
    @DatabaseField
    private String Description;

    /**
     * Country, region, town and customer type are plain UUID columns, not ORMLite foreign fields,
     * so loading a customer stores and returns only the ids and never loads related rows.
     */
    @Expose
    @DatabaseField
    private UUID CountryId;


    @Expose
    @DatabaseField
    private UUID RegionId;


    @Expose
    @DatabaseField
    private UUID TownId;


    @Expose
    @DatabaseField
    private UUID CustomerTypeId;


    @Expose
    @DatabaseField
    private String OwnerName;


    /**
     * Primitive doubles, so a coordinate that was never set reads as 0.0 rather than null.
     */
    @Expose
    @DatabaseField
    private double Longitude;


    @Expose
    @DatabaseField
    private double Latitude;


    @Expose
    @DatabaseField
    private UUID ClientId;


    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getPhysicalAddress() {
        return PhysicalAddress;
    }

    public void setPhysicalAddress(String PhysicalAddress) {
        this.PhysicalAddress = PhysicalAddress;
    }

    public String getPostalAddress() {
        return PostalAddress;
    }

    public void setPostalAddress(String PostalAddress) {
        this.PostalAddress = PostalAddress;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public UUID getCountryId() {
        return CountryId;
    }

    public void setCountryId(UUID CountryId) {
        this.CountryId = CountryId;
    }

    public UUID getRegionId() {
        return RegionId;
    }

    public void setRegionId(UUID RegionId) {
        this.RegionId = RegionId;
    }

    public UUID getTownId() {
        return TownId;
    }

    public void setTownId(UUID TownId) {
        this.TownId = TownId;
    }

    public UUID getCustomerTypeId() {
        return CustomerTypeId;
    }

    public void setCustomerTypeId(UUID CustomerTypeId) {
        this.CustomerTypeId = CustomerTypeId;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String OwnerName) {
        this.OwnerName = OwnerName;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double Longitude) {
        this.Longitude = Longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double Latitude) {
        this.Latitude = Latitude;
    }

    public UUID getClientId() {
        return ClientId;
    }

    public void setClientId(UUID ClientId) {
        this.ClientId = ClientId;
    }

    /**
     * Nothing in this class computes the value; it keeps whatever the caller last set, and the
     * value is gone once the object is reloaded from the database.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

}
