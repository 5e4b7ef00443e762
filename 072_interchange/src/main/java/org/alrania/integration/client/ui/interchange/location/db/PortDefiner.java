/*
 * Port part of a database location form, delegating the widget, its value and its disposal to a
 * DefaultPortDefiner. The constructor registers it as a change source on the input panel; reset
 * and applyTo copy the port between the location and the widget.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import org.alrania.application.ui.widget.DefaultPortDefiner;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

class PortDefiner implements DatabaseLocationPanelPart {

	private final DefaultPortDefiner impl;  
	
	public PortDefiner(InputPanel panel) {
		impl = new DefaultPortDefiner();
		impl.registerAsChangeSource(panel);
	}
	
	@Override
	public void addToLayout(DatabaseLocationPanelLayout layout) {
		// Wrapped in an invisible panel for the database layout, but added bare to the middle of
		// the general layout.
		layout.add(InvisiblePanel.of(impl));
	}

	@Override
	public void addToLayout(DataLocationPanelLayout layout) {
		layout.addInMiddle(impl);
	}

	@Override
	public void applyTo(DatabaseLocation location) {
		location.setPort(impl.getPort());
	}

	@Override
	public void dispose() {
		impl.dispose();
	}
	
	@Override
	public void reset(DatabaseLocation location) {
		impl.setPort(location.getPort());
	}
	
	public void setEnabled(boolean enable) {
		impl.setEnabled(enable);
	}
}
