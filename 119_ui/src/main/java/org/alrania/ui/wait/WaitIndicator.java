package org.alrania.ui.wait;

import javax.swing.JComponent;

/** UI that is to be shown when waiting for some operation to complete. */
public interface WaitIndicator {

	/** Shows it. */
	void start();
	
	/** Hides it. */
	void stop();

	/** Returns the UI component. */
	JComponent getUi();
}
