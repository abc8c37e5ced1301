/*
 * Keeps end-of-day records and end-day reasons. It saves records, lists the ones not yet sent, and
 * tells whether an end of day was recorded for the current date. Reasons are the
 * StartStopReasonList rows whose ReasonType equals the EndDay value.
 */
package com.zenvotor.e_dataform.repository;

import com.zenvotor.e_dataform.dto.EndDayDto;
import com.zenvotor.e_dataform.dto.StartStopReasonList;
import com.zenvotor.e_dataform.enums.ReasonType;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EndDayRepo {
    IDatabaseUtils databaseUtils;
    public EndDayRepo(IDatabaseUtils databaseUtils) {
        this.databaseUtils = databaseUtils;
    }

    public boolean saveUpdate(EndDayDto dto) throws Exception{
        databaseUtils.save(dto,EndDayDto.class);
        return true;
    }

    public List<EndDayDto> getUnsent() throws Exception{
        Map<String, Object> objectMap = new HashMap<>();
        // Matches rows whose column named sent is false, so this key must equal the stored column
        // name.
        objectMap.put("sent", false);
        return databaseUtils.getEntityDao(EndDayDto.class).queryForFieldValues(objectMap);
    }
    /**
     * Loads every record and returns true at the first one dated today by the device clock. A null
     * EndDateTime throws, and that exception is printed and ends the scan with false.
     */
    public boolean doneToday(){
        try {
            List<EndDayDto> endDayDtos = databaseUtils.getEntityDao(EndDayDto.class).queryForAll();
            Date today = new Date();
            for (EndDayDto e: endDayDtos) {
                // same calendar day, not just the same day of the month
                if (e.EndDateTime.getDate() == today.getDate()
                        && e.EndDateTime.getMonth() == today.getMonth()
                        && e.EndDateTime.getYear() == today.getYear())
                    return true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

       return false;
    }
    public List<StartStopReasonList> getEndReason() throws Exception{
        Map<String, Object> objectMap = new HashMap<>();
        // Filters the ReasonType column by the enum's stored value, so end-day and start-day
        // reasons are read from the same table.
        objectMap.put("ReasonType", ReasonType.EndDay.value);
        return databaseUtils.getEntityDao(StartStopReasonList.class).queryForFieldValues(objectMap);
    }
}
