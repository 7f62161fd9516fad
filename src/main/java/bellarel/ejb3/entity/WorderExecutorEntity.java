/*
 * A persisted row of the worderexecutors table that ties an employee to a work order job, with
 * begin and end times. The static descriptors name each column by property name and type, so the
 * framework's generic property access can read them.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "worderexecutors")
public class WorderExecutorEntity extends ThEjb3Entity
{
	public static final dtUniversalField<Integer> FLD_WORDER_JOB_ID = new dtUniversalField<>("worderJobId", Integer.class);
	public static final dtUniversalField<Integer> FLD_EMPLOYEE_ID = new dtUniversalField<>("employeeId", Integer.class);
	/**
	 * Nothing in this class requires endTime to follow beginTime; both are plain nullable dates.
	 */
	public static final dtUniversalField<Date> FLD_BEGIN_TIME = new dtUniversalField<>("beginTime", Date.class);
	public static final dtUniversalField<Date> FLD_END_TIME = new dtUniversalField<>("endTime", Date.class);

	public Integer worderJobId;
	public Integer employeeId;
	public Date beginTime;
	public Date endTime;
}
