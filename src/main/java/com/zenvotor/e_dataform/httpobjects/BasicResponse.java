/*
 * Holds the status flag and info message common to server replies; both fields carry Gson's
 * @Expose, and subclasses add a payload.
 */
package com.zenvotor.e_dataform.httpobjects;

import com.google.gson.annotations.Expose;

public class BasicResponse {

    @Expose
    public boolean Status;
    @Expose
    public String Info;

    @Override
    public String toString() {
        return "BasicResponse{" +
                "Info='" + Info + '\'' +
                ", Status=" + Status +
                '}';
    }

}
