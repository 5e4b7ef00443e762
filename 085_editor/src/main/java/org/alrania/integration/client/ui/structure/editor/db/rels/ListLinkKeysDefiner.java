/*
 * Lets the user pair parent columns with child columns by connecting two side-by-side lists,
 * either with the Link button or by drag and drop. On construction the lists are filled in the
 * chosen column order, the relationship's stored pairs are redrawn as connections, and a name
 * filter is installed on each side. Changing the column order rebuilds both list models.
 * checkInput offers to join a selected but unconnected pair, and apply turns every connection back
 * into field pairs, replacing the relationship's old ones.
 */
package org.alrania.integration.client.ui.structure.editor.db.rels;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.ui.ask.Answer;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.collections.Pair;
import org.alrania.integration.client.database.ui.ColumnDisplayOrder;
import org.alrania.integration.client.database.ui.ColumnDisplayOrderSelector;
import org.alrania.integration.client.database.ui.resources.DatabaseUiResources;
import org.alrania.integration.data.structure.database.FieldRelationship;
import org.alrania.integration.data.structure.database.TableRelationship;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.MnemonicStringCollection;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.list.AddConnectionAction;
import org.alrania.ui.widget.list.ConnectedLists;
import org.alrania.ui.widget.list.ConnectedListsSelection;
import org.alrania.ui.widget.list.DeleteConnectionAction;
import org.alrania.ui.widget.list.KongaListModel;
import org.alrania.ui.widget.list.ListFilter;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.string.StringLimiter;

/*
 * Obtain the link keys by two Lists which may be connected by a button press
 * or drag and drop.
 */
final class ListLinkKeysDefiner implements LinkKeysDefiner {

    private final TableRelationship relation;
    private final ColumnDisplayOrderSelector displayOrderSelector;
    /**
     * Holds the parent columns on the left, the child columns on the right and the connections
     * between them; it is the only record of the pairs until apply.
     */
    private final ConnectedLists lists;

    public ListLinkKeysDefiner(TableRelationship relation) {
        this.relation = relation;
        displayOrderSelector = new ColumnDisplayOrderSelector();
        lists = createLists(relation);
        listenToDisplayOrderChange();
    }

    /**
     * The models are built first, then renderers and labels are set, and the stored pairs are
     * linked only after both lists hold their columns.
     */
    private ConnectedLists createLists(TableRelationship relationship) {
        ColumnDisplayOrder selectedOrder = displayOrderSelector.getSelectedOrder();
        ListModel leftModel = createColumnModel(relationship.getParentObject(), selectedOrder);
        ListModel rightModel = createColumnModel(relationship.getChildObject(), selectedOrder);

        ConnectedLists lists = new ConnectedLists(leftModel, rightModel);
        lists.setLeftRenderer(new Renderer());
        lists.setRightRenderer(new Renderer());
        setListLabels(lists, relationship);
        linkExistingKeys(relationship, lists);
        installFilters(lists);
        return lists;
    }

    private static ListModel createColumnModel(DatabaseObject object, ColumnDisplayOrder order) {
        DatabaseColumn[] columns = order.getColumns(object);
        return new KongaListModel(columns);
    }

    private void setListLabels(ConnectedLists lists, TableRelationship relationship) {
        MnemonicStringCollection collection = new MnemonicStringCollection();
        // Reserves L and R for the &Link and &Remove Link buttons, so the mnemonics picked for the
        // two table labels do not clash with them.
        collection.markCharactersAsUsed('L', 'R');
        MnemonicString parentLabel = collection.autoTranslate(getNameForLabel(relationship.getParentObject()));
        MnemonicString childLabel = collection.autoTranslate(getNameForLabel(relationship.getChildObject()));
        lists.setLabels(parentLabel.getRaw(), childLabel.getRaw());
        lists.setLabelStyle(WizardStyleSheet.SMALL_CAPTION_STYLE);
    }

    private static String getNameForLabel(DatabaseObject object) {
        // Passes the table name through a 40-character limit for use as a list label.
        return new StringLimiter(object.getName()).getLimitedString(40);
    }

    private void linkExistingKeys(TableRelationship relationship, ConnectedLists lists) {
        for (FieldRelationship fieldRelationship : relationship.getFieldRelationships()) {
            DatabaseColumn parentColumn = fieldRelationship.getParentColumn();
            DatabaseColumn childColumn = fieldRelationship.getChildColumn();
            // Pairs the lists refuse are skipped. Since apply rebuilds the pairs from connections
            // only, these pairs are dropped from the relationship when it is applied.
            if (lists.canConnect(parentColumn, childColumn)) {
                lists.addConnection(parentColumn, childColumn);
            }
        }
    }

