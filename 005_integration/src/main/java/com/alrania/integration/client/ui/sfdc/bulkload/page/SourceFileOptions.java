/*
 * File options section for bulk loads that load data. It lays out the UTF-8 choice, the date
 * options editor and the start-at-row control, in that order. On apply it writes the date
 * conversion parameters to the bulk load and lets the start-at-row control apply its own value.
 * The UTF-8 choice is only shown and focused here; this section never writes an encoding.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.page;

import com.alrania.integration.client.ui.sfdc.DateOptionsEditor;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanelSection;
import com.alrania.integration.client.ui.sfdc.page.StartAtRowUi;
import com.alrania.integration.client.ui.sfdc.page.UTF8Option;

import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnPanel;

final class SourceFileOptions implements OptionsPanelSection {

    private final SalesforceBulkLoad bulkLoad;
    private final UTF8Option utf8Option;
    private final StartAtRowUi<SalesforceBulkLoad> startAtRowOption;
    private final DateOptionsEditor dateOptionsEditor;

    public SourceFileOptions(SalesforceBulkLoad bulkLoad,
            InputPanel inputPanel, UTF8Option utf8Option,
            DateOptionsEditor dateOptionsEditor) {
        this.bulkLoad = bulkLoad;
        this.utf8Option = utf8Option;
        // The start-at-row control is bound to the same bulk load and input panel, so it reads and
        // writes that item by itself.
        startAtRowOption = new StartAtRowUi<SalesforceBulkLoad>(bulkLoad,
                inputPanel);
        this.dateOptionsEditor = dateOptionsEditor;
        // Edits in the date options editor are reported to the input panel, the same panel the
        // start-at-row control uses.
        dateOptionsEditor.registerAsChangeSource(inputPanel);
    }

    @Override
    public String getTitle() {
        return "File Options";
    }

    @Override
    public void apply() {
        // The parameters are read from the editor on every apply, replacing whatever the bulk load
        // held before.
        bulkLoad.setDateConversionParams(dateOptionsEditor.getParams());
        startAtRowOption.apply();
    }

    @Override
    public void layoutIn(TwoColumnPanel layout) {
        utf8Option.layoutIn(layout);
        dateOptionsEditor.layoutInPage(layout);
        startAtRowOption.layoutIn(layout);
    }

    @Override
    public void requestFocus() {
        // Focus goes to the UTF-8 choice, which is the first control laid out.
        utf8Option.requestFocus();
    }

}
