/*
 * Rows of the ratiotables table: a ratioCalculatorId, a String paramValues and a Double ratio;
 * paramValues and ratio have FLD_ constants.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "ratiotables")
public class RatioTableEntity extends ThEjb3Entity
{
	public static final dtUniversalField<String> FLD_PARAM_VALUES = new dtUniversalField<>("paramValues", String.class);
	public static final dtUniversalField<Double> FLD_RATIO = new dtUniversalField<>("ratio", Double.class);

	public Integer ratioCalculatorId;
	/**
	 * paramValues is kept as one String; its layout is not set here.
	 */
	public String paramValues;
	public Double ratio;
}
