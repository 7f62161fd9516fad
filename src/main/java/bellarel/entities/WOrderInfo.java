package bellarel.entities;

import itd.dt.requests.dtVO;

/** A work order as its images are kept: its id and customer. */
public class WOrderInfo
{
	private final Integer orderId;
	private final dtVO customerVO;

	public WOrderInfo(Integer pOrderId, dtVO pCustomerVO)
	{
		orderId = pOrderId;
		customerVO = pCustomerVO;
	}

	public Integer getOrderId() { return orderId; }

	public dtVO getCustomerVO() { return customerVO; }
}
