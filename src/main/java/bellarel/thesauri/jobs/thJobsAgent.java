package bellarel.thesauri.jobs;

import itd.th.vo.ThClass;

import bellarel.ejb3.entity.JobEntity;
import bellarel.thesauri.thBellarelAgent;

/** Jobs with their out prices, the catalogue of orders before version 4000. */
public class thJobsAgent extends thBellarelAgent<ThClass<JobEntity>>
{
}
