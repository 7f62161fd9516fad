/*
 * Rows of the ratioparameters table: ratioCalculatorId, alias, parameterTypeId and parameterId;
 * only parameterId has a FLD_ constant, so the others are read directly.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "ratioparameters")
public class RatioParameterEntity extends ThEjb3Entity
{
	public static final dtUniversalField<Integer> FLD_PARAMETER_ID = new dtUniversalField<>("parameterId", Integer.class);

	public Integer ratioCalculatorId;
	public String alias;
	public Integer parameterTypeId;
	public Integer parameterId;
}
