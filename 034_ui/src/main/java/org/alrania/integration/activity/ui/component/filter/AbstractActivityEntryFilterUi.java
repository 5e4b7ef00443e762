/*
 * Base class for filter UIs that keeps a thread-safe listener list, a layout orientation and a
 * default list-filtering routine. getFilteredList returns the input list itself when it is empty
 * or the filter is inactive. Otherwise it builds a new list holding the entries that getFilter
 * accepts. Subclasses call fireFilterChanged to notify every registered FilterListener, and read
 * getCapsuleOrientation when laying out their widgets.
 */
package org.alrania.integration.activity.ui.component.filter;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.client.filter.ActivityEntryFilter;
import org.alrania.ui.util.Orientation;

public abstract class AbstractActivityEntryFilterUi<T extends ActivityEntry> implements ActivityEntryFilterUi<T> {
	private final CopyOnWriteArrayList<FilterListener> listeners;
	private Orientation orientation;

	protected AbstractActivityEntryFilterUi() {
		listeners = new CopyOnWriteArrayList<FilterListener>();
		orientation = Orientation.VERTICAL;
	}

	/**
	 * getFilter is fetched again for each entry. A null filter keeps every entry, so an active UI
	 * with no filter returns a copy of the input.
	 */
	public List<T> getFilteredList(List<T> entries) {
		if (entries.isEmpty() || !isActive())
			return entries;

		final List<T> filteredList = new ArrayList<T>();
		for (ActivityEntry entry : entries) {
			ActivityEntryFilter filter = getFilter();
			if (filter != null && !filter.accepts(entry))
				continue;
			filteredList.add((T) entry);
		}
		return filteredList;
	}

	@Override
	public final void addFilterListener(FilterListener l) {
		listeners.add(l);
	}

	@Override
	public final void removeFilterListener(FilterListener l) {
		listeners.remove(l);
	}

	protected final void fireFilterChanged(ActivityEntryFilterUi<?> filterUi) {
		if (listeners != null)
			for (FilterListener l : listeners)
				l.filterChanged(filterUi);
	}

	public final void setOrientation(Orientation o) {
		Preconditions.checkNotNull(o, "o");
		orientation = o;
	}

	/**
	 * Maps VERTICAL to 2 and any other orientation to 0. Subclasses pass this int straight to the
	 * input-field factory methods.
	 */
	protected final int getCapsuleOrientation() {
		return orientation == Orientation.VERTICAL
				? 2
				: 0;
	}
}
