/*
 * Adds a caps-lock warning below the standard login inputs. The warning is built inside the
 * createInputPanel override, which the superclass constructor calls, so it already exists when
 * setCapsLockListener or dispose use it.
 */
package org.alrania.integration.client.server.ui.login;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.ui.widget.password.CapsLockWarning;

public final class WindowsLoginUi extends StandardLoginUi {
	public static final String SELECTED_SERVER_PROPERTY = "selected_server";
	private CapsLockWarning capsLockWarning;

	public WindowsLoginUi(LoginModel model) {
		super(model);
	}

	public void dispose() {
		super.dispose();
		// The superclass releases undo/redo first, then the warning is disposed.
		capsLockWarning.dispose();
	}

	protected JPanel createInputPanel() {
		JPanel panel = super.createInputPanel();
		capsLockWarning = new CapsLockWarning();
		addCapsLockWarning(panel);
		return panel;
	}

	public void setCapsLockListener(JComponent component) {
		capsLockWarning.activate(component);
	}

	private void addCapsLockWarning(JPanel panel) {
		// A blank label in the label slot, then the warning.
		panel.add(new JLabel(" "));
		capsLockWarning.addToParent(panel, null);
	}
}
