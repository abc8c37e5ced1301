/*
 * Describes one item of a form as a row that ORMLite maps to its own table, with each
 * @DatabaseField member stored in a column named after the field. The item points at its owning
 * Form through the "_FormId" foreign column, which holds only the Form's id. The respondent-type
 * and answer lists carry no annotation, so ORMLite never writes or reads them, and they stay null
 * after a query until code fills them. Everything else is plain get and set access with no checks.
 */
package com.zenvotor.e_dataform.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;
import java.util.UUID;

@DatabaseTable
public class FormItem extends BaseDTO {
    /**
     * Column name for the foreign key to Form; being public, query code can use it instead of
     * repeating the literal.
     */
    public static final String FormId = "_FormId";

    /**
     * ORMLite takes each column name from the field name, so renaming any annotated field here
     * changes the column it reads and writes.
     */
    @DatabaseField
    private String Label;
    @DatabaseField
    private int FormItemType;
    @DatabaseField
    private boolean IsRequired;
    /**
     * Primitive, so an item built or loaded without a value reads as 0 rather than null.
     */
    @DatabaseField
    private int Order;
    @DatabaseField
    private String ValidationText;
    @DatabaseField
    private String ValidationRegex;

    /**
     * With foreign = true ORMLite stores just the id of the Form, and a loaded item gets a Form
     * object with only its id set unless it is refreshed.
     */
    @DatabaseField(columnName = FormId, foreign = true)
    private Form form;

    /**
     * Not persisted; FormItemAnswer rows point back to their item through their own "_FormItemId"
     * column instead.
     */
    private List<FormItemRespondentType> FormItemRespondentTypes;
    private List<FormItemAnswer> FormItemAnswer;
    @DatabaseField
    private UUID DataSetTypeId;

    @DatabaseField
    private int KeyBoardType;
    @DatabaseField
    private String Label2;
    @DatabaseField
    private String Next;
    /**
     * Boxed, so it can be null and getScan passes that null on; unboxing the result straight into
     * a boolean would throw NullPointerException.
     */
    @DatabaseField
    private Boolean IsScan;
    @DatabaseField
    private Boolean DisableOutletAdd;

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public int getFormItemType() {
        return FormItemType;
    }

    public void setFormItemType(int formItemType) {
        FormItemType = formItemType;
    }

    public boolean isRequired() {
        return IsRequired;
    }

    public void setRequired(boolean required) {
        IsRequired = required;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public String getValidationText() {
        return ValidationText;
    }

    public void setValidationText(String validationText) {
        ValidationText = validationText;
    }

    public String getValidationRegex() {
        return ValidationRegex;
    }

    public void setValidationRegex(String validationRegex) {
        ValidationRegex = validationRegex;
    }

    public List<FormItemRespondentType> getFormItemRespondentTypes() {
        return FormItemRespondentTypes;
    }

    public void setFormItemRespondentTypes(List<FormItemRespondentType> formItemRespondentTypes) {
        FormItemRespondentTypes = formItemRespondentTypes;
    }

    public List<FormItemAnswer> getFormItemAnswer() {
        return FormItemAnswer;
    }

    public void setFormItemAnswer(List<FormItemAnswer> formItemAnswer) {
        FormItemAnswer = formItemAnswer;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public UUID getDataSetTypeId() {
        return DataSetTypeId;
    }

    public void setDataSetTypeId(UUID dataSetTypeId) {
        DataSetTypeId = dataSetTypeId;
    }

    public int getKeyBoardType() {
        return KeyBoardType;
    }

    public void setKeyBoardType(int keyBoardType) {
        KeyBoardType = keyBoardType;
    }

    public String getLabel2() {
        return Label2;
    }

    public void setLabel2(String label2) {
        Label2 = label2;
    }


    public String getNext() {
        return Next;
    }

    public void setNext(String next) {
        Next = next;
    }

    public Boolean getScan() {
        return IsScan;
    }

    public void setScan(Boolean scan) {
        IsScan = scan;
    }


    @Override
    public String toString() {
        return "FormItem{" +
                "Label='" + Label + '\'' +
                ", FormItemType=" + FormItemType +
                ", IsRequired=" + IsRequired +
                ", Order=" + Order +
                ", ValidationText='" + ValidationText + '\'' +
                ", ValidationRegex='" + ValidationRegex + '\'' +
                ", form=" + form +
                ", FormItemRespondentTypes=" + FormItemRespondentTypes +
                ", FormItemAnswer=" + FormItemAnswer +
                ", DataSetTypeId=" + DataSetTypeId +
                ", KeyBoardType=" + KeyBoardType +
                ", Label2='" + Label2 + '\'' +
                ", Next='" + Next + '\'' +
                ", IsScan=" + IsScan +
                '\'' +
                ", DisableOutletAdd=" + DisableOutletAdd +
                '}';
    }


    public Boolean getDisableOutletAdd() {
        return DisableOutletAdd;
    }

    public void setDisableOutletAdd(Boolean disableOutletAdd) {
        DisableOutletAdd = disableOutletAdd;
    }
}
