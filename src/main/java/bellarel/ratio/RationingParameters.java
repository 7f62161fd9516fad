package bellarel.ratio;

import itd.dt.dtException;
import itd.dt.dtPropertyAccessException;
import itd.dt.requests.dtVO;

import java.util.HashMap;
import java.util.Map;

import bellarel.ejb3.entity.WOrderParamEntity;
import bellarel.thesauri.worderparams.thWOrderParamsAgent;

/** The parameter values of one work order, by detail parameter, for pricing its jobs. */
public class RationingParameters
{
	private final Map<Integer, dtVO> worderParams = new HashMap<>();

	public RationingParameters(Integer pWorderId) throws dtException
	{
		thWOrderParamsAgent mAgent = new thWOrderParamsAgent();
		mAgent.setWorderId(pWorderId);
		if (pWorderId != null)
			for (dtVO mParam : mAgent.locateThesauriAllParameters())
				worderParams.put((Integer) mParam.getProp(WOrderParamEntity.FLD_DETAIL_PARAM_ID), mParam);
	}

	public void setWOrderParamVO(Integer pDetailParamId, dtVO pWOrderParamVO)
	{
		worderParams.put(pDetailParamId, pWOrderParamVO);
	}

	/** The order's value of the detail parameter, or null. */
	public Double getValue(Integer pDetailParamId) throws dtPropertyAccessException
	{
		dtVO mParam = worderParams.get(pDetailParamId);
		return mParam == null ? null : (Double) mParam.getProp(WOrderParamEntity.FLD_VALUE);
	}
}
