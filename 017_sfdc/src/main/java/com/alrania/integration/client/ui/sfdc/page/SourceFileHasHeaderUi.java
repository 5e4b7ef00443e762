/*
 * Binds a checkbox to the item's "source_file_has_header" property and places it in the given
 * input panel. At construction the checkbox is disabled, with a tooltip saying why, unless the
 * wizard item reads from a flat text file. The remaining methods delegate to the checkbox.
 */
package com.alrania.integration.client.ui.sfdc.page;

import org.alrania.integration.data.binding.ui.BooleanCheckBox;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceModifier;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.sfdc.WizardItemInfo;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;

public final class SourceFileHasHeaderUi<T extends IntegrationEntity & SalesforceModifier> {

    private final BooleanCheckBox checkBox;

    public SourceFileHasHeaderUi(T item, InputPanel panel) {
        checkBox = BooleanCheckBox
                .builder(item, "source_file_has_header")
                .withName("Source file has header")
                .inPanel(panel)
                .build();

        // The checkbox is still built and laid out when disabled; only its enabled state and
        // tooltip differ.
        if (!isApplicable(item)) {
            checkBox.setEnabled(false);
            checkBox.setToolTip("Applicable only when reading from a simple text file");
        }
    }

    private boolean isApplicable(T item) {
        // The item must actually be a SalesforceWizardEntity; otherwise this cast fails during
        // construction.
        SalesforceWizardEntity wizardItem = (SalesforceWizardEntity) item;
        return new WizardItemInfo(wizardItem).readsFromFlatTextFile();
    }

    public void apply() {
        checkBox.apply();
    }

    public void layoutIn(TwoColumnLayout orderLayout) {
        checkBox.layoutIn(orderLayout);
    }

    public void requestFocus() {
        checkBox.requestFocus();
    }

    public boolean isEnabled() {
        return checkBox.isEnabled();
    }
}
