/*
 * Keeps start-of-day records and the start-day reason list. It saves records, lists the ones not
 * yet sent, checks whether the day was started on the device's current date, and saves reasons one
 * by one.
 */
package com.zenvotor.e_dataform.repository;

import com.zenvotor.e_dataform.dto.StartDayDto;
import com.zenvotor.e_dataform.dto.StartStopReasonList;
import com.zenvotor.e_dataform.enums.ReasonType;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartDayRepo {
    IDatabaseUtils databaseUtils;
    public StartDayRepo(IDatabaseUtils databaseUtils) {
        this.databaseUtils = databaseUtils;
    }

    /**
     * Returns true once the save call returns, and does not pass on that call's own result.
     */
    public boolean saveUpdate(StartDayDto dto) throws Exception{
        databaseUtils.save(dto,StartDayDto.class);
        return true;
    }
    public List<StartDayDto> getUnsent() throws Exception{
        Map<String, Object> objectMap = new HashMap<>();
        // The key is the column name, and rows match when that column is false.
        objectMap.put("sent", false);
        return databaseUtils.getEntityDao(StartDayDto.class).queryForFieldValues(objectMap);
    }
    /**
     * For example, a record from 08:00 today matches, but one from the same day of the month last
     * month does not. Exceptions, such as one from a null StartDateTime, are printed and give
     * false.
     */
    public boolean doneToday(){
        try {
            List<StartDayDto> startDayDtos = databaseUtils.getEntityDao(StartDayDto.class).queryForAll();
            Date today = new Date();
            for (StartDayDto e: startDayDtos) {
                // same calendar day, not just the same day of the month
                if (e.StartDateTime.getDate() == today.getDate()
                        && e.StartDateTime.getMonth() == today.getMonth()
                        && e.StartDateTime.getYear() == today.getYear())
                    return true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

       return false;
    }
    public List<StartStopReasonList> getStartReason() throws Exception{
        Map<String, Object> objectMap = new HashMap<>();
        // The StartDay value picks start reasons out of the table that also holds end-day reasons.
        objectMap.put("ReasonType", ReasonType.StartDay.value);
        return databaseUtils.getEntityDao(StartStopReasonList.class).queryForFieldValues(objectMap);
    }
    /**
     * Saves the reasons in list order, one save call each. If one save throws, the loop stops and
     * the later reasons are not saved, and an empty list saves nothing.
     */
    public void saveStartStop(List<StartStopReasonList> reasonList) throws Exception{
        for (StartStopReasonList s: reasonList) {
            databaseUtils.save(s,StartStopReasonList.class);
        }
    }
}
