/*
 * Builds the page body. The search-type options sit on top, and a selectable subtype table with
 * select-all and unselect-all actions appears below when the model has subtypes. The table is
 * bound to the model's subtypes and selectedSubtypes lists. A visibility binding rebuilds the
 * layout whenever the subtypes list changes, showing the table only when the list is non-empty.
 * isValid defers to the model and raises an error alert on failure.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import java.util.List;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.widget.SelectorTable;
import org.alrania.ui.widget.SelectorTableBindings;

public class AdvancedSearchParaUi implements UiProvider {
    private final AdvancedSearchPropertyModel model;
    private final AdvancedSearchOptionUi optionUi;
    private final SelectorTable<NetSuiteCustomSearchObject> subtypeList;

    public AdvancedSearchParaUi(AdvancedSearchPropertyModel model) {
        this.model = model;
        optionUi = new AdvancedSearchOptionUi(model);
        subtypeList = createSubtypeList();
        bindWithModel();
    }

    boolean isValid() {
        // The selection is valid when a saved search is chosen, when there are no subtypes, or
        // when at least one subtype is selected. In every other case an alert is shown and false
        // is returned.
        if (model.isValueValid())
            return true;
        final String title = "Error Message";
        final String msg = "No subtype is selected";
        NonBlockingAlert.error(msg, title);
        return false;
    }

    private void bindWithModel() {
        new SelectorTableBindings(model,
                AdvancedSearchPropertyModel.subtypesKey,
                AdvancedSearchPropertyModel.selectedSubtypesKey)
                .install(subtypeList)
                .syncUi();
        // Runs after the table binding, so the first layout already reflects the current subtypes.
        new VisibleBinding().syncUi();
    }

    private class VisibleBinding extends AbstractBinding<List<NetSuiteCustomSearchObject>> {
        public VisibleBinding() {
            super(model, AdvancedSearchPropertyModel.subtypesKey);
        }

        @Override
        protected void updateUiWithValue(List<NetSuiteCustomSearchObject> value) {
            // Both a null list and an empty list hide the table.
            final boolean notEmpty = value != null && !value.isEmpty();
            setSubtypeListVisible(notEmpty);
        }
    }

    private SelectorTable<NetSuiteCustomSearchObject> createSubtypeList() {
        SelectorTable<NetSuiteCustomSearchObject> table = SelectorTable.empty(NetSuiteCustomSearchObject.class);
        table.setVisibleRows(10);
        table.setValueWidth(200);
        table.setLabel("select sub types for item or transaction search. You must select at least one when applicable");
        return table;
    }

    /**
     * The page keeps a single container. setSubtypeListVisible empties and refills it, so decorate
     * always shows the current layout.
     */
    private final BorderLayoutBuilder container = new BorderLayoutBuilder(0, 20);

    private void setSubtypeListVisible(boolean visible) {
        container.removeAll();
        container.center(newLayout(visible));
        container.refreshLayout();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        container.decorate(canvas);
    }

    /**
     * Each call builds a fresh layout, including a new options panel from getComponent. The
     * subtype table itself is reused.
     */
    private BorderLayoutBuilder newLayout(boolean visible) {
        BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 20)
                .north(optionUi.getComponent());

        if (visible) {
            layout.center(layoutSubTypeList());
        }
        return layout;
    }

    private BorderLayoutBuilder layoutSubTypeList() {
        BoxBuilder box = Horizontal.box()
                .glue()
                .addAllWithSpace(10,
                        subtypeList.getSelectAllAction(),
                        subtypeList.getUnselectAllAction()
                );

        return new BorderLayoutBuilder(0, 10).center(subtypeList).south(box);
    }

    @Override
    public void requestFocus() {
        subtypeList.requestFocus();
    }
}
