/*
 * Lets the user pick a script builder mode from a combo box with an icon per mode, stores the
 * choice in preferences and forwards it to an attached builder. The constructor restores the
 * stored mode, falling back to DEVELOPER, before it registers the listener, so restoring neither
 * writes the preference back nor reaches a builder. After that, each selection is stored and then
 * passed to the builder if one is set. setScriptBuilder applies the current selection at once, so
 * a builder attached at any point starts in the selected mode.
 */
package com.alrania.integration.client.ui.script;

import com.google.common.collect.Maps;

import java.util.EnumMap;

import javax.swing.Icon;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderMode;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderUi;
import org.alrania.integration.client.ui.script.builder.ScriptModeSelector;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.combobox.EnumComboBox;
import org.alrania.util.preference.KongaPreferences;

final class EnterpriseScriptModeSelector implements ScriptModeSelector {

	private static final String PREF_KEY = "DefaultMode";

	/**
	 * Preferences are keyed by the runtime class, so the stored mode is shared by every instance
	 * of this selector.
	 */
	private final KongaPreferences prefs = KongaPreferences.getPreferences(getClass());
	/**
	 * Field initializers run before the constructor body, so the combo box already exists when the
	 * constructor selects the restored mode.
	 */
	private final EnumComboBox<ScriptBuilderMode> selector = createSelector();
	private ScriptBuilderUi builder;

	public EnterpriseScriptModeSelector() {
		// The restored value is selected before the listener is attached; reversing these two
		// lines would store the value just read.
		selector.setSelectedItem(prefs.getEnum(PREF_KEY, ScriptBuilderMode.class, ScriptBuilderMode.DEVELOPER));
		selector.setSelectionReceiver(new SelectorListener());
	}

	private static EnumComboBox<ScriptBuilderMode> createSelector() {
		final EnumComboBox<ScriptBuilderMode> theSelector = EnumComboBox.of(ScriptBuilderMode.class);
		theSelector.setIcons(createIconMap());
		theSelector.adjustPrototypeValue();
		return theSelector;
	}

	private static EnumMap<ScriptBuilderMode, Icon> createIconMap() {
		// Only these two modes get an icon; any other constant of the enum is shown without one.
		final EnumMap<ScriptBuilderMode, Icon> iconMap = Maps.newEnumMap(ScriptBuilderMode.class);
		iconMap.put(ScriptBuilderMode.BUSINESS_ANALYST, ClientIcons.BUSINESS_ANALYST_16);
		iconMap.put(ScriptBuilderMode.DEVELOPER, ClientIcons.DEVELOPER_16);
		return iconMap;
	}

	public void decorate(UiCanvas canvas) {
		Horizontal.box().of("Mode: ", selector).decorate(canvas);
	}

	public void requestFocus() {
		selector.requestFocusInWindow();
	}

	public void setScriptBuilder(ScriptBuilderUi theBuilder) {
		this.builder = theBuilder;
		// Applies the current selection right away, because the listener only reacts to later
		// changes.
		updateBuilder();
	}

	private void updateBuilder() {
		// Until a builder is attached, a selection change only updates the preference.
		if (builder != null) {
			final ScriptBuilderMode mode = selector.getSelectedItem();
			builder.setMode(mode);
		}
	}

	private class SelectorListener implements Receiver<Object> {

		public void handle(Object value) {
			storeValueInPrefs(value);
			updateBuilder();
		}

		private void storeValueInPrefs(Object value) {
			// The cast relies on the combo box holding only ScriptBuilderMode values, as created
			// by EnumComboBox.of.
			ScriptBuilderMode mode = (ScriptBuilderMode) value;
			prefs.putEnum(PREF_KEY, mode);
		}
	}
}
