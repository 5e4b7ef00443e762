/*
 * Navigation control whose entries pass through a composite filter UI. setFilters must be called
 * before getFilters or getFilteredList can give results. It subscribes the subclass's
 * filtersChanged to every change the composite fires and adds the composite's launcher panel to
 * the controls.
 */
package org.alrania.integration.activity.ui.component.filter;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;

import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.ui.component.navigation.NavigationControl;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.panel.InvisiblePanel;

public abstract class FilteredNavigationControl<T extends ActivityEntry> extends NavigationControl {
	private CompositeEntryFilterUi<T> filters;

	/**
	 * Each call adds another listener and another launcher panel.
	 */
	protected final void setFilters(CompositeEntryFilterUi<T> filters) {
		Preconditions.checkNotNull(filters, "filters");
		this.filters = filters;
		filters.addFilterListener(new FilterListener() {
			@Override
			public void filterChanged(ActivityEntryFilterUi<?> filter) {
				filtersChanged();
			}
		});
		customizeControls();
	}

	private void customizeControls() {
		// The panel reports its preferred size as its maximum, so the enclosing layout does not
		// stretch it.
		final JPanel p = new JPanel() {
			@Override
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}
		};
		InvisiblePanel.convert(p);
		// Canvas adapter that adds whatever the launcher displays to the panel.
		UiCanvas canvas = new UiCanvas() {
			@Override
			public void display(Component ui) {
				p.add(ui);
			}
		};
		filters.decorateLauncher(canvas);
		addControl(p, 10);
		addSpace(10, 1);
	}

	public ActivityEntryFilterUi<T> getFilters() {
		return filters;
	}

	public final List<T> getFilteredList(List<T> entries) {
		return filters.getFilteredList(entries);
	}

	public abstract void filtersChanged();
}
