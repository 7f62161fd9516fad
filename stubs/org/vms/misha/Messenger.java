/*
 * Stand-in for the outside library's Messenger: shows messages and questions in Swing option panes.
 */
package org.vms.misha;

import java.util.function.Function;

import javax.swing.JOptionPane;

public class Messenger
{
	/**
	 * When set, every message and question goes here instead of to an option pane, and its answer
	 * answers the question: tests record what the program says without blocking.
	 */
	public static Function<String, Boolean> seam;

	public static void ShowMessage(String pMessage)
	{
		show(pMessage, JOptionPane.INFORMATION_MESSAGE, false);
	}

	public static void ShowError(Throwable pError)
	{
		pError.printStackTrace();
		show(pError.getMessage() == null ? pError.toString() : pError.getMessage(), JOptionPane.ERROR_MESSAGE, false);
	}

	public static boolean ShowConfirmMessage(String pMessage)
	{
		return show(pMessage, JOptionPane.QUESTION_MESSAGE, true);
	}

	public static boolean ShowConfirmWarning(String pMessage)
	{
		return show(pMessage, JOptionPane.WARNING_MESSAGE, true);
	}

	private static boolean show(String pMessage, int pType, boolean pQuestion)
	{
		if (seam != null)
			return seam.apply(pMessage);
		if (pQuestion)
			return JOptionPane.showConfirmDialog(null, pMessage, null, JOptionPane.YES_NO_OPTION, pType) == JOptionPane.YES_OPTION;
		JOptionPane.showMessageDialog(null, pMessage, null, pType);
		return true;
	}
}
