/*
 * A DateFieldPanel with a time pattern that also offers the same value as a Calendar.
 */
package itd.beans.datetime;

import itd.beans.datefield.DateFieldPanel;

import java.util.Calendar;

/** A date and time typed as dd.MM.yyyy HH:mm. */
public class DateTimeFieldPanel extends DateFieldPanel
{
	public DateTimeFieldPanel()
	{
		super("dd.MM.yyyy HH:mm");
	}

	public Calendar getTime()
	{
		// Gives null when there is no date, whether the text is blank or unreadable; otherwise a
		// Calendar of the default zone set to it.
		if (getDate() == null)
			return null;
		Calendar mTime = Calendar.getInstance();
		mTime.setTime(getDate());
		return mTime;
	}

	public void setTime(Calendar pTime)
	{
		setDate(pTime == null ? null : pTime.getTime());
	}
}
