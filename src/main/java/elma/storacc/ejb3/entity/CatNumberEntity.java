/*
 * JPA entity of the catnumbers table: a name with the ids catNameId, manufacturerId and
 * measUnitId.
 */
package elma.storacc.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "catnumbers")
public class CatNumberEntity extends ThEjb3Entity
{
	/**
	 * Typed Integer handles named like the columns, for reading or setting those ids on a VO by
	 * field.
	 */
	public static final dtUniversalField<Integer> FLD_CAT_NAME_ID = new dtUniversalField<>("catNameId", Integer.class);
	public static final dtUniversalField<Integer> FLD_MANUFACTURER_ID = new dtUniversalField<>("manufacturerId", Integer.class);
	public static final dtUniversalField<Integer> FLD_MEAS_UNIT_ID = new dtUniversalField<>("measUnitId", Integer.class);

	public String name;
	public Integer catNameId;
	public Integer manufacturerId;
	public Integer measUnitId;
}
