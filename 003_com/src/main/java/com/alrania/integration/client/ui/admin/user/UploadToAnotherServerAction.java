/*
 * Action that uploads the current model's users and groups to another server. When triggered, it
 * moves to the event thread, validates the model and builds a DestinationServerSelector. It then
 * asks an Editor for a name: an overlay if an overlay container was set, otherwise a dialog. A
 * non-blank name starts a MigrateUsersAndGroupsJob. A worker thread waits on the job and, on
 * success, posts a success alert back on the event thread. setController must be called before the
 * action runs, because runImpl uses the controller.
 */
package com.alrania.integration.client.ui.admin.user;

import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.Application;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.look.AlertIcons;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerInformationStore;
import org.alrania.integration.client.ui.admin.component.user2.ActiveModelAction;
import org.alrania.integration.client.ui.admin.component.user2.InvalidUserDataAlert;
import org.alrania.integration.client.ui.admin.component.user2.InvalidUserDataException;
import org.alrania.integration.client.ui.admin.component.user2.UserConsoleAction;
import org.alrania.integration.client.ui.admin.component.user2.UserConsoleController;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.overlay.OverlayAlert;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;

public final class UploadToAnotherServerAction extends ActiveModelAction implements UserConsoleAction {

	private final ServerAdministration serverApi;
	private UserConsoleController controller;
	/**
	 * Optional, and when it is null the dialog editor and the plain Alert are used instead of
	 * overlays.
	 */
	private OverlayContainer overlayContainer;

	public UploadToAnotherServerAction(ServerAdministration serverApi) {
		super(EnterpriseAdminResources.getString("User.UploadToAnotherServer.Name"),
				EnterpriseAdminResources.getIcon("MigrateUsers.16"));
		this.serverApi = serverApi;
		putValue(LARGE_ICON_KEY, EnterpriseAdminResources.getIcon("MigrateUsers.32"));
		putValue(SHORT_DESCRIPTION, EnterpriseAdminResources.getString("User.UploadToAnotherServer.ToolTip"));
	}

	@Override
	public void setController(UserConsoleController controller) {
		this.controller = controller;
	}

