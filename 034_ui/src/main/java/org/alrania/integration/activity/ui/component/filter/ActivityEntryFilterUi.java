/*
 * Contract shared by the filter UIs in this package: a UI provider that exposes an
 * ActivityEntryFilter, an active flag and a display string, supports apply and reset, and notifies
 * FilterListener instances.
 */
package org.alrania.integration.activity.ui.component.filter;

import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.client.filter.ActivityEntryFilter;
import org.alrania.ui.UiProvider;

public interface ActivityEntryFilterUi<T extends ActivityEntry> extends UiProvider {
	ActivityEntryFilter getFilter();
	void apply();
	void reset();
	boolean isActive();
	String getFilterString();
	void addFilterListener(FilterListener l);
	void removeFilterListener(FilterListener l);
}
