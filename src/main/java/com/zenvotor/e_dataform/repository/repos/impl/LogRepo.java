/*
 * Keeps log entries through the LogDto DAO. It saves them, returns the most recent ones, and
 * purges those older than a given number of days.
 */
package com.zenvotor.e_dataform.repository.repos.impl;

import android.util.Log;

import com.zenvotor.e_dataform.dto.resultsdto.LogDto;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.repos.ILogRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogRepo extends RepositoryBase<LogDto> implements ILogRepo {
    public LogRepo(IDatabaseUtils _databaseUtils) {
        super(_databaseUtils, LogDto.class, "LogRepo");
    }

    @Override
    public List<LogDto> getOrderByDate(long limit) throws Exception {
        Log.d("LogRepo", "getOrderByDate");
           // Sorting by logDate descending puts the newest entries first, and at most limit rows
           // are returned.
           return databaseUtils.getEntityDao(LogDto.class).queryBuilder()
                   .orderBy("logDate", false)
                   .limit(limit)
                   .query();
    }

    @Override
    public void deleteDaysOld(int prevDays) throws Exception {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy");
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -prevDays);
        // Formatting to day-month-year and parsing back drops the time of day, so the cutoff is
        // midnight at the start of the day prevDays ago. Example: prevDays 7 gives midnight seven
        // days back, and le deletes entries up to and including that instant.
        Date cutoff = dateFormat.parse(dateFormat.format(cal.getTime()));

        DeleteBuilder deleteBuilder = databaseUtils.getEntityDao(LogDto.class).deleteBuilder();

        deleteBuilder.where().le("logDate", cutoff).prepare();

        // delete runs with the where clause held by the builder.
        deleteBuilder.delete();
    }

    @Override
    public boolean save(LogDto dto) throws Exception {
        return databaseUtils.save(dto, DataClass);
    }
}
