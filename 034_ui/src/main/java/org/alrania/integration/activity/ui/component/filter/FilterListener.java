/*
 * Callback for filter changes; it receives the filter UI that reports the change.
 */
package org.alrania.integration.activity.ui.component.filter;

public interface FilterListener {
	public void filterChanged(ActivityEntryFilterUi<?> filterUi);
}
