/*
 * Admin console page that wires the user console model, view and controller together and reflects
 * model state in the page chrome. A model listener turns the dirty flag into a starred title, the
 * read-only flag into a subtitle suffix and notice, and an upload in progress into an overlay over
 * the page. Saving goes to the controller unless the model is read-only, and a successful save
 * shows a confirmation message on the Swing event thread. The model, view, controller and
 * unsaved-data protector are disposed together as one page resource.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.application.ui.DoNotShowAgainMessage;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.client.server.login.LoginService;
import org.alrania.integration.client.ui.admin.core.console.AbstractConsolePage;
import org.alrania.integration.client.ui.admin.prefs.UploadUsersAndGroupsSuccessMessagePreference;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.system.Disposable;
import org.alrania.system.callback.CallbackResultAdapter;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;

public final class UserConsolePage extends AbstractConsolePage {

	private final UserConsoleModel model;
	private final UserConsoleView view;
	private final UserConsoleController controller;
	private final ReadOnlyNotice readOnlyNotice;
	private final UnsavedDataProtector unsavedDataProtector;

	public UserConsolePage(
			final UserConsoleView view,
			final UserConsoleController controller,
			final LoginService loginService) {
		super("Admin.Console.User", getNormalTitle());
		this.view = view;
		model = view.getModel();
		configureView();
		model.addModelListener(new ModelListener());
		this.controller = controller;
		controller.setView(view);
		controller.setSuccessfulSaveCallback(new SaveCallback());
		readOnlyNotice = new ReadOnlyNotice(model, getOverlayContainer());
		unsavedDataProtector = new UnsavedDataProtector(this, loginService, model);

		setIcon(ClientIcons.USER_16);
		setHelpId("administration.consoles.users");
		setMementoPath(new String[] {"Admin", "UserConsole"});
		useDefaultCategory();
		prepareActions();
		addResource(new DisposableWindowElementResource(new Disposable[] {
				model,
				view,
				controller,
				unsavedDataProtector}));
	}

	@Override
	public void addToWindow(final ApplicationWindow window) {
		super.addToWindow(window);
		// The controller is activated and the layout built only once the page has a window.
		controller.activate();
		layoutPage();
	}

	public void save() throws SaveEditorException {
		try {
			// A read-only model is never saved; a notice is shown instead.
			if (model.isReadOnly()) {
				readOnlyNotice.showNotSaveableMessage();
			}
			else {
				controller.save();
			}
		}
		catch (final InvalidUserDataException e) {
			throw new SaveEditorException(
					this,
					"Failed to save the users & groups on the server: " + e.getMessage(),
					e);
		}
	}

	@Override
	public void setDirty() {
		setTitle(getNormalTitle() + '*');
		super.setDirty();
	}

	@Override
	public void setClean() {
		setTitle(getNormalTitle());
		super.setClean();
	}

	@Override
	public void setSubTitle(final String subTitle) {
		String fullSubTitle = subTitle;
		// Every subtitle set while read-only gets the suffix, which is why readOnlyStateChanged
		// re-sets the subtitle to add or drop it.
		if (model.isReadOnly()) {
			fullSubTitle += " [read-only]";
		}

		super.setSubTitle(fullSubTitle);
	}

	private void layoutPage() {
		createTitlePanel();
		setToolBar(createToolBar());
		setMainPanel(BorderLayoutBuilder.fillWith(view));
	}

	private void prepareActions() {
		for (final Action action : controller.getServerActions()) {
			prepareAction(action);
		}

		for (final Action action : controller.getModelActions()) {
			prepareAction(action);
		}
	}

	private void prepareAction(final Action action) {
		// Only UserConsoleAction instances take the overlay container; other actions are left as
		// they are.
		if (action instanceof UserConsoleAction) {
			((UserConsoleAction) action).setOverlayContainer(getOverlayContainer());
		}
	}

	private void configureView() {
		view.setDetailsViewer(new OverlayDetailsViewer(model, getOverlayContainer()));
		// Added after setDetailsViewer because the view hands the listener to the viewer current
		// at that moment; any input change stars the title even before the model marks itself
		// dirty.
		view.addChangeListener(new InputChangeListener() {

			public void inputChanged(final InputChangeEvent event) {
				setDirty();
			}
		});
	}

	private static String getNormalTitle() {
		return Strings.get("User.ConsolePage.Title");
	}

	private class ModelListener extends UserConsoleModelListener.Adapter {

		/**
		 * Non-null exactly while the upload overlay is shown.
		 */
		private JComponent blockingOverlay;

		@Override
		public void dirtyStatusChanged(final UserConsoleModel model, final boolean dirty) {
			if (dirty) {
				setDirty();
			}
			else {
				setClean();
			}
		}

		@Override
		public void readOnlyStateChanged(final UserConsoleModel model, final boolean readOnly) {
			if (readOnly) {
				readOnlyNotice.showReadOnlyMessage();
			}

			setSubTitle(model.getCurrentServer().getName());
		}

		@Override
		public void uploadStatusChanged(final UserConsoleModel model, final boolean uploading) {
			if (uploading) {
				// Keeps a second overlay from being added if uploading is reported again before it
				// ends.
				if (blockingOverlay == null) {
					blockingOverlay = new JLabel(" ");
					blockingOverlay.putClientProperty(
							"konga.overlay.blocking",
							Boolean.TRUE);
					getOverlayContainer().addOverlay(
							blockingOverlay,
							new OverlayCenterPositioner());
				}
			}
			else {
				getOverlayContainer().removeOverlay(blockingOverlay);
				blockingOverlay = null;
			}
		}
	}

	private class SaveCallback extends CallbackResultAdapter {

		@Override
		public void succeeded(final Object result) {
			// Moves the message display onto the Swing event thread, where Swing components are
			// meant to be used.
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					showSuccessMessage();
				}
			});
		}

		private void showSuccessMessage() {
			final BooleanPreference preference =
					UploadUsersAndGroupsSuccessMessagePreference.INSTANCE;
			final String message = Strings.get("User.Save.Success.Message");
			postStatusMessage(message);
			final String title = Strings.get("User.Save.Success.Title");
			final DoNotShowAgainMessage messageUi =
					new DoNotShowAgainMessage(message, title, preference);

			final boolean done;
			// An open page shows the message over its own content; otherwise a dialog is used so
			// it is still seen.
			if (getState().contains(WindowElementState.OPEN)) {
				done = messageUi.showAsOverlay(getOverlayContainer());
			}
			else {
				done = messageUi.showInDialog(getDialogOwner());
			}

			// Once the message UI reports done, an empty message is posted under the same
			// UploadJob key as the five-second status message.
			if (done) {
				ApplicationMessageEvent.postInformationMessage(UploadJob.class, "");
			}
		}

		private Window getDialogOwner() {
			final ApplicationWindow window = getWindow();
			if (window != null) {
				return window.getFrame();
			}

			// Falls back to the active frame when the page has no window.
			return UiUtils.getActiveFrame();
		}

		private void postStatusMessage(final String message) {
			ApplicationMessageEvent.postInformationMessage(
					UploadJob.class,
					message,
					new ApplicationMessageEvent.LifeTime(5000L));
		}
	}
}
