/*
 * Keeps the Include Header checkbox state in the wizard's preferences under one key, so restore
 * fills the box with the value from the last store.
 */
package com.alrania.integration.client.ui.sfdc.query.wizard;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.ui.widget.button.KongaCheckBox;

/**
 * IncludeHeaderMemento: Remember the Include Header for most-recently-used behavior.
 */
final class IncludeHeaderMemento {
    private static final String PREF_KEY = "IncludeHeader";

    public static void restore(Wizard wizard, KongaCheckBox checkBox) {
        // Defaults to true, so the box starts selected when nothing has been stored yet.
        boolean enable = wizard.getPreferences().getBoolean(PREF_KEY, true);
        checkBox.setSelected(enable);
    }

    public static void store(Wizard wizard, KongaCheckBox checkBox) {
        boolean enable = checkBox.isSelected();
        wizard.getPreferences().putBoolean(PREF_KEY, enable);
    }

    private IncludeHeaderMemento() {
    }
}
