/*
 * Page content for a simple wizard dialog; it reports whether its input is valid, notifies change
 * listeners and is told after display.
 */
package com.alrania.integration.client.ui.script.fcn;

import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeListener;

public interface SimpleFunctionWizardPage extends UiProvider {
	
	void showTestSection();
	
	void postDisplay();
	
	void addChangeListener( InputChangeListener listener );
	
	void removeChangeListener( InputChangeListener listener );
	
	boolean isInputValid();
	
}
