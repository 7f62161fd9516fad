package bellarel.thesauri.automodels;

import itd.th.vo.ThClass;

import bellarel.ejb3.entity.AutoModelEntity;
import bellarel.thesauri.thBellarelAgent;

/** Auto models. */
public class thAutoModelsAgent extends thBellarelAgent<ThClass<AutoModelEntity>>
{
}
