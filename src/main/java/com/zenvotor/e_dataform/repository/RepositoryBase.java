/*
 * Every concrete repository gets id-based reads and deletes by forwarding to IDatabaseUtils with
 * the entity class that its constructor supplies. It also gets a helper that turns stored JSON
 * answer text back into a list. Subclasses such as LocationTownRepo add their own saves and
 * queries on the same databaseUtils and DataClass.
 */
package com.zenvotor.e_dataform.repository;

import com.zenvotor.e_dataform.dto.BaseDTO;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.internal.bind.DateTypeAdapter;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Common storage for one BaseDTO table: lookups and deletes by id through IDatabaseUtils.
 */
public abstract class RepositoryBase<T extends BaseDTO> implements IRepositoryBase<T> {

    protected IDatabaseUtils databaseUtils;
    /**
     * Passed to every IDatabaseUtils call, so the subclass's choice decides which table each
     * inherited method touches.
     */
    protected Class<T> DataClass;
    protected String TableName;

    protected RepositoryBase(IDatabaseUtils databaseUtils, Class<T> dataClass, String tableName) {
        this.databaseUtils = databaseUtils;
        this.DataClass = dataClass;
        this.TableName = tableName;
    }

    @Override
    public T getById(UUID id) throws Exception {
        return databaseUtils.getById(id, DataClass);
    }

    @Override
    public boolean deleteById(UUID id) throws Exception {
        return databaseUtils.deleteById(id, DataClass);
    }

    @Override
    public void deleteAll() throws Exception {
        // This delete has no where clause, so the whole table is emptied in one statement.
        databaseUtils.getEntityDao(DataClass).deleteBuilder().delete();
    }

    /**
     * Rebuilds the answer list stored as JSON text. Dates may come as "yyyy-MM-dd'T'HH:mm:ss"
     * (DateFragment) or in Gson's DateTypeAdapter form (BaseAnswerFragment).
     */
    protected List stringToAnswerBase(String json, Type type) {
        // The fixed pattern is tried first; on a ParseException the same element goes to Gson's
        // DateTypeAdapter, so values written in either form read back. A new SimpleDateFormat is
        // made for each value, so no formatter is shared between calls.
        JsonDeserializer<Date> dates = (element, typeOfT, context) -> {
            String text = element.getAsString();
            try {
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(text);
            } catch (ParseException e) {
                return new DateTypeAdapter().fromJsonTree(element);
            }
        };
        // Only Date values go through the custom deserializer; every other type uses Gson's
        // defaults.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, dates).create();
        // The elements take their class from type; a raw List type would give Gson's generic maps
        // instead of answer objects.
        return gson.fromJson(json, type);
    }
}
