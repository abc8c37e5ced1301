/*
 * Holds two public string constants for other classes to share as keys.
 */
package com.zenvotor.e_dataform.utils;

public class QuickstartPreferences {
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
