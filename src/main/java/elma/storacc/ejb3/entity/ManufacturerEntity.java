/*
 * JPA entity of the manufacturers table, a name with an alias.
 */
package elma.storacc.ejb3.entity;

import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "manufacturers")
public class ManufacturerEntity extends ThEjb3Entity
{
	public String name;
	public String alias;
}
