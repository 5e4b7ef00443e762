/*
 * Gives any action it decorates the localized "Find..." name and sets its small icon to null,
 * overwriting values already there.
 */
package org.alrania.ui.util.find;

import javax.swing.Action;
import javax.swing.Icon;

import org.alrania.ui.action.ActionDecorator;
import org.alrania.ui.resources.UiResourceBundle;

public final class FindActionDecorator implements ActionDecorator {

    private final String name = UiResourceBundle.getString("Find...");
    private final Icon icon = null;

    @Override
	public void decorate(Action action) {
        action.putValue(Action.NAME, name);
        action.putValue(Action.SMALL_ICON, icon);
    }
}
