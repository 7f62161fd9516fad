/*
 * Base of the concrete request results, such as a VO array or an exception.
 */
package itd.dt.requests;

public abstract class dtResult implements dtGeneralResult
{
}
