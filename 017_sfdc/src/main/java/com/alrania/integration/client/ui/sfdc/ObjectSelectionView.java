/*
 * Builds the object-selection page: a search field, a category selector and a refresh button above
 * the object grid, with an optional second numbered section for choosing an external ID field.
 * Which layout is used depends on model.isFieldSelectionRequired(). A binding on the model's
 * "requiresExternalIdField" property empties and rebuilds the container when that value is
 * applied. The search, category and grid panel is built once and reused by both layouts. Refresh
 * requests are posted to the event queue and handed to the controller.
 */
package com.alrania.integration.client.ui.sfdc;

import com.google.common.base.Function;
import com.alrania.integration.salesforce.ui.SchemaEntityNameFilterFunction;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.NumberedSectionsLayout;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.selection.SelectionAction;

/**
 * This is the root of the object selection component.
 * It shows the object selection component, and, when the
 * {@link ObjectSelectionModel#isFieldSelectionRequired}
 * property is true, an external ID field selector as a
 * second numbered section.
 */
public final class ObjectSelectionView implements UiProvider {

    private final ObjectSelectionModel model;
    private final ObjectSelectionController controller;

    private final ObjectSelectionWidget objectSelector;
    private final ObjectSearchField searchField;
    private final ObjectCategorySelector categorySelector;
    private final ExternalIdFieldNameUi externalIdSelector;

    /**
     * Built lazily by getObjectSelectionComponent and cached, so each rebuilt layout shows the
     * same search field, selector and grid.
     */
    private UiProvider objectSelectionComponent;

    /**
     * Holds whichever layout is current; an empty container means no layout has been built yet.
     */
    private final BorderLayoutBuilder container;

    public ObjectSelectionView(ObjectSelectionModel model, ObjectSelectionController controller) {
        this.model = model;
        this.controller = controller;
        this.objectSelector = new ObjectSelectionTableWidget(model);
        this.externalIdSelector = new ExternalIdFieldNameUi(model);
        // The search field is given the selector widget and a name function built from the same
        // display mode the grid renders with.
        this.searchField = new ObjectSearchField(objectSelector, (Function) new SchemaEntityNameFilterFunction(model.getObjectNameDisplayMode()));
        this.categorySelector = new ObjectCategorySelector(model);
        this.container = new BorderLayoutBuilder().nonOpaque();
        bindToModel();
    }

    private void bindToModel() {
        // The binding object is not kept in a field; syncUi applies the current property value
        // straight away.
        new FieldRequiredBinding().syncUi();
    }

    private class FieldRequiredBinding extends AbstractBinding<Boolean> {
        public FieldRequiredBinding() {
            super(model, "requiresExternalIdField");
        }

        @Override
        protected void updateUiWithValue(Boolean requiresField) {
            // Captured before removeAll. The refresh is only needed when a previous layout was
            // already on screen; a first build needs none.
            boolean wasNonEmpty = !container.isEmpty();
            // Clearing first stops a second layout from being stacked on top of the old one.
            container.removeAll();
            doLayout();
            if (wasNonEmpty) {
                container.refreshLayout();
            }
        }
    }

    public void setDefaultAction(SelectionAction action) {
        objectSelector.setDefaultAction(action);
    }

    /**
     * Add the widget to the canvas we were given, populating if
     * we haven't already.
     */
    @Override
    public void decorate(UiCanvas canvas) {
        // Lays out only when nothing is there yet, so a layout already built by the binding is not
        // added twice.
        if (container.isEmpty()) {
            doLayout();
        }
        container.decorate(canvas);
    }

    private void doLayout() {
        if (model.isFieldSelectionRequired()) {
            new FieldSelectorLayout().decorate(container);
        } else {
            // Without a field selector, the object selector fills a plain page with a title and no
            // numbered sections.
            WizardPageLayout layout = WizardStyleSheet.emptyPageLayout("Select The Salesforce Object");
            layout.add(getObjectSelectionComponent(), true, true);
            JPanel panel = layout.asCenterBorderLayout();
            container.center(panel);
        }
    }

    /**
     * Give the object selection widget the focus.
     */
    @Override
    public void requestFocus() {
        objectSelector.requestFocus();
    }

    /**
     * Give the external id selector widget the focus.
     */
    public void focusFieldSelector() {
        externalIdSelector.requestFocus();
    }

    public UiProvider getObjectSelectionComponent() {
        // Built on the first call only; both doLayout branches reach this method, so later calls
        // return the cached panel.
        if (objectSelectionComponent == null) {

            RefreshAction refreshAction = new RefreshAction();

            BoxBuilder north = BoxBuilder.horizontal()
                .addAllWithSpace(24, searchField, categorySelector, refreshAction);

            BorderLayoutBuilder b = new BorderLayoutBuilder(0, 10)
                .north(north)
                .center(objectSelector);

            // WHEN_IN_FOCUSED_WINDOW lets the action's key binding fire while focus is anywhere in
            // the window, not only inside this panel.
            ActionKeyBinding.install(refreshAction, b.container(), JComponent.WHEN_IN_FOCUSED_WINDOW);
            objectSelectionComponent = b;
        }
        return objectSelectionComponent;
    }

    private final class RefreshAction extends AbstractAction {

        public RefreshAction() {
            super("Refresh");
            ActionDecorators.REFRESH.decorate(this);
            putValue(SHORT_DESCRIPTION, "Refresh the list of available objects");
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Defers the controller call to a later turn of the event queue, after the current
            // event has been handled.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    controller.refreshObjectList();
                }
            });
        }
    }

    private class FieldSelectorLayout {

        private final NumberedSectionsLayout sections = new NumberedSectionsLayout();

        public FieldSelectorLayout() {
            // The object section takes all extra width and height and fills it both ways. The
            // external ID section gets no extra space and keeps its preferred size.
            sections.setWeights(new double[] { 1.0, 0.0 }, new double[] { 1.0, 0.0 });
            sections.setFills(GridBagLayoutPanel.Fill.BOTH, GridBagLayoutPanel.Fill.NONE);
            addObjectSelector();
            addFieldSelector();
        }

        private void addObjectSelector() {
            sections.addSection("Select The Salesforce Object", getObjectSelectionComponent());
        }

        private void addFieldSelector() {
            sections.addSection("Select An External ID Field", externalIdSelector);
        }

        public void decorate(UiCanvas canvas) {
            sections.decorate(canvas);
        }
    }
}
