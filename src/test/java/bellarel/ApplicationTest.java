package bellarel;

import static org.junit.Assert.assertEquals;

import bellarel.ejb3.entity.CustomerEntity;
import bellarel.ejb3.entity.EmployeeEntity;
import bellarel.ejb3.entity.WorkOrderEntity;
import bellarel.ejb3.session.StorageFeeAssessmentTest;
import itd.th.vo.ThRealClassPool;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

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

	/** The self-check asserts the ratio of its order's storage job itself. */
	@Test
	public void theStorageSelfCheckPassesOnTheSeedData() throws Exception
	{
		Application.seed();
		// the check's job ends an hour after its start, which must fall on the same day
		TimeZone mZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
		int mOrders = service.findAll(ThRealClassPool.get(WorkOrderEntity.class, false)).size();
		try {
			bean("StorageFeeAssessmentTestEjb", StorageFeeAssessmentTest.class).run();
		} finally {
			TimeZone.setDefault(mZone);
		}
		// its test data is gone
		assertEquals(mOrders, service.findAll(ThRealClassPool.get(WorkOrderEntity.class, false)).size());
		assertEquals(0, service.findAll(ThRealClassPool.get(CustomerEntity.class, false), "name = '--- TEST CUSTOMER --'").size());
	}
}
