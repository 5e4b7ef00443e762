/*
 * Binds a long-valued text field to the item's "start_at_row" property, with a fixed width of six
 * columns. The field is enabled only when the wizard item reads from a flat text file. In that
 * case its tooltip explains that rows count data records and exclude the header; otherwise it is
 * disabled, with a tooltip saying why. The remaining methods delegate to the field.
 */
package com.alrania.integration.client.ui.sfdc.page;

import org.alrania.integration.data.binding.ui.LongTextField;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceModifier;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.sfdc.WizardItemInfo;
import org.alrania.integration.salesforce.StartAtRowProperty;
import org.alrania.ui.Size;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;

public final class StartAtRowUi<T extends IntegrationEntity & SalesforceModifier> {

    private final LongTextField field;

    public StartAtRowUi(T item, InputPanel panel) {
        // Default and minimum are both StartAtRowProperty.firstRow(), so an untouched field holds
        // the lowest allowed value.
        field = LongTextField
                .builder(item, "start_at_row")
                .withDefaultValue(StartAtRowProperty.firstRow())
                .withMinValue(StartAtRowProperty.firstRow())
                .withName("Start at data row")
                .withSize(Size.columns(6))
                .withFixedWidth()
                .inPanel(panel)
                .build();

        if (isApplicable(item)) {
            // Counting starts at the data: with a header line, entering 2 means the second record
            // after the header.
            field.setToolTip("<html>1 = the first data record, 2 = the second data record, etc.<br>"
                           + "The header is not considered part of the data.</html>");
        } else {
            field.setEnabled(false);
            field.setToolTip("Applicable only when reading from a simple text file");
        }
    }

    private boolean isApplicable(T item) {
        // The item must actually be a SalesforceWizardEntity; otherwise this cast fails during
        // construction.
        SalesforceWizardEntity wizardItem = (SalesforceWizardEntity) item;
        return new WizardItemInfo(wizardItem).readsFromFlatTextFile();
    }

    public void apply() {
        field.apply();
    }

    public void layoutIn(TwoColumnLayout orderLayout) {
        field.layoutIn(orderLayout);
    }

    public void requestFocus() {
        field.requestFocus();
    }

    public boolean isEnabled() {
        return field.isEnabled();
    }
}
