/*
 * Wizard option made of a single checkbox that records whether the user wants a custom response.
 * It registers that checkbox as an input field, always allows navigation and has nothing to
 * dispose.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import javax.swing.JComponent;

import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.KongaCheckBox;

public final class ModifierResponseOption implements WizardOption {

    private final KongaCheckBox useCustomResponse =
            new KongaCheckBox("I need to interact with the response from Salesforce", true);

    public ModifierResponseOption() {
    }

    @Override
    public void registerWithParent(InputPanel panel) {
        panel.addInputField(new CheckBoxInputField("Use custom response", useCustomResponse));
    }

    @Override
    public boolean allowsNavigation() {
        return true;
    }

    @Override
    public void dispose() {
    }

    @Override
    public JComponent getUi() {
        // Each call builds a new titled panel around the same checkbox instance, with an
        // explanatory label below it.
        return new OneColumnPanel().withBorder(StyleSheet.getDefaultTitleBorder("Response Option"))
            .withInsets(0, 0, 10, 0)
            .stretchHorizontally()
            .add(useCustomResponse)
            .add("<html>Select this option if you want to map information directly from the Salesforce response.<br>" +
                 "The wizard will create a response Transformation with default mappings, that you can edit later.</html>").invisible();
    }

    public boolean isCustomResponseSelected() {
        // Logs when called off the event dispatch thread, then reads the checkbox state directly.
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "isCustomResponseSelected");
        return useCustomResponse.isSelected();
    }

}
