/*
 * Represents one answered form item stored by ORMLite and linked to its parent FormResult through
 * the foreign column DformResultE. The typed Answers list, bounded by AnswerBase, is exposed to
 * Gson but is not a column. Only FormItemId, ItemAnswer, the image flag, AnswerType and the parent
 * id persist in the row.
 */
package com.zenvotor.e_dataform.dto.resultsdto;

import com.zenvotor.e_dataform.dto.BaseDTO;
import com.zenvotor.e_dataform.dto.answers.AnswerBase;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;
import java.util.UUID;

@DatabaseTable
public class FormResultItem<T extends AnswerBase> extends BaseDTO {

    @Expose
    @DatabaseField
    private UUID FormItemId;

    @Expose
    private List<T> Answers;

    @DatabaseField
    private String ItemAnswer;

    /**
     * As a foreign field, ORMLite stores only the parent's id in this row. A loaded item's parent
     * therefore has only its id filled until it is refreshed.
     */
    @DatabaseField(foreign = true)
    private FormResult DformResultE;

    @DatabaseField
    private boolean Image;

    @DatabaseField
    private String AnswerType;

    /**
     * No-argument constructor for ORMLite. All fields stay at their defaults, including a null
     * parent.
     */
    public FormResultItem() {
    }

    /**
     * Builds a stub FormResult holding only formResultId, so the foreign column can be written
     * without loading the parent. The stub's other fields keep their no-argument defaults, for
     * example Done false and an empty item list.
     */
    public FormResultItem(UUID id, UUID formItemId, List<T> answers, String itemAnswer, UUID formResultId, boolean image, String answerType) {
        super(id);
        FormItemId = formItemId;
        Answers = answers;
        ItemAnswer = itemAnswer;
        AnswerType = answerType;
        DformResultE = new FormResult();
        DformResultE.setId(formResultId);
        Image = image;
    }

    public boolean isImage() {
        return Image;
    }

    public void setImage(boolean value) {
        Image = value;
    }

    public UUID getFormItemId() {
        return FormItemId;
    }

    public void setFormItemId(UUID formItemId) {
        FormItemId = formItemId;
    }

    /**
     * Returns the Answers list itself, typed by T, not a copy.
     */
    public List<T> getFormItemAnswer() {
        return Answers;
    }

    public void setFormItemAnswer(List<T> formItemAnswer) {
        Answers = formItemAnswer;
    }

    public String getItemAnswer() {
        return ItemAnswer;
    }

    public void setItemAnswer(String itemAnswer) {
        this.ItemAnswer = itemAnswer;
    }

    public FormResult getFormResult() { return DformResultE; }

    public void setFormResult(FormResult formResult) {
        this.DformResultE = formResult;
    }

    public String getAnswerType() {
        return AnswerType;
    }

    public void setAnswerType(String answerType) {
        AnswerType = answerType;
    }


    @Override
    public String toString() {
        return "FormResultItem{" +
                "FormItemId=" + FormItemId +
                ", Answers=" + Answers +
                ", ItemAnswer='" + ItemAnswer + '\'' +
                ", DformResultE=" + DformResultE +
                ", Image=" + Image +
                ", AnswerType='" + AnswerType + '\'' +
                '}';
    }
}
