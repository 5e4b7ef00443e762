/*
 * Shows an MS CRM query's fetch XML as an editable row on a connector call page, behind a popup
 * button holding two edit actions. Both actions hand edited XML to one shared receiver, which adds
 * an undoable save job to the page and pushes the new XML back into both actions so each starts
 * from the latest text. Applying the job writes the XML into the query entity and runs a refresh
 * job for it, and the job's undo/redo receiver goes through the same update path.
 * associateWithPage must be called before any edit is applied or any object lookup is requested,
 * because both read the page.
 */
package org.alrania.integration.client.ui.connector.mscrm.query;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import javax.swing.Action;

import org.alrania.integration.client.ui.connector.FunctionProperty;
import org.alrania.integration.client.ui.connector.RefreshFunctionJobFactory;
import org.alrania.integration.client.ui.connector.function.ConnectorCallPage;
import org.alrania.integration.client.ui.connector.mscrm.MSCrmObjectLookupFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.AbstractEntityPageSaveJob;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.data.connector.MSCrmQuery;
import org.alrania.integration.mscrm.metadata.MSCrmObjectLookup;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.button.PopupMenuButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class QueryXmlProperty implements FunctionProperty {

    private final MSCrmQuery queryEntity;
    /**
     * Last XML given to the actions; it becomes the old value of the next ApplyNewXmlJob.
     */
    private String currentQueryXml;

    /**
     * Null until associateWithPage; applyNewQueryXml and ObjectLookupSupplier.get both dereference
     * it.
     */
    private ConnectorCallPage page;
    private final RefreshFunctionJobFactory refreshJobFactory;
    private final EditInQueryBuilderAction editInQueryBuilderAction;
    private final EditAsTextAction editAsTextAction;

    public QueryXmlProperty(
        MSCrmQuery queryEntity,
        MSCrmObjectLookupFactory objectLookupFactory,
        RefreshFunctionJobFactory refreshJobFactory)
    {
        this.queryEntity = queryEntity;
        this.refreshJobFactory = refreshJobFactory;
        // One receiver serves both actions, so either editing path ends in applyNewQueryXml.
        Receiver<String> xmlReceiver = new Receiver<String>() {
            public void handle(String newQueryXml) {
                applyNewQueryXml(newQueryXml);
            }
        };
        // The lookup is obtained through a supplier because it needs the page's endpoint, and the
        // page is not known yet at construction.
        Supplier<MSCrmObjectLookup> objectLookupSupplier =
            new ObjectLookupSupplier(objectLookupFactory);
        editInQueryBuilderAction = new EditInQueryBuilderAction(objectLookupSupplier, xmlReceiver);
        editAsTextAction = new EditAsTextAction(queryEntity.getObjectName(), xmlReceiver);
        // Seeds both actions with the stored XML; it has to come after both actions exist, since
        // updateCurrentXml calls into them.
        updateCurrentXml(queryEntity.getQueryXml());
    }

    public void associateWithPage(ConnectorCallPage page) {
        this.page = Preconditions.checkNotNull(page, "page");
        editAsTextAction.associateWithPage(page);
        editInQueryBuilderAction.associateWithPage(page);
    }

    public void layoutIn(TwoColumnLayout layout) {
        // The ampersand marks Q as the mnemonic, and setLabelForButton links the label to the
        // popup button.
        KongaLabel label = KongaLabel.withMnemonic("&Query XML");
        PopupMenuButton buttonPanel = new PopupMenuButton(
            "Edit...", new Action[] {editInQueryBuilderAction, editAsTextAction});
        label.setLabelForButton(buttonPanel);
        layout.addRow(label, InvisiblePanel.of(buttonPanel));
    }

    private void applyNewQueryXml(String newQueryXml) {
        // The job is built before updateCurrentXml overwrites currentQueryXml, so its old value is
        // the XML being replaced; reversing these steps would make old and new equal.
        ApplyNewXmlJob job = new ApplyNewXmlJob(currentQueryXml, newQueryXml);
        page.addSaveJob(job);
        updateCurrentXml(newQueryXml);
    }

    /**
     * Keeps the field and both actions in step; used by the constructor, by new edits and by
     * undo/redo.
     */
    private void updateCurrentXml(String currentQueryXml) {
        this.currentQueryXml = currentQueryXml;
        editAsTextAction.setCurrentXml(currentQueryXml);
        editInQueryBuilderAction.setCurrentXml(currentQueryXml);
    }

    private class ApplyNewXmlJob extends AbstractEntityPageSaveJob<String> {
        public ApplyNewXmlJob(String oldQueryXml, String newQueryXml) {
            super("edit-query", oldQueryXml, newQueryXml);
            setDescription("Query XML Change");
            setUndoRedoStateReceiver(new Receiver<String>() {
                public void handle(String queryXml) {
                    updateCurrentXml(queryXml);
                }
            });
        }

        /**
         * Writes the given XML into the entity, then runs a refresh job at once so structures
         * derived from the query match it.
         */
        protected void apply(String queryXml) {
            queryEntity.setQueryXml(queryXml);
            refreshStructures();
        }

        private void refreshStructures() {
            refreshJobFactory.createRefreshJob(queryEntity).run();
        }
    }

    /**
     * Reads the endpoint from the page on each get call, so a lookup follows the page's current
     * endpoint; the cast expects it to be an MS CRM endpoint.
     */
    private class ObjectLookupSupplier implements Supplier<MSCrmObjectLookup> {
        private final MSCrmObjectLookupFactory factory;

        public ObjectLookupSupplier(MSCrmObjectLookupFactory factory) {
            this.factory = factory;
        }

        public MSCrmObjectLookup get() {
            MSCrmEndpoint endpoint = (MSCrmEndpoint) page.getEndpointSupplier().get();
            return factory.newLookup(endpoint);
        }
    }
}
