package org.alrania.integration.client.ui.admin.component.user2;

/**
 * This is a marker value for {@link UserConsoleModel}, to signify that a server
 * disconnection has occurred.
 *
 */
final class DisconnectedMarker {

	/**
	 * Single shared instance, so it can be recognized by identity.
	 */
	public static final DisconnectedMarker MARKER = new DisconnectedMarker();

	private DisconnectedMarker() {}
}
