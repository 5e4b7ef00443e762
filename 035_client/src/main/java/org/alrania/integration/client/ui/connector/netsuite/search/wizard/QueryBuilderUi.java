/*
 * Lays out the query builder: the criteria definition, either alone or in tabs together with
 * column selection, with the page-size and test panel placed below. Tabs appear only for advanced
 * search; ObjectBinding listens to the record tree model's ChangeModel property, refreshes both
 * trees and re-evaluates tab visibility from the model's search type. isValid regenerates the
 * model's result and shows its message as an alert when invalid.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchCategory;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPane;

/**
 * The complex ui has two tabs for the CriteriaDefinitionUi and ColumnSelectionUi.
 * The tabs are hidden unless Advanced Search is selected.
 */
public final class QueryBuilderUi implements UiProvider {

    private final QueryBuilderModel model;

    private KongaTabbedPane tabs;
    private final ColumnSelectionUi columnSelectionUi;
    private final CriteriaDefinitionUi criteriaDefinitionUi;
    private final BorderLayoutBuilder container = new BorderLayoutBuilder(0, 20);
    private final PageSizeSelectorAndTestButtonUi testUi;

    public QueryBuilderUi(QueryBuilderModel model, PageSizeSelectorAndTestButtonUi testUi) {
        this.model = Preconditions.checkNotNull(model);
        this.columnSelectionUi = new ColumnSelectionUi(model.getRecordTreeModel());
        this.criteriaDefinitionUi = new CriteriaDefinitionUi(model);
        this.testUi = testUi;

        // Starting with no tabs lets the next call see a change and build the tabbed layout, so
        // the page opens with column selection visible.
        this.tabs = null;
        this.setColumnSelectionVisible(true);

        bindWithModel(model);
    }

    boolean isValid() {
        model.updateResult();
        boolean valid = model.isValueValid();
        if (!valid) {
            NonBlockingAlert.error(model.getInvalidMessage(), "Error Message");
        }
        return valid;
    }

    private void bindWithModel(QueryBuilderModel model) {
        // syncUi applies the current tree state once immediately, in addition to later changes.
        new ObjectBinding(model.getRecordTreeModel()).syncUi();
    }

    QueryBuilderModel getModel() {
        return model;
    }

    @Override
    public void decorate(UiCanvas context) {
        container.decorate(context);
    }

    @Override
    public void requestFocus() {
        // Tab 0 is column selection; in every other case, including when no tabs exist, focus goes
        // to the criteria editor.
        if (tabs != null && tabs.getSelectedIndex() == 0) {
            columnSelectionUi.requestFocus();
            return;
        }

        criteriaDefinitionUi.requestFocus();
    }

    public void setNetSuiteSearchCategory(NetSuiteSearchCategory nsSearchCategory) {
        setColumnSelectionVisible(NetSuiteSearchCategory.NetSuiteSearchAdvanced == nsSearchCategory);
    }

    public void setColumnSelectionVisible(boolean visible) {
        // Non-null tabs means the columns tab is shown, so a request matching the current state
        // returns without rebuilding.
        if (visible == (tabs != null)) {
            return;
        }
        // Clearing the container removes the south panel too, which is why it is added again after
        // either branch.
        container.removeAll();

        if (visible) {
            tabs = new KongaTabbedPane();
            tabs.addTab("Select Columns To Return", columnSelectionUi);
            tabs.addTab("Define Filter Criteria", criteriaDefinitionUi);
            tabs.setSelectedIndex(0);

            container.center(tabs);
        } else {
            tabs = null;
            container.center(criteriaDefinitionUi);
        }

        container.south(testUi.layoutPageSizeSelectorAndTestButton());
        container.refreshLayout();
    }

    private class ObjectBinding extends AbstractBinding<Integer> {

        public ObjectBinding(SearchRecordTreeModel recordTreeModel) {
            super(recordTreeModel, "ChangeModel");
        }

        @Override
        protected void updateUiWithValue(Integer value) {
            columnSelectionUi.updateTree();
            criteriaDefinitionUi.updateTree();
            // A null search type is not advanced, so the tabs are hidden until one is set.
            setNetSuiteSearchCategory(model.getSearchType());
        }
    }

}