	@Override
	public void setOverlayContainer(OverlayContainer container) {
		this.overlayContainer = container;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Defers the work to the AWT event thread, where the Swing components below are created
		// and shown.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				runImpl();
			}
		});
	}

	private void runImpl() {

		// An invalid model shows an alert and stops before any selector or editor is built.
		if (!validateModel()) {
			return;
		}

		ServerInformationStore serverStore = controller.getServerInfoStore();
		ServerInfo currentServer = getModel().getCurrentServer();
		DestinationServerSelector selector = new DestinationServerSelector(serverStore, currentServer);
		Editor editor = getEditor(selector);
		// Both editors pass null on cancel, and the dialog also passes null when OK was not
		// pressed, so only a non-blank name starts an upload.
		editor.getServer(new Receiver<String>() {
			@Override
			public void handle(String destinationServer) {
				if (StringUtils.isNotBlank(destinationServer)) {
					uploadToServer(destinationServer);
				}
			}
		});
	}

	private boolean validateModel() {
		try {
			getModel().validate();
			return true;
		} catch (InvalidUserDataException e) {
			new InvalidUserDataAlert(e, overlayContainer).show();
			return false;
		}
	}

	private Editor getEditor(DestinationServerSelector selector) {
		// For example, a null container yields a DialogEditor.
		return overlayContainer != null ? new OverlayEditor(selector, overlayContainer) : new DialogEditor(selector);
	}

	private void uploadToServer(String destinationServer) {

		MigrateUsersAndGroupsJob job = new MigrateUsersAndGroupsJob(serverApi, getModel().getUsers(),
				getModel().getGroups(), destinationServer);
		job.submit();

		// The wait runs on a parallel worker so that waitForSuccess never blocks the event thread.
		Application.getWorker().submitForParallel(new ApplicationWorker.SafeRunnable() {
			@Override
			public void run() {
				// Blocks until the job's callback reports done, cancel or error.
				boolean success = job.waitForSuccess();
				if (success) {
					showSuccessMessage();
				}
			}
		});
	}

	private void showSuccessMessage() {
		// Switches back to the event thread because an alert is shown.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {

				String message = EnterpriseAdminResources.getString("User.UploadToAnotherServer.Success");
				String title = ApplicationResources.STRINGS.getString("Success");

				if (overlayContainer != null) {
					OverlayAlert alert = new OverlayAlert(message, title);
					alert.setTitleIcon(AlertIcons.INFO);
					alert.show(overlayContainer);
				} else {
					Alert.info(message, title);
				}
			}
		});
	}

	/**
	 * Delivers the chosen name, or null, to the receiver.
	 */
	private static interface Editor {
		void getServer(Receiver<String> receiver);
	}

	private static class DialogEditor implements Editor, InputChangeListener {

		private final DestinationServerSelector selector;
		private final KongaDialog dialog;

		public DialogEditor(DestinationServerSelector selector) {
			this.selector = selector;
			this.dialog = createDialog();
		}

		@Override
		public void getServer(Receiver<String> receiver) {

			// The listener is attached and the OK state set before the dialog is shown, so OK
			// starts disabled when the initial choice is invalid.
			selector.addChangeListener(this);
			updateOkState();

			// The lines after this read wasOkPressed, so they rely on setVisible returning only
			// after the dialog closes.
			dialog.setVisible(true);
			selector.dispose();

			String destinationServer = dialog.wasOkPressed() ? selector.getDestinationServer() : null;
			receiver.handle(destinationServer);
		}

		@Override
		public void inputChanged(InputChangeEvent e) {
			updateOkState();
		}

		private void updateOkState() {
			// OK is enabled only while the selector reports valid input.
			dialog.getOKButton().setEnabled(selector.isInputValid());
		}

		private KongaDialog createDialog() {
			String title = EnterpriseAdminResources.getString("User.Upload.Select.Title");
			return UiProviderDialogDisplayer.createDialog(UiUtils.getActiveFrame(), selector, title, KongaDialog.OK_CANCEL,
					UploadToAnotherServerAction.class);
		}
	}

	private static class OverlayEditor implements Editor, InputChangeListener {

		private final DestinationServerSelector selector;
		private final OverlayContainer container;
		private Receiver<String> receiver;
		private OverlayDecorator overlay;

		public OverlayEditor(DestinationServerSelector selector, OverlayContainer container) {
			this.selector = selector;
			this.container = container;
		}

		@Override
		public void getServer(Receiver<String> receiver) {
			// Stored because the result arrives later, through onOk or onCancel.
			this.receiver = receiver;
			// Must be created before updateOkState runs, because that method reads the overlay's
			// OK action.
			overlay = createOverlay();
			selector.addChangeListener(this);
			overlay.show(container, new OverlayCenterPositioner());
			updateOkState();
		}

		@Override
		public void inputChanged(InputChangeEvent e) {
			updateOkState();
		}

		private OverlayDecorator createOverlay() {

			JComponent content = BorderLayoutBuilder.fillWith(selector);
			content.setBorder(Empty.border(10));

			String title = EnterpriseAdminResources.getString("User.Upload.Select.Title");
			OverlayDecorator decorator = new OverlayDecorator(content, title) {

				@Override
				protected void onHidden() {
					// Runs when the overlay is hidden, so the selector is disposed after either OK
					// or cancel.
					selector.dispose();
				}

				@Override
				protected void onOk() {
					receiver.handle(selector.getDestinationServer());
				}

				@Override
				protected void onCancel() {
					receiver.handle(null);
				}
			};

			decorator.setFadeIn(AnimationPreference.get());
			decorator.useOkAndCancel();
			// Blocking is set on the overlay, and OK and Cancel deliver the result through the
			// receiver.
			decorator.setBlocking(true);
			return decorator;
		}

		private void updateOkState() {
			overlay.getOkAction().setEnabled(selector.isInputValid());
		}
	}
}
