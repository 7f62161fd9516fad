package bellarel.thesauri.employees;

import itd.th.vo.ThClass;

import bellarel.ejb3.entity.EmployeeEntity;
import bellarel.thesauri.thBellarelAgent;

/** Employees. */
public class thEmployeesAgent extends thBellarelAgent<ThClass<EmployeeEntity>>
{
}
