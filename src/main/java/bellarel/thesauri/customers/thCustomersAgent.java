package bellarel.thesauri.customers;

import itd.th.vo.ThClass;

import bellarel.ejb3.entity.CustomerEntity;
import bellarel.thesauri.thBellarelAgent;

/** Customers. */
public class thCustomersAgent extends thBellarelAgent<ThClass<CustomerEntity>>
{
}
