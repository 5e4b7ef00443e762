/*
 * Edits a Salesforce UCU entity in a panel. The constructor builds a request-header editor and,
 * only when the entity has an external ID field, a disabled external ID selector. display() lays
 * these out together with the optional credentials, chunking and retry-policy editors.
 * setWsdlInfo() loads the Salesforce object into the selector and enables it only when the object
 * is found. Validation and apply act on the selector only while it is enabled; apply always writes
 * the request header back.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page.v4;

import com.alrania.integration.client.ui.sfdc.DefaultRetryPolicyEditor;
import com.alrania.integration.client.ui.sfdc.page.ChunkingOptionsAction;
import com.alrania.integration.client.ui.sfdc.page.ChunkingSettingsEditor;
import com.alrania.integration.client.ui.sfdc.page.ImplementingObjectsLinkPanel;
import com.alrania.integration.client.ui.sfdc.page.v4.AbstractSalesforceItemPanelV4;
import com.alrania.integration.client.ui.sfdc.ucu.RequestHeaderUi;
import com.alrania.integration.salesforce.wsdl.SalesforceWsdlInfo;

import javax.swing.JComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.entity.SalesforceUpsert;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.salesforce.SObject;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.DialogLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.xml.ExpandedName;

public final class SalesforceUcuPanelV4 extends AbstractSalesforceItemPanelV4<AbstractSalesforceUCU> {
    private static final String EXTERNAL_ID_FIELD_TITLE = "External ID Field";
    private final ChunkingOptionsAction chunkingOptionsAction = new ChunkingOptionsAction();
    private final ExternalIdFieldNameUi externalIdFieldSelector;
    private final RequestHeaderUi requestHeaderUi;
    private DefaultRetryPolicyEditor retryPolicyEditor;

    public SalesforceUcuPanelV4(ApplicationWindow window, AbstractSalesforceUCU ucu, ImplementingObjectsLinkPanel linkPanel) {
        super(window, ucu, linkPanel);
        this.externalIdFieldSelector = createExternalIdSelector(ucu);
        this.requestHeaderUi = createRequestHeaderUi(ucu);
    }

    /**
     * Returns null when the entity has no external ID field; doLayout and
     * validateOtherThingsThanLinks test for that null. A created selector starts disabled and
     * stays so until setWsdlInfo finds the Salesforce object.
     */
    private ExternalIdFieldNameUi createExternalIdSelector(AbstractSalesforceUCU ucu) {
        if ( !ucu.hasExternalIdField()) {
            return null;
        }
        ExternalIdFieldNameUi selector = new ExternalIdFieldNameUi(this, false);
        selector.setEnabled(false);
        return selector;
    }

    private RequestHeaderUi createRequestHeaderUi(AbstractSalesforceUCU ucu) {
        RequestHeaderUi ui = new RequestHeaderUi(this);
        // The header editor is titled "Options" and starts from the entity's current request
        // header, so apply writes back an unchanged header if the user edits nothing.
        ui.setBorder(StyleSheet.getDefaultTitleBorder("Options"));
        ui.setRequestHeader(ucu.getRequestHeader());
        return ui;
    }

    /**
     * Read only inside doLayout, so it appears only if set before display runs; leaving it null
     * omits the retry editor from the options row.
     */
    public void setRetryPolicyEditor(DefaultRetryPolicyEditor retryPolicyEditor) {
        this.retryPolicyEditor = retryPolicyEditor;
    }

    @Override
    public void display() {
        super.display();
        doLayout();
    }

    /**
     * Builds the definition column: external ID box (if any), request header editor, a single
     * options row, then the links layout.
     */
    private void doLayout() {
        OneColumnPanel definitionPanel = startDefaultLayout();
        if (externalIdFieldSelector != null) {
            JComponent externalIdPanel = InvisiblePanel.of(externalIdFieldSelector);
            externalIdPanel.setBorder(StyleSheet.getDefaultTitleBorder(EXTERNAL_ID_FIELD_TITLE));
            definitionPanel.add(externalIdPanel);
        }
        definitionPanel.add(requestHeaderUi);

        // One row with spacing 10: credentials editor when present, then the chunking action, then
        // the retry editor when set.
        Grid optionsGrid = Grid.oneRow(10);
        if (getCredentialsEditor() != null) {
            optionsGrid.add(getCredentialsEditor());
        }
        optionsGrid.add(chunkingOptionsAction);
        if (retryPolicyEditor != null) {
            // The retry editor lays itself out in its own builder; making that container
            // non-opaque lets the row's background show through, matching nonOpaque() on the grid.
            DialogLayoutBuilder builder = new DialogLayoutBuilder(5, 0);
            retryPolicyEditor.layoutIn(builder);
            builder.container().setOpaque(false);
            optionsGrid.add(builder.container());
        }
        definitionPanel.addAll(new UiProvider[] {optionsGrid.nonOpaque(), getLinksLayout()});
        getDefaultLayout().add(definitionPanel.nonOpaque().invisible(), true);
    }

    /**
     * Only passes the editor to the chunking action already placed in the options row, so unlike
     * the retry editor it may be set before or after display.
     */
    public void setChunkingEditor(ChunkingSettingsEditor editor) {
        chunkingOptionsAction.setEditor(editor);
    }

    /**
     * Returns early for entities without an external ID field, which is exactly when the selector
     * is null. Otherwise, e.g., an object name that lookupObject resolves enables the selector and
     * preselects the stored field name. A name it cannot resolve (null) clears the selector's
     * object and disables it, so validation skips it and apply keeps the stored name.
     */
    public void setWsdlInfo(final SalesforceWsdlInfo info) {
        if ( !getDisplayedObject().hasExternalIdField()) {
            return;
        }
        updateSilently(new Runnable() {
            @Override
            public void run() {
                SalesforceUpsert upsert = (SalesforceUpsert) getDisplayedObject();
                ExpandedName objectName = upsert.getSalesforceObjectName();
                SObject object = info.lookupObject(objectName);
                externalIdFieldSelector.setObject(object);
                if (object != null) {
                    externalIdFieldSelector.setEnabled(true);
                    externalIdFieldSelector.setSelectedFieldName(upsert.getExternalIdFieldName());
                } else {
                    externalIdFieldSelector.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void validateOtherThingsThanLinks() throws IntegrationDataPanelException {
        // A disabled or absent selector never blocks saving; only an enabled one without a valid
        // selection does.
        if (externalIdFieldSelector != null && externalIdFieldSelector.isEnabled() && !externalIdFieldSelector.isInputValid()) {
            throw new IntegrationDataPanelException("Must select an external ID field.");
        }
    }

    @Override
    protected void applyOtherPropertiesThanTheName() {
        AbstractSalesforceUCU ucu = getDisplayedObject();
        // The field name is written only for upsert entities while the selector is enabled; the
        // request header is written in every case.
        if (ucu instanceof SalesforceUpsert && externalIdFieldSelector.isEnabled()) {
            ((SalesforceUpsert) ucu).setExternalIdFieldName(externalIdFieldSelector.getSelectedFieldName());
        }
        ucu.setRequestHeader(requestHeaderUi.getDefinedHeader());
    }

    /**
     * Narrows the superclass return type so callers get the UCU entity without casting.
     */
    @Override
    public AbstractSalesforceUCU getDisplayedObject() {
        return (AbstractSalesforceUCU) super.getDisplayedObject();
    }
}
