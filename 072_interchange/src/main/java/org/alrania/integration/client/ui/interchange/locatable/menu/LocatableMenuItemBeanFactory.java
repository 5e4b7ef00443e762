/*
 * Builds menu item beans for one category of locatable views, always passing the fixed
 * "interchange" id and the locatable action dictionary to the parent factory.
 */
package org.alrania.integration.client.ui.interchange.locatable.menu;

import org.alrania.application.ui.view.menu.ViewMenuItemBeanFactory;
import org.alrania.integration.client.ui.interchange.locatable.actions.LocatableActionDictionary;

public final class LocatableMenuItemBeanFactory extends ViewMenuItemBeanFactory {

	public LocatableMenuItemBeanFactory(String categoryId) {
		super("interchange", categoryId, LocatableActionDictionary.DICTIONARY);
	}
}
