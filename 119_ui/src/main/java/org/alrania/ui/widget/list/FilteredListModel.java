/*
 * List model that shows only the items of another model that pass every filter, using an array
 * that maps visible positions to source positions. The mapping is rebuilt in full whenever the
 * filters change or the source reports any change, and listeners then receive a single
 * contentsChanged event.
 */
package org.alrania.ui.widget.list;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

@SuppressWarnings("serial")
public class FilteredListModel extends AbstractListModel implements ListModel {

	private final ListModel unfiltered;
	private final List<ListFilter> filters;
	private int filteredSize;
	/**
	 * Sized to the whole source, but only the first filteredSize entries are valid.
	 */
	private int[] filteredIndeces;

	public FilteredListModel(ListModel unfiltered) {
		this.unfiltered = unfiltered;
		unfiltered.addListDataListener(new UnfilteredModelListener());
		filters = new ArrayList<ListFilter>();
		calculateFilteredIndeces();
	}

	public final void addFilter(ListFilter filter) {
		filters.add(filter);
		update();
	}

	public final void removeFilter(ListFilter filter) {
		// List.remove drops the first equal filter. If the filter is not present nothing changes,
		// but update still runs and fires an event.
		filters.remove(filter);
		update();
	}

	public final void setFilter(ListFilter filter) {
		filters.clear();
		// Passing null clears all filters, so every item is shown.
		if (filter != null) {
			filters.add(filter);
		}
		update();
	}

	public final List<ListFilter> getFilters() {
		// Returns a copy, so changes made by callers cannot alter the filters without going
		// through update.
		return Lists.newArrayList(filters);
	}
	
	public ListModel getUnfilteredModel() {
		return unfiltered;
	}

	@Override
	public final Object getElementAt(int index) {
		return unfiltered.getElementAt(filteredIndeces[index]);
	}

	@Override
	public final int getSize() {
		return filteredSize;
	}

	private void update() {
		calculateFilteredIndeces();
		// One event covers any change, since the rebuild does not track which positions moved.
		fireContentsChanged(this, -1, -1);
	}

	private void calculateFilteredIndeces() {
		int size = unfiltered.getSize();
		filteredIndeces = new int[size];

		// With no filters every index maps to itself; a source of size 3 gives [0, 1, 2].
		if (filters.isEmpty()) {
			noFiltering();
			return;
		}

		filteredSize = 0;
		// An item is kept only if every filter accepts it, and checking stops at the first filter
		// that rejects. For example, source [a, bb, c] with a filter accepting single characters
		// gives [0, 2, 0] with filteredSize 2, so getElementAt(1) returns c.
		for (int i = 0; i < size; i++) {
			boolean accepted = true;
			Object o = unfiltered.getElementAt(i);

			for (ListFilter filter : filters) {
				if (!filter.test(o)) {
					accepted = false;
					break;
				}
			}

			if (accepted) {
				filteredIndeces[filteredSize++] = i;
			}
		}
	}

	private void noFiltering() {
		filteredSize = unfiltered.getSize();
		for (int i = 0; i < filteredSize; i++) {
			filteredIndeces[i] = i;
		}
	}

	private class UnfilteredModelListener implements ListDataListener {

		@Override
		public void contentsChanged(ListDataEvent e) {
			update();
		}

		@Override
		public void intervalAdded(ListDataEvent e) {
			update();
		}

		@Override
		public void intervalRemoved(ListDataEvent e) {
			update();
		}
	}
}
