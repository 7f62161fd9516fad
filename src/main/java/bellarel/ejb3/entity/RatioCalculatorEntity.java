/*
 * Rows of the ratiocalculators table: a name and an Integer type, with type exposed as a FLD_
 * constant.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "ratiocalculators")
public class RatioCalculatorEntity extends ThEjb3Entity
{
	public static final dtUniversalField<Integer> FLD_TYPE = new dtUniversalField<>("type", Integer.class);

	public String name;
	public Integer type;
}
