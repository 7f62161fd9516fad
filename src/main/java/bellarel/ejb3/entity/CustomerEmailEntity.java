/*
 * Rows of the customeremails table: a customerId, a name and an email, of which only email has a
 * FLD_ constant.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "customeremails")
public class CustomerEmailEntity extends ThEjb3Entity
{
	public static final dtUniversalField<String> FLD_EMAIL = new dtUniversalField<>("email", String.class);

	public Integer customerId;
	public String name;
	public String email;
}
