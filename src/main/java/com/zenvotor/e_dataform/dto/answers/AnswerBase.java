/*
 * Abstract base for form answer payloads: it holds an answer id and a type tag, both marked with
 * Gson's @Expose, and its constructor makes each subclass fill in its own tag.
 */
package com.zenvotor.e_dataform.dto.answers;

import com.google.gson.annotations.Expose;

import java.util.UUID;

public abstract class AnswerBase {
    @Expose
    private UUID Id;

    @Expose
    protected String AnswerTypeRef;

    public AnswerBase(UUID id){
        Id = id;
        // This runs the subclass override before the subclass's own fields are assigned, so an
        // override must only set AnswerTypeRef and never read subclass fields.
        setAnswerTypeRef();
    }

    public UUID getId(){
        return Id;
    }

    public abstract void setAnswerTypeRef();


}
