package org.alrania.ui.util.focus;

import com.google.common.collect.Maps;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers interest in all permanent focus-changed events.
 * Reacts to "permanentFocusOwner" events by selecting only one of the root
 * components to be considered as having focus. All roots will get a focus event indicating that they
 * have either gotten or lost focus.
 * 
 * The focus events passed to the roots copy the properties of the property change event that led
 * to the determination that a different component/listener should be given focus.
 */
public class KongaFocusManager implements PropertyChangeListener {
	
	/**
	 * Property name published by KeyboardFocusManager for permanent focus owner changes.
	 */
	static final String PERMANENT_FOCUS_OWNER = "permanentFocusOwner";
	
	// Roots that cause the focus event to execute on those receivers.
	private final List<Component> listRoots = new ArrayList<>();
	/**
	 * Focus moving into a transient component keeps the current root as owner instead of switching
	 * roots.
	 */
	private final Set<Component> transientComponents = new HashSet<>();
	
	private final Map<Component, FocusListener> focusRoots = Maps.newHashMap();
	
	// Indicates the latest root that recieved a permanent focus gained event.
	private Component lastFocusRootOwner;
	
	/**
	 * Allows listening for permanent focus changed events.
	 */
	public void register() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(PERMANENT_FOCUS_OWNER, this);
	}
	
	/**
	 * Unregisters listening for permanent focus changed events.
	 */
	public void unregister() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(PERMANENT_FOCUS_OWNER, this);	
	}
	
	/**
	 * Adds a listener and it's component to be tracked for focus move events.
	 * @param comp Component to be tracked.
	 * @param listener Listener of the focus move events.
	 */
	public synchronized void addFocusRoot(Component comp, FocusListener listener) {
		// Null is ignored. Adding the same component again replaces its listener in the map.
		if (comp != null) {
			listRoots.add(comp);
			focusRoots.put(comp, listener);
		}
	}

	public synchronized void addTransientComponent(Component comp) {
		if (comp != null) {
			transientComponents.add(comp);
		}
	}

	public synchronized void removeTransientComponent(Component comp) {
		if (comp != null) {
			transientComponents.remove(comp);
		}
	}

	/**
	 * Removes the component and it's listener.
	 * @param comp Component to remove.
	 */
	public synchronized void removeFocusRoot(Component comp) {
		listRoots.remove(comp);
		focusRoots.remove(comp);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent ev) {
		propertyChangeImpl(ev);
	}
	
	private void propertyChangeImpl(PropertyChangeEvent ev) {
		Object oldone = ev.getOldValue(), newone = ev.getNewValue();
		if (oldone == null && newone == null) {
			return;
		}
		
		Component originalLastFocusRootOwner = this.lastFocusRootOwner;

		if ((newone instanceof Component)) {
			// The listener of the root that gains focus.
			FocusListener focusedListener = null;
			boolean isTransient = false;
			
			Component focusedOwner = (Component)newone;
			// Walks up the parent chain, and the nearest root or transient ancestor decides the
			// outcome.
			while (focusedOwner != null) {
				if (focusRoots.containsKey(focusedOwner)) {
					// Focus moving within the same root fires no events at all.
					if (focusedOwner == this.lastFocusRootOwner) {
						return;
					}
					focusedListener = focusRoots.get(focusedOwner);
					this.lastFocusRootOwner = focusedOwner;
					break;
				}
				else if (transientComponents.contains(focusedOwner)) {
					// If the focus change is related to a transient component,
					// get the listener of the last root focus owner.
					focusedListener = focusRoots.get(lastFocusRootOwner);
					isTransient = true;
					break;
				}
				focusedOwner = focusedOwner.getParent();
			}
			// If it was a transient component don't set the parent
			// to be the lastFocusRootOwner.
			if (!isTransient) {
				// When no root was found, focusedOwner is null here, so the owner is cleared and
				// the next entry into any root fires again.
				this.lastFocusRootOwner = focusedOwner;
			}

			FocusEvent focusLostEvt = null;
			
			// Every root gets exactly one event: gained for the focused one, and lost for all
			// others. A single lost event is built lazily and shared, with the previous root owner
			// as its source, or the new focus owner when there is no previous root owner.
			Iterator<FocusListener> iter = focusRoots.values().iterator();					
			while (iter.hasNext()) {
				FocusListener fl = iter.next();
				if (fl == focusedListener) {
					fl.focusGained(new FocusEvent((Component) newone, FocusEvent.FOCUS_GAINED, false, (Component) oldone));	
				}
				else {
					if (focusLostEvt == null) {
						Component lostSource = originalLastFocusRootOwner != null ? originalLastFocusRootOwner : (Component) newone;
						focusLostEvt = new FocusEvent(lostSource, FocusEvent.FOCUS_LOST, false, (Component)newone);
					}
					fl.focusLost(focusLostEvt);
				}
			}
		}
	}
}
