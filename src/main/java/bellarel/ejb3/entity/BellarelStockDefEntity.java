/*
 * Rows of the stocksdef table; only price has a FLD_ constant, so code reads the other fields,
 * such as amount and restAmount, directly.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "stocksdef")
public class BellarelStockDefEntity extends ThEjb3Entity
{
	public static final dtUniversalField<Double> FLD_PRICE = new dtUniversalField<>("price", Double.class);

	public Integer documentId;
	public Integer worderJobId;
	public Integer catNumberId;
	public Integer amount;
	public Integer restAmount;
	/**
	 * Price is a Double; nothing here rounds it.
	 */
	public Double price;
	public Double discount;
	public Integer excluded;
	public Integer stockId;
}
