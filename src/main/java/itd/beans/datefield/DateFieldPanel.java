/*
 * Wraps a ten-column text field that holds one date. Through getValue and setValue the mapper
 * treats it like any dtValueComponent. The pattern is fixed at construction, so DateTimeFieldPanel
 * passes its own.
 */
package itd.beans.datefield;

import itd.dt.dtValueComponent;

import java.awt.BorderLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTextField;

/** A date typed as dd.MM.yyyy; empty or unreadable text is no date. */
public class DateFieldPanel extends JPanel implements dtValueComponent
{
	private final SimpleDateFormat _format;
	private final JTextField _field = new JTextField(10);

	public DateFieldPanel()
	{
		this("dd.MM.yyyy");
	}

	protected DateFieldPanel(String pPattern)
	{
		super(new BorderLayout());
		_format = new SimpleDateFormat(pPattern);
		// Strict parsing refuses a day such as 32 instead of rolling it into the next month.
		_format.setLenient(false);
		add(_field, BorderLayout.CENTER);
	}

	public Date getDate()
	{
		try {
			// Text is trimmed first; blank text gives null without parsing.
			return _field.getText().trim().isEmpty() ? null : _format.parse(_field.getText().trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public void setDate(Date pDate)
	{
		_field.setText(pDate == null ? "" : _format.format(pDate));
	}

	@Override
	public void setEnabled(boolean pEnabled)
	{
		super.setEnabled(pEnabled);
		_field.setEnabled(pEnabled);
	}

	public Object getValue() { return getDate(); }

	public void setValue(Object pValue) { setDate((Date) pValue); }
}
