/*
 * Lets the user build a table relationship's column pairs with two combo boxes, one listing the
 * parent table's columns and one the child's. A working copy of the relationship's field pairs is
 * kept in the links set. Choosing a column in both boxes adds that pair to the set, refreshes and
 * selects it in the list below, and blanks both boxes. Selected pairs can be removed from the list
 * with the delete action or key. Nothing reaches the relationship until apply hands it the set,
 * and the display order selector only reorders the columns offered in the boxes.
 */
package org.alrania.integration.client.ui.structure.editor.db.rels;

import com.google.common.collect.Sets;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.database.ui.ColumnDisplayOrder;
import org.alrania.integration.client.database.ui.ColumnDisplayOrderSelector;
import org.alrania.integration.client.database.ui.TableIcon;
import org.alrania.integration.data.structure.database.FieldRelationship;
import org.alrania.integration.data.structure.database.TableRelationship;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListUtils;
import org.alrania.ui.widget.panel.InvisiblePanel;

/*
 * Obtain the link keys using comboboxes.
 */
final class DropdownLinkKeysDefiner implements LinkKeysDefiner {

    /**
     * Relationship whose parent and child tables supply the columns, and which receives the pairs
     * on apply.
     */
    private final TableRelationship relation;
    private final LinkDefiner linkDefiner;
    private final ColumnDisplayOrderSelector displayOrderSelector;
    /**
     * Working copy of the field pairs, shared by the combo box listener, the list and the delete
     * action. A linked set keeps pairs in the order they were added and holds each equal pair
     * once, so picking an existing pair again leaves the set unchanged.
     */
    private final Set<FieldRelationship> links;
    private final ExistingLinksDisplayer existingLinkDisplayer;

    public DropdownLinkKeysDefiner(TableRelationship relation) {
        this.relation = relation;
        displayOrderSelector = new ColumnDisplayOrderSelector();
        // Created before the displayer is assigned. Its constructor blanks both boxes, and getLink
        // then returns null, so no link is added and the unassigned displayer is not touched.
        linkDefiner = new LinkDefiner(
                relation.getParentObject(),
                relation.getChildObject(),
                displayOrderSelector.getSelectedOrder());

        links = Sets.newLinkedHashSet(relation.getFieldRelationships());
        existingLinkDisplayer = new ExistingLinksDisplayer();
        // Fills the list from the set built just above; the displayer has to exist before a
        // selection can add a link, because adding refreshes it.
        existingLinkDisplayer.update();

        // Re-sorts both combo boxes whenever the user picks another column order; the links
        // already made are untouched.
        displayOrderSelector.setCallback(new Receiver<ColumnDisplayOrder>() {
            @Override
            public void handle(ColumnDisplayOrder order) {
                linkDefiner.setDisplayOrder(order);
            }
        });
    }

    @Override
    public boolean checkInput() {
        // Every complete pair is stored the moment it is chosen, so there is nothing left to
        // validate; a box with only one side picked is simply ignored.
        return true;
    }

    @Override
    public void apply() {
        // Hands over the working set, replacing the relationship's previous field pairs, so pairs
        // deleted here are gone too.
        relation.setFieldRelationships(links);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder();
        BorderLayoutBuilder north = new BorderLayoutBuilder(0, 10);
        north.north(linkDefiner).east(displayOrderSelector);
        builder.north(north).center(existingLinkDisplayer);
        builder.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        linkDefiner.requestFocus();
    }

    /**
     * Pair of combo boxes, parent columns on the left and child columns on the right, that turns a
     * choice in both into a new entry of the outer links set.
     */
    private class LinkDefiner implements UiProvider, ActionListener {

        private final DatabaseObject parent;
        private final JComboBox parentSelector;
        private final DatabaseObject child;
        private final JComboBox childSelector;

        public LinkDefiner(
                DatabaseObject parent,
                DatabaseObject child,
                ColumnDisplayOrder order) {

            this.parent = parent;
            parentSelector = new KongaComboBox(order.getColumns(parent));
            parentSelector.setRenderer(new Renderer("Select Parent Key"));
            parentSelector.addActionListener(this);

            this.child = child;
            childSelector = new KongaComboBox(order.getColumns(child));
            childSelector.setRenderer(new Renderer("Select Child Key"));
            childSelector.addActionListener(this);

            // Starts with nothing chosen, so each box shows its prompt instead of a first column.
            clearSelection();
        }

        private void clearSelection() {
            parentSelector.setSelectedIndex(-1);
            childSelector.setSelectedIndex(-1);
        }

        public void setDisplayOrder(ColumnDisplayOrder order) {
            setNewDisplayOrder(order, parent, parentSelector);
            setNewDisplayOrder(order, child, childSelector);
        }

