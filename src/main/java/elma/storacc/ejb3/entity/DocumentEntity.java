/*
 * JPA entity of the documents table. It holds a named document with type, status, stock,
 * contractor, and open and close dates. The static fields are typed handles for those columns and
 * can be used wherever a dtUniversalField names a property.
 */
package elma.storacc.ejb3.entity;

import itd.dt.vo.dtUniversalField;
import itd.dt.vo.ejb3.ThEjb3Entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "documents")
public class DocumentEntity extends ThEjb3Entity
{
	/**
	 * Each handle's name matches a public field below, and its type matches that field's type.
	 */
	public static final dtUniversalField<Integer> FLD_TYPE = new dtUniversalField<>("type", Integer.class);
	public static final dtUniversalField<Integer> FLD_STATUS = new dtUniversalField<>("status", Integer.class);
	public static final dtUniversalField<Integer> FLD_STOCK_ID = new dtUniversalField<>("stockId", Integer.class);
	public static final dtUniversalField<Integer> FLD_CONTRACTOR_ID = new dtUniversalField<>("contractorId", Integer.class);
	public static final dtUniversalField<Date> FLD_CLOSE_DOCUMENT_DATE = new dtUniversalField<>("closeDocumentDate", Date.class);
	public static final dtUniversalField<Date> FLD_OPEN_DOCUMENT_DATE = new dtUniversalField<>("openDocumentDate", Date.class);

	public String name;
	public Integer type;
	public Integer status;
	public Integer stockId;
	public Integer contractorId;
	public Date openDocumentDate;
	public Date closeDocumentDate;
}
