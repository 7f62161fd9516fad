/*
 * Rows of the worderjobs table: one job line of a work order with its quantity, price, discounts,
 * finished value, ratio, employee and times; every field has a FLD_ constant whose string matches
 * it.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "worderjobs")
public class WOrderJobEntity extends ThEjb3Entity
{
	public static final dtUniversalField<Integer> FLD_WORDER_ID = new dtUniversalField<>("worderId", Integer.class);
	public static final dtUniversalField<Integer> FLD_JOB_ID = new dtUniversalField<>("jobId", Integer.class);
	public static final dtUniversalField<Integer> FLD_QUANTITY = new dtUniversalField<>("quantity", Integer.class);
	public static final dtUniversalField<Double> FLD_JOB_PRICE = new dtUniversalField<>("jobPrice", Double.class);
	public static final dtUniversalField<Double> FLD_DISCOUNT_PERCENT = new dtUniversalField<>("discountPercent", Double.class);
	public static final dtUniversalField<Double> FLD_DISCOUNT_SUM = new dtUniversalField<>("discountSum", Double.class);
	public static final dtUniversalField<Integer> FLD_FINISHED = new dtUniversalField<>("finished", Integer.class);
	public static final dtUniversalField<Double> FLD_RATIO = new dtUniversalField<>("ratio", Double.class);
	public static final dtUniversalField<Integer> FLD_EMPLOYEE_ID = new dtUniversalField<>("employeeId", Integer.class);
	public static final dtUniversalField<Date> FLD_BEGIN_TIME = new dtUniversalField<>("beginTime", Date.class);
	public static final dtUniversalField<Date> FLD_END_TIME = new dtUniversalField<>("endTime", Date.class);

	/**
	 * All fields are boxed, so any may be null; readers must check before unboxing, for example
	 * quantity or finished.
	 */
	public Integer worderId;
	public Integer jobId;
	public Integer quantity;
	/**
	 * Price, discount percent, discount sum and ratio are Doubles; nothing in this class ties them
	 * together or rounds them.
	 */
	public Double jobPrice;
	public Double discountPercent;
	public Double discountSum;
	public Integer finished;
	public Double ratio;
	public Integer employeeId;
	/**
	 * beginTime and endTime are java.util.Date; nothing here orders them.
	 */
	public Date beginTime;
	public Date endTime;
}
