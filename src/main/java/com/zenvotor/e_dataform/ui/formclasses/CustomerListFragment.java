package com.zenvotor.e_dataform.ui.formclasses;

/**
 * Declares no members and extends only Object.
 */
public class CustomerListFragment {
}
