/*
 * Answer pointing to an image by URI and tagged with FormItemType.Image; unlike the other answers,
 * it takes its id from the caller.
 */
package com.zenvotor.e_dataform.dto.answers;

import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.gson.annotations.Expose;

import java.util.UUID;

public class ImageAnswerDTO extends AnswerBase {

    public ImageAnswerDTO(UUID id, String uri)
    {
        // The caller's id is passed straight through, so it may be null or repeated across
        // answers.
        super(id);
        Uri = uri;
    }

    @Expose
    private String Uri;

    public String getUri() {
        return Uri;
    }

    @Override
    public void setAnswerTypeRef() {
        AnswerTypeRef = FormItemType.Image.name();
    }
}
