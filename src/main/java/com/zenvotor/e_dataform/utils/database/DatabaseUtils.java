/*
 * Opens the app's local SQLite form database through ORMLite, creates its tables from the DBTables
 * enum and migrates them between schema versions. It also gives callers typed DAO access keyed by
 * UUID, plus raw-query helpers. onCreate and deleteAll build each table listed in DBTables, while
 * onUpgrade walks version steps in order and otherwise wipes all tables. The list and summary
 * readers run SQL through the synchronized getCursor, map each row by column position into pairs
 * or summary items, and close the cursor. executeQuery instead returns its cursor open, so the
 * caller must close it.
 */
package com.zenvotor.e_dataform.utils.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.zenvotor.e_dataform.dto.EndDayDto;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.LocationStructure;
import com.zenvotor.e_dataform.dto.StartDayDto;
import com.zenvotor.e_dataform.dto.StartStopReasonList;
import com.zenvotor.e_dataform.dto.callcycle.CallCycle;
import com.zenvotor.e_dataform.dto.callcycle.CallCycleV2;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.enums.DBTables;
import com.zenvotor.e_dataform.ui.utils.SummaryItem;
import com.zenvotor.e_dataform.ui.utils.SummaryItemNew;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

public class DatabaseUtils extends OrmLiteSqliteOpenHelper implements IDatabaseUtils {
    private static final String DB_NAME = "db_formData";
    /**
     * Raising this to 19 without adding an oldVersion 18 to newVersion 19 branch in onUpgrade
     * sends that step to the final else, which drops every table.
     */
    private static final int DB_VERSION = 18;
    /**
     * Kept only so that the fallback branch of onUpgrade can build a PrefClass and reset the
     * stored sync state.
     */
    Context context;

