/*
 * Log entry persisted by ORMLite as a message and its date. The no-argument constructor lets
 * ORMLite build rows, and the other passes the id to BaseDTO.
 */
package com.zenvotor.e_dataform.dto.resultsdto;

import com.zenvotor.e_dataform.dto.BaseDTO;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.UUID;

@DatabaseTable
public class LogDto extends BaseDTO{

    @DatabaseField
    private String message;

    @DatabaseField
    private Date logDate;

    public LogDto(){}

    public LogDto(UUID id, String msg, Date date) {
        super(id);
        message = msg;
        logDate = date;
    }

    public String getMessage() {
        return message;
    }

    public Date getLogDate() {
        return logDate;
    }
}
