/*
 * Rows of the detailparams table: a detailId, a name and an alias, with no FLD_ constants.
 */
package bellarel.ejb3.entity;

import itd.dt.vo.ejb3.ThEjb3Entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "detailparams")
public class DetailParamEntity extends ThEjb3Entity
{
	public Integer detailId;
	public String name;
	public String alias;
}
