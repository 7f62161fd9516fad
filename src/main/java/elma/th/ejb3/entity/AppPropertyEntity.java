/*
 * JPA entity of the appproperties table: one named value stored as text, with FLD_VALUE as the
 * typed handle of its value column.
 */
package elma.th.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "appproperties")
public class AppPropertyEntity extends ThEjb3Entity
{
	public static final dtUniversalField<String> FLD_VALUE = new dtUniversalField<>("value", String.class);

	public String name;
	public String value;
}
