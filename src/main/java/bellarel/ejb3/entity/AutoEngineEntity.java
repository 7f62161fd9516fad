/*
 * Rows of the autoengines table as a ThEjb3Entity; public fields hold the columns and FLD_
 * constants name them with their Java type.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "autoengines")
public class AutoEngineEntity extends ThEjb3Entity
{
	/**
	 * Each constant's string equals its field's name and its type the field's type; renaming a
	 * field needs the same change here. The name field has no constant.
	 */
	public static final dtUniversalField<Integer> FLD_AUTO_YEAR_ID = new dtUniversalField<>("autoYearId", Integer.class);
	public static final dtUniversalField<Integer> FLD_AUTO_CYL = new dtUniversalField<>("autoCyl", Integer.class);
	public static final dtUniversalField<String> FLD_AUTO_CYL_R = new dtUniversalField<>("autoCylR", String.class);
	public static final dtUniversalField<Integer> FLD_AUTO_FUEL = new dtUniversalField<>("autoFuel", Integer.class);
	public static final dtUniversalField<Integer> FLD_AUTO_POWER = new dtUniversalField<>("autoPower", Integer.class);
	public static final dtUniversalField<Integer> FLD_AUTO_VALVES = new dtUniversalField<>("autoValves", Integer.class);
	public static final dtUniversalField<Double> FLD_AUTO_VOLUME = new dtUniversalField<>("autoVolume", Double.class);

	/**
	 * Boxed types let every column be null.
	 */
	public String name;
	public Integer autoYearId;
	public Integer autoCyl;
	public String autoCylR;
	public Integer autoFuel;
	public Integer autoPower;
	public Integer autoValves;
	public Double autoVolume;
}
