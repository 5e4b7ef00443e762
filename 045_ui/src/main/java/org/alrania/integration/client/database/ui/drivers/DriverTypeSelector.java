/*
 * Shows a pair of ODBC and JDBC check boxes and keeps a DriverTypeFilter in step with them. Each
 * box starts from a stored preference and writes its state back whenever it is toggled. Every
 * toggle then updates the filter and notifies the registered change listeners, so anyone holding
 * getFilter sees the new rule at once.
 */
package org.alrania.integration.client.database.ui.drivers;

import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.integration.client.database.DriverDescriptorFilter;
import org.alrania.integration.client.database.DriverTypeFilter;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.database.driver.DriverType;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.event.ChangeListeners;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.util.preference.KongaPreferences;

public final class DriverTypeSelector implements UiProvider {
	
	private static final String ODBC_PREFERENCE = "odbc";
	private static final String JDBC_PREFERENCE = "jdbc";
	
	/**
	 * Shared object handed out by getFilter; it is changed in place rather than replaced, so
	 * callers keep a live reference.
	 */
	private final DriverTypeFilter filter = new DriverTypeFilter();
	private final KongaPreferences preferences = KongaPreferences.getPreferences(DriverTypeSelector.class);
	
	private final JCheckBox odbcSelector;
	private final JCheckBox jdbcSelector;
	
	private final ChangeListeners changeListeners = new ChangeListeners();
	
	public DriverTypeSelector() {
		// ODBC defaults to on unless the client runs as the data loader, while JDBC defaults to on
		// in every case. A stored preference overrides either default.
		odbcSelector = createSelector("&ODBC", ODBC_PREFERENCE,  !ClientInfo.isDataLoader());
		jdbcSelector = createSelector("&JDBC", JDBC_PREFERENCE, true);
		
		// Puts the filter in step with the starting state of the boxes. No change listener can
		// have been added yet, because the instance does not exist outside the constructor.
		updateFilter();
	}
	
	public DriverDescriptorFilter getFilter() {
		return filter;
	}
	
	/**
	 * Builds the set from the current box states; it is empty when both boxes are cleared.
	 */
	public EnumSet<DriverType> getSelectedTypes() {
		EnumSet<DriverType> types = EnumSet.noneOf(DriverType.class);
		
		if (odbcSelector.isSelected()) {
			types.add(DriverType.ODBC);
		}
		if (jdbcSelector.isSelected()) {
			types.add(DriverType.JDBC);
		}
		
		return types;
	}
	
	public void setSelectedTypes(EnumSet<DriverType> types) {
		odbcSelector.setSelected(types.contains(DriverType.ODBC));
		jdbcSelector.setSelected(types.contains(DriverType.JDBC));
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		createTwoColumnLayout().decorate(canvas);
	}
	
	@Override
	public void requestFocus() {
		odbcSelector.requestFocusInWindow();
	}
	
	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}
	
	public void removeChangeListener(ChangeListener listener) {
		changeListeners.remove(listener);
	}
	
	private JCheckBox createSelector(String text, final String preference, boolean defaultSelected) {
		// The preference key is fixed per box ("odbc" or "jdbc"), so the stored choice carries
		// over between sessions.
		boolean selected = preferences.getBoolean(preference, defaultSelected);
		KongaCheckBox checkBox = new KongaCheckBox(text, selected);
		checkBox.addSelectionChangeListener(new Receiver<Boolean>() {
			@Override
			public void handle(Boolean isSelected) {
				// The preference is saved before the filter is updated, so listeners that fire
				// from updateFilter already see the stored value.
				preferences.putBoolean(preference, isSelected);
				
				updateFilter();
			}
		});
		return checkBox;
	}
	
	private void updateFilter() {
		filter.setAcceptsJdbcDrivers(jdbcSelector.isSelected());
		filter.setAcceptsOdbcDrivers(odbcSelector.isSelected());

		// Gets a single callback from the listener collection and passes it one event with this
		// selector as its source.
		ChangeListener callback = changeListeners.call();
		callback.stateChanged(new ChangeEvent(this));
	}
	
	private UiProvider createTwoColumnLayout() {
		BoxBuilder layout = BoxBuilder.horizontal();
		
		layout.addAllWithSpace(10,
				"Type of drivers to include:",
				odbcSelector,
				jdbcSelector);
		
		return layout;
	}
}
