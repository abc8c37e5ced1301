/*
 * Saves, lists and clears security questions. It holds its own database utilities, entity class
 * and table name instead of extending RepositoryBase.
 */
package com.zenvotor.e_dataform.repository.repos.impl;

import android.util.Pair;

import com.zenvotor.e_dataform.dto.SecurityQuestion;
import com.zenvotor.e_dataform.repository.repos.ISecurityQuestionRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.List;
import java.util.UUID;

public class SecurityQuestionRepo implements ISecurityQuestionRepo {

    protected IDatabaseUtils databaseUtils;
    protected Class DataClass;
    protected String TableName;

    public SecurityQuestionRepo(IDatabaseUtils databaseUtils) {
        this.databaseUtils = databaseUtils;
        this.DataClass = SecurityQuestion.class;
        this.TableName = "SecurityQuestion";
    }

    @Override
    public boolean save(SecurityQuestion securityQuestion) throws Exception {
        return databaseUtils.save(securityQuestion, DataClass);
    }

    @Override
    public void deleteAll() throws Exception {
        // The table name field is formatted into a raw DELETE, which removes every stored
        // question.
        databaseUtils.executeQuery(String.format("DELETE FROM %s", TableName));
    }

    @Override
    public List<SecurityQuestion> getAll() throws Exception {
        return databaseUtils.getEntityDao(SecurityQuestion.class).queryForAll();
    }

    @Override
    public Pair<UUID, String> getListing(List<String> ssids) throws Exception {
        return null;
    }
}
