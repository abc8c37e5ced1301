/*
 * Hands out one shared repository per interface class. It builds each repository on first request
 * and caches it in a static map for the life of the process. Three interfaces are built directly,
 * and two of those get a dependency fetched through the same cache. Any other interface is built
 * by reflection from its RepositoryEnum entry.
 */
package com.zenvotor.e_dataform.repository;

import com.zenvotor.e_dataform.repository.repos.IFormItemRepo;
import com.zenvotor.e_dataform.repository.repos.IFormItemRespondentTypeRepo;
import com.zenvotor.e_dataform.repository.repos.ISecurityQuestionRepo;
import com.zenvotor.e_dataform.repository.repos.impl.FormItemRepo;
import com.zenvotor.e_dataform.repository.repos.impl.SecurityQuestionRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultItemRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.IFormResultsRepo;
import com.zenvotor.e_dataform.repository.resultsrepo.impl.FormResultsRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;
import java.util.HashMap;

public class Repositoryregistry {
    /**
     * Keyed by the requested interface class. Each value is the built repository, or null if
     * building failed.
     */
    private static HashMap<Class, Object> repos = new HashMap<>();

    /**
     * The IDatabaseUtils passed on the first request for a class is the one its cached repository
     * keeps. Later calls for that class ignore the utils they pass.
     */
    public static  <T> T getRepository(Class<T> cls, IDatabaseUtils utils) {
        Object returnValue = repos.get(cls);
        if(returnValue == null) {
            // A null result is cached too. Because the cache check tests for null, the next
            // request tries to build it again.
            returnValue = getT(cls, utils);
            repos.put(cls, returnValue);
        }

        // This cast is unchecked, and relies on the stored object implementing cls.
        return (T) returnValue;
    }

    private static  <T> T getT(Class<T> cls, IDatabaseUtils utils)  {
        Object returnValue = null;
        // Dependencies are fetched through getRepository, so FormItemRepo and FormResultsRepo
        // share the cached respondent-type and result-item repositories with other callers.
        if (cls.equals(ISecurityQuestionRepo.class))
                returnValue = new SecurityQuestionRepo(utils);
        else if (cls.equals(IFormItemRepo.class))
            returnValue = new FormItemRepo(utils, getRepository(IFormItemRespondentTypeRepo.class, utils));
        else if (cls.equals(IFormResultsRepo.class))
            returnValue = new FormResultsRepo(utils, getRepository(IFormResultItemRepo.class, utils));
        else {
            // other repositories are built reflectively through their (IDatabaseUtils) constructor
            EnumSet<RepositoryEnum> rEnums = EnumSet.allOf(RepositoryEnum.class);
            for (RepositoryEnum re : rEnums)
                if (re.IRepo.equals(cls))
                    try {
                        // Reflection errors are printed and leave returnValue null. An exception
                        // thrown inside the constructor arrives wrapped in an
                        // InvocationTargetException.
                        Constructor constructor = re.RealRepo.getDeclaredConstructor(IDatabaseUtils.class);
                        returnValue = constructor.newInstance(utils);

                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
            }
        // Null if no branch and no enum entry matched cls.
        return (T) returnValue;
        }


}
