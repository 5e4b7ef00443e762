/*
 * Shows a diagnostic dialog describing the current keyboard focus when a global keystroke is
 * pressed. install asks ApplicationUi for the keystroke and registers a new instance on the
 * window. dispatch reads the focus owner and the permanent focus owner from the
 * KeyboardFocusManager. For a Swing focus owner it appends the key bindings of that component and
 * of each JComponent ancestor. The text is shown in a text area 16 rows by 80 columns.
 */
package org.alrania.application.ui.window;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.ui.Size;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.text.KongaTextArea;

public final class FocusedComponentInfoViewer implements WindowKeyDispatcher {

	private static final KeyStroke KEY_STROKE =
			KeyUtils.getCtrlShiftDown(KeyEvent.VK_COMMA);

	/**
	 * Instances are made only through install.
	 */
	private FocusedComponentInfoViewer() {
	}

	/**
	 * @return <code>true</code> if the trigger was installed.
	 */
	public static boolean install(ApplicationWindow appWin) {
		// The keystroke handed back, not KEY_STROKE itself, is what gets registered; a null result
		// counts as failure, and the failure is logged as a warning.
		KeyStroke ks =
				ApplicationUi.requestGlobalKeyStroke(KEY_STROKE,
						FocusedComponentInfoViewer.class);

		if (ks != null) {
			appWin.addGlobalKeyDispatcher(ks, new FocusedComponentInfoViewer());
			return true;
		} else {
			ApplicationLog.getMainLogger().warning(
					"Failed to install the FocusedComponentInfoViewer key trigger");
			return false;
		}
	}

	@Override
	public boolean dispatch(KeyEvent ke, ApplicationWindow appWin) {
		KeyboardFocusManager currentManager =
				KeyboardFocusManager.getCurrentKeyboardFocusManager();

		Component focusOwner = currentManager.getFocusOwner();
		Component permanentFocusOwner =
				currentManager.getPermanentFocusOwner();

		// Either owner may be null, in which case string concatenation writes "null".
		String text =
			"Focus owner: " + focusOwner + "\n\n"
			+ "Permanent focus owner: " + permanentFocusOwner;

		// Only JComponents carry input and action maps, so bindings are listed just for a Swing
		// focus owner.
		if (focusOwner instanceof JComponent) {
			StringBuilder sb = new StringBuilder();
			sb.append("\n\n");
			dumpKeyBindings((JComponent) focusOwner, sb);
			text = text + sb.toString();
		}

		Alert.message(
				null,
				KongaTextArea.viewer(text, Size.rows(16), Size.columns(80)),
				"Focused Components", Alert.Type.INFORMATION);

		// Returns false after showing the dialog.
		return false;
	}

	/**
	 * Writes the three input maps of this component, then recurses into the parent. The chain
	 * stops at the first parent that is null or not a JComponent, such as a top-level window.
	 */
	private void dumpKeyBindings(JComponent component, StringBuilder sb) {
		sb.append("Key Bindings for ").append(component.getClass()).append(":").append(SystemUtils.LINE_SEPARATOR);

		dumpKeyBindings(component, sb,
				component.getInputMap(JComponent.WHEN_FOCUSED), "WHEN_FOCUSED");
		dumpKeyBindings(component, sb,
				component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT),
				"WHEN_ANCESTOR_OF_FOCUSED_COMPONENT");
		dumpKeyBindings(component, sb,
				component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW),
				"WHEN_IN_FOCUSED_WINDOW");

		Container parent = component.getParent();

		if (parent instanceof JComponent) {
			sb.append(SystemUtils.LINE_SEPARATOR);
			dumpKeyBindings((JComponent) parent, sb);
		}
	}

	private void dumpKeyBindings(JComponent component, StringBuilder sb, InputMap inputMap, String inputMapName) {
		sb.append(inputMapName).append(":").append(SystemUtils.LINE_SEPARATOR);

		// keys() lists only this map's own bindings, not its parent's, and yields null when there
		// are none; the section header is still written in that case.
		KeyStroke[] keys = inputMap.keys();
		if (keys == null) {
			return;
		}
		for (KeyStroke key : keys) {
			Object actionKey = inputMap.get(key);
			// Bindings whose action key has no entry in the ActionMap are skipped; a kept one
			// reads like "  ctrl pressed C -> copy -> fully.qualified.ActionClass".
			Action action = component.getActionMap().get(actionKey);
			if (action != null) {
				sb.append("  ").append(key).append(" -> ").append(actionKey).append(" -> ").append(action.getClass().getName()).append(SystemUtils.LINE_SEPARATOR);
			}
		}
	}

    @Override
    public String getId() {
        // The class name serves as the dispatcher ID.
        return getClass().getName();
    }
}
