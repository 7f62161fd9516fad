package bellarel.thesauri.details;

import itd.th.vo.ThClass;

import bellarel.ejb3.entity.DetailEntity;
import bellarel.thesauri.thBellarelAgent;

/** Details, the units that orders repair. */
public class thDetailsAgent extends thBellarelAgent<ThClass<DetailEntity>>
{
}
