package bellarel.gui;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

import bellarel.ratio.BellarelRatioException;

/** Shows a price, or in place of it the message of the error that kept it from being calculated. */
public class JobPriceField extends JTextField
{
	private Double value;

	public JobPriceField()
	{
		setEditable(false);
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public void setValue(double pValue)
	{
		value = pValue;
		setForeground(Color.BLACK);
		setHorizontalAlignment(SwingConstants.RIGHT);
		setText(String.format("%.2f", pValue));
		setToolTipText(null);
	}

	public void setValue(BellarelRatioException pError)
	{
		value = null;
		setForeground(Color.RED);
		setHorizontalAlignment(SwingConstants.LEFT);
		setText(pError.getMessage());
		setCaretPosition(0);
		setToolTipText(pError.getMessage());
	}

	/** The price shown, null while an error is shown. */
	public Double getValue() { return value; }

	public double getDouble() { return value == null ? 0 : value; }
}
