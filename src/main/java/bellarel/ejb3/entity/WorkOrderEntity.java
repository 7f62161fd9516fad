/*
 * A persisted work order row of the worders table. It holds the customer and contact, the open,
 * close and billing dates, the vehicle's details as typed text, comments, and money totals with
 * currency and discounts. The static descriptors expose only some columns by name and type for
 * generic reads. One such read is the job editor's lookup of the order's detail id; fields without
 * a descriptor are reached only as public fields.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "worders")
public class WorkOrderEntity extends ThEjb3Entity
{
	public static final dtUniversalField<Date> FLD_OPEN_DATE = new dtUniversalField<>("openDate", Date.class);
	public static final dtUniversalField<Date> FLD_ACT_DATE = new dtUniversalField<>("actDate", Date.class);
	public static final dtUniversalField<Date> FLD_INVOICE_DATE = new dtUniversalField<>("invoiceDate", Date.class);
	/**
	 * invoiceNo is stored as text, yet the print dialog issues the next sequential number by
	 * casting the stored values to integers in SQL. Sequential numbering therefore relies on them
	 * being digits: a maximum of "41" gives 42.
	 */
	public static final dtUniversalField<String> FLD_INVOICE_NO = new dtUniversalField<>("invoiceNo", String.class);
	public static final dtUniversalField<Integer> FLD_DETAIL_ID = new dtUniversalField<>("detailId", Integer.class);
	public static final dtUniversalField<Double> FLD_COMPONENTS_SUM = new dtUniversalField<>("componentsSum", Double.class);
	public static final dtUniversalField<Double> FLD_JOBS_SUM = new dtUniversalField<>("jobsSum", Double.class);
	public static final dtUniversalField<Integer> FLD_CURRENCY_ID = new dtUniversalField<>("currencyId", Integer.class);
	public static final dtUniversalField<Integer> FLD_DELAY_CAUSE_ID = new dtUniversalField<>("delayCauseId", Integer.class);
	public static final dtUniversalField<Integer> FLD_FINISHED = new dtUniversalField<>("finished", Integer.class);
	public static final dtUniversalField<Integer> FLD_ON_SAVING = new dtUniversalField<>("onSaving", Integer.class);

	public String name;
	public Integer customerId;
	public Integer customerContactId;
	public Integer customerEmailId;
	public Date openDate;
	public Date closeDate;
	public Date actDate;
	public Date invoiceDate;
	public String invoiceNo;
	public Integer openEmployeeId;
	public Integer closeEmployeeId;
	/**
	 * For orders of version 4000 and above, the job editor offers only the work items of this
	 * detail.
	 */
	public Integer detailId;
	public String detail;
	public Integer autoengineId;
	public Integer automarkId;
	public String autoModel;
	public String autoYear;
	public String autoEngine;
	public String autoCyl;
	public String autoCylR;
	public Integer autoFuel;
	public String autoPower;
	public String autoValves;
	public String autoVolume;
	/**
	 * Both comment columns are widened to 4000 characters; the other String fields keep the
	 * provider's default column length.
	 */
	@Column(length = 4000)
	public String comment;
	@Column(length = 4000)
	public String commentForPrint;
	public Double componentsSum;
	public Double jobsSum;
	public Integer currencyId;
	public Double currencyRate;
	public Double priceRatio;
	public Integer delayCauseId;
	public Integer finished;
	public Double payed;
	public Date payedDate;
	public Integer waitingComponents;
	public Integer waitingDelivery;
	public Integer stockDocumentId;
	public Integer onSaving;
	public Double jobsDiscountPercent;
	public Double componentDiscountPercent;
	public Integer messageActual;
}
