/*
 * Answer holding a location as free text, tagged with FormItemType.Location rather than
 * LocationPin, and given a random id.
 */
package com.zenvotor.e_dataform.dto.answers;

import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.gson.annotations.Expose;

import java.util.UUID;

public class LocationQuestionDTO extends AnswerBase {

    public LocationQuestionDTO(String text)
    {
        super(UUID.randomUUID());
        // The text is stored as given, with no parsing into coordinates.
        Text = text;
    }

    @Expose
    private String Text;

    public String getText() {
        return Text;
    }

    @Override
    public void setAnswerTypeRef() {
        AnswerTypeRef = FormItemType.Location.name();
    }
}
