/*
 * Builds the relational field-selection panel, stacked vertically with a gap of 5: a breadcrumb of
 * the current relationship path, the field selector, then the parent and, optionally, the child
 * relationship lists. All four parts are built from one shared model. The breadcrumb binds to the
 * model's "selectedObject" property, and clicking a crumb writes that owner back as the selected
 * object. hideChildRelations only takes effect if it is called before decorate, because the flag
 * is read while the layout is built.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql.relational;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JSeparator;
import javax.swing.border.EtchedBorder;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.AbstractBinding;

public final class RelationalFieldSelector implements UiProvider {

    private final PathBreadCrumbPanel pathBreadCrumb;
    private final FieldSelector fieldSelector;
    private final ParentRelationshipList parentSelector;
    private final ChildRelationshipList childSelector;
    /**
     * Defaults to true, so the child list is shown unless hideChildRelations is called.
     */
    private boolean includeChildRelations = true;

    public RelationalFieldSelector(RelationalFieldSelectorModel model, Controller controller) {
        pathBreadCrumb = new PathBreadCrumbPanel(model);
        fieldSelector = new FieldSelector(model);
        parentSelector = new ParentRelationshipList(model, controller);
        childSelector = new ChildRelationshipList(model, controller);
    }

    public void hideChildRelations() {
        includeChildRelations = false;
    }

    @Override public void decorate(UiCanvas canvas) {
        Vertical.borderLayout(5).of(pathBreadCrumb, fieldSelector, layoutRelationsBoxes()).decorate(canvas);
    }

    private UiProvider layoutRelationsBoxes() {
        // The box holds either 2 items (separator and parent list) or 4, when the child list and
        // its own separator are appended, and addAllWithSpace puts 8 between them.
        final ArrayList<Object> boxItems = Lists.newArrayList(new JSeparator(), parentSelector);

        // If the user does not want child relations, then they will not appear.
        if (includeChildRelations) {
            Collections.addAll(boxItems, new JSeparator(), childSelector);
        }

        return Vertical.box().leftAligned().addAllWithSpace(8, boxItems);
    }

    public void requestFocus() {
        pathBreadCrumb.requestFocus();
    }
    
    /**
     * Bound to the model's "selectedObject" property; for each new owner it replaces the
     * breadcrumb inside a gray, etched-border panel.
     */
    @SuppressWarnings("serial")
    private static class PathBreadCrumbPanel extends AbstractBinding<FieldOwner> implements UiProvider {
        private final RelationalFieldSelectorModel model;

        private final BorderLayoutBuilder layout = new BorderLayoutBuilder()
                .withBorder(new EtchedBorder())
                .withBackground(Color.GRAY);
        /**
         * Stays null until updateUiWithValue first runs, which is why requestFocus checks it.
         */
        private PathBreadCrumb crumbs;

        public PathBreadCrumbPanel(RelationalFieldSelectorModel model) {
            super(model, "selectedObject");
            this.model = model;
            syncUi();
        }

        @Override protected void updateUiWithValue(FieldOwner owner) {
            // Clearing first drops the previous breadcrumb, so the new one takes its place instead
            // of being added beside it.
            layout.removeAll();
            crumbs = new PathBreadCrumb(owner.getPath(), new Receiver<FieldOwner>() {
                @Override public void handle(FieldOwner relationship) {
                    // Selecting a crumb changes the same property this panel is bound to.
                    model.setSelectedObject(relationship);
                }
            });
            layout.north(crumbs);
            layout.refreshLayout();
        }

        @Override public void decorate(UiCanvas canvas) {
            layout.decorate(canvas);
        }

        public void requestFocus() {
            if (crumbs != null) {
                crumbs.requestFocus();
            }
        }
    }
}
