/*
 * Public mutable pair of a UUID and a display string Value.
 */
package com.zenvotor.e_dataform.ui.utils;

import java.util.UUID;

public class ListDataHolder {
    public String Value;
    public UUID _id;

    public ListDataHolder(UUID id, String value) {
        Value = value;
        _id = id;
    }
}
