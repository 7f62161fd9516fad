/*
 * Rows of the detailparamvalues table: a named Double value under a detailParamId.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "detailparamvalues")
public class DetailParamValueEntity extends ThEjb3Entity
{
	public static final dtUniversalField<Integer> FLD_DETAIL_PARAM_ID = new dtUniversalField<>("detailParamId", Integer.class);
	public static final dtUniversalField<Double> FLD_VALUE = new dtUniversalField<>("value", Double.class);

	/**
	 * detailParamId and value have FLD_ constants; name does not, so it is read directly.
	 */
	public Integer detailParamId;
	public String name;
	public Double value;
}
