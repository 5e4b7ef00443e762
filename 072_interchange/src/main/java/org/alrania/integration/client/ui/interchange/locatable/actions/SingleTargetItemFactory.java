/*
 * Popup menu factory that offers the given action as a single item, registered for Target objects
 * through the superclass constructor.
 */
package org.alrania.integration.client.ui.interchange.locatable.actions;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.SingleItemPopupMenuFactory;
import org.alrania.integration.data.entity.Target;

public final class SingleTargetItemFactory extends SingleItemPopupMenuFactory {

	
	public SingleTargetItemFactory(Action action) {
		super(action, Target.class);
	}

}