    private void installFilters(ConnectedLists lists) {
        // The same function serves both sides; it builds a fresh NameFilter from the text typed in
        // a filter field.
        Function<String, ListFilter> filterFunction = new Function<String, ListFilter>() {
            @Override
            public ListFilter apply(String name) {
                return new NameFilter(name);
            }
        };
        lists.installFilterFields(filterFunction, filterFunction);
    }

    private void listenToDisplayOrderChange() {
        displayOrderSelector.setCallback(new Receiver<ColumnDisplayOrder>() {
            @Override
            public void handle(ColumnDisplayOrder order) {
                // Rebuilds both models from the relation's tables in the new order each time the
                // selector reports a change.
                ListModel leftModel = createColumnModel(relation.getParentObject(), order);
                ListModel rightModel = createColumnModel(relation.getChildObject(), order);
                lists.setListModels(leftModel, rightModel, true);
            }
        });
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // On macOS the hint points to the Link button; elsewhere it points to drag and drop.
        String s = SystemUtils.IS_OS_MAC
                ? "Select a parent and a child column and click the Link button to link them."
                : "Drag and drop a parent column to a child column to link them.";
        Vertical.borderLayout(5)
            .of(
                    s,
                    lists,
                    layoutControls())
            .decorate(canvas);
    }

    private JComponent layoutControls() {
        Grid grid = Grid.oneRow(10)
            .of(
                    new AddConnectionAction("&Link", lists),
                    new DeleteConnectionAction("&Remove Link", lists));
        BoxBuilder builder = BoxBuilder.horizontal();
        // Glue pushes the column order selector to the far right, away from the link buttons.
        builder.add(InvisiblePanel.of(grid)).glue().add(displayOrderSelector);
        return builder.container();
    }

    @Override
    public void requestFocus() {
        lists.requestFocus();
    }

    @Override
    public boolean checkInput() {
        ConnectedListsSelection selection = lists.getSelection();

        // Example: parent ID and child PARENT_ID are selected but not linked. Cancel returns false
        // so the caller stops, Yes links them first, and No leaves them unlinked while still
        // accepting the input.
        if (selection.canConnect()) {
            // Columns are selected but not connected, ask the user what to do
            DatabaseColumn leftObject = (DatabaseColumn) selection.getLeftObject();
            DatabaseColumn rightObject = (DatabaseColumn) selection.getRightObject();

            Answer answer = Ask.yesNoOrCancel(
                    String.format(
                            "The columns %s and %s are selected, but not joined.\n\n" +
                            "Do you want to join them?",
                            leftObject.getName(),
                            rightObject.getName()),
                    "Join Selected Columns?");

            if (answer.isCancel()) {
                return false;
            }

            if (answer.isYes()) {
                lists.addConnection(leftObject, rightObject);
            }
        }

        return true;
    }

    @Override
    public void apply() {
        List<FieldRelationship> list = Lists.newArrayList();

        // Each pair's first element is the parent column and its second is the child column,
        // matching the left and right lists.
        for (Pair pair : lists.getConnections()) {
            DatabaseColumn first = (DatabaseColumn) pair.first;
            DatabaseColumn second = (DatabaseColumn) pair.second;

            list.add(new FieldRelationship(first, second));
        }

        // Replaces the stored pairs with exactly the current connections, so links removed here
        // disappear from the relationship.
        relation.setFieldRelationships(list);
    }

    /**
     * Shows each column by name and marks primary key columns with the key icon.
     */
    private static class Renderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {

            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            DatabaseColumn column = (DatabaseColumn) value;

            setText(column.getName());

            if (column.isPrimaryKey()) {
                setIcon(DatabaseUiResources.PRIMARY_KEY_ICON);
            }
            else {
                setIcon(null);
            }

            return this;
        }
    }

    /**
     * Case-insensitive prefix match on column names; for example, typed text " Cust" becomes
     * "cust", which keeps CUSTOMER_ID but hides ID_CUSTOMER.
     */
    private static class NameFilter implements ListFilter {

        private final String prefix;

        public NameFilter(String text) {
            prefix = text.trim().toLowerCase();
        }

        @Override
        public boolean test(Object o) {
            // Empty or blank text hides nothing, and items that are not columns always pass.
            if (prefix.isEmpty()) {
                return true;
            }
            else if (o instanceof DatabaseColumn) {
                return ((DatabaseColumn) o).getName().toLowerCase().startsWith(prefix);
            }
            else {
                return true;
            }
        }
    }
}
