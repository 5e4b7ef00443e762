/*
 * Composite filter that also holds a maximum-entries filter UI, added after the name filter. Its
 * filtered list first goes through the composite filtering. It then goes through a
 * MaxEntriesToGetFilter built from the value last applied.
 */
package org.alrania.integration.activity.ui.component.filter;

import java.util.List;

import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.client.filter.MaxEntriesToGetFilter;

public class MaxEntriesCompositeFilter<T extends ActivityEntry> extends CompositeEntryFilterUi<T> {
	private final MaxEntriesToGetFilterUi<T> maxEntriesToGetFilter;

	public MaxEntriesCompositeFilter(String title, int initialMax) {
		super(title);
		// The parent constructor has already added the name filter, so this child comes second in
		// apply, reset and the filter string.
		maxEntriesToGetFilter = new MaxEntriesToGetFilterUi<T>(initialMax);
		addFilter(maxEntriesToGetFilter);
	}

	public final MaxEntriesToGetFilter getMaxEntriesToGetFilter() {
		return maxEntriesToGetFilter.getFilter();
	}

	protected final MaxEntriesToGetFilterUi getMaxEntriesToGetFilterUi() {
		return maxEntriesToGetFilter;
	}

	@Override
	public List<T> getFilteredList(List<T> entries) {
		List<T> filteredEntries = super.getFilteredList(entries);
		return getMaxEntriesToGetFilter().getFilteredList(filteredEntries);
	}
}
