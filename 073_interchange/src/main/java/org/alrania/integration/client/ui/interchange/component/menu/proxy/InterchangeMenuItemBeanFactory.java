/*
 * Binds the generic view menu item bean factory to the "interchange" view and the interchange
 * action dictionary, leaving only the action id to vary.
 */
package org.alrania.integration.client.ui.interchange.component.menu.proxy;

import org.alrania.application.ui.view.menu.ViewMenuItemBeanFactory;
import org.alrania.integration.client.ui.interchange.core.action.InterchangeActionDictionary;

public final class InterchangeMenuItemBeanFactory extends ViewMenuItemBeanFactory {

    public InterchangeMenuItemBeanFactory(
            String actionId) {

        super("interchange", actionId, InterchangeActionDictionary.DICTIONARY);
    }
}
