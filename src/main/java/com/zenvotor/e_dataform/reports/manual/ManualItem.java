/*
 * Holds one unsent form result for display and syncing: the ids of the result, its form and its
 * respondent, plus the form name, result time and respondent label shown in the list.
 */
package com.zenvotor.e_dataform.reports.manual;

import java.util.Date;
import java.util.UUID;

public class ManualItem {
    private UUID formResId;
    private UUID formId;
    private String formName;
    private Date resDate;
    /**
     * ManualSendActivity fills this with the respondent type's name, and fills respId with that
     * type's id.
     */
    private String respondent;
    private UUID respId;

    /**
     * Stores every argument as given; the Date is kept by reference, not copied.
     */
    public ManualItem(UUID formResId, UUID formId, String formName, Date resDate, String respondent, UUID respId) {
        this.formResId = formResId;
        this.formId = formId;
        this.formName = formName;
        this.resDate = resDate;
        this.respondent = respondent;
        this.respId = respId;
    }

    public UUID getFormResId() {
        return formResId;
    }

    public void setFormResId(UUID formResId) {
        this.formResId = formResId;
    }

    public UUID getFormId() {
        return formId;
    }

    public void setFormId(UUID formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public Date getResDate() {
        return resDate;
    }

    public void setResDate(Date resDate) {
        this.resDate = resDate;
    }

    public String getRespondent() {
        return respondent;
    }

    public void setRespondent(String respondent) {
        this.respondent = respondent;
    }

    public UUID getRespId() {
        return respId;
    }

    public void setRespId(UUID respId) {
        this.respId = respId;
    }
}
