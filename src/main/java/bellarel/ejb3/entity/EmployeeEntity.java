/*
 * Rows of the employees table; Application.getUser reads one by the id in the bellarel.user
 * setting.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "employees")
public class EmployeeEntity extends ThEjb3Entity
{
	public static final dtUniversalField<String> FLD_FIRST_NAME = new dtUniversalField<>("firstName", String.class);
	public static final dtUniversalField<String> FLD_LAST_NAME = new dtUniversalField<>("lastName", String.class);
	public static final dtUniversalField<Integer> FLD_ROLE_ID = new dtUniversalField<>("roleId", Integer.class);

	/**
	 * name has no FLD_ constant, unlike firstName, lastName and roleId; roleId is an Integer and
	 * may be null.
	 */
	public String name;
	public String firstName;
	public String lastName;
	public Integer roleId;
}
