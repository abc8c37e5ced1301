/*
 * Declares the LogDto repository, which adds a date-ordered fetch with a row limit and a delete of
 * entries a given number of days old.
 */
package com.zenvotor.e_dataform.repository.repos;

import com.zenvotor.e_dataform.dto.resultsdto.LogDto;
import com.zenvotor.e_dataform.repository.IRepositoryBase;

import java.util.List;

public interface ILogRepo extends IRepositoryBase<LogDto>{
    List<LogDto> getOrderByDate(long limit) throws Exception;
    void deleteDaysOld(int days) throws Exception;
}
