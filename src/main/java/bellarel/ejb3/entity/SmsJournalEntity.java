/*
 * Rows of the smsjournal table; each of its six fields has a FLD_ constant, and the order id,
 * customer id, phone and address match the parameters of SmsService's send methods.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "smsjournal")
public class SmsJournalEntity extends ThEjb3Entity
{
	public static final dtUniversalField<Integer> FLD_WORDER_ID = new dtUniversalField<>("worderId", Integer.class);
	public static final dtUniversalField<Integer> FLD_CUSTOMER_ID = new dtUniversalField<>("customerId", Integer.class);
	public static final dtUniversalField<String> FLD_PHONE = new dtUniversalField<>("phone", String.class);
	public static final dtUniversalField<String> FLD_EMAIL = new dtUniversalField<>("email", String.class);
	public static final dtUniversalField<String> FLD_MESSAGE = new dtUniversalField<>("message", String.class);
	public static final dtUniversalField<Date> FLD_SEND_DATE = new dtUniversalField<>("sendDate", Date.class);

	public Integer worderId;
	public Integer customerId;
	public String phone;
	public String email;
	/**
	 * The message column is declared 4000 characters long, so a longer text does not fit; the
	 * other String columns keep JPA's default length.
	 */
	@Column(length = 4000)
	public String message;
	public Date sendDate;
}
