/*
 * A view menu item factory fixed to the "interchange" view and the transformation action
 * dictionary; only the extension point id differs between instances.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import org.alrania.application.ui.view.menu.ViewMenuItemBeanFactory;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.TransformationActionDictionary;

public final class TransformationProxyMenuItemFactory extends ViewMenuItemBeanFactory {
	
	public TransformationProxyMenuItemFactory(String extensionPointId) {
        super("interchange", extensionPointId, TransformationActionDictionary.DICTIONARY);
	}
	
}
