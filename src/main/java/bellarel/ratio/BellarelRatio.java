package bellarel.ratio;

import bellarel.thesauri.jobs.thWOrderJobsAgent;

/**
 * The time ratio of a job and the price of one unit of it; the price of the job is their product
 * in the order's currency, by its price coefficient.
 */
public class BellarelRatio
{
	private final Double timeRatio;
	private final double unitPrice;

	public BellarelRatio(Double pTimeRatio, double pUnitPrice)
	{
		timeRatio = pTimeRatio;
		unitPrice = pUnitPrice;
	}

	public Double getTimeRatio() { return timeRatio; }

	/** Time ratio × unit price × the order's price coefficient × its currency rate (each 1 when not set), in cents. */
	public Double getPrice(thWOrderJobsAgent pAgent)
	{
		double mCoef = pAgent.getBellarelPriceCoef() == null ? 1 : pAgent.getBellarelPriceCoef();
		double mRate = pAgent.getCurrencyRate() == null ? 1 : pAgent.getCurrencyRate();
		return Math.round(timeRatio * unitPrice * mCoef * mRate * 100) / 100.0;
	}
}
