/*
 * Defines the storage operations the app calls on its local form database: UUID-keyed entity
 * saving, loading and deleting through ORMLite DAOs, raw-query readers, and a full table reset.
 */
package com.zenvotor.e_dataform.utils.database;

import android.database.Cursor;
import android.util.Pair;

import com.zenvotor.e_dataform.ui.utils.SummaryItem;
import com.zenvotor.e_dataform.ui.utils.SummaryItemNew;
import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.UUID;

public interface IDatabaseUtils {
    /**
     * The returned cursor stays open, so the caller must close it.
     */
    Cursor executeQuery(String query) throws Exception;

    <T> boolean save(T record, Class<T> tClass) throws Exception;

    <T> T getById(UUID id, Class<T> tClass) throws Exception;

    <T> boolean deleteById(UUID id, Class<T> tClass) throws Exception;

    <T> Dao<T, UUID> getEntityDao(Class<T> tClass) throws Exception;

    /**
     * Column 0 of the query must hold UUID text.
     */
    List<Pair<UUID, String>> getListingItem(String query) throws Exception;

    void deleteAll();

    List<SummaryItem> getSummary(UUID formResultId) throws Exception;

    List<Pair<String, String>> getPair(String query) throws Exception;

    List<SummaryItemNew> getEditableSummary(UUID formResultId) throws Exception;
}
