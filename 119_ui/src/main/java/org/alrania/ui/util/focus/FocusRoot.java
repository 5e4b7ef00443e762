/*
 * Treats a component and its descendants as one focus unit. A private KongaFocusManager tracks
 * only this root and sends its gained and lost events through a FocusDispatcher to the listeners
 * added here. The manager starts listening in the constructor and stops in dispose. requestFocus
 * goes to the receiver set by withFocusReceiver, or to the root itself when none is set.
 */
package org.alrania.ui.util.focus;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.event.FocusListener;

import org.alrania.system.Disposable;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;

public final class FocusRoot implements Focusable, Disposable {

	public static FocusRoot of(Component component) {
		return new FocusRoot(component);
	}
	
	private final Component root;

	private final KongaFocusManager manager = new KongaFocusManager();
	private final FocusDispatcher dispatcher = new FocusDispatcher();
	
	private UiProvider focusReceiver;
	
	public FocusRoot(Component component) {
		this.root = Preconditions.checkNotNull(component);
		// Following the manager's loop, a gained event fires when permanent focus enters this
		// hierarchy from outside; further moves within it return early and fire nothing.
		manager.addFocusRoot(component, dispatcher);
		manager.register();
	}
	
	@Override
	public void dispose() {
		manager.unregister();
	}
	
	public FocusRoot withFocusReceiver(Component component) {
		// Passing null clears the receiver, so focus requests go back to the root.
		this.focusReceiver = component == null ? null : new UiProviderAdapter(component);
		return this;
	}
	
	public FocusRoot withFocusReceiver(UiProvider focusReceiver) {
		this.focusReceiver = focusReceiver;
		return this;
	}

	@Override
	public void requestFocus() {
		if (focusReceiver != null) {
			focusReceiver.requestFocus();
		}
		else {
			root.requestFocusInWindow();
		}
	}
	
	@Override
	public void addFocusListener(FocusListener listener) {
		dispatcher.addReceiver(listener);
	}
	
	@Override
	public void removeFocusListener(FocusListener listener) {
		dispatcher.removeReceiver(listener);
	}
}
