/*
 * Declares a separate SecurityQuestion store that does not extend the base repository: save, fetch
 * all, delete all, and a listing lookup that returns a UUID and string pair.
 */
package com.zenvotor.e_dataform.repository.repos;

import android.util.Pair;

import com.zenvotor.e_dataform.dto.SecurityQuestion;

import java.util.List;
import java.util.UUID;

public interface ISecurityQuestionRepo {
    boolean save(SecurityQuestion securityQuestion) throws Exception;
    Pair<UUID, String> getListing(List<String> listing) throws Exception;
    List<SecurityQuestion> getAll() throws Exception;
    void deleteAll() throws Exception;
}
