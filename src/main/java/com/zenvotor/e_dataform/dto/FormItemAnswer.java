/*
 * Holds one answer choice of a form item as an ORMLite row, with its text, value, a Next string
 * and an End flag. Each answer links to its FormItem through the "_FormItemId" foreign column, and
 * that column is the only stored side of the link.
 */
package com.zenvotor.e_dataform.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable
public class FormItemAnswer extends BaseDTO {

    @DatabaseField
    private String Text;
    @DatabaseField
    private String Value;
    @DatabaseField
    private String Next;
    @DatabaseField
    private boolean End;

    /**
     * The annotation can use FormItemId even though it is declared further down, because a static
     * final String with a literal value is a compile-time constant.
     */
    @DatabaseField(columnName = FormItemId, foreign = true)
    private FormItem formItem;

    public FormItemAnswer() {
    }

    /**
     * Sets the id through the BaseDTO constructor and leaves formItem null, so the foreign column
     * stays empty unless setFormItem is called before saving.
     */
    public FormItemAnswer(UUID id, String text, String value, String next, boolean end) {
        super(id);
        Text = text;
        Value = value;
        Next = next;
        End = end;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getNext() {
        return Next;
    }

    public void setNext(String next) {
        Next = next;
    }

    public boolean isEnd() {
        return End;
    }

    public void setEnd(boolean end) {
        End = end;
    }

    public FormItem getFormItem() {
        return formItem;
    }

    public void setFormItem(FormItem formItem) {
        this.formItem = formItem;
    }

    public static final String FormItemId = "_FormItemId";

    @Override
    public String toString() {
        return "FormItemAnswer{" +
                "Text='" + Text + '\'' +
                ", Value='" + Value + '\'' +
                ", Next='" + Next + '\'' +
                ", End=" + End +
                ", formItem=" + formItem +
                "} " + super.toString();
    }
}
