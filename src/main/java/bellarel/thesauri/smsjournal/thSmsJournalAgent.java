package bellarel.thesauri.smsjournal;

import itd.th.vo.ThClass;

import bellarel.ejb3.entity.SmsJournalEntity;
import bellarel.thesauri.thBellarelAgent;

/** The journal of the messages sent to customers. */
public class thSmsJournalAgent extends thBellarelAgent<ThClass<SmsJournalEntity>>
{
}
