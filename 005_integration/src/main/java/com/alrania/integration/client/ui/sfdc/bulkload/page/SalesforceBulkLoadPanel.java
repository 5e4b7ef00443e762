/*
 * Data panel for a bulk load item. It lays out rows for the action and object info, the mappings
 * button, the SOQL editor, links, the schedule selector, actions and the options sections. On
 * apply it copies the file encoding, the SOQL query and object name, and the option values back
 * into the displayed object. The mappings and SOQL editors may be null; each step that uses one of
 * them then does nothing. Loads get source file sections with date, start-row and batch options,
 * while every other action gets only a target file encoding section.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.page;

import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.sfdc.DateOptionsEditor;
import com.alrania.integration.client.ui.sfdc.RetryPolicyEditor;
import com.alrania.integration.client.ui.sfdc.page.AbstractSalesforceItemPanel;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanel;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanelSection;
import com.alrania.integration.client.ui.sfdc.page.SoapHeaderEditor;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class SalesforceBulkLoadPanel extends
        AbstractSalesforceItemPanel<SalesforceBulkLoad> {

    private final OptionsPanel optionsPanel;
    private final MappingsEditor mappingsEditor;
    private final BulkSoqlEditor soqlEditor;

    public SalesforceBulkLoadPanel(ApplicationWindow window,
            SalesforceBulkLoad displayedObject,
            EntityExplorerSupport entityExplorerSupport,
            MappingsEditor mappingsEditor, BulkSoqlEditor soqlEditor,
            BatchParamsEditor batchParamsEditor,
            DateOptionsEditor dateOptionsEditor) {
        super(window, displayedObject, entityExplorerSupport);
        this.mappingsEditor = mappingsEditor;
        if (mappingsEditor != null) {
            // The mappings editor gets the panel's connector supplier so it can reach the
            // connection this panel uses.
            mappingsEditor.setConnectorSupplier(getConnectorSupplier());
        }
        this.soqlEditor = soqlEditor;
        if (soqlEditor != null) {
            soqlEditor.registerAsChangeSource(this);
        }
        optionsPanel = createOptionsPanel(displayedObject, batchParamsEditor,
                dateOptionsEditor);
    }

    private OptionsPanel createOptionsPanel(SalesforceBulkLoad bulkLoad,
            BatchParamsEditor batchParamsEditor,
            DateOptionsEditor dateOptionsEditor) {
        List<OptionsPanelSection> sections = Lists.newArrayList();
        // Load actions show two sections: source file options (UTF-8, dates, start row) and
        // operation options with batch parameters. Any other action shows only the target file
        // UTF-8 choice, and in that case the batch parameters and date editors are not used by the
        // panel.
        if (bulkLoad.isLoad()) {
            sections.add(new SourceFileOptions(bulkLoad, this,
                    getUTF8Choice(), dateOptionsEditor));
            sections.add(new BulkLoadOperationOptions(bulkLoad, this,
                    batchParamsEditor));
        } else {
            sections.add(new TargetFileOptions(getUTF8Choice()));
        }
        return new OptionsPanel(sections);
    }

    public void setShowHistoryAction(Action showHistoryAction) {
        // A null action adds no button, so pages configured without a history action show none.
        if (showHistoryAction != null) {
            addAdditionalAction(showHistoryAction);
        }
    }

    @Override
    protected void applyOtherPropertiesThanTheName() {
        // The encoding is applied first, then the query string and object name, then each options
        // section through optionsPanel.
        applyFileEncoding();
        applyQueryString();
        optionsPanel.apply();
    }

    private void applyFileEncoding() {
        String encodingName = getFileEncoding();
        getDisplayedObject().setFileEncodingName(encodingName);
    }

    private void applyQueryString() {
        // Without a SOQL editor, the stored query string and object name are left unchanged.
        if (soqlEditor == null) {
            return;
        }
        SalesforceBulkLoad bulkLoad = getDisplayedObject();
        bulkLoad.setQueryString(soqlEditor.getQueryString());
        bulkLoad.setObjectName(soqlEditor.getObjectName());
    }

    @Override
    public void setSoapHeaderEditor(SoapHeaderEditor soapHeaderEditor) {
        // bulk load entity does not use SOAP headers
    }

    @Override
    public void setRetryPolicyEditor(RetryPolicyEditor retryPolicyEditor) {
        // bulk load does not have a retry policy editor
    }

    @Override
    protected void layoutComponents(Layout layout) {
        // Rows appear in the order of these calls, so the object info, mappings button and SOQL
        // editor always come before the links, schedule, actions and options.
        layoutActionAndObjectInfo(layout);
        layoutMappingsEditor(layout);
        layoutSoqlEditor(layout);
        layout.layoutLinks();
        layout.layoutScheduleSelector();
        layout.layoutActions();
        layout.layoutOptionsPanel(optionsPanel);
    }

    private void layoutActionAndObjectInfo(Layout layout) {
        SalesforceBulkLoad bulkLoad = getDisplayedObject();
        // For a query, no action and object info row is added at all.
        if (bulkLoad.isQuery()) {
            // queries take their object from the SOQL editor
            return;
        }
        ActionAndObjectInfo actionInfo = new ActionAndObjectInfo(bulkLoad);
        actionInfo.layoutIn(layout);
    }

    private void layoutMappingsEditor(Layout layout) {
        if (mappingsEditor == null) {
            return;
        }
        // The ampersand marks the mnemonic character, and setLabelForButton connects the label to
        // the button for keyboard access.
        KongaLabel mappingsLabel = KongaLabel.withMnemonic("&Mappings:");
        KongaButton mappingsButton = new KongaButton(
                mappingsEditor.getLaunchAction());
        mappingsLabel.setLabelForButton(mappingsButton);
        // Each row is an array of cells: the label, the button wrapped in an invisible panel, and
        // a null third cell.
        layout.addRow(new Object[] { mappingsLabel, InvisiblePanel.of(mappingsButton), null });
    }

    private void layoutSoqlEditor(Layout layout) {
        if (soqlEditor == null) {
            return;
        }
        // Each element of the editor's component array becomes one cell of the row.
        layout.addRow((Object[]) soqlEditor.getLayoutComponents());
    }
}
