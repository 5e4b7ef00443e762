/*
 * Adapts one AWT component to Focusable. Requests use requestFocusInWindow, and listeners are
 * attached to the component itself, so they hear only its own focus events and not those of its
 * children.
 */
package org.alrania.ui.util.focus;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.event.FocusListener;

public final class FocusableComponent implements Focusable {

	private final Component adaptee;
	
	public FocusableComponent(Component component) {
		this.adaptee = Preconditions.checkNotNull(component);
	}

	@Override
	public void requestFocus() {
		adaptee.requestFocusInWindow();
	}
	
	@Override
	public void addFocusListener(FocusListener listener) {
		adaptee.addFocusListener(listener);
	}
	
	@Override
	public void removeFocusListener(FocusListener listener) {
		adaptee.removeFocusListener(listener);
	}	
}
