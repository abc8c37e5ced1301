/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenvotor.e_dataform.repository.repos;

public class BaseRepo {
}
