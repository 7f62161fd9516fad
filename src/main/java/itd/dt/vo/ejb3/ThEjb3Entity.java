package itd.dt.vo.ejb3;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A row of a versioned table. The current row has originalId NULL; a history row has a negative
 * id and originalId pointing at the current one; a deleted row is hidden.
 */
@MappedSuperclass
public abstract class ThEjb3Entity implements Serializable
{
	@Id
	public Integer id;

	public Integer originalId;

	@Temporal(TemporalType.TIMESTAMP)
	public Date createDate;

	public Integer hidden;
}
