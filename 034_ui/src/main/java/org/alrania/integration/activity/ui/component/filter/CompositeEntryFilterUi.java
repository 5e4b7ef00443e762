/*
 * Combines several child filter UIs into one and always starts with an operation-name filter added
 * in the constructor. The combined filter accepts an entry only if every active child's filter
 * accepts it, and the composite is active when any child is active. apply, reset and
 * getFilterString visit the children in the order they were added. A change reported by any child,
 * or by the launcher built in decorateLauncher, is fired again as a change of this composite to
 * its own listeners.
 */
package org.alrania.integration.activity.ui.component.filter;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.client.filter.ActivityEntryFilter;
import org.alrania.integration.activity.client.filter.OperationNameFilter;
import org.alrania.integration.activity.ui.component.filter.displayer.FilterUiDisplayerLauncher;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.util.border.BorderBuilder;

public class CompositeEntryFilterUi<T extends ActivityEntry> extends AbstractActivityEntryFilterUi<T> {
	private final String title;
	private final List<ActivityEntryFilterUi<T>> filterUis;
	private final ActivityEntryFilter filter;
	private final FilterListener subFilterListener;
	private final OperationNameFilterUi<T> nameFilter;
	/**
	 * Created on the first decorateLauncher call and reused on later calls.
	 */
	private FilterUiDisplayerLauncher displayerLauncher;

	public CompositeEntryFilterUi(String title) {
		this.title = title;
		filterUis = Lists.newArrayList();
		filter = new FilterImpl();
		subFilterListener = new SubFilterListener();
		nameFilter = new OperationNameFilterUi<T>();
		addFilter(nameFilter);
	}

	public final OperationNameFilter getNameFilter() {
		return nameFilter.getFilter();
	}

	protected final OperationNameFilterUi<T> getNameFilterUi() {
		return nameFilter;
	}

	@Override
	public final ActivityEntryFilter getFilter() {
		return filter;
	}

	/**
	 * The shared sub-filter listener is registered on the child before the child is stored, so the
	 * child's changes propagate. Adding the same child twice stores it twice in the list.
	 */
	public final void addFilter(ActivityEntryFilterUi<T> filter) {
		Preconditions.checkNotNull(filter, "f");
		filter.addFilterListener(subFilterListener);
		filterUis.add(filter);
	}

	@Override
	public final void apply() {
		for (ActivityEntryFilterUi<T> filterUi : filterUis)
			filterUi.apply();
	}

	@Override
	public final void reset() {
		for (ActivityEntryFilterUi<T> filterUi : filterUis)
			filterUi.reset();
	}

	@Override
	public List<T> getFilteredList(List<T> entries) {
		super.getFilteredList(entries);
		// Returns the same list instance when there is nothing to filter. Otherwise each entry
		// goes through FilterImpl, which ignores inactive children.
		if (entries.isEmpty() || filterUis.isEmpty() || !isActive())
			return entries;
		final List<T> filteredList = new ArrayList<T>();
		for (T entry : entries)
			if (getFilter().accepts(entry))
				filteredList.add(entry);
		return filteredList;
	}

	@Override
	public final String getFilterString() {
		// Each non-empty child string is followed by "; ". Two children giving A and B produce "A;
		// B; ", and children that all give empty strings produce "".
		final StringBuilder tmp = new StringBuilder();
		for (ActivityEntryFilterUi<T> filterUi : filterUis) {
			String filterString = filterUi.getFilterString();
			if (filterString != null && filterString.length() > 0) {
				tmp.append(filterString).append("; ");
			}
		}
		return tmp.toString();
	}

	@Override
	public final void requestFocus() {
		if (!filterUis.isEmpty())
			filterUis.get(0).requestFocus();
	}

	@Override
	public final void decorate(UiCanvas canvas) {
		canvas.display(createControlPanel());
	}

	/**
	 * Children are stacked vertically with spacing 10. A subclass that overrides useScrollPane to
	 * return true gets a scroll-wrapped panel with an empty border of 10 instead of the line
	 * border.
	 */
	private JComponent createControlPanel() {
		final BoxBuilder builder = Vertical.box().leftAligned();
		builder.addAllWithSpace(10, filterUis);
		if (useScrollPane()) {
			return wrapInScrollPane(builder);
		} else {
			builder.withBorder(new BorderBuilder().line().empty(9));
			return builder.container();
		}
	}

	private JComponent wrapInScrollPane(BoxBuilder builder) {
		return builder.deeplyNonOpaque().withEmptyBorder(10).inScroll().makeInconspicuous();
	}

	protected boolean useScrollPane() {
		return false;
	}

	public final void decorateLauncher(UiCanvas canvas) {
		if (displayerLauncher == null)
			displayerLauncher = createLauncher();
		displayerLauncher.getUi().decorate(canvas);
	}

	private FilterUiDisplayerLauncher createLauncher() {
		return new FilterUiDisplayerLauncher<T>(this, new DisplayerListener(), title);
	}

	private final class DisplayerListener implements FilterListener {
		@Override
		public void filterChanged(ActivityEntryFilterUi<?> filterUi) {
			fireFilterChanged(CompositeEntryFilterUi.this);
		}
	}

	/**
	 * Stops at the first active child. An empty child list would give false, but the constructor
	 * always adds the name filter.
	 */
	@Override
	public final boolean isActive() {
		for (ActivityEntryFilterUi<T> filterUi : filterUis)
			if (filterUi.isActive())
				return true;
		return false;
	}

	private final class SubFilterListener implements FilterListener {
		@Override
		public void filterChanged(ActivityEntryFilterUi<?> filterUi) {
			fireFilterChanged(CompositeEntryFilterUi.this);
		}
	}

	/**
	 * Inactive children are skipped, so an empty name field or an unset limit never rejects an
	 * entry. If the name child is active and rejects the entry, the entry is rejected whatever the
	 * other children say.
	 */
	private final class FilterImpl extends ActivityEntryFilter {
		@Override
		public boolean accepts(ActivityEntry entry) {
			for (ActivityEntryFilterUi<T> filterUi : filterUis)
				if (filterUi.isActive() && !filterUi.getFilter().accepts(entry))
					return false;
			return true;
		}
	}
}
