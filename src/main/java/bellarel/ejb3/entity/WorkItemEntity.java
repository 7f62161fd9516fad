/*
 * A persisted row of workitems. categoryId points at a workitemcategories row, whose ratio the
 * ratio loader reads through FLD_CATEGORY_ID as the item's unit price.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "workitems")
public class WorkItemEntity extends ThEjb3Entity
{
	public static final dtUniversalField<Integer> FLD_CATEGORY_ID = new dtUniversalField<>("categoryId", Integer.class);

	public String name;
	public String alias;
	public Integer detailId;
	public Integer jobTypeId;
	public Integer categoryId;
}
