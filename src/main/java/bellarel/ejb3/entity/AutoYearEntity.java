/*
 * Rows of the autoyears table: autoModelId and year, each with a FLD_ constant whose string
 * matches the field name.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "autoyears")
public class AutoYearEntity extends ThEjb3Entity
{
	public static final dtUniversalField<Integer> FLD_AUTO_MODEL_ID = new dtUniversalField<>("autoModelId", Integer.class);
	public static final dtUniversalField<Integer> FLD_YEAR = new dtUniversalField<>("year", Integer.class);

	public Integer autoModelId;
	/**
	 * year is an Integer, so a row may lack it.
	 */
	public Integer year;
}
