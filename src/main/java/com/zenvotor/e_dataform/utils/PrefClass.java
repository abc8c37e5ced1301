/*
 * Stores the user's details, the phone configuration, the last known location and several flags in
 * Android SharedPreferences, with one named file per group. Each method opens its file through the
 * held Context on every call, so an instance caches nothing and many can exist side by side. Saves
 * are batched in an Editor and finished with apply(), which updates the in-memory view at once and
 * writes to disk in the background, so a get straight after a save sees the new values. Reads fill
 * absent keys with fallback values; the UserDetails and PhoneConfig inner classes carry the
 * grouped values in and out, while ConfigDTO is kept as one Gson JSON string.
 */
package com.zenvotor.e_dataform.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.zenvotor.e_dataform.dto.ConfigDTO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.UUID;

public class PrefClass {

    /**
     * The three file names split the user, phone-config and location values; the constants below
     * are keys inside those files, and a key such as CLIENT_NAME can appear in two files without
     * clashing because each file is its own namespace.
     */
    private static final String PREF_FILE_NAME_USER = "_FORM_DATA_USER";
    private static final String PREF_FILE_NAME_CONFIG = "_FORM_DATA_CONFIG";
    private static final String PREF_FILE_NAME_LOCATION = "_FORM_DATA_LOCATION";
    private static final String USERNAME = "_USERNAME";
    private static final String PASSWORD = "_PASSWORD";
    private static final String CLIENT_ID = "_CLIENT_ID";
    private static final String LOCATION_ID = "_LOCATION_ID";
    private static final String SYNCED = "_SYNCED";
    private static final String USER_ID = "_USER_ID";
    private static final String CLIENT_NAME = "_CLIENT_NAME";
    private static final String LAST_SYNC = "_LAST_SYNC";
    private static final String QUESTION = "_QUESTION";
    private static final String QUESTION_ANSWER = "_QUESTION_ANSWER";
    private static final String SEC = "_SEC";
    private static final String DEVICE_ID = "_DEVICE_ID";
    private static final String URL = "_URL";
    private static final String EDIT = "_EDIT";
    private static final String LOC_PERM = "_LOC_PERM";
    private static final String LOCATION_PROVIDEER = "_LOCATION_PROVIDEER";
    private static final String LOCATION_LAT = "_LOCATION_LAT";
    private static final String LOCATION_LONG = "_LOCATION_LONG";
    private static final String CAM_PERM = "_CAM_PERM";
    private static final String LANGUAGE = "_LANGUAGE";
    private static final String CONFIG = "_CONFIG";
    private static final String GCM_TOKEN = "_GCM_TOKEN";
    private static final String CUSTOMER_DONE = "_CUSTOMER_DONE";
    private Context context;
    /**
     * Shared by setConfig and getConfig so any Date in ConfigDTO is written and parsed with the
     * same pattern; the pattern has no zone or milliseconds, so dates round-trip in the device's
     * default zone and only to whole seconds.
     */
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

    public PrefClass(Context context) {
        this.context = context;
    }

