/*
 * Rows of the automarks table, holding only a name besides whatever ThEjb3Entity adds.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "automarks")
public class AutomarkEntity extends ThEjb3Entity
{
	public String name;
}
