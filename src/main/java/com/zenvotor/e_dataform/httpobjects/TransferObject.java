/*
 * Generic reply that wraps a List of T in Data and carries a separate RecordCount on top of the
 * inherited Status and Info, and adds accessors for those two. toString prints its own fields
 * first, then appends the BasicResponse form.
 */
package com.zenvotor.e_dataform.httpobjects;

import java.util.List;

public class TransferObject<T> extends BasicResponse {
    /**
     * Gson fills List<T> with real T objects only when the caller supplies the full parameterized
     * type, such as through a TypeToken.
     */
    private List<T> Data;
    private int RecordCount;

    public List<T> getData() {
        return Data;
    }

    public void setData(List<T> data) {
        Data = data;
    }

    public int getRecordCount() {
        return RecordCount;
    }

    public void setRecordCount(int recordCount) {
        RecordCount = recordCount;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }

    @Override
    public String toString() {
        return "TransferObject{" +
                "Data=" + Data +
                ", RecordCount=" + RecordCount +
                "} " + super.toString();
    }
}
