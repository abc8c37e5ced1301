/*
 * Turns a stored answer into one display string, keeping it with the question, image flag, order
 * and type. The stored answer is a JSON array whose element type depends on the form item type
 * name. The constructor gets the list type from GenUtils.getType(type) and mostly reads the first
 * element's name, text, value, URI or date. The two multi-choice dataset types instead join every
 * element, one per line. A type name matched by no branch leaves the answer empty, and the raw
 * JSON is not kept.
 */
package com.zenvotor.e_dataform.ui.utils;

import com.zenvotor.e_dataform.dto.answers.CustomerAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DatasetMultiChoiceAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DatasetMultiChoicePlusTextBoxAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DatasetSingleChoiceAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DateAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.DropdownListAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.ImageAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.LocationQuestionDTO;
import com.zenvotor.e_dataform.dto.answers.TextAnswerDTO;
import com.zenvotor.e_dataform.dto.answers.TextListAnswerDTO;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.zenvotor.e_dataform.utils.GenUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class SummaryItem {

    /**
     * Dates are parsed and printed with this pattern, so the Date branch gives a quoted
     * yyyy-MM-dd'T'HH:mm:ss string.
     */
    protected Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create();
    private String question;
    /**
     * Starts empty so the multi-choice branches can append to it, and so an unmatched type shows
     * an empty answer.
     */
    private String answer = "";
    private boolean isImage;
    private int order;
    private String type;

    public SummaryItem(String question, String answer, boolean isImage, int order, String type) {

        // type must not be null, because equals is called on it, and it is compared with enum
        // constant names. Single-answer branches read get(0), so an empty JSON array throws
        // IndexOutOfBoundsException.
        if (type.equals(FormItemType.Customer.name())) {
            List<CustomerAnswerDTO> ans = gson.fromJson(answer, GenUtils.getType(type));
            this.answer = ans.get(0).getName();
        } else if (type.equals(FormItemType.DatasetMultiChoice.name())) {
            List<DatasetMultiChoiceAnswerDTO> ans = gson.fromJson(answer, GenUtils.getType(type));
            for (DatasetMultiChoiceAnswerDTO a: ans)
                this.answer += a.getName() + "\n";
        } else if (type.equals(FormItemType.DropdownList.name())) {
            List<DropdownListAnswerDTO> ans = gson.fromJson(answer, GenUtils.getType(type));
            this.answer = ans.get(0).getText();
        } else if (type.equals(FormItemType.TextList.name())) {
            List<TextListAnswerDTO> ans = gson.fromJson(answer, GenUtils.getType(type));
            this.answer = ans.get(0).getValue();
        } else if (type.equals(FormItemType.DropdownList.name())) {
            List<DropdownListAnswerDTO> ans = gson.fromJson(answer, GenUtils.getType(type));
            this.answer = ans.get(0).getText();
        } else if (type.equals(FormItemType.Text.name())) {
            List<TextAnswerDTO>  ans = gson.fromJson(answer, GenUtils.getType(type));
            this.answer = ans.get(0).getText();
        } else if (type.equals(FormItemType.Date.name())) {
            List<DateAnswerDTO>  ans = gson.fromJson(answer, GenUtils.getType(type));
            // The date is serialized again by this gson, so the display value is a quoted JSON
            // string rather than the input JSON.
            this.answer = gson.toJson(ans.get(0).getDate());
        } else if (type.equals(FormItemType.Image.name())) {
            List<ImageAnswerDTO>  ans = gson.fromJson(answer, GenUtils.getType(type));
            this.answer = ans.get(0).getUri();
        }else if (type.equals(FormItemType.DatasetMultiChoicePlusTextBox.name())) {
            List<DatasetMultiChoicePlusTextBoxAnswerDTO> ans = gson.fromJson(answer, GenUtils.getType(type));
            for (DatasetMultiChoicePlusTextBoxAnswerDTO a: ans)
                this.answer += a.getName() + " = " + a.getText() + "\n";
        }else if (type.equals(FormItemType.DatasetSingleChoice.name())) {
            List<DatasetSingleChoiceAnswerDTO> ans = gson.fromJson(answer, GenUtils.getType(type));
            this.answer = ans.get(0).getName();
        } else if (type.equals(FormItemType.Location.name())) {
            List<LocationQuestionDTO> ans = gson.fromJson(answer, GenUtils.getType(type));
            this.answer = ans.get(0).getText();
        }
        // These fields are set only after parsing succeeds, since a parse failure throws out of
        // the constructor first.
        this.question = question;
        this.isImage = isImage;
        this.order = order;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
