/*
 * Menu action that opens the preferences on the License page by forwarding each event to a
 * ViewPreferencesAction built once, with its accelerator removed.
 */
package com.alrania.integration.license.client.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.ViewPreferencesAction;

public final class ConfigurePreferencesAction extends AbstractAction {

	private final ApplicationWindow appWin;
	private final Action impl;



	public ConfigurePreferencesAction(ApplicationWindow appWin) {
		this.appWin = appWin;

		// Built after appWin is assigned, because createImpl hands that window to the wrapped
		// action.
		impl = createImpl();
		putValue(NAME, "License Message &Preferences...");
	}

	private Action createImpl() {
		ViewPreferencesAction action = new ViewPreferencesAction(appWin);
		action.putValue(ACCELERATOR_KEY, null); // no menu accelerator for this action

		action.setInitialPath(new String[] {"License"}); // open the License preferences page

		return action;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		impl.actionPerformed(event);
	}

}
