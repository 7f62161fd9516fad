/*
 * Stand-in for the outside report library's element: a named element holding values or child
 * elements.
 */
package org.vms.report.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportElement
{
	private String name;
	private final List<Object> values = new ArrayList<>();

	public ReportElement() { }

	public ReportElement(String pName) { name = pName; }

	public ReportElement(String pName, Object pValue)
	{
		name = pName;
		values.add(pValue);
	}

	public String getName() { return name; }

	public void setName(String pName) { name = pName; }

	public void addValue(ReportElement pElement) { values.add(pElement); }

	public void setValues(Object[] pValues)
	{
		values.clear();
		values.addAll(Arrays.asList(pValues));
	}

	/** The first child element of that name, searched depth first, or null. */
	public ReportElement getElementByName(String pName)
	{
		for (Object mValue : values) {
			if (mValue instanceof ReportElement) {
				ReportElement mElement = (ReportElement) mValue;
				ReportElement mFound = pName.equals(mElement.getName()) ? mElement : mElement.getElementByName(pName);
				if (mFound != null)
					return mFound;
			}
		}
		return null;
	}

	public String toString()
	{
		StringBuilder mText = new StringBuilder(name == null ? "" : name);
		if (values.size() == 1 && !(values.get(0) instanceof ReportElement))
			return mText.append(": ").append(values.get(0)).toString();
		for (Object mValue : values)
			mText.append("\n  ").append(String.valueOf(mValue).replace("\n", "\n  "));
		return mText.toString();
	}
}
