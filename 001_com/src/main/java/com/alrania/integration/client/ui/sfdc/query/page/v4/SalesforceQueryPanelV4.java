/*
 * Lays out and drives the Swing panel for a query item: the query text area sits above a row
 * holding the batch size, credentials and optional retry policy editors, followed by the links
 * area. The owning page injects the editors after construction, and the layout is built only when
 * display runs. Validation checks the query area and then the batch size. Apply rebuilds the query
 * object from the current text while keeping the previous object name. Deactivation, disposal and
 * an explicit call each close the query area's field selector.
 */
package com.alrania.integration.client.ui.sfdc.query.page.v4;

import com.alrania.integration.client.sfdc.data.SoqlObject;
import com.alrania.integration.client.ui.sfdc.DefaultRetryPolicyEditor;
import com.alrania.integration.client.ui.sfdc.page.ImplementingObjectsLinkPanel;
import com.alrania.integration.client.ui.sfdc.page.v4.AbstractSalesforceItemPanelV4;
import com.alrania.integration.client.ui.sfdc.soql.v4.QueryValidator;

import javax.swing.JComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.salesforce.SObject;
import org.alrania.ui.input.InputFieldException;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.xml.ExpandedName;

public final class SalesforceQueryPanelV4 extends AbstractSalesforceItemPanelV4<SalesforceQuery> {
    
    private final QueryArea queryArea;
    private BatchSizeEditor batchSizeEditor;
    private DefaultRetryPolicyEditor retryPolicyEditor;

    
    public SalesforceQueryPanelV4(ApplicationWindow owner, SalesforceQuery query, ImplementingObjectsLinkPanel links) {
        super(owner, query, links);
        // The text area starts with the saved query string, so getQueryString returns the unedited
        // text until the user changes it.
        this.queryArea = new QueryArea(this, query.getQueryString());
    }
    
    
    /**
     * doLayout places this editor in the options row, so it has to be set before display is
     * called.
     */
    public void setBatchSizeEditor(BatchSizeEditor batchSizeEditor) {
        this.batchSizeEditor = batchSizeEditor;
        batchSizeEditor.registerWithInputPanel(this);
    }
    
    public void setRetryPolicyEditor(DefaultRetryPolicyEditor retryPolicyEditor) {
        this.retryPolicyEditor = retryPolicyEditor;
    }
    

    @Override
    public void display() {
        super.display();
        // Runs after super.display so that the default layout from the superclass is in place
        // before the query and links sections are added to it.
        doLayout();
    }

    private void doLayout() {
        OneColumnPanel panel = startDefaultLayout();
        panel.addAll(layoutQueryAndOptionsArea(), getLinksLayout());
        getDefaultLayout().add(panel.nonOpaque().invisible(), true);
    }

    private JComponent layoutQueryAndOptionsArea() {
        BorderLayoutBuilder panel = new BorderLayoutBuilder(0, 10);
        panel.center(queryArea);
        
        BoxBuilder southPanel = Horizontal.box();
        southPanel.addAllWithSpace(12, batchSizeEditor, getCredentialsEditor());
        // The retry policy editor is optional; without it the row holds only the batch size and
        // credentials editors.
        if(retryPolicyEditor != null) {
            TwoColumnPanel edit = new TwoColumnPanel();
            retryPolicyEditor.layoutIn(edit);
            southPanel.rigid(12).add(edit);
        }
        panel.south(InvisiblePanel.of(southPanel));
        
        panel.withBorder(StyleSheet.getDefaultTitleBorder("Query & Options"));
        
        return panel.deeplyNonOpaque().container();
    }
    

    public void setQueryValidator(QueryValidator validator) {
        queryArea.setValidator(validator);
        // Only a WSDL-based validator supplies an SObject to the query area. Its getFixedObject
        // returns null when no fixed name has been set, and that null is passed on as it is.
        if(validator instanceof WsdlBasedQueryValidator) {
            SObject theObject = ((WsdlBasedQueryValidator)validator).getFixedObject();
            queryArea.setSObject(theObject);
        }
    }
    
    /**  Not implemented yet */
    public void setCompletionContext(CompletionContext context) {}

    
    /**
     * A failed field check is rethrown as IntegrationDataPanelException carrying the same message.
     * The batch size check is skipped when no editor was injected.
     */
    protected void validateOtherThingsThanLinks() throws IntegrationDataPanelException {
        try {
            queryArea.validate();
            if(batchSizeEditor != null) batchSizeEditor.validate();
        } catch(InputFieldException e) {
            throw new IntegrationDataPanelException(e.getMessage());
        }
    }
    
    protected void applyOtherPropertiesThanTheName() {
        SalesforceQuery query = getDisplayedObject();
        // The new SoqlObject reuses the previous object name, so only the query text and the batch
        // size change on apply.
        ExpandedName oldName = query.getQueryObject().getObjectName();
        query.setQueryObject(new SoqlObject(getQueryString(), oldName, false));
        if(batchSizeEditor != null) batchSizeEditor.apply();
    }

    
    @Override
    public SalesforceQuery getDisplayedObject() {
        return (SalesforceQuery)super.getDisplayedObject();
    }
    
    
    public void disposeAdditionalResources() {
        closeFieldSelector();
    }
    
    public void closeFieldSelector() {
        queryArea.closeFieldSelector();
    }
    
    public void deactive() {
        closeFieldSelector();
    }
    
    
    public String getQueryString() {
        return queryArea.getQueryString();
    }
    
    public int getBatchSize() {
        // Falls back to 2000 when no batch size editor has been injected.
        return batchSizeEditor != null ? batchSizeEditor.getBatchSize() : 2000;
    }
    
}
