/*
 * Shows and hides one warning overlay telling the user they lack admin rights on a server. Both
 * public calls post their work to the Swing event queue. This way the alert field is only touched
 * there, and show and hide run in the order they were called.
 */
package org.alrania.integration.client.ui.admin.component.proxy;

import java.awt.EventQueue;

import org.alrania.application.ui.look.AlertIcons;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.ui.widget.overlay.OverlayAlert;
import org.alrania.ui.widget.overlay.OverlayContainer;

final class NonAdminMessage {
	private final OverlayContainer overlayContainer;
	private OverlayAlert alert;

	public NonAdminMessage( OverlayContainer overlayContainer ) {
		this.overlayContainer = overlayContainer;
	}

	public void show( final ServerInfo serverInfo ) {
		EventQueue.invokeLater(
			new Runnable() {
				@Override
				public void run() {
					showImpl( serverInfo );
				}
			}
		);
	}

	private void showImpl( ServerInfo serverInfo ) {
		// At most one alert exists; a second show while one is visible does nothing, even for a
		// different server, until hide runs.
		if ( alert != null ) {
			return;
		}

		String title = "Non-Admin User";
		String message =
				"<html>The current user does not have administration privileges on the server " +
				serverInfo.getName() + ".<br>" +
				"Only administrators can change the server's proxy settings.</html>";
		alert = new OverlayAlert( message, title );
		alert.setTitleIcon( AlertIcons.WARNING );
		alert.show( overlayContainer );
	}

	public void hide() {
		EventQueue.invokeLater(
			new Runnable() {
				@Override
				public void run() {
					hideImpl();
				}
			}
		);
	}

	private void hideImpl() {
		if ( alert == null ) {
			return;
		}
		alert.hide();
		// Reset so the next show builds a fresh alert with the current server's name.
		alert = null;
	}
}
