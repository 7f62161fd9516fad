/*
 * A workitemcategories row whose ratio is the unit price of its work items. The ratio loader uses
 * 1 when the category row or its ratio is missing.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "workitemcategories")
public class WorkitemCategoryEntity extends ThEjb3Entity
{
	public static final dtUniversalField<Double> FLD_RATIO = new dtUniversalField<>("ratio", Double.class);

	public String name;
	public Double ratio;
}
