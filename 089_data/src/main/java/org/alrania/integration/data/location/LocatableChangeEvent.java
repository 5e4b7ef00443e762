package org.alrania.integration.data.location;

import java.beans.PropertyChangeEvent;

import org.alrania.integration.data.Locatable;

/**
 * An extension of the PropertyChangeEvent event that reports on changes made to
 * both the DataLocation object that is associated with the Locatable and on
 * a property of the DataLocation itself.
 */
public class LocatableChangeEvent extends PropertyChangeEvent {

	private final Locatable locatable;

	/**
	 * @param locatable
	 *            The Locatable object associated with this event.
	 * @param sourceEvent
	 *            The event whose source, property name, old value and new
	 *            value are copied into this event.
	 */
	public LocatableChangeEvent(Locatable locatable, PropertyChangeEvent sourceEvent) {
		// The new event's source is the original event's source, not the Locatable. The Locatable
		// is reachable only through getLocatable.
		super(sourceEvent.getSource(), sourceEvent.getPropertyName(), sourceEvent.getOldValue(), sourceEvent.getNewValue());
		this.locatable = locatable;
	}

	/**
	 * @return The Locatable that is associated with the change.
	 */
	public Locatable getLocatable() {
		return locatable;
	}

}