    public DatabaseUtils(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Creates each table listed in DBTables, in enum order, on a fresh database file.
            for (DBTables table : EnumSet.allOf(DBTables.class)) {
                TableUtils.createTable(connectionSource, table.Value);
                Log.d("onCreate", "onCreate createTable: " + table.Value.getCanonicalName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If any table fails to create, every table is dropped with errors ignored, so no
            // half-built schema is left; tables that never existed are skipped silently.
            for (DBTables table : EnumSet.allOf(DBTables.class)) {
                try {
                    TableUtils.dropTable(connectionSource, table.Value, true);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Each branch handles one exact oldVersion/newVersion pair. A jump over versions from 9 on,
     * such as 16 straight to 18, runs those steps one after another. Any other pair, such as one
     * below 9, falls through to the final else. That branch drops and recreates every table,
     * losing local data, and marks the user as unsynced.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Multi-step jumps are split into single steps. The pair 10 to 12 is excluded because
            // it has its own branch below; without the exclusion, the loop would call
            // onUpgrade(10, 12) again and recurse forever.
            if (oldVersion >= 9 && newVersion > oldVersion + 1 && !(oldVersion == 10 && newVersion == 12)) {
                // Version 10 steps straight to 12, since the 10/11 to 12 branch does the whole
                // step. For example, 10 to 13 runs (10, 12) and then (12, 13), while 11 to 13 runs
                // (11, 12) and then (12, 13).
                for (int version = oldVersion; version < newVersion; version = version == 10 ? 12 : version + 1) {
                    onUpgrade(sqLiteDatabase, connectionSource, version, version == 10 ? 12 : version + 1);
                }
            } else if (oldVersion == 9 && newVersion == 10) {
                String tableName = DatabaseTableConfig.extractTableName(FormItem.class);
                Log.d("DatabaseUtils", "Alter formItemTb: " + tableName);
                // No inner try here, so a failing ALTER reaches the outer catch and is only
                // logged.
                sqLiteDatabase.execSQL("ALTER TABLE " + tableName +
                        " ADD IsScan " + DataType.BOOLEAN);
            } else if ((oldVersion == 10 || oldVersion == 11) && newVersion == 12) {
                // Each statement has its own try, so a failed ALTER, such as on a column that
                // already exists, still lets the table creation below run.
                try {
                    String sql = "ALTER TABLE " + DatabaseTableConfig.extractTableName(FormResult.class) +
                            " ADD UserTaskRef " + "char(256)";
                    sqLiteDatabase.execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    TableUtils.createTable(connectionSource, CallCycle.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (oldVersion == 12 && newVersion == 13){
                try {
                    String sql = "ALTER TABLE " + DatabaseTableConfig.extractTableName(FormResult.class) +
                            " ADD CallCycleId " + "char(256)";
                    sqLiteDatabase.execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    TableUtils.createTable(connectionSource, CallCycleV2.class);
                    TableUtils.createTable(connectionSource, StartDayDto.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (oldVersion == 13 && newVersion == 14) {
                try {
                    TableUtils.createTable(connectionSource, EndDayDto.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (oldVersion == 14 && newVersion == 15) {
                try {
                    TableUtils.createTable(connectionSource, StartStopReasonList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (oldVersion == 15 && newVersion == 16) {
                try {
                    TableUtils.createTable(connectionSource, LocationStructure.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if (oldVersion == 16 && newVersion == 17) {
                try {
                    TableUtils.createTable(connectionSource, CustomerV2DTO.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (oldVersion == 17 && newVersion == 18) {
                try {
                    String sql = "ALTER TABLE " + DatabaseTableConfig.extractTableName(FormItem.class) +
                            " ADD DisableOutletAdd " + DataType.BOOLEAN;
                    sqLiteDatabase.execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else{
                // Reached for any pair that no branch above matches. Each table is dropped and
                // recreated empty, and the stored user details are marked unsynced with the last
                // sync set back to defaultSyncDate, so the next sync starts from an early fixed
                // date.
                for (DBTables table : EnumSet.allOf(DBTables.class)) {
                    TableUtils.dropTable(connectionSource, table.Value, true);
                    TableUtils.createTable(connectionSource, table.Value);
                    PrefClass prefClass = new PrefClass(context);
                    PrefClass.UserDetails details = prefClass.getUserDetails();
                    details.setLastSync(new Date(defaultSyncDate()));
                    details.setSynced(false);
                    prefClass.saveUserDetails(details);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fixed early timestamp in the default time zone. Calendar months are zero-based, so
     * month index 1 is February, and set(year, month, day) leaves the hour, minute and second at
     * their current values, so the result varies with the time of day it is called.
     */
    public static long defaultSyncDate() {
        Calendar c = Calendar.getInstance();
        c.set(1980, 1, 1);
        return c.getTimeInMillis();
    }

    @Override
    public Cursor executeQuery(String query) throws Exception {
        // Starts with the readable handle and asks for a writable one only when that handle is
        // null or closed.
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;

        // Retry while the database cannot be opened for writing
        while (true) {
            try {
                if (database == null || !database.isOpen()) {
                    database = getWritableDatabase();
                }

                cursor = database.rawQuery(query, null);
            } catch (Exception e) {
                // Only this exact message causes a retry, and the loop has no limit or delay. Any
                // other exception is swallowed and the loop exits, so the method then returns
                // null.
                if (e.getMessage() != null && e.getMessage().trim().
                        equalsIgnoreCase("Getting a writable database from SQLiteOpenHelper failed")) {
                    e.printStackTrace();
                    continue;
                }
            }
            Log.d("DatabaseUtils", "executeQuery... Got a cursor");
            break;
        }

        return cursor;
    }

    @Override
    public <T> boolean save(T record, Class<T> tClass) throws Exception {
        boolean saved = false;
        Log.d("Datamanager", "save: " + tClass.getCanonicalName());
        // createOrUpdate inserts when no row has the record's id and updates otherwise. The result
        // is true when either happened, so it is false only when neither a create nor an update is
        // reported.
        Dao.CreateOrUpdateStatus storeStatus = getDao(tClass).createOrUpdate(record);
        if (storeStatus.isCreated()) {
            saved = true;
        } else if (storeStatus.isUpdated()) {
            saved = true;
        }
        return saved;
    }

    @Override
    public <T> T getById(UUID id, Class<T> tClass) throws Exception {
        // Returns null when no row has this id.
        return this.getEntityDao(tClass).queryForId(id);
    }

    @Override
    public <T> boolean deleteById(UUID id, Class<T> tClass) throws Exception {
        Dao<T, UUID> dao = getEntityDao(tClass);
        // Reports true only when at least one row was removed, so a missing id gives false rather
        // than an error.
        return dao.deleteById(id) > 0;
    }

    @Override
    public <T> Dao<T, UUID> getEntityDao(Class<T> tClass) throws Exception {
        // The key type is fixed to UUID, so every entity class passed here must use a UUID id
        // field.
        return getDao(tClass);
    }

    @Override
    public List<Pair<UUID, String>> getListingItem(String query) throws Exception {
        List<Pair<UUID, String>> listingItems = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();
        // The query must select the id as text in column 0 and a display name in column 1. Any id
        // that UUID.fromString cannot parse throws, and the exception propagates to the caller.
        Cursor cursor = getCursor(database, query);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                UUID id = UUID.fromString(cursor.getString(0));
                String name = cursor.getString(1);

                Pair<UUID, String> data = new Pair<>(id, name);
                listingItems.add(data);

                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return listingItems;
    }

    @Override
    public void deleteAll() {
        for (DBTables table : EnumSet.allOf(DBTables.class)) {
            try {
                // Drops with errors ignored and recreates each table. A failure on one table is
                // logged and the loop moves on, so the remaining tables are still reset.
                TableUtils.dropTable(getConnectionSource(), table.Value, true);
                TableUtils.createTable(getConnectionSource(), table.Value);

                Log.d("DatabaseUtils", "deleteAll tables: " + table.Value.getCanonicalName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<SummaryItem> getSummary(UUID formResultId) throws Exception {
        List<SummaryItem> summaryItems = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();
        // Joins each form item to its answer row for one form result. The result id is spliced
        // into the SQL text as a quoted string, and the cursor is read by position: 0 Label, 1
        // Order, 2 ItemAnswer, 3 Image, 4 AnswerType.
        String query = "Select fi.Label, fi.'Order', " +
                "fri.ItemAnswer, fri.Image, fri.AnswerType " +
                "FROM FormItem fi, FormResultItem fri " +
                "Where fri.DformResultE_id = '" + formResultId +
                "' and fi.id = fri.FormItemId";
        Cursor cursor = getCursor(database, query);

        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String label = cursor.getString(0);
                String itemAnswer = cursor.getString(2);
                // Any non-zero stored value counts as an image answer.
                boolean isImage = cursor.getInt(3) > 0;
                int order = cursor.getInt(1);
                String type = cursor.getString(4);

                Log.d("DatabaseUtils", "getSummary itemAnswer: " + itemAnswer);

                SummaryItem summaryItem = new SummaryItem(label, itemAnswer, isImage, order, type);
                summaryItems.add(summaryItem);

                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return summaryItems;

    }

    @Override
    public List<Pair<String, String>> getPair(String query) throws Exception {
        SQLiteDatabase database = this.getReadableDatabase();
        List<Pair<String, String>> listingItems = new ArrayList<>();

        Cursor cursor = getCursor(database, query);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Reads only the first two columns, as strings, and ignores any further columns.
                listingItems.add(new Pair<>(cursor.getString(0), cursor.getString(1)));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return listingItems;
    }

    /**
     * Synchronized on this helper, so cursor creation through getCursor runs one call at a time.
     * Reassigning database affects only this local reference, and the method returns null when a
     * non-retried exception occurs.
     */
    private synchronized Cursor getCursor(SQLiteDatabase database, String query) {
        Cursor cursor = null;
        // Retry while the database cannot be opened for writing
        while (true) {
            try {
                if (database == null || !database.isOpen()) {
                    database = getWritableDatabase();
                }

                cursor = database.rawQuery(query, null);
            } catch (Exception e) {
                if (e.getMessage() != null && e.getMessage().trim().
                        equalsIgnoreCase("Getting a writable database from SQLiteOpenHelper failed")) {
                    continue;
                }
            }
            break;
        }

        return cursor;
    }

    @Override
    public List<SummaryItemNew> getEditableSummary(UUID formResultId) throws Exception {
        List<SummaryItemNew> summaryItems = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();
        // Extends the getSummary query with ids and validation settings. Columns 5 and 7 must hold
        // UUID text for the form item and the result item; otherwise UUID.fromString throws for
        // that row.
        String query = "Select fi.Label, fi.'Order', " +
                "fri.ItemAnswer, fri.Image, fri.AnswerType, fi.Id, fi.FormItemType, fri.Id, fi.KeyBoardType, fi.ValidationRegex, fi.ValidationText FROM FormItem fi, FormResultItem fri " +
                "Where fri.DformResultE_id = '" + formResultId +
                "' and fi.id = fri.FormItemId";
        Cursor cursor = getCursor(database, query);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String label = cursor.getString(0);
                String itemAnswer = cursor.getString(2);
                boolean isImage = cursor.getInt(3) > 0;
                int order = cursor.getInt(1);
                String type = cursor.getString(4);
                UUID formItemId = UUID.fromString(cursor.getString(5));
                int formItemType = cursor.getInt(6);
                UUID resultItemId = UUID.fromString(cursor.getString(7));
                int keyboardType = cursor.getInt(8);
                String regex = cursor.getString(9);
                String regexValidationText = cursor.getString(10);
                Log.d("DatabaseUtils", "getSummary itemAnswer: " + itemAnswer);

                SummaryItemNew summaryItem = new SummaryItemNew(label, itemAnswer, isImage,
                        order, type, formItemId, formItemType, resultItemId, keyboardType,regex,regexValidationText);
                summaryItems.add(summaryItem);

                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return summaryItems;
    }
}
