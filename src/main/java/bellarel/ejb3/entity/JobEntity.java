/*
 * Rows of the jobs table: name, alias, jobTypeId and outPrice, where jobTypeId and outPrice have
 * FLD_ constants.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "jobs")
public class JobEntity extends ThEjb3Entity
{
	public static final dtUniversalField<Integer> FLD_JOB_TYPE_ID = new dtUniversalField<>("jobTypeId", Integer.class);
	public static final dtUniversalField<Double> FLD_OUT_PRICE = new dtUniversalField<>("outPrice", Double.class);

	public String name;
	public String alias;
	public Integer jobTypeId;
	/**
	 * A Double price that may be null.
	 */
	public Double outPrice;
}
