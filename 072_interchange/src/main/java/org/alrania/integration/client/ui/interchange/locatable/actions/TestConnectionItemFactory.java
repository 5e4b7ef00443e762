package org.alrania.integration.client.ui.interchange.locatable.actions;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.SingleItemPopupMenuFactory;
import org.alrania.integration.data.Locatable;

/**
 * Popup menu item factory for the given action, bound to any Locatable.
 */
public final class TestConnectionItemFactory extends SingleItemPopupMenuFactory {

	
	public TestConnectionItemFactory(Action action) {
		super(action, Locatable.class);
	}

}
