/*
 * Popup-menu item factory that offers the given action for Operation objects, passing
 * Operation.class as its target type.
 */
package com.alrania.integration.client.ui.interchange.core.action;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.SingleItemPopupMenuFactory;
import org.alrania.integration.data.entity.Operation;

public final class ProfileOperationItemFactory extends
		SingleItemPopupMenuFactory {

	public ProfileOperationItemFactory(final Action action) {
		super(action, Operation.class);
	}
}
