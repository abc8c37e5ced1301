/*
 * Pairs each repository interface with the class that implements it, so the registry can build
 * repositories it has no explicit case for. The registry walks all entries in declaration order
 * and picks those whose interface matches the requested class. For each match it calls the
 * implementation's constructor that takes a single IDatabaseUtils. A new repository with that
 * constructor needs only a new entry here.
 */
package com.zenvotor.e_dataform.repository;

import com.zenvotor.e_dataform.dto.resultsdto.FormResultItem;
import com.zenvotor.e_dataform.repository.repos.ICategoryRepo;
import com.zenvotor.e_dataform.repository.repos.ICustomerRepo;
import com.zenvotor.e_dataform.repository.repos.ICustomerTypeRepo;
import com.zenvotor.e_dataform.repository.repos.IFormDataSetDTORepo;
import com.zenvotor.e_dataform.repository.repos.IFormDataSetTypeDTORepo;
import com.zenvotor.e_dataform.repository.repos.IFormItemAnswerRepo;
import com.zenvotor.e_dataform.repository.repos.IFormItemRepo;
import com.zenvotor.e_dataform.repository.repos.IFormItemRespondentTypeRepo;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.repository.repos.IFormRespondentTypeRepo;
import com.zenvotor.e_dataform.repository.repos.ILocationTownRepo;
import com.zenvotor.e_dataform.repository.repos.ILogRepo;
import com.zenvotor.e_dataform.repository.repos.ISecurityQuestionRepo;
import com.zenvotor.e_dataform.repository.repos.IUserDToRepo;
import com.zenvotor.e_dataform.repository.repos.impl.CategoryRepo;
import com.zenvotor.e_dataform.repository.repos.impl.CustomerRepo;
import com.zenvotor.e_dataform.repository.repos.impl.CustomerTypeRepo;
import com.zenvotor.e_dataform.repository.repos.impl.FormDataSetDTORepo;
import com.zenvotor.e_dataform.repository.repos.impl.FormDataSetTypeDTORepo;
import com.zenvotor.e_dataform.repository.repos.impl.FormItemAnswerRepo;
import com.zenvotor.e_dataform.repository.repos.impl.FormItemRepo;
import com.zenvotor.e_dataform.repository.repos.impl.FormItemRespondentTypeRepo;
import com.zenvotor.e_dataform.repository.repos.impl.FormRepo;
import com.zenvotor.e_dataform.repository.repos.impl.FormRespondentTypeRepo;
import com.zenvotor.e_dataform.repository.repos.impl.LocationTownRepo;
import com.zenvotor.e_dataform.repository.repos.impl.LogRepo;
import com.zenvotor.e_dataform.repository.repos.impl.SecurityQuestionRepo;
import com.zenvotor.e_dataform.repository.repos.impl.UserDToRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultItemRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultsRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IImagePathRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.impl.FormResultItemRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.impl.ImagePathRepo;

public enum RepositoryEnum{
    /**
     * Every implementation reached through this table needs a declared constructor that takes
     * exactly one IDatabaseUtils. A repository that also needs another repository must be built
     * explicitly by the registry instead, as FormItemRepo is.
     */
    USER_DTO(IUserDToRepo.class, UserDToRepo.class),
    SECURITY_QUESTION(ISecurityQuestionRepo.class, SecurityQuestionRepo.class),
    LOCATION_TOWN(ILocationTownRepo.class, LocationTownRepo.class),
    FORM_RESPONDENT(IFormRespondentTypeRepo.class, FormRespondentTypeRepo.class),
    FORM_ITEM_RESPONDENT(IFormItemRespondentTypeRepo.class, FormItemRespondentTypeRepo.class),
    FORM_ITEM(IFormItemRepo.class, FormItemRepo.class),
    FORM_ITEM_ANSWERS(IFormItemAnswerRepo.class, FormItemAnswerRepo.class),
    FORM(IFormRepo.class, FormRepo.class),
    RESULT(IFormResultsRepo.class, FormResultItem.class),
    RESULT_ITEM(IFormResultItemRepo.class, FormResultItemRepo.class),
    IMAGE(IImagePathRepo.class, ImagePathRepo.class),
    FORM_DATA_SET_TYPE(IFormDataSetTypeDTORepo.class, FormDataSetTypeDTORepo.class),
    FORM_DATA_SET_DTO(IFormDataSetDTORepo.class, FormDataSetDTORepo.class),
    LOG_REPO(ILogRepo.class, LogRepo.class),
    CUSTOMER_REPO(ICustomerRepo.class, CustomerRepo.class),
    CUSTOMER_TYPE_REPO(ICustomerTypeRepo.class, CustomerTypeRepo.class),
    /**
     * The registry's loop does not stop at the first match, so if two entries named the same
     * interface, the class of the later entry is the one that ends up returned.
     */
    CATEGORY_REPO(ICategoryRepo.class, CategoryRepo.class);

    /**
     * This is the key the registry compares with the requested class. It is a raw Class, so no
     * type check ties it to RealRepo.
     */
    public final Class IRepo;
    /**
     * This class is built by reflection. If it lacks the expected constructor, the registry prints
     * the error and the result is null.
     */
    public final Class RealRepo;

    /**
     * Both classes are fixed for each constant when the enum loads.
     */
    private RepositoryEnum(Class irepo, Class realRepo){
        this.IRepo = irepo;
        this.RealRepo = realRepo;
    }
}
