package bellarel.thesauri.automarks;

import itd.th.vo.ThClass;

import bellarel.ejb3.entity.AutomarkEntity;
import bellarel.thesauri.thBellarelAgent;

/** Auto marks. */
public class thAutomarksAgent extends thBellarelAgent<ThClass<AutomarkEntity>>
{
}
