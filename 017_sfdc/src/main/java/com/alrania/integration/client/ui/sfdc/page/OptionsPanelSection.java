/*
 * Contract for one titled group of options: it lays out into a grid, applies its values and takes
 * focus; the constants are shared titles.
 */
package com.alrania.integration.client.ui.sfdc.page;

import org.alrania.ui.layout.TwoColumnPanel;

public interface OptionsPanelSection {

	static final String OPERATION_OPTIONS_TITLE = "Operation Options";
	static final String FILE_OPTIONS_TITLE = "File Options";

	String getTitle();

	void apply();

	void layoutIn(TwoColumnPanel grid);

	void requestFocus();

}
