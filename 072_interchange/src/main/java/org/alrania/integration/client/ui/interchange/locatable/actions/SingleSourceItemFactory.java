/*
 * Popup menu factory that offers the given action as a single item, registered for Source objects
 * through the superclass constructor.
 */
package org.alrania.integration.client.ui.interchange.locatable.actions;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.SingleItemPopupMenuFactory;
import org.alrania.integration.data.entity.Source;

public final class SingleSourceItemFactory extends SingleItemPopupMenuFactory {

	public SingleSourceItemFactory(Action action) {
		super(action, Source.class);
	}

}
