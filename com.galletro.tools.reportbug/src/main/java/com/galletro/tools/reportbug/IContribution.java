/*
 * Supplies the product logs that a contribution offers for a report.
 */
package com.galletro.tools.reportbug;

import java.util.List;

public interface IContribution {

	public List<IProductLog> getLogs();
}
