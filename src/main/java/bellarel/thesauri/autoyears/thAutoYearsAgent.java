package bellarel.thesauri.autoyears;

import itd.th.vo.ThClass;

import bellarel.ejb3.entity.AutoYearEntity;
import bellarel.thesauri.thBellarelAgent;

/** Model years. */
public class thAutoYearsAgent extends thBellarelAgent<ThClass<AutoYearEntity>>
{
}
