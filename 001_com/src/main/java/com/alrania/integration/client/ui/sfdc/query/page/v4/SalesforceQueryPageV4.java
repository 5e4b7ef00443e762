/*
 * Edits a SalesforceQuery item through a page bound to the QUERY method. The page builds a batch
 * size editor and a retry policy editor once, in its constructor. It holds a validator and a
 * completion context until the details panel exists, and createDataPanel then hands all four to
 * the new panel. Once a panel exists, the setters forward straight to it. The package-private
 * getters read the values being edited from the panel and the two editors, and a window resource
 * closes the panel's field selector when it is disposed.
 */
package com.alrania.integration.client.ui.sfdc.query.page.v4;

import com.alrania.integration.client.sfdc.data.RetryPolicy;
import com.alrania.integration.client.ui.sfdc.DefaultRetryPolicyEditor;
import com.alrania.integration.client.ui.sfdc.SfdcWizardPageCategory;
import com.alrania.integration.client.ui.sfdc.page.v4.AbstractSalesforceItemPageV4;
import com.alrania.integration.client.ui.sfdc.soql.v4.QuerySyntaxValidator;
import com.alrania.integration.client.ui.sfdc.soql.v4.QueryValidator;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowElementStateSpan;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.config.SalesforceConfig;
import org.alrania.ui.text.contentassist.CompletionContext;

public final class SalesforceQueryPageV4 extends AbstractSalesforceItemPageV4<SalesforceQuery> {
    
    
    /**
     * Starts as a syntax-only validator and is always passed to the panel in createDataPanel;
     * setQueryValidator replaces it only while no panel exists.
     */
    private QueryValidator queryValidator = new QuerySyntaxValidator();
    /**
     * Stays null unless set before the panel exists; while null, createDataPanel leaves the
     * panel's completion context alone.
     */
    private CompletionContext completionContext;
    
    /**
     * Created once in the constructor and shared with the panel, so getBatchSize and
     * hasQueryStringOrBatchSizeBeenModified read the same editor state the user changes.
     */
    private final BatchSizeEditor batchSizeEditor;
    private final DefaultRetryPolicyEditor retryPolicyEditor;

    
    public SalesforceQueryPageV4(SalesforceQuery query) {
        super(query, SfdcMethod.QUERY);
        this.retryPolicyEditor = createRetryPolicyEditor(query);
        this.batchSizeEditor = new BatchSizeEditor(query, SalesforceConfig.getInstance().getMethodConfig(SfdcMethod.QUERY));
        addResource(new FieldSelectorCloser());
    }
    
    private DefaultRetryPolicyEditor createRetryPolicyEditor(SalesforceQuery query) {
        DefaultRetryPolicyEditor retryPolicyEditor = new DefaultRetryPolicyEditor(query);
        // Forwards each retry policy edit to the page's own undo handling and marks the page
        // dirty, so a retry change counts as an unsaved edit like any other.
        retryPolicyEditor.addUndoableEditListener(new UndoableEditListener() {
            @Override
            public void undoableEditHappened(UndoableEditEvent e) {
                SalesforceQueryPageV4.this.undoableEditHappened(e);
                SalesforceQueryPageV4.this.setDirty();
            }
        });
        return retryPolicyEditor;
    }
    
    protected EditorCategory createCategory() {
        return SfdcWizardPageCategory.CATEGORY;
    }
    

    /**
     * Before the panel exists, the value is stored for createDataPanel; afterwards it goes only to
     * the panel and the stored field keeps its older value.
     */
    public void setQueryValidator(QueryValidator queryValidator) {
        SalesforceQueryPanelV4 panel = getDetailsPanel();
        if(panel == null) this.queryValidator = queryValidator;
        else panel.setQueryValidator(queryValidator);
    }
    
    public void setCompletionContext(CompletionContext completionContext) {
        SalesforceQueryPanelV4 panel = getDetailsPanel();
        if(panel == null) this.completionContext = completionContext;
        else panel.setCompletionContext(completionContext);
    }

    
    @Override
    public SalesforceQueryPanelV4 getDetailsPanel() {
        // The cast holds because createDataPanel is the method that produces this page's panel.
        return (SalesforceQueryPanelV4)super.getDetailsPanel();
    }
    
    
    @Override
    protected SalesforceQueryPanelV4 createDataPanel() {
        SalesforceQueryPanelV4 panel = new SalesforceQueryPanelV4(getWindow(), getObject(), getLinks());
        doDefaultPanelConfiguration(panel);
        panel.setBatchSizeEditor(batchSizeEditor);
        panel.setRetryPolicyEditor(retryPolicyEditor);
        panel.setQueryValidator(queryValidator);
        if(completionContext != null) panel.setCompletionContext(completionContext);
        return panel;
    }
    

    /**
     * The details panel must already exist, because the new query text is read from it. For
     * example, if the saved text is "SELECT Id FROM Account", the panel shows the same text and
     * the batch size is unchanged, the result is false.
     */
    boolean hasQueryStringOrBatchSizeBeenModified() {
        String oldQueryString = getObject().getQueryString();
        String newQueryString = getQueryString();
        return batchSizeEditor.hasChanged() || !newQueryString.equals(oldQueryString);
    }
    
    String getQueryString() {
        return getDetailsPanel().getQueryString();
    }
    
    int getBatchSize() {
        return batchSizeEditor.getBatchSize();
    }
    
    RetryPolicy getRetryPolicy() {
        return retryPolicyEditor.getPolicy();
    }
    
    
    /**
     * Registered with the WHEN_ACTIVE span, so its dispose runs in step with the page's active
     * state and closes any open field selector.
     */
    private class FieldSelectorCloser extends AbstractWindowElementResource {
        public FieldSelectorCloser() {
            super(WindowElementStateSpan.WHEN_ACTIVE);
        }
        
        public void dispose(WindowElement element) {
            getDetailsPanel().closeFieldSelector();
        }
    }

}
