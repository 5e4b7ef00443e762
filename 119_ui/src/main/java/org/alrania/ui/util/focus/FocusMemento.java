/*
 * Remembers the last component inside a root container that held permanent keyboard focus, so that
 * focus can be put back there later. The constructor seeds it from the current permanent focus
 * owner and then follows permanentFocusOwner changes from the global KeyboardFocusManager. Only
 * the root itself or components within it are kept. restore re-checks the stored component and
 * requests focus on it later, and dispose detaches the listener and forgets the component.
 */
package org.alrania.ui.util.focus;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

import org.alrania.system.Disposable;

public final class FocusMemento implements Disposable {

	private final Container root;
	private final KeyboardFocusManager keyboardFocusManager;
	private final PropertyChangeListener listener;
	
	private Component lastFocused;
	
	/**
	 * Creates a new FocusMemento for the given root.
	 * 
	 * @param root the root; cannot be {@code null}
	 * 
	 * @throws NullPointerException
	 *             if {@code root} is {@code null}
	 */
	public FocusMemento(Container root) {
		Preconditions.checkNotNull(root, "root");
		
		this.root = root;
		
		keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		
		listener = new Listener();
		keyboardFocusManager.addPropertyChangeListener(KongaFocusManager.PERMANENT_FOCUS_OWNER, listener);
		
		checkCurrentFocusOwner();
	}

	public Component getLastFocusedComponent() {
		// A component that has left the root since it was stored fails isValid and is dropped, so
		// callers get null rather than a detached component.
		checkIfRemoved();
		return lastFocused;
	}
	
	@Override
	public void dispose() {
		keyboardFocusManager.removePropertyChangeListener(KongaFocusManager.PERMANENT_FOCUS_OWNER, listener);
		lastFocused = null;
	}
	
	public void restore(int delay) {
        final Component component = getLastFocusedComponent();
        
        if (component != null) {
	        // A zero or negative delay queues the request on the event thread at once; a positive
	        // delay goes through FocusUtils.requestFocusLater.
	        if (delay <= 0) {
	        	EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						component.requestFocusInWindow();
					}
				});
	        }
	        else {
	        	FocusUtils.requestFocusLater(component, delay);
	        }
        }
	}
	
	private void checkCurrentFocusOwner() {
		Component permanentFocusOwner = keyboardFocusManager.getPermanentFocusOwner();
		if (isValid(permanentFocusOwner)) {
			lastFocused = permanentFocusOwner;
		}
	}

	private void checkIfRemoved() {
		if (!isValid(lastFocused)) {
			lastFocused = null;
		}
	}
	
	private boolean isValid(Component component) {
		return component != null && SwingUtilities.isDescendingFrom(component, root);
	}
	
	private final class Listener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent e) {
			Object newValue = e.getNewValue();
			// When focus leaves with no new owner, the value is null and is ignored. Owners
			// outside the root are also ignored, so the last component inside the root is kept.
			if (newValue instanceof Component) {
				handleNewFocusOwner((Component) newValue);
			}
		}

		private void handleNewFocusOwner(Component component) {
			if (isValid(component)) {
				lastFocused = component;
			}
		}
	}
}
