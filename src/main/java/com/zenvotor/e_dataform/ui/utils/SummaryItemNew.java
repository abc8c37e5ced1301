/*
 * Builds one row of an answer summary by turning a stored JSON answer string into display text.
 * The constructor picks a parse branch by comparing the type name with FormItemType constant
 * names. It decodes the JSON with its own Gson into a list of the matching answer DTO. It then
 * keeps either the first element's field or, for the two dataset multi-choice types, one line per
 * element. The other constructor arguments are stored as given and only read back through getters,
 * and setAnswer is the one way to change a value afterwards.
 */
package com.zenvotor.e_dataform.ui.utils;

import com.zenvotor.e_dataform.dto.answers.CustomerAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DatasetMultiChoiceAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DatasetMultiChoicePlusTextBoxAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DatasetSingleChoiceAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DateAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DropdownListAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.ImageAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.LocationPinDTO;
import com.zenvotor.e_dataform.dto.answers.LocationQuestionDTO;
import com.zenvotor.e_dataform.dto.answers.ReferenceNumberDTO;
import com.zenvotor.e_dataform.dto.answers.TextAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.TextListAnswerDTO;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.zenvotor.e_dataform.utils.GenUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.UUID;

public class SummaryItemNew {

    /**
     * Each instance builds its own Gson. The pattern sets how java.util.Date values are read and
     * written, which matters for the Date branch below, where a value is written back out with
     * toJson.
     */
    protected Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

    private UUID formItemId;
    private int formItemType;
    private UUID formItemAnswerId;
    private int keyBoardType;
    private String regularExpression;
    private String validationText;

    private String answer;

    private String question;
    private boolean isImage;
    private int order;
    private String type;

