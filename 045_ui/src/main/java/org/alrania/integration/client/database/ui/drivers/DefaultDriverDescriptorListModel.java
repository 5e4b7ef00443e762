/*
 * Backs a Swing list of drivers: each descriptor is wrapped once in a DriverDescriptorUi, and a
 * filter, when set, picks a subset of those wrappers for display. Changing the filter rebuilds the
 * visible list and notifies every registered listener. When nothing is visible, the model reports
 * one element, a placeholder message, so the list never looks blank.
 */
package org.alrania.integration.client.database.ui.drivers;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.alrania.integration.client.database.DriverDescriptorFilter;
import org.alrania.integration.client.database.ui.resources.DatabaseUiResources;
import org.alrania.integration.database.driver.DriverDescriptor;

/**
 * Default DriverDescriptorListModel implementation.
 *
 */
public final class DefaultDriverDescriptorListModel implements DriverDescriptorListModel {
	
	private final ImmutableList<DriverDescriptorUi> unfiltered;
	/**
	 * Either the same instance as unfiltered or a list built by createFilteredList; replaced
	 * whole, never mutated.
	 */
	private ImmutableList<DriverDescriptorUi> filtered;
	
	/**
	 * Copy-on-write lets a listener add or remove listeners while an event is being fired without
	 * a ConcurrentModificationException.
	 */
	private final List<ListDataListener> listeners;
	private DriverDescriptorFilter filter;
	
	public DefaultDriverDescriptorListModel() {
		this(new ArrayList<DriverDescriptor>());
	}
	
	public DefaultDriverDescriptorListModel(Iterable<DriverDescriptor> drivers) {
		this.unfiltered = createUnfilteredList(drivers);
		this.filtered = unfiltered;
		listeners = new CopyOnWriteArrayList<ListDataListener>();
	}
	
	private ImmutableList<DriverDescriptorUi> createUnfilteredList(Iterable<DriverDescriptor> drivers) {
		List<DriverDescriptorUi> list = Lists.newArrayList();
		
		for (DriverDescriptor driver: drivers) {
			list.add(new DriverDescriptorUi(driver));
		}
	
		return ImmutableList.copyOf(list);
	}

	@Override
	public Object fromSelection(Object selection) {
		if (selection instanceof DriverDescriptorUi) {
			// A selected placeholder string is not a DriverDescriptorUi, so it maps to null rather
			// than to a driver.
			return ((DriverDescriptorUi) selection).getDriver();
		}
		
		return null;
	}

	@Override
	public Object toSelection(Object value) {
		if (value instanceof DriverDescriptor) {
			// A new wrapper still matches the list entry, because DriverDescriptorUi equality is
			// based on the wrapped driver.
			return new DriverDescriptorUi((DriverDescriptor) value);
		}
		return null;
	}

	@Override
	public void setFilter(DriverDescriptorFilter filter) {
		// The field is assigned before the list is rebuilt because createFilteredList reads
		// this.filter, not the argument.
		this.filter = filter;
		
		if (filter == null) {
			this.filtered = unfiltered;
		} else {
			this.filtered = createFilteredList();
		}
		
		fireFilterChanged();
	}
	
	private ImmutableList<DriverDescriptorUi> createFilteredList() {
		List<DriverDescriptorUi> list = Lists.newArrayList();
		
		for (DriverDescriptorUi driver: unfiltered) {
			if (filter.accepts(driver.getDriver())) {
				list.add(driver);
			}
		}
	
		return ImmutableList.copyOf(list);
	}

	@Override
	public DriverDescriptorFilter getFilter() {
		return filter;
	}

	@Override
	public Object getElementAt(int index) {
		// An empty model shows a single placeholder entry
		if (filtered.isEmpty()) {
			// For example, if the filter rejects every driver, getSize reports 1 and index 0
			// yields this message.
			return DatabaseUiResources.getString("DriverSelector.NoDrivers");
		}
		
		return filtered.get(index);
	}

	@Override
	public int getSize() {
		return filtered.isEmpty() ? 1 : filtered.size();
	}

	@Override
	public void addListDataListener(ListDataListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListDataListener(ListDataListener listener) {
		listeners.remove(listener);
	}
	
	private void fireFilterChanged() {
		// The event spans from 0 to the current size, which is 1 when only the placeholder is
		// shown.
		ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize());
		
		for (ListDataListener listener: listeners) {
			listener.contentsChanged(event);
		}
	}
}
