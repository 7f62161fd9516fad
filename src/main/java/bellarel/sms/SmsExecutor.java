package bellarel.sms;

import itd.dt.dtException;
import itd.dt.requests.dtVO;

/**
 * What the SMS side needs of the entity service: storing its journal rows.
 */
public interface SmsExecutor
{
	dtVO save(dtVO pVO) throws dtException;
}
