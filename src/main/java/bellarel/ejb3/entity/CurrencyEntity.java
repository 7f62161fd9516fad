/*
 * Rows of the currencies table: name, alias and rate; only rate has a typed FLD_ constant, a
 * Double that may be null.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "currencies")
public class CurrencyEntity extends ThEjb3Entity
{
	public static final dtUniversalField<Double> FLD_RATE = new dtUniversalField<>("rate", Double.class);

	public String name;
	public String alias;
	public Double rate;
}
