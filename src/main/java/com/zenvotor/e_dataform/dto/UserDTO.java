/*
 * Keeps a user's account details as an ORMLite row: login name and password, contact details,
 * client and location ids with their names, user type, security question and answer, and three
 * status flags. Values arrive either through the all-field constructor or through the no-arg
 * constructor that ORMLite calls before filling fields by reflection. toString masks the password
 * and the security answer so the object can be logged without them.
 */
package com.zenvotor.e_dataform.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable
public class UserDTO extends BaseDTO {
    @DatabaseField
    private String Username;
    /**
     * Stored in the column exactly as set; nothing in this class hashes or checks it.
     */
    @DatabaseField
    private String Password;

    @DatabaseField
    private String Fullname;

    /**
     * Kept beside the UserType text, and the class does nothing to keep the two in step.
     */
    @DatabaseField
    private int UserTypeId;

    @DatabaseField
    private String UserType;
    @DatabaseField
    private String Email;
    @DatabaseField
    private String PhoneNumber;
    /**
     * ClientId and LocationId are plain UUID columns, not foreign fields, so ORMLite resolves
     * nothing from them.
     */
    @DatabaseField
    private UUID ClientId;
    @DatabaseField
    private String ClientName;

    @DatabaseField
    private UUID LocationId;
    @DatabaseField
    private String LocationName;

    /**
     * Primitive flags default to false, so a user built with the no-arg constructor reads as
     * password not changed, security not set and inactive until the fields are set or loaded.
     */
    @DatabaseField
    private boolean IsPasswordChanged;
    @DatabaseField
    private boolean IsSecuritySet;
    /**
     * A plain int column, and an unset value reads as 0.
     */
    @DatabaseField
    private int SecurityQuestionId;
    @DatabaseField
    private String SecurityAnswer;
    @DatabaseField
    private boolean IsActive;

    public UserDTO() {
    }

    /**
     * Arguments are positional and many share a type, such as the nine String and three boolean
     * ones, so a swapped pair still compiles and silently stores values in the wrong columns.
     */
    public UserDTO(UUID id, String username, String password, String fullname,
                   int userTypeId, String userType, String email, String phoneNumber,
                   UUID clientId, String clientName, UUID locationId, String locationName,
                   boolean isPasswordChanged, boolean isSecuritySet, int securityQuestionId,
                   String securityAnswer, boolean isActive) {
        super(id);
        Username = username;
        Password = password;
        Fullname = fullname;
        UserTypeId = userTypeId;
        UserType = userType;
        Email = email;
        PhoneNumber = phoneNumber;
        ClientId = clientId;
        ClientName = clientName;
        LocationId = locationId;
        LocationName = locationName;
        IsPasswordChanged = isPasswordChanged;
        IsSecuritySet = isSecuritySet;
        SecurityQuestionId = securityQuestionId;
        SecurityAnswer = securityAnswer;
        IsActive = isActive;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getFullname() {
        return Fullname;
    }

    public void setFullname(String fullname) {
        Fullname = fullname;
    }

    public int getUserTypeId() {
        return UserTypeId;
    }

    public void setUserTypeId(int userTypeId) {
        UserTypeId = userTypeId;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public UUID getClientId() {
        return ClientId;
    }

    public void setClientId(UUID clientId) {
        ClientId = clientId;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public UUID getLocationId() {
        return LocationId;
    }

    public void setLocationId(UUID locationId) {
        LocationId = locationId;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    /**
     * ORMLite reads and writes the fields directly by default, so these is and set names matter to
     * callers but not to persistence.
     */
    public boolean isPasswordChanged() {
        return IsPasswordChanged;
    }

    public void setPasswordChanged(boolean passwordChanged) {
        IsPasswordChanged = passwordChanged;
    }

    public boolean isSecuritySet() {
        return IsSecuritySet;
    }

    public void setSecuritySet(boolean securitySet) {
        IsSecuritySet = securitySet;
    }

    public int getSecurityQuestionId() {
        return SecurityQuestionId;
    }

    public void setSecurityQuestionId(int securityQuestionId) {
        SecurityQuestionId = securityQuestionId;
    }

    public String getSecurityAnswer() {
        return SecurityAnswer;
    }

    public void setSecurityAnswer(String securityAnswer) {
        SecurityAnswer = securityAnswer;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    @Override
    public String toString() {
        // Password and SecurityAnswer print as *** whatever their value, and the tail of the
        // string comes from BaseDTO's toString.
        return "UserDTO{" +
                "Username='" + Username + '\'' +
                ", Password='***'" +
                ", Fullname='" + Fullname + '\'' +
                ", UserTypeId=" + UserTypeId +
                ", UserType='" + UserType + '\'' +
                ", Email='" + Email + '\'' +
                ", PhoneNumber='" + PhoneNumber + '\'' +
                ", ClientId=" + ClientId +
                ", ClientName='" + ClientName + '\'' +
                ", LocationId=" + LocationId +
                ", LocationName='" + LocationName + '\'' +
                ", IsPasswordChanged=" + IsPasswordChanged +
                ", IsSecuritySet=" + IsSecuritySet +
                ", SecurityQuestionId=" + SecurityQuestionId +
                ", SecurityAnswer='***'" +
                ", IsActive=" + IsActive +
                "} " + super.toString();
    }
}
