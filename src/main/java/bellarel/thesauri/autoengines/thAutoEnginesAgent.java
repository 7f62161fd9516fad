package bellarel.thesauri.autoengines;

import itd.th.vo.ThClass;

import bellarel.ejb3.entity.AutoEngineEntity;
import bellarel.thesauri.thBellarelAgent;

/** Auto engines. */
public class thAutoEnginesAgent extends thBellarelAgent<ThClass<AutoEngineEntity>>
{
}
