/*
 * Lets the user pick the server to upload to, either from a combo box of registered servers or by
 * typing a new server name, and reports whether that choice can be used. The constructor builds
 * the combo box and the text field, then an option panel with two options that read from them. The
 * panel's value is whatever its selected option returns. Change listeners are kept in a list that
 * is fed from combo-box actions, and the same listeners are also attached directly to the text
 * field. isInputValid rejects blank names and the name of the current server.
 */
package com.alrania.integration.client.ui.admin.user;

import com.google.common.base.Preconditions;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerInformationStore;
import org.alrania.integration.client.server.ui.AvailableServersComboBox;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.option.InputOption;
import org.alrania.ui.util.option.InputOptionPanel;
import org.alrania.ui.util.option.OptionSelector;

public final class DestinationServerSelector implements UiProvider, Disposable {

	/**
	 * Filled from the store's registered servers and read only through KnownServerOption.
	 */
	private final AvailableServersComboBox serverSelector;
	private final ServerInfo currentServer;
	private final TextInputField2 newServerField;
	/**
	 * Holds both options, and its value is the destination name returned by getDestinationServer.
	 */
	private final InputOptionPanel<String> optionPanel;
	/**
	 * A copy-on-write list, so a listener can be added or removed while the loop in
	 * listenToKnownServerSelector is forwarding an event.
	 */
	private final List<InputChangeListener> changeListeners;

	public DestinationServerSelector(ServerInformationStore serverStore, ServerInfo currentServer) {

		// Required because isInputValid and layoutCaption both dereference the current server.
		Preconditions.checkNotNull(currentServer, "currentServer");
		this.currentServer = currentServer;

		serverSelector = new AvailableServersComboBox(serverStore.getRegisteredServers(), null);

		newServerField = InputFieldFactory.getNonEmptyTextInputField("newServer", (JLabel) null, 20);
		// Without this, typing in the field would not reach the listeners attached in
		// addChangeListener.
		newServerField.setSendInputChangeEvents(true);

		// Must come after serverSelector and newServerField exist, because the options read them
		// and the initial choice depends on the server count.
		optionPanel = createOptionPanel();

		changeListeners = new CopyOnWriteArrayList<>();

		listenToKnownServerSelector();
	}

	@Override
	public void dispose() {
		optionPanel.dispose();
	}

	/**
	 * For example, with current server "alpha", a typed "alpha" is invalid and "   " trims to "",
	 * which is also invalid. A known option with no selection returns null, which isNotBlank
	 * rejects.
	 */
	public boolean isInputValid() {
		String destinationServer = getDestinationServer();
		return StringUtils.isNotBlank(destinationServer) && !destinationServer.equals(currentServer.getName());
	}

	public String getDestinationServer() {
		return optionPanel.getValue();
	}

	/**
	 * The listener goes into the list, which receives combo-box actions, and onto the text field,
	 * which sends its own events, so both sources reach it.
	 */
	public void addChangeListener(InputChangeListener listener) {
		changeListeners.add(listener);
		newServerField.addInputChangeListener(listener);
	}

	public void removeChangeListener(InputChangeListener listener) {
		changeListeners.remove(listener);
		newServerField.removeInputChangeListener(listener);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
		layoutCaption(builder);
		layoutOptions(builder);
		builder.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		optionPanel.requestFocus();
	}

	/**
	 * Picks the starting option and disables the other one. For example, an empty store gives a
	 * server count of 0, so the new-server option is selected and the combo box is disabled.
	 */
	private InputOptionPanel<String> createOptionPanel() {

		ServerOption knownServer = new KnownServerOption();
		ServerOption otherServer = new NewServerOption();

		InputOptionPanel<String> panel = new InputOptionPanel<String>(knownServer, otherServer);
		if (serverSelector.getServerCount() > 0) {
			panel.setSelectedOption(knownServer);
			otherServer.setActive(false);
		} else {
			panel.setSelectedOption(otherServer);
			knownServer.setActive(false);
		}

		return panel;
	}

	private void listenToKnownServerSelector() {
		serverSelector.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Every combo action reaches all listeners, whichever option is currently
				// selected.
				InputChangeEvent event = new InputChangeEvent(serverSelector, "Known Server");
				for (InputChangeListener listener : changeListeners) {
					listener.inputChanged(event);
				}
			}
		});
	}

	private void layoutCaption(BorderLayoutBuilder builder) {
		JLabel label = new JLabel(EnterpriseAdminResources.getString("User.Upload.CurrentServer"));
		JLabel current = new JLabel(currentServer.getName(), ClientIcons.SERVER_16, JLabel.LEADING);
		builder.north(BoxBuilder.horizontal().addAllWithSpace(5, label, current));
	}

	private void layoutOptions(BorderLayoutBuilder builder) {

		TwoColumnPanel panel = new TwoColumnPanel();
		panel.withRightFill(GridBagLayoutPanel.Fill.BOTH);
		panel.withRightWeights(1.0, 1.0);
		panel.withRightFill(GridBagLayoutPanel.Fill.BOTH);
		panel.withRightWeights(1.0, 1.0);
		panel.withAnchor(GridBagLayoutPanel.Anchor.NORTHWEST);
		// One row, with the label on the left and the option panel on the right, anchored to the
		// top left.
		panel.addRow(UiProviderAdapter.label(EnterpriseAdminResources.getString("User.Upload.UploadTo")), optionPanel);

		builder.center(panel);
	}

	private interface ServerOption extends InputOption<String> {
	}

	/**
	 * Tracks the combo box, so being active means the combo box is enabled.
	 */
	private final class KnownServerOption implements ServerOption {

		@Override
		public String getValue() {
			ServerInfo server = serverSelector.getSelectedServer();
			// Returns null when nothing is selected, and isInputValid then reports the input as
			// invalid.
			return server != null ? server.getName() : null;
		}

		@Override
		public boolean isActive() {
			return serverSelector.isEnabled();
		}

		@Override
		public void setActive(boolean active) {
			serverSelector.setEnabled(active);
			// Activating the option also moves focus to the combo box.
			if (active) {
				serverSelector.requestFocus();
			}
		}

		@Override
		public void decorate(OptionSelector selector) {
			selector.setText(EnterpriseAdminResources.getString("User.Upload.KnownServer"));
		}

		@Override
		public void decorate(UiCanvas canvas) {
			serverSelector.decorate(canvas);
		}

		@Override
		public void requestFocus() {
			serverSelector.requestFocus();
		}
	}

	private final class NewServerOption implements ServerOption {

		@Override
		public String getValue() {
			// Trimmed so surrounding spaces are ignored, so " beta " yields "beta".
			return newServerField.getValue().trim();
		}

		@Override
		public boolean isActive() {
			return newServerField.isActive();
		}

		@Override
		public void setActive(boolean active) {
			// The active flag follows the option, while the field itself is set enabled in both
			// states.
			newServerField.setActive(active);
			newServerField.setEnabled(true);
			if (active) {
				newServerField.requestFocus();
			}
		}

		@Override
		public void decorate(OptionSelector selector) {
			selector.setText(EnterpriseAdminResources.getString("User.Upload.NewServer"));
		}

		@Override
		public void decorate(UiCanvas canvas) {
			canvas.display(newServerField.getInputComponent());
		}

		@Override
		public void requestFocus() {
			newServerField.requestFocus();
		}
	}
}
