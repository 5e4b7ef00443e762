/*
 * Assembles the login form from a server selector, user credential fields and advanced controls
 * that all share one LoginModel. Every model property change re-checks input validity and reports
 * it to the valid-state monitor. The server selector's default action hands the model's current
 * credentials to the credentials receiver. Both receivers start as no-op receivers, so events that
 * arrive before the setters are called are dropped. When the model disallows server selection, the
 * server widgets are left out and the model is set to the client's data loader server.
 */
package org.alrania.integration.client.server.ui.login;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.undo.UndoRedoInstallerFactory;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.ui.resources.ServerUiResources;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.DialogLayout;
import org.alrania.ui.property.TextBinding;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.label.KongaLabel;

public class StandardLoginUi implements LoginUi {
	private final LoginModel model;
	/**
	 * Not final, because the setter can replace it. The default action reads this field at event
	 * time, so a later replacement takes effect.
	 */
	private Receiver<LoginCredentials> credentialsReceiver;
	private Receiver<Boolean> validStateMonitor;
	private final JPanel inputPanel;
	private final ServerSelector serverSelector;
	private final UserCredentialsUi userCredentialsUi;
	private final AdvancedLoginControls advancedControls;
	private UndoRedoInstaller undoRedoInstaller;

	public StandardLoginUi(LoginModel model) {
		this.credentialsReceiver = NoReceiver.create();
		this.validStateMonitor = NoReceiver.create();
		this.model = model;
		this.serverSelector = new ServerSelector(model);
		this.serverSelector.setDefaultAction(new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				credentialsReceiver.handle(getCredentials());
			}
		});
		this.userCredentialsUi = new UserCredentialsUi(model);
		this.advancedControls = new AdvancedLoginControls(model);
		// createInputPanel can be overridden and is called here, before any subclass constructor
		// body runs. WindowsLoginUi creates its warning inside that override.
		this.inputPanel = createInputPanel();
		installUndoRedo();
		bindModel();
		// Any model change, including one made by typing in a bound field, re-sends the validity
		// flag.
		model.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				notifyValidStateMonitor();
			}
		});
	}

	private void bindModel() {
		if (model.isServerSelectionAllowed()) {
			TextBinding.bindAndSyncUi(model, "temporaryServer", serverSelector.getEditor());
		} else {
			// The server is fixed, and no editor is bound to temporaryServer.
			model.setServer(ClientInfo.getDataLoaderServer());
		}
	}

	public final void setCredentialsReceiver(Receiver<LoginCredentials> credentialsReceiver) {
		this.credentialsReceiver = credentialsReceiver;
	}

	public final void setValidStateMonitor(Receiver<Boolean> validStateMonitor) {
		this.validStateMonitor = validStateMonitor;
		// Pushes the current validity at once, so a newly set monitor starts in sync without
		// waiting for a model change.
		notifyValidStateMonitor();
	}

	private void notifyValidStateMonitor() {
		boolean inputValid = isInputValid();
		validStateMonitor.handle(inputValid);
	}

	/**
	 * Does nothing here; WindowsLoginUi overrides it to attach its caps-lock warning.
	 */
	public void setCapsLockListener(JComponent component) {
	}

	public void dispose() {
		disposeUndoRedo();
	}

	public final void decorate(UiCanvas canvas) {
		UiUtils.setOpaqueRecursivelySkipDefaults(inputPanel, false);
		canvas.display(inputPanel);
		// The focus request is deferred until after the canvas has displayed the panel, because
		// requestFocusInWindow does nothing on a component that is not yet shown.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				requestFocus();
			}
		});
	}

	public final void requestFocus() {
		getComponentToFocus().requestFocusInWindow();
	}

	private JComponent getComponentToFocus() {
		// The server box gets focus when a password is already present or no server is set.
		// Otherwise the credentials UI chooses between the user field and the password field, for
		// example the password field once a user name is filled in.
		if (model.hasPassword() || !model.hasServer()) {
			return serverSelector.getUi();
		}
		return userCredentialsUi.getComponentToFocus();
	}

	public final boolean isInputValid() {
		return model.isInputValid();
	}

	public final LoginCredentials getCredentials() {
		return model.getCredentials();
	}

	private void installUndoRedo() {
		this.undoRedoInstaller = UndoRedoInstallerFactory.newInstaller();
		undoRedoInstaller.install(serverSelector.getUi());
		userCredentialsUi.installUndoRedo(undoRedoInstaller);
	}

	private void disposeUndoRedo() {
		undoRedoInstaller.dispose();
	}

	protected JPanel createInputPanel() {
		JPanel panel = new JPanel(new DialogLayout());
		layoutServerSelector(panel);
		userCredentialsUi.layoutIn(panel);
		layoutAdvancedControls(panel);
		panel.setBorder(Empty.border(20, 10, 5, 10));
		return panel;
	}

	private void layoutServerSelector(JPanel panel) {
		// Without server selection, neither the server label nor the box is added.
		if (!model.isServerSelectionAllowed()) {
			return;
		}
		JLabel label = KongaLabel.withMnemonic(ServerUiResources.getFormattedMessage("Login.Server", ApplicationConfiguration.getCompanyName()));
		label.setIcon(ClientIcons.APPLICATION_16);
		serverSelector.setLabel(label);
		panel.add(label);
		panel.add(serverSelector.getUi());
	}

	private void layoutAdvancedControls(JPanel panel) {
		// The advanced controls are shown only when server selection is allowed.
		if (!model.isServerSelectionAllowed()) {
			return;
		}
		// A blank label keeps the panel's adds in label/component pairs.
		panel.add(new JLabel(" "));
		panel.add(advancedControls.getUi());
	}
}
