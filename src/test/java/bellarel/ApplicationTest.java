package bellarel;

import static org.junit.Assert.assertEquals;

import bellarel.ejb3.entity.EmployeeEntity;
import bellarel.ejb3.entity.WorkOrderEntity;
import itd.th.vo.ThRealClassPool;

import org.junit.Test;

public class ApplicationTest extends ServerTestBase
{
	@Test
	public void anEmptyDatabaseGetsTheSeedDataAndTheUser() throws Exception
	{
		Application.seed();
		assertEquals(1, service.findAll(ThRealClassPool.get(WorkOrderEntity.class, false), "actDate IS NOT NULL").size());
		assertEquals(1, Application.getUser().getProp(EmployeeEntity.FLD_ROLE_ID));
		assertEquals(20.0, Application.getVAT(), 0);
	}
}