    /**
     * value is the raw JSON answer and type is a FormItemType constant name. value is always
     * decoded as a list, with the target list type taken from GenUtils.getType for that name. A
     * parse failure or an empty list throws out of the constructor, so no half-built item is ever
     * returned.
     */
    public SummaryItemNew(String question, String value, boolean isImage, int order, String type, UUID formItemId, int formItemType, UUID formItemAnswerId, int keyBoardType, String regularExpression, String validationText) {

        this.formItemId = formItemId;
        this.formItemType = formItemType;
        this.formItemAnswerId = formItemAnswerId;
        this.keyBoardType = keyBoardType;
        this.regularExpression = regularExpression;
        this.validationText = validationText;

        // Starting from an empty string lets the multi-choice branches append to it, and leaves
        // the answer empty when type matches no branch.
        this.answer = "";
        // type is dereferenced directly, so a null type throws NullPointerException. Names are
        // compared case-sensitively against the enum constant names.
        if (type.equals(FormItemType.Customer.name())) {
            List<CustomerAnswerDTO> customerAnswers = gson.fromJson(value, GenUtils.getType(type));
            // Only the first decoded entry is shown. An empty JSON array makes get(0) throw
            // IndexOutOfBoundsException, and the same holds for every single-value branch below.
            this.answer = customerAnswers.get(0).getName();
        } else if (type.equals(FormItemType.DatasetMultiChoice.name())) {
            List<DatasetMultiChoiceAnswerDTO> datasetMultiChoiceAnswers = gson.fromJson(value, GenUtils.getType(type));
            for (DatasetMultiChoiceAnswerDTO item : datasetMultiChoiceAnswers) {
                // Every selected entry adds its name followed by a newline. Names A and B give A,
                // newline, B, newline, keeping the trailing newline; an empty array leaves the
                // answer empty.
                this.answer += item.getName() + "\n";
            }
        } else if (type.equals(FormItemType.DropdownList.name())) {
            List<DropdownListAnswerDTO> dropdownListAnswer = gson.fromJson(value, GenUtils.getType(type));
            this.answer = dropdownListAnswer.get(0).getText();
        } else if (type.equals(FormItemType.TextList.name())) {
            List<TextListAnswerDTO> textListAnswer = gson.fromJson(value, GenUtils.getType(type));
            this.answer = textListAnswer.get(0).getValue();
        } else if (type.equals(FormItemType.DropdownList.name())) {
            List<DropdownListAnswerDTO> dropdownListAnswers = gson.fromJson(value, GenUtils.getType(type));
            this.answer = dropdownListAnswers.get(0).getText();
        } else if (type.equals(FormItemType.Text.name())) {
            List<TextAnswerDTO> textAnswer = gson.fromJson(value, GenUtils.getType(type));
            this.answer = textAnswer.get(0).getText();
        } else if (type.equals(FormItemType.Date.name())) {
            List<DateAnswerDTO> answer = gson.fromJson(value, GenUtils.getType(type));
            // The date is converted with gson.toJson rather than toString, so the text is its JSON
            // form under this instance's settings. A value that serializes as a JSON string keeps
            // its surrounding quote marks.
            this.answer = gson.toJson(answer.get(0).getDate());
        } else if (type.equals(FormItemType.Image.name())) {
            List<ImageAnswerDTO> imageAnswers = gson.fromJson(value, GenUtils.getType(type));
            this.answer = imageAnswers.get(0).getUri();
        } else if (type.equals(FormItemType.DatasetMultiChoicePlusTextBox.name())) {
            List<DatasetMultiChoicePlusTextBoxAnswerDTO> datasetPlusTextAnswers = gson.fromJson(value, GenUtils.getType(type));
            for (DatasetMultiChoicePlusTextBoxAnswerDTO item : datasetPlusTextAnswers) {
                // Each entry becomes "name = text" on its own line. Entries (Size, Large) and
                // (Colour, Red) give the lines Size = Large and Colour = Red, each ending in a
                // newline.
                this.answer += item.getName() + " = " + item.getText() + "\n";
            }
        } else if (type.equals(FormItemType.DatasetSingleChoice.name())) {
            List<DatasetSingleChoiceAnswerDTO> datasetSingleAnswers = gson.fromJson(value, GenUtils.getType(type));
            this.answer = datasetSingleAnswers.get(0).getName();
        } else if (type.equals(FormItemType.ReferenceNumber.name())) {
            List<ReferenceNumberDTO> referenceNumDatasetAnswers = gson.fromJson(value, GenUtils.getType(type));
            this.answer = referenceNumDatasetAnswers.get(0).getReferenceNumber();
        } else if (type.equals(FormItemType.LocationPin.name())) {
            List<LocationPinDTO> answer = gson.fromJson(value, GenUtils.getType(type));
            // Longitude is written before latitude, so longitude 28.5 and latitude -26.1 give
            // [28.5, -26.1].
            this.answer = "[" + answer.get(0).getLongitude() + ", " + answer.get(0).getLatitude() + "]";
        } else if (type.equals(FormItemType.Location.name())) {
            List<LocationQuestionDTO> answer = gson.fromJson(value, GenUtils.getType(type));
            this.answer = answer.get(0).getText();
        }

        // These four are stored only after parsing and play no part in it; the branch choice uses
        // the type argument, not this field.
        this.question = question;
        this.isImage = isImage;
        this.order = order;
        this.type = type;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isImage() {
        return isImage;
    }

    public int getOrder() {
        return order;
    }

    public String getType() {
        return type;
    }

    public UUID getFormItemId() {
        return formItemId;
    }

    public int getFormItemType() {
        return formItemType;
    }

    /**
     * Replaces the text derived in the constructor. Nothing re-parses the new value or checks it
     * against type.
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getKeyBoardType() {
        return keyBoardType;
    }

    public UUID getFormItemAnswerId() {
        return formItemAnswerId;
    }

    public String getRegularExpression() {
        return regularExpression;
    }

    public String getValidationText() {
        return validationText;
    }

    @Override
    public String toString() {
        return "SummaryItemNew{" +
                "question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                ", isImage=" + isImage +
                ", order=" + order +
                ", type='" + type + '\'' +
                ", formItemId=" + formItemId +
                ", formItemType=" + formItemType +
                ", formItemAnswerId=" + formItemAnswerId +
                ", keyBoardType=" + keyBoardType +
                ", regularExpression='" + regularExpression + '\'' +
                '}';
    }
}
