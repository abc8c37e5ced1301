/*
 * Looks up, lists and saves user records through the UserDTO DAO. Both lookups build a map from
 * column names to required values and take the first row that matches all of them. A lookup
 * failure or an empty result becomes null instead of an exception.
 */
package com.zenvotor.e_dataform.repository.repos.impl;

import android.util.Log;

import com.zenvotor.e_dataform.dto.UserDTO;
import com.zenvotor.e_dataform.repository.RepositoryBase;
import com.zenvotor.e_dataform.repository.repos.IUserDToRepo;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDToRepo extends RepositoryBase<UserDTO> implements IUserDToRepo {

    public UserDToRepo(IDatabaseUtils _databaseUtils) {
        super(_databaseUtils, UserDTO.class, "UserDTO");
    }

    @Override
    public UserDTO getByUserNamePassword(String username, String password) throws Exception {
        Log.d("UserDToRepo", "userName: " + username);
        UserDTO userDTO;
        // A row matches only when both its Username and Password columns equal the given values.
        Map<String, Object> fieldValues = new HashMap<>();
        fieldValues.put("Username", username);
        fieldValues.put("Password", password);

        try {
            // get(0) on an empty result throws, and the catch turns that, or any query error, into
            // null. When several rows match, the first one returned is used.
            userDTO = databaseUtils.getEntityDao(UserDTO.class).queryForFieldValues(fieldValues).get(0);
        }catch (Exception ex){
            ex.printStackTrace();
            userDTO = null;
        }

        return userDTO;
    }

    @Override
    public List<UserDTO> getAllUsers() throws Exception {
        return databaseUtils.getEntityDao(UserDTO.class).queryForAll();
    }

    @Override
    public UserDTO getByUserName(String username) {
        Log.d("UserDToRepo", "getByUserName userName: " + username);
        UserDTO userDTO;
        Map<String, Object> fieldValues = new HashMap<>();
        fieldValues.put("Username", username);

        try {
            // Same lookup as above, keyed on Username alone; no match or an error yields null.
            userDTO = databaseUtils.getEntityDao(UserDTO.class).queryForFieldValues(fieldValues).get(0);
        }catch (Exception ex){
            ex.printStackTrace();
            userDTO = null;
        }
        return userDTO;
    }

    @Override
    public boolean save(UserDTO userDTO) throws Exception {
        return databaseUtils.save(userDTO, DataClass);
    }
}
