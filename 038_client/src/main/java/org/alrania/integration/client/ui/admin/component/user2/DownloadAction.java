/*
 * Fetches the current users and groups from the server through the model's user manager and hands
 * them to the console model. Before the request starts, the action disables itself and flags the
 * model as downloading. The callback clears both when the request completes, is cancelled or
 * fails. Every model update is posted to the event dispatch thread, so it runs on the Swing thread
 * whichever thread the callback arrives on.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.user.UpdateUserManagerCallback;
import org.alrania.integration.client.server.useradmin.UserAdmin;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;

class DownloadAction extends AbstractAction {

	private final UserConsoleModel model;
	private final UserAdmin serverApi;

	public DownloadAction(UserConsoleModel model, UserAdmin serverApi) {
		super(Strings.get("User.Download.Name"), ClientIcons.getIcon("User.Download.16"));
		this.model = model;
		this.serverApi = serverApi;
		putValue(Action.LARGE_ICON_KEY, ClientIcons.getIcon("User.Download.32"));
		putValue(Action.SHORT_DESCRIPTION, Strings.get("User.Download.ToolTip"));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		setDownloadingFlag(true);
		model.getUserManager().updateUsersAndGroups(serverApi, true, new Callback());
	}

	/**
	 * Posts through invokeLater, so the change takes effect on the event dispatch thread after any
	 * events already queued, even when called from that thread.
	 */
	private void setDownloadingFlag(final boolean value) {
		EventQueue.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				setEnabled(!value);
				model.setDownloadingInfo(value);
			}
		});
	}

	private class Callback implements UpdateUserManagerCallback {

		@Override
		public void updateCompleted(
				final ServerInfo server,
				final List<User> newUsers,
				final List<Group> newGroups) {
			
			// The flag reset is queued before the data update, so on the event thread the action
			// is re-enabled first and the new users and groups arrive next.
			callReturned();
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					model.setCurrentServer(server);
					model.setNewUserData(newUsers, newGroups, server.getGuid());
				}
			});
		}

		@Override
		public void cancelled() {
			callReturned();
		}

		@Override
		public void failed(Throwable error) {
			callReturned();
			ErrorLog.attention(DownloadAction.class, Strings.get("User.Download.Failed"), error);
		}

		private void callReturned() {
			setDownloadingFlag(false);
		}
	}


}
