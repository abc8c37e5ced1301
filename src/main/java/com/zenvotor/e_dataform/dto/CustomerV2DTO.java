/*
 * Represents a customer row much like CustomerDTO, but with a single LocationId column in place of
 * separate country, region and town ids. Every persisted field carries both an ORMLite column
 * annotation and Gson @Expose, while distance is a plain in-memory value. Instances come from
 * ORMLite through the empty constructor or from the fourteen-argument constructor.
 */
package com.zenvotor.e_dataform.dto;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable
public class CustomerV2DTO extends BaseDTO {

    /**
     * Not annotated for ORMLite or Gson, so it is never stored, starts at 0.0 on loaded objects
     * and holds only what setDistance last assigned.
     */
    private double distance;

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
     * One UUID column with no foreign-field setting, so ORMLite stores only the id and loads no
     * related object.
     */
    @Expose
    @DatabaseField
    private UUID LocationId;

    /**
     * Also a bare UUID column; no related customer type is loaded with the row.
     */
    @Expose
    @DatabaseField
    private UUID CustomerTypeId;

    @Expose
    @DatabaseField
    private String OwnerName;

    /**
     * Primitive doubles, so unset coordinates read as 0.0 and cannot be told apart from a real
     * zero value.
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

    public CustomerV2DTO() {
    }

    /**
     * Latitude comes before longitude in the parameters; passing 51.5 and then -0.12 stores
     * Latitude 51.5 and Longitude -0.12, so swapping the two arguments silently swaps the stored
     * coordinates.
     */
    public CustomerV2DTO(UUID Id, String Name, String Code, String PhoneNumber, String Email,
                         String PhysicalAddress, String PostalAddress, String Description, UUID LocationId,
                         UUID CustomerTypeId, String OwnerName, double latitude, double longitude, UUID ClientId) {
        super(Id);
        this.Name = Name;
        this.Code = Code;
        this.PhoneNumber = PhoneNumber;
        this.Email = Email;
        this.PhysicalAddress = PhysicalAddress;
        this.PostalAddress = PostalAddress;
        this.Description = Description;
        this.LocationId = LocationId;
        this.CustomerTypeId = CustomerTypeId;
        this.OwnerName = OwnerName;
        this.Longitude = longitude;
        this.Latitude = latitude;
        this.ClientId = ClientId;
    }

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

    public UUID getLocationId() {
        return LocationId;
    }

    public void setLocationId(UUID LocationId) {
        this.LocationId = LocationId;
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
     * Kept apart from the persisted fields; a value set here is lost once the row is reloaded.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }
}
