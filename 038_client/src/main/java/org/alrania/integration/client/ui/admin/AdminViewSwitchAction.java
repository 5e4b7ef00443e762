/*
 * A view-switch action for the administration view that adds the administration icons, the small
 * one under Swing's SMALL_ICON key and the larger one under a custom medium-icon key.
 */
package org.alrania.integration.client.ui.admin;

import org.alrania.application.ui.view.shell.ViewShell;
import org.alrania.application.ui.view.shell.ViewSwitchAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.icons.ClientIcons;

public final class AdminViewSwitchAction extends ViewSwitchAction {

	public AdminViewSwitchAction(ApplicationWindow appWin, ViewShell viewShell) {
		super(appWin, viewShell);
		putValue(SMALL_ICON, ClientIcons.ADMINISTRATION_16);
		putValue("KongaMediumIconKey", ClientIcons.ADMINISTRATION_24);
	}

}
