/*
 * Builds menu items for the "interchange" view, resolving their actions through the enterprise
 * action dictionary.
 */
package com.alrania.integration.client.ui.interchange.core.menu;

import com.alrania.integration.client.ui.interchange.core.action.EnterpriseActionDictionary;

import org.alrania.application.ui.view.menu.ViewMenuItemBeanFactory;

public final class InterchangeMenuItemBeanFactory extends ViewMenuItemBeanFactory {

    public InterchangeMenuItemBeanFactory(String key) {
        // The view id is fixed, and the key passed in picks the menu item within that view.
        super("interchange", key, EnterpriseActionDictionary.DICTIONARY);
    }

}
