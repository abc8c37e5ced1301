/*
 * Answer for a dataset choice that also carries free text: it keeps the chosen code and name plus
 * the typed text, tagged with FormItemType.DatasetMultiChoicePlusTextBox.
 */
package com.zenvotor.e_dataform.dto.answers;

import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.gson.annotations.Expose;

import java.util.UUID;

public class DatasetMultiChoicePlusTextBoxAnswerDTO extends AnswerBase {
    public DatasetMultiChoicePlusTextBoxAnswerDTO(String code, String name, String text)
    {
        // A random id is generated for each answer, and code, name and text are stored without
        // checks, so any of them may be null.
        super(UUID.randomUUID());
        Code = code;
        Name = name;
        Text = text;
    }

    @Expose
    private String Code;

    @Expose
    private String Name;

    @Expose
    private String Text;


    public String getCode() {
        return Code;
    }

    public String getName() {
        return Name;
    }

    public String getText() {
        return Text;
    }

    @Override
    public void setAnswerTypeRef() {
        // The tag is set before Code, Name and Text exist, which works because it reads only the
        // enum name.
        AnswerTypeRef = FormItemType.DatasetMultiChoicePlusTextBox.name();
    }
}
