/*
 * Rows of the customercomponents table: a worderId, a name and an Integer quantity, with no FLD_
 * constants.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "customercomponents")
public class CustomerComponentEntity extends ThEjb3Entity
{
	public Integer worderId;
	public String name;
	public Integer quantity;
}
