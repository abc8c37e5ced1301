/*
 * Ties each table constant to the entity class ORMLite maps, so code can name a table by constant
 * and reach its class through Value. The constructor's type parameter only requires a Class
 * argument. That type is not kept, so Value is a raw Class. Declaration order fixes both each
 * constant's ordinal and the order values() returns.
 */
package com.zenvotor.e_dataform.enums;

import com.zenvotor.e_dataform.FormDataSetTypeDTO;
import com.zenvotor.e_dataform.dto.CategoryDTO;
import com.zenvotor.e_dataform.dto.CustomerDTO;
import com.zenvotor.e_dataform.dto.CustomerTypeDTO;
import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.zenvotor.e_dataform.dto.EndDayDto;
import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.FormDataSetDTO;
import com.zenvotor.e_dataform.dto.FormItem;
import com.zenvotor.e_dataform.dto.FormItemAnswer;
import com.zenvotor.e_dataform.dto.FormItemRespondentType;
import com.zenvotor.e_dataform.dto.FormRespondentType;
import com.zenvotor.e_dataform.dto.LocationStructure;
import com.zenvotor.e_dataform.dto.LocationTown;
import com.zenvotor.e_dataform.dto.SecurityQuestion;
import com.zenvotor.e_dataform.dto.StartDayDto;
import com.zenvotor.e_dataform.dto.StartStopReasonList;
import com.zenvotor.e_dataform.dto.UserDTO;
import com.zenvotor.e_dataform.dto.callcycle.CallCycle;
import com.zenvotor.e_dataform.dto.callcycle.CallCycleV2;
import com.zenvotor.e_dataform.dto.resultsdto.FormResult;
import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.dto.resultsdto.ImagePath;
import com.zenvotor.e_dataform.dto.resultsdto.LogDto;

public enum DBTables {
    FORM(Form.class),
    FORM_ITEM(FormItem.class),
    FORM_ITEM_ANSWER(FormItemAnswer.class),
    FORM_ITEM_RESPONDENT_TYPE(FormItemRespondentType.class),
    FORM_RESPONDENT_TYPE(FormRespondentType.class),
    LOCATION_TOWN(LocationTown.class),
    SECURITY_QUESTION(SecurityQuestion.class),
    USER_DTO(UserDTO.class),
    /**
     * values() yields FORM_RESULT before FORM_RESULT_ITEM, whose rows hold a foreign key to it.
     */
    FORM_RESULT(FormResult.class),
    /**
     * FormResultItem is generic, so its raw class is stored and any type argument is lost.
     */
    FORM_RESULT_ITEM(FormResultItem.class),
    IMAGE_PATH(ImagePath.class),
    FORM_DATA_SET_TYPE(FormDataSetTypeDTO.class),
    FORM_DATA_SET(FormDataSetDTO.class),
    LOG_DATA(LogDto.class),
    CUSTOMER(CustomerDTO.class),
    CUSTOMER_TYPE(CustomerTypeDTO.class),
    CATEGORY(CategoryDTO.class),
    CALLCYCLE(CallCycle.class),
    CALLCYCLEV2(CallCycleV2.class),
    STARTDAY(StartDayDto.class),
    ENDDAY(EndDayDto.class),
    STARTSTOPREASON(StartStopReasonList.class),
    LOCATION_STRUCTURE(LocationStructure.class),
    CUSTOMERV20(CustomerV2DTO.class)
    ;

    /**
     * Raw and public final, so callers must cast to work with a specific type. For example,
     * DBTables.LOG_DATA.Value is LogDto.class.
     */
    public final Class Value;
    <T> DBTables(Class<T> value) {
        this.Value = value;
    }


}
