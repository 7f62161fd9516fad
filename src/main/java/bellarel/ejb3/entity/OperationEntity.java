/*
 * Rows of the operations table: a workItemId and a ratioCalculatorId, the latter also reachable by
 * its FLD_ constant.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "operations")
public class OperationEntity extends ThEjb3Entity
{
	public static final dtUniversalField<Integer> FLD_RATIO_CALCULATOR_ID = new dtUniversalField<>("ratioCalculatorId", Integer.class);

	public Integer workItemId;
	public Integer ratioCalculatorId;
}
