/*
 * Minimal contract for requesting focus and adding or removing focus listeners.
 */
package org.alrania.ui.util.focus;

import java.awt.event.FocusListener;

public interface Focusable {
	
	void requestFocus();
	
	void addFocusListener(FocusListener listener);
	
	void removeFocusListener(FocusListener listener);
}
