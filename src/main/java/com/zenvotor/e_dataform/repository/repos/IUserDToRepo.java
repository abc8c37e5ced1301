/*
 * Declares the UserDTO repository: all users, a lookup by user name and password, and a lookup by
 * user name alone that declares no checked exception.
 */
package com.zenvotor.e_dataform.repository.repos;

import com.zenvotor.e_dataform.dto.UserDTO;
import com.zenvotor.e_dataform.repository.IRepositoryBase;

import java.util.List;

public interface IUserDToRepo extends IRepositoryBase<UserDTO>{
    List<UserDTO> getAllUsers() throws Exception;
    UserDTO getByUserNamePassword(String userName, String password) throws Exception;
    UserDTO getByUserName(String userName);
}
