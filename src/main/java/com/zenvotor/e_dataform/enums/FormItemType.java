/*
 * Form item kinds, each with a code equal to its ordinal plus one.
 */
package com.zenvotor.e_dataform.enums;

public enum FormItemType {
    Text(1),
    DropdownList(2),
    MultiChoice (3),
    Date (4),
    Image (5),
    DatasetSingleChoice(6),
    DatasetMultiChoice(7),
    DatasetMultiChoicePlusTextBox(8),
    TextList(9),
    Customer(10),
    LocationPin(11),
    ReferenceNumber(12),
    Location(13);

    /**
     * For example, Image has ordinal 4 and value 5. The field is public and not final.
     */
    public int value;

    FormItemType(int value) {
        this.value = value;
    }
}
