/*
 * Plain bean holding a license's Uri, Key and ClientName, with getters, setters and a toString
 * that prints all three. It has no @SerializedName, so a reflective serializer such as Gson uses
 * the capitalized field names themselves as JSON keys.
 */
package com.zenvotor.e_dataform.httpobjects;

public class LicenseObject {

    private String Uri;
    private String Key;
    private String ClientName;

    public String getUri() {
        return Uri;
    }

    public void setUri(String uri) {
        Uri = uri;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    @Override
    public String toString() {
        return "LicenseObject{" +
                "Uri='" + Uri + '\'' +
                ", Key='" + Key + '\'' +
                ", ClientName='" + ClientName + '\'' +
                '}';
    }
}
