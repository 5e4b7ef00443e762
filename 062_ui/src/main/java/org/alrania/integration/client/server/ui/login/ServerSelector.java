/*
 * Provides the editable server combo box for the login form, filled with the model's known server
 * names. Picking an entry writes it to the model through setServer, and the list renderer shows a
 * server tooltip for names the model recognizes. Other classes reach the text editor, the label
 * link and the default action through this selector rather than through the box itself.
 */
package org.alrania.integration.client.server.ui.login;

import java.awt.Component;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ui.ServerToolTip;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.widget.DefaultComponentAction;
import org.alrania.ui.widget.combobox.KongaComboBox;

final class ServerSelector {
	private final LoginModel model;
	private final KongaComboBox comboBox;

	public ServerSelector(LoginModel model) {
		this.model = model;
		comboBox = createComboBox();
	}

	private KongaComboBox createComboBox() {
		List listOfKnownServerNames = model.getListOfKnownServerNames();
		KongaComboBox box = new KongaComboBox(listOfKnownServerNames);
		box.setEditable(true);
		box.setSelectionReceiver(new Receiver<Object>() {
			public void handle(Object value) {
				// The cast requires every selected value to be a String.
				String server = (String) value;
				model.setServer(server);
			}
		});
		box.setToolTipText(PackageResources.SERVER_TOOLTIP);
		box.setRenderer(new Renderer());
		return box;
	}

	public JTextField getEditor() {
		// The cast requires the box's editor component to be a JTextField.
		return (JTextField) comboBox.getEditor().getEditorComponent();
	}

	public void setLabel(JLabel label) {
		label.setLabelFor(comboBox);
	}

	public JComponent getUi() {
		return comboBox;
	}

	public void setDefaultAction(Action action) {
		DefaultComponentAction.whenInFocusedWindow(comboBox, action);
	}

	private class Renderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The super call sets the cell text and its selection colours; the renderer then adds
			// only the tooltip and returns itself.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			applyToolTip((String) value);
			return this;
		}
		private void applyToolTip(String serverName) {
			// A single renderer instance paints every row. A name the model does not know
			// therefore gets a null tooltip, which clears any tooltip left over from the previous
			// row.
			ServerInfo serverInfo = model.getServerInfo(serverName);
			if (serverInfo != null) {
				setToolTipText(new ServerToolTip(serverInfo).get());
			} else {
				setToolTipText(null);
			}
		}
	}
}
