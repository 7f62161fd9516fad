/*
 * Exposes the dtConnector server bean as a local EJB interface.
 */
package elma.dt.ejb3.session;

import itd.dt.dtConnector;

import javax.ejb.Local;

@Local
public interface DtFacadeLocal extends dtConnector
{
}
