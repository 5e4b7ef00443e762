/*
 * Builds a "Display Mode" submenu with one radio item for each supported EditorServiceUiMode, all
 * in one ButtonGroup. Each item runs a SwitchAction that keeps its on/off flag as an action
 * property and writes its mode to the shared EditorServiceUiModePreference when switched on. Every
 * SwitchAction also listens to that preference, so all items re-sync whenever the mode changes
 * from any source.
 */
package org.alrania.application.ui.window.menu;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;

import org.alrania.application.prefs.Preference;
import org.alrania.application.prefs.PreferenceListener;
import org.alrania.application.ui.window.editor.service.EditorServiceUiMode;
import org.alrania.application.ui.window.editor.service.EditorServiceUiModePreference;
import org.alrania.ui.action.ToggleAction;
import org.alrania.ui.widget.menu.ToggleActionRadioButtonMenuItem;

public class WindowDisplayModeMenu {

	private final JMenu jmenu = new JMenu("Display Mode");
	
	public WindowDisplayModeMenu() {
		ButtonGroup group = new ButtonGroup();
		for (EditorServiceUiMode mode : EditorServiceUiMode.getSupportedModes()) {
			ToggleActionRadioButtonMenuItem item = new ToggleActionRadioButtonMenuItem(new SwitchAction(mode));
			group.add(item);
			jmenu.add(item);
		}
	}
	
	public JMenu getMenu() {
		return jmenu;
	}
	
	private static class SwitchAction extends AbstractAction implements ToggleAction, PreferenceListener<EditorServiceUiMode> {

		private final EditorServiceUiMode mode;
		
		public SwitchAction(EditorServiceUiMode mode) {
			super(mode.toString());
			this.mode = mode;
			// The flag is set before anything reads it, because isSelected casts the stored
			// property and would fail on a missing value.
			setSelected(EditorServiceUiModePreference.get() == mode);
			EditorServiceUiModePreference.INSTANCE.addListener(this);
		}

		@Override
		public boolean isSelected() {
			return (Boolean)getValue("ToggleAction#ON_OFF");
		}

		@Override
		public void setSelected(boolean isSelected) {
			putValue("ToggleAction#ON_OFF", isSelected);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The flag is flipped first and only a switch to on writes the preference. The
			// resulting valueChanged call then updates this and every other SwitchAction.
			setSelected(!isSelected());
			if (isSelected()) {
				EditorServiceUiModePreference.INSTANCE.set(mode);
			}
		}

		@Override
		public void valueChanged(Preference<EditorServiceUiMode> preference, EditorServiceUiMode oldValue, EditorServiceUiMode newValue) {
			setSelected(mode == newValue);
		}
		
	}
}
