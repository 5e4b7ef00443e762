/*
 * A server connection listener that also supplies UI and can be given a login action.
 */
package org.alrania.integration.client.ui;

import javax.swing.Action;

import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.ui.UiProvider;

public interface ConnectionStatusIndicator extends ServerConnectionListener,
		UiProvider {

	void setLoginAction(Action loginAction);
}
