/*
 * Answer that records a selected customer as its id, a name and a full CustomerV2DTO, tagged with
 * FormItemType.Customer and given a fresh random answer id.
 */
package com.zenvotor.e_dataform.dto.answers;

import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.zenvotor.e_dataform.enums.FormItemType;
import com.google.gson.annotations.Expose;

import java.util.UUID;

public class CustomerAnswerDTO extends AnswerBase {

    public CustomerAnswerDTO(UUID customerId, String name, CustomerV2DTO customer)
    {
        // Every instance gets a new random id, so two answers built from the same customer still
        // have different ids.
        super(UUID.randomUUID());
        CustomerId = customerId;
        Name = name;
        Customer = customer;
    }

    @Expose
    private UUID CustomerId;

    @Expose
    private String Name;

    @Expose
    private CustomerV2DTO Customer;

    public UUID getCustomerId() {
        return CustomerId;
    }

    public String getName() {
        return Name;
    }

    @Override
    public void setAnswerTypeRef() {
        // This is called from the AnswerBase constructor before CustomerId, Name and Customer are
        // assigned, and it reads none of them.
        AnswerTypeRef = FormItemType.Customer.name();
    }

    public CustomerV2DTO getCustomer(){
        return this.Customer;
    }

}
