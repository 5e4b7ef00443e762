/*
 * Popup menu item factory for one activity action that sets the given editor displayer as its page
 * displayer during construction.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import org.alrania.application.ui.window.editor.EditorDisplayer;
import org.alrania.integration.activity.ui.core.action.ActivityAction;
import org.alrania.integration.activity.ui.core.action.popup.AbstractActivityPopupMenuItemFactory;

public final class ActivityActionPopupMenuItemFactory extends AbstractActivityPopupMenuItemFactory {

    public ActivityActionPopupMenuItemFactory(ActivityAction action, EditorDisplayer displayer) {
        super(action);
        setPageDisplayer(displayer);
    }

}