        private void setNewDisplayOrder(
                ColumnDisplayOrder order, DatabaseObject object, JComboBox box) {

            // The old choice is remembered because a new model built from an array starts on its
            // first column. Setting it back keeps a half-made pair, such as a parent column picked
            // before the order changed.
            Object selectedItem = box.getSelectedItem();
            DatabaseColumn[] columns = order.getColumns(object);
            box.setModel(new DefaultComboBoxModel<>(columns));
            box.setSelectedItem(selectedItem);
        }

        /**
         * Returns a pair only when both boxes hold a column, and null otherwise, including while
         * the boxes are blank after clearSelection.
         */
        public FieldRelationship getLink() {
            DatabaseColumn selectedParent = (DatabaseColumn) parentSelector.getSelectedItem();
            DatabaseColumn selectedChild = (DatabaseColumn) childSelector.getSelectedItem();

            if (selectedParent != null && selectedChild != null) {
                return new FieldRelationship(selectedParent, selectedChild);
            }
            else {
                return null;
            }
        }

        @Override
        public void decorate(UiCanvas canvas) {
            Grid grid = Grid.oneRow(20);
            grid.addAll(
                    layoutSelector(relation.getParentObject(), parentSelector),
                    layoutSelector(relation.getChildObject(), childSelector));
            grid.decorate(canvas);
        }

        /**
         * Stacks the table name label above its box, three units apart.
         */
        private Object layoutSelector(DatabaseObject object, JComboBox box) {
            BoxBuilder builder = BoxBuilder.vertical().leftAligned();
            builder.addAllWithSpace(
                    3,
                    getTableLabel(object),
                    box);
            return builder;
        }

        private JLabel getTableLabel(DatabaseObject object) {
            return new JLabel(object.getName(), new TableIcon(), JLabel.LEADING);
        }

        @Override
        public void requestFocus() {
            parentSelector.requestFocusInWindow();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A column has been selected in a combobox; define the new link
            FieldRelationship link = getLink();
            // Example: picking parent column ID while the child box is blank gives no link. Then
            // picking child PARENT_ID adds (ID, PARENT_ID), rebuilds the list, selects the new
            // entry and blanks both boxes for the next pair.
            if (link != null) {
                links.add(link);
                existingLinkDisplayer.update();
                existingLinkDisplayer.select(link);
                clearSelection();
            }
        }

        /**
         * Shows the column name, or the prompt text while the box has no column selected.
         */
        private class Renderer extends DefaultListCellRenderer {

            private final String noSelectionText;

            public Renderer(String noSelectionText) {
                this.noSelectionText = noSelectionText;
            }

            @Override
            public Component getListCellRendererComponent(
                    JList list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus) {

                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value == null) {
                    setText(noSelectionText);
                }
                else {
                    setText(((DatabaseColumn) value).getName());
                }
                return this;
            }
        }
    }

    /**
     * List of the pairs currently in links, with a delete action bound to the delete key while the
     * list has focus.
     */
    private class ExistingLinksDisplayer implements UiProvider {

        private final KongaList list;
        private final DeleteLinkAction deleteAction;

        public ExistingLinksDisplayer() {
            deleteAction = new DeleteLinkAction();
            KongaListFactory factory = ComponentFactories.newKongaListFactory();
            factory.setVisibleRowCount(4);
            factory.addFocusKeyBinding(deleteAction, "delete");
            list = factory.newList();

            // Lets the action read the list's current selection so it knows which pairs to remove.
            deleteAction.setSelectionSource(list);
        }

        @Override
        public void decorate(UiCanvas canvas) {
            BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 5);
            builder.northToSouth(
                    "Existing links:",
                    list,
                    InvisiblePanel.of(deleteAction));
            builder.decorate(canvas);
        }

        @Override
        public void requestFocus() {
            list.requestFocus();
            list.selectFirst();
        }

        public void update() {
            // Rebuilds the whole model from links, so the list shows the set in insertion order;
            // it runs after each add and each delete.
            DefaultListModel model = ListUtils.createModel(links);
            list.setModel(model);
        }

        public void select(FieldRelationship relationship) {
            // Highlights one pair; used to point at a link that was just added.
            list.setSelection(SelectionFactory.newOrderedSelection(relationship));
        }

        private class DeleteLinkAction extends AbstractSingleTypeSelectionAction<FieldRelationship> {

            public DeleteLinkAction() {
                super(FieldRelationship.class, "Delete Selected Links");
                putValue(Action.ACCELERATOR_KEY, KeyUtils.DELETE);
            }

            @Override
            protected void run(List<FieldRelationship> list) {
                links.removeAll(list);
                ExistingLinksDisplayer.this.update();
            }
        }
    }
}