    /**
     * All fields go into one editor batch; the UUID and Date getters are dereferenced, so a null
     * client, location or user id, or a null last-sync date, throws NullPointerException before
     * apply() runs and nothing is stored.
     */
    public void saveUserDetails(UserDetails uDetails) {

        SharedPreferences sharedPref = context.getSharedPreferences(PREF_FILE_NAME_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString(USERNAME, uDetails.getUserName());
        editor.putString(PASSWORD, uDetails.getPassWord());
        editor.putString(CLIENT_ID, uDetails.getClientId().toString());
        editor.putString(LOCATION_ID, uDetails.getLocationId().toString());
        editor.putBoolean(SYNCED, uDetails.isSynced());
        editor.putString(CLIENT_NAME, uDetails.getClientName());
        // Stored as epoch milliseconds; getUserDetails rebuilds the Date from this long.
        editor.putLong(LAST_SYNC, uDetails.getLastSync().getTime());
        editor.putString(USER_ID, uDetails.getUserId().toString());
        editor.putInt(QUESTION, uDetails.getSecurityQuestionId());
        editor.putString(QUESTION_ANSWER, uDetails.getSecurityAnswer());
        editor.putBoolean(SEC, uDetails.isSecurityQSet());
        editor.putString(DEVICE_ID, uDetails.getDeviceId());
        editor.putString(GCM_TOKEN, uDetails.getToken());

        editor.apply();

    }

    /**
     * Fills absent keys with empty strings, 0, false, GenUtils.emptyUUID() or, for the last sync,
     * the current time; a stored id that UUID.fromString cannot parse ends in the catch, so
     * callers must handle a null return.
     */
    public UserDetails getUserDetails() {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_FILE_NAME_USER, Context.MODE_PRIVATE);
        try {
            return new UserDetails(
                    sharedPref.getString(USERNAME, ""), sharedPref.getString(PASSWORD, ""),
                    UUID.fromString(sharedPref.getString(CLIENT_ID, GenUtils.emptyUUID().toString())),
                    UUID.fromString(sharedPref.getString(LOCATION_ID, GenUtils.emptyUUID().toString())),
                    sharedPref.getBoolean(SYNCED, sharedPref.getBoolean(SYNCED, false)),
                    UUID.fromString(sharedPref.getString(USER_ID, GenUtils.emptyUUID().toString())),
                    sharedPref.getString(CLIENT_NAME, ""),
                    new Date(sharedPref.getLong(LAST_SYNC, new Date().getTime())),
                    sharedPref.getInt(QUESTION, 0),
                    sharedPref.getString(QUESTION_ANSWER, ""),
                    sharedPref.getBoolean(SEC, false),
                    sharedPref.getString(DEVICE_ID, ""),
                    sharedPref.getString(GCM_TOKEN, ""));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites values with the same fallbacks getUserDetails uses instead of removing keys, so a
     * later read still returns a non-null object; CLIENT_NAME and LAST_SYNC are not touched and
     * keep their previous values.
     */
    public void deleteUSerDetails() {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_FILE_NAME_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(USERNAME, "");
        editor.putString(PASSWORD, "");
        editor.putString(CLIENT_ID, GenUtils.emptyUUID().toString());
        editor.putString(LOCATION_ID, GenUtils.emptyUUID().toString());
        editor.putString(USER_ID, GenUtils.emptyUUID().toString());
        editor.putBoolean(SYNCED, false);
        editor.putBoolean(SEC, false);
        editor.putInt(QUESTION, 0);
        editor.putString(QUESTION_ANSWER, "");
        editor.putString(DEVICE_ID, "");
        editor.putString(GCM_TOKEN, "");
        editor.apply();
    }

    /**
     * Changes only the token key and leaves the other user fields as they are; the next
     * getUserDetails returns the new token.
     */
    public void savedGCMToken(String token) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_FILE_NAME_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(GCM_TOKEN, token);
        editor.apply();
    }

    /**
     * Kept in the config file, apart from the user file, so deleteUSerDetails never clears these
     * values.
     */
    public void savePhoneConfig(PhoneConfig phoneConfig) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_FILE_NAME_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(URL, phoneConfig.getURL());
        editor.putBoolean(EDIT, phoneConfig.isEdit());
        editor.putString(CLIENT_NAME, phoneConfig.getClient());
        editor.apply();
    }


