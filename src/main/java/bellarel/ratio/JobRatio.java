package bellarel.ratio;

/** The price of a job before version 4000: its out price, once. */
public class JobRatio extends BellarelRatio
{
	public JobRatio(Integer pJobId, Double pOutPrice)
	{
		super(1.0, pOutPrice == null ? 0 : pOutPrice);
	}
}
