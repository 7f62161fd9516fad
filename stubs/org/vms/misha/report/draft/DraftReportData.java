/*
 * Stand-in for the outside report library's report data: the root element of a report.
 */
package org.vms.misha.report.draft;

import org.vms.report.model.ReportElement;

public class DraftReportData extends ReportElement
{
}
