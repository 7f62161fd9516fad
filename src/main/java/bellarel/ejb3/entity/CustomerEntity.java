/*
 * Rows of the customers table: names, an address, legal address parts, agreement codes and
 * accounts, and two discount percents. Constants cover address, city and the legal and agreement
 * fields; of the discounts only jobsDiscountPercent has one.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "customers")
public class CustomerEntity extends ThEjb3Entity
{
	/**
	 * Each constant's string equals its field's name; keep them equal when renaming, since code
	 * reads fields through such constants, as getProp does with AppPropertyEntity.FLD_VALUE.
	 */
	public static final dtUniversalField<String> FLD_ADDRESS = new dtUniversalField<>("address", String.class);
	public static final dtUniversalField<String> FLD_CITY = new dtUniversalField<>("city", String.class);
	public static final dtUniversalField<String> FLD_LEGAL_COUNTRY = new dtUniversalField<>("legalCountry", String.class);
	public static final dtUniversalField<String> FLD_LEGAL_REGION = new dtUniversalField<>("legalRegion", String.class);
	public static final dtUniversalField<String> FLD_LEGAL_INDEX = new dtUniversalField<>("legalIndex", String.class);
	public static final dtUniversalField<String> FLD_LEGAL_SCOPE = new dtUniversalField<>("legalScope", String.class);
	public static final dtUniversalField<String> FLD_LEGAL_HOUSE_NUMBER = new dtUniversalField<>("legalHouseNumber", String.class);
	public static final dtUniversalField<String> FLD_LEGAL_ROOM_NUMBER = new dtUniversalField<>("legalRoomNumber", String.class);
	public static final dtUniversalField<String> FLD_AGREEMENT_CODE = new dtUniversalField<>("agreementCode", String.class);
	public static final dtUniversalField<String> FLD_AGREEMENT_CODE_NAME = new dtUniversalField<>("agreementCodeName", String.class);
	public static final dtUniversalField<String> FLD_AGREEMENT_ACCOUNT = new dtUniversalField<>("agreementAccount", String.class);
	public static final dtUniversalField<String> FLD_AGREEMENT_ACCOUNT_NAME = new dtUniversalField<>("agreementAccountName", String.class);
	public static final dtUniversalField<String> FLD_AGREEMENT_BANK_NAME = new dtUniversalField<>("agreementBankName", String.class);

	/**
	 * A Double percent, null when unset; nothing here limits its range, so values outside 0 to 100
	 * are not refused by this class.
	 */
	public static final dtUniversalField<Double> FLD_JOBS_DISCOUNT_PERCENT = new dtUniversalField<>("jobsDiscountPercent", Double.class);

	/**
	 * name and alias have no constants and are read directly.
	 */
	public String name;
	public String alias;
	public String address;
	public String city;
	public String legalCountry;
	public String legalRegion;
	public String legalIndex;
	public String legalScope;
	public String legalHouseNumber;
	public String legalRoomNumber;
	public String agreementCode;
	public String agreementCodeName;
	public String agreementAccount;
	public String agreementAccountName;
	public String agreementBankName;
	public Double jobsDiscountPercent;
	/**
	 * componentDiscountPercent lacks a FLD_ constant, unlike jobsDiscountPercent, so it cannot be
	 * addressed by a typed constant.
	 */
	public Double componentDiscountPercent;
}
