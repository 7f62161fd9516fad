/*
 * Rows of the automodels table: a name and autoMarkId; only autoMarkId has a typed FLD_ constant
 * for access by name.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "automodels")
public class AutoModelEntity extends ThEjb3Entity
{
	public static final dtUniversalField<Integer> FLD_AUTO_MARK_ID = new dtUniversalField<>("autoMarkId", Integer.class);

	public String name;
	public Integer autoMarkId;
}
