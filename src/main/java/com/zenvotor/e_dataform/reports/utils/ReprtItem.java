/*
 * Holds one form's report counts for FormResultAdapter to show.
 */
package com.zenvotor.e_dataform.reports.utils;

import java.util.Date;

public class ReprtItem {
    public String formName;
    public int sent;
    public int unSent;
    public int notDone;
    public int total;
    /**
     * The constructor does not set this field, so it stays null unless code assigns it.
     */
    public Date date;

    public ReprtItem(String formName, int sent, int unSent, int notDone, int total) {
        this.formName = formName;
        this.sent = sent;
        this.unSent = unSent;
        this.notDone = notDone;
        this.total = total;
    }
}
