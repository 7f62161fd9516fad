/*
 * Rows of the customercontacts table, each carrying a customerId; contact, phone and print have
 * FLD_ constants.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "customercontacts")
public class CustomerContactEntity extends ThEjb3Entity
{
	public static final dtUniversalField<String> FLD_CONTACT = new dtUniversalField<>("contact", String.class);
	public static final dtUniversalField<String> FLD_PHONE = new dtUniversalField<>("phone", String.class);
	public static final dtUniversalField<Integer> FLD_PRINT = new dtUniversalField<>("print", Integer.class);

	public Integer customerId;
	public String name;
	public String contact;
	public String phone;
	/**
	 * sms and print are Integer, not boolean, so each can also be null; sms has no FLD_ constant.
	 */
	public Integer sms;
	public Integer print;
}
