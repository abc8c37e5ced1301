/*
 * Holds a user id, a security question id and an answer, set only by the constructor, with no
 * getters or setters.
 */
package com.zenvotor.e_dataform.utils;

import java.util.UUID;

/**
 * Body of RestInterface.setSecurityQuestion.
 */
public class AddSecurityQuestion {
    private UUID UserId;
    private int SecurityQuestionId;
    private String SecurityAnswer;

    public AddSecurityQuestion(UUID userId, int questionId, String answer) {
        UserId = userId;
        SecurityQuestionId = questionId;
        SecurityAnswer = answer;
    }
}