    /**
     * Before any save this returns the built-in server URL, editing enabled and an empty client
     * name.
     */
    public PhoneConfig getPhonConfig() {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_FILE_NAME_CONFIG, Context.MODE_PRIVATE);
        return new PhoneConfig(
                sharedPref.getString(URL, "http://test.formserver.example/"),
                sharedPref.getBoolean(EDIT, true),
                sharedPref.getString(CLIENT_NAME, ""));
    }

    /**
     * Coordinates are narrowed to float, so precision drops: for values between 32 and 64 degrees
     * the gap between adjacent floats is about 3.8e-6 degrees, roughly 0.4 m of latitude.
     */
    public void saveLocation(Location location) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_FILE_NAME_LOCATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putFloat(LOCATION_LAT, (float) location.getLatitude());
        editor.putFloat(LOCATION_LONG, (float) location.getLongitude());
        editor.putString(LOCATION_PROVIDEER, location.getProvider());
        editor.apply();
    }

    /**
     * The provider, or an empty string if none was saved, and the stored coordinates, or 0 if
     * none, are set on construction. setLatitude and setLongitude ignore their argument and apply
     * the stored value instead.
     */
    public Location getLocation() {
        // Final so that the anonymous Location subclass below can read it inside its setter
        // overrides.
        final SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME_LOCATION, Context.MODE_PRIVATE);

        Location result = new Location(pref.getString(LOCATION_PROVIDEER, "")) {
            @Override
            public void setLongitude(double longitude) {
                super.setLongitude(pref.getFloat(LOCATION_LONG, 0));
            }

            @Override
            public void setLatitude(double latitude) {
                super.setLatitude(pref.getFloat(LOCATION_LAT, 0));
            }
        };
        result.setLatitude(pref.getFloat(LOCATION_LAT, 0));
        result.setLongitude(pref.getFloat(LOCATION_LONG, 0));

        return result;
    }

    /**
     * Uses its own file and key, both plain literals rather than the class constants;
     * setCameraPerm and getCamPerm must keep the same literals to see each other's value.
     */
    public void setCameraPerm(boolean permission) {
        SharedPreferences pref = context.getSharedPreferences("CAM_PERM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("PERM", permission);
        editor.apply();
    }

    /**
     * False until setCameraPerm has stored a value.
     */
    public boolean getCamPerm() {
        SharedPreferences pref = context.getSharedPreferences("CAM_PERM", Context.MODE_PRIVATE);
        return pref.getBoolean("PERM", false);
    }

    /**
     * The LANGUAGE constant names both the file and the key inside it.
     */
    public void setLanguage(String language) {
        SharedPreferences pref = context.getSharedPreferences(LANGUAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(LANGUAGE, language);
        editor.apply();
    }

    /**
     * Falls back to "en" when no language has been saved.
     */
    public String getLanguage() {
        SharedPreferences pref = context.getSharedPreferences(LANGUAGE, Context.MODE_PRIVATE);
        return pref.getString(LANGUAGE, "en");
    }

    /**
     * As with the language setting, one constant names both file and key; getCustomerDone returns
     * false until this has been called.
     */
    public void setCustomerDone(boolean done) {
        SharedPreferences pref = context.getSharedPreferences(CUSTOMER_DONE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(CUSTOMER_DONE, done);
        editor.apply();
    }

    public boolean getCustomerDone() {
        SharedPreferences pref = context.getSharedPreferences(CUSTOMER_DONE, Context.MODE_PRIVATE);
        return pref.getBoolean(CUSTOMER_DONE, false);
    }

    /**
     * The whole ConfigDTO goes into one JSON string under one key, so each call replaces the
     * previous config as a whole and does not merge fields.
     */
    public void setConfig(ConfigDTO config) {
        SharedPreferences pref = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(CONFIG, gson.toJson(config));
        editor.apply();
    }

    public ConfigDTO getConfig() {
        SharedPreferences pref = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        String jsConfig = pref.getString(CONFIG, "");
        // An empty stored string, meaning nothing was saved, gives a default-constructed
        // ConfigDTO; any other text goes to Gson, which throws JsonSyntaxException if the text is
        // not valid JSON for the type.
        return jsConfig.equals("") ? new ConfigDTO() : gson.fromJson(jsConfig, ConfigDTO.class);

    }


    /**
     * Non-static inner class, so building one needs a PrefClass instance (prefs.new
     * PhoneConfig(...)); getPhonConfig creates it and savePhoneConfig reads its three fields.
     */
    public class PhoneConfig {
        private String URL;
        private boolean edit;
        private String Client;

        public PhoneConfig() {

        }

        public PhoneConfig(String URL, boolean edit, String client) {
            this.URL = URL;
            this.edit = edit;
            Client = client;
        }

        public String getClient() {
            return Client;
        }

        public void setClient(String Client) {
            this.Client = Client;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }
    }

    /**
     * Non-static inner class carrying what saveUserDetails writes and getUserDetails reads;
     * building one outside this class needs an enclosing PrefClass instance.
     */
    public class UserDetails {
        private String userName;
        private String passWord;
        private UUID clientId;
        private UUID locationId;
        private boolean synced;
        private UUID userId;
        private String ClientName;
        private Date LastSync;
        private int securityQuestionId;
        private String securityAnswer;
        private boolean securityQSet;
        private String deviceId;
        private String token;


        /**
         * The argument order in getUserDetails must match this parameter order; neighbouring
         * parameters share types (UUID, String), so swapping two would still compile but store
         * values in the wrong fields.
         */
        public UserDetails(String username, String password, UUID clientId, UUID locationId, boolean synced, UUID userId
                , String clientName, Date lastSync, int securityQuestionId, String securityAnswer, boolean securityQSet, String deviceId, String token) {
            userName = username;
            this.passWord = password;
            this.clientId = clientId;
            this.locationId = locationId;
            this.synced = synced;
            this.userId = userId;
            this.ClientName = clientName;
            this.LastSync = lastSync;
            this.securityQuestionId = securityQuestionId;
            this.securityAnswer = securityAnswer;
            this.securityQSet = securityQSet;
            this.deviceId = deviceId;
            this.token = token;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public UUID getUserId() {
            return userId;
        }

        public void setUserId(UUID userId) {
            this.userId = userId;
        }

        public boolean isSynced() {
            return synced;
        }

        public void setSynced(boolean synced) {
            this.synced = synced;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassWord() {
            return passWord;
        }

        public void setPassWord(String passWord) {
            this.passWord = passWord;
        }

        public UUID getClientId() {
            return clientId;
        }

        public void setClientId(UUID clientId) {
            this.clientId = clientId;
        }

        public UUID getLocationId() {
            return locationId;
        }

        public void setLocationId(UUID locationId) {
            this.locationId = locationId;
        }

        public Date getLastSync() {
            return LastSync;
        }

        public void setLastSync(Date lastSync) {
            LastSync = lastSync;
        }

        public String getClientName() {
            return ClientName;
        }

        public void setClientName(String clientName) {
            this.ClientName = clientName;
        }

        public int getSecurityQuestionId() {
            return securityQuestionId;
        }

        public void setSecurityQuestionId(int securityQuestionId) {
            this.securityQuestionId = securityQuestionId;
        }

        public String getSecurityAnswer() {
            return securityAnswer;
        }

        public void setSecurityAnswer(String securityAnswer) {
            this.securityAnswer = securityAnswer;
        }

        public boolean isSecurityQSet() {
            return securityQSet;
        }

        public void setSecurityQSet(boolean securityQSet) {
            this.securityQSet = securityQSet;
        }
    }
}
