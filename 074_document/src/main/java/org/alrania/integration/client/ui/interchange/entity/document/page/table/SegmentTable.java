/*
 * Shows the segments of a text document definition, with row 0 as the default segment. Define
 * Fields and Copy Segment actions listen to row selection and are enabled only when exactly one
 * row other than row 0 is selected. The table installs an occurrence enum editor and a parent
 * combo that lists only the names of earlier rows. A renderer wrapper greys out the default
 * segment's cells from the PARENT column onward. A double click or Define Fields opens the field
 * dialog, and the table is refreshed only if the dialog reports a change.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.alrania.integration.client.ui.interchange.entity.document.page.SegmentFieldDialog;
import org.alrania.integration.data.structure.text.Segment;
import org.alrania.integration.data.structure.text.SegmentOccurrence;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TableEnumEditor;
import org.alrania.ui.widget.table.renderer.TableRendererPreparer;

public class SegmentTable
        extends DocDefTable {

    /**
     * Passed to the field dialog so it edits the segment's fields in the matching layout.
     */
    private final boolean isFixedWidth;

    private DefineFieldsAction defineFieldsAction;
    private CopySegmentAction copySegmentAction;


    public SegmentTable(SegmentTableModel tableModel, boolean isFixedWidth) {

        super(tableModel);
        this.isFixedWidth = isFixedWidth;

        // Caps the occurrence column at 150 pixels.
        getTable().setMaxWidth(SegmentTableModel.OCCURRENCE, 150);
        setNameOfDeleteAction(RESOURCES.getString("DeleteSegment"));
    }

    @Override
    protected TableColumnMetaData getColumnToEditWhenNewRowAdded() {

        return SegmentTableModel.NAME;
    }

    @Override
    protected void onDoubleClick(int row) {

        // Row 0, the default segment, and any index outside the model, such as -1 from
        // DefineFieldsAction, open no dialog.
        if (row > 0 && row < getModel().getRowCount()) {
            showFieldDialog(row);
        }
    }

    @Override
    protected JPopupMenu createPopupMenu() {

        JPopupMenu menu = super.createPopupMenu();

        // Define Fields goes first in the context menu, followed by a separator before the base
        // entries.
        menu.insert(defineFieldsAction, 0);
        menu.add(new JSeparator(), 1);
        return menu;
    }

    @Override
    protected void setEditors(DocDefTableUi table) {

        // super.setEditors is not called, so only these two editors are installed here.
        setOccurrenceEditor(table);
        setParentEditor(table);
    }

    @Override
    protected DocDefTableUi createTable() {

        return new TableUi(this);
    }

    @Override
    protected void createActions(DocDefTableUi table) {

        super.createActions(table);

        defineFieldsAction = new DefineFieldsAction();
        // Registered on the selection model so the action's enabled state follows every row
        // selection change.
        table.getSelectionModel().addListSelectionListener(defineFieldsAction);

        copySegmentAction = new CopySegmentAction();
        table.getSelectionModel().addListSelectionListener(copySegmentAction);
    }

    @Override
    protected List<JButton> getButtons() {

        List<JButton> buttons = super.getButtons();

        // Indexes count after the first insert: with base buttons A and B the order becomes A,
        // Define Fields, B, Copy Segment. Fewer than two base buttons makes add throw
        // IndexOutOfBoundsException.
        buttons.add(1, new KongaButton(defineFieldsAction));
        buttons.add(3, new KongaButton(copySegmentAction));
        return buttons;
    }

    private void showFieldDialog(int row) {

        Segment segment = getSegment(row);
        // The table is refreshed only when the dialog returns true for a non-null segment.
        if ((segment != null) && SegmentFieldDialog.show(segment, isFixedWidth)) {
            fireTableContentsChanged();
        }
    }

    private Segment getSegment(int row) {

        return ((SegmentTableModel)getModel()).getSegment(row);
    }

    private void setOccurrenceEditor(DocDefTableUi table) {

        table.setCellEditorFor(SegmentTableModel.OCCURRENCE, new TableEnumEditor(SegmentOccurrence.class));
    }

    private void setParentEditor(DocDefTableUi table) {

        TableColumn column = table.getColumn(SegmentTableModel.PARENT);
        JComboBox<Object> comboBox = new JComboBox<Object>();
        // Shows up to 16 parent names before the popup scrolls.
        comboBox.setMaximumRowCount(16);
        column.setCellEditor(new ParentEditor(comboBox));
    }

    private class DefineFieldsAction
            extends AbstractAction
            implements ListSelectionListener {

        /**
         * Holds -1 whenever the action is disabled.
         */
        private int selectedRow;


        public DefineFieldsAction()
        {
            super(RESOURCES.getString("Action.DefineFields"));
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Reuses the double-click path, which checks the row range again.
            onDoubleClick(selectedRow);
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {

            if (e.getValueIsAdjusting()) {
                return;
            }
            int[] selection = getTable().getSelectedRows();

            updateState(selection);
        }

        private void updateState(int[] selection) {

            // If exactly one row is selected and it is not the first row,
            // enable the menu item (the first row is the default segment).

            if (selection.length == 1 && selection[0] != 0) {
                // The remembered row is used when the action fires, so the action must be
                // refreshed on each selection change.
                selectedRow = selection[0];
                setEnabled(true);
            }
            else {
                selectedRow = -1;
                setEnabled(false);
            }
        }
    }


    private class CopySegmentAction
            extends AbstractAction
            implements ListSelectionListener {

        public CopySegmentAction()
        {
            super(RESOURCES.getString("Action.CopySegment"));
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            copySelectedSegment();
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {

            if (e.getValueIsAdjusting()) {
                return;
            }
            int[] selection = getTable().getSelectedRows();

            // Enable the menu item if exactly one row is selected, and it's
            // not the first row (the default segment cannot be copied)

            if (selection.length == 1) {
                // Row 0 is the default segment and cannot be copied.
                setEnabled(selection[0] != 0);
            }
            else {
                setEnabled(false);
            }
        }

        private void copySelectedSegment() {

            int[] selectedRows = getTable().getSelectedRows();
            // Rejects any call made while the selection does not allow copying, even though the
            // action is already disabled in that state.
            if (selectedRows.length != 1 || selectedRows[0] <= 0) {
                throw new IllegalStateException("Exactly one copyable segment must be selected");
            }

            Segment oldSegment = getSegment(selectedRows[0]);
            // The copy is made from the old segment and then given its own name.
            Segment newSegment = new Segment(oldSegment);
            newSegment.setName(getNameOfNewSegment(oldSegment));

            // The copy is appended as the last row, which is then selected.
            getModel().addRow(newSegment);

            // Select the new segment
            int newRow = getModel().getRowCount() - 1;
            getTable().setRowSelectionInterval(newRow, newRow);
        }

        private String getNameOfNewSegment(Segment segment) {

            String name = "Copy_Of_" + segment.getName();

            // Append "_2", "_3", etc
            String nameToUse = name;
            // Tries the plain name first, then _2, _3 and so on. If "Copy_Of_Header" is taken it
            // tries "Copy_Of_Header_2"; if that is taken too, "Copy_Of_Header_3".
            for (int i = 2; isNameTaken(nameToUse); i++) {
                nameToUse = name + "_" + i;
            }
            return nameToUse;
        }

        private boolean isNameTaken(String name) {

            int count = getModel().getRowCount();
            for (int i = 0; i < count; i++) {
                // Names are compared ignoring case across every row, including the default
                // segment.
                if (name.equalsIgnoreCase(getSegment(i).getName())) {
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * Table UI for segments that swaps in the renderer wrapper defined below.
     */
    private static final class TableUi
            extends DocDefTableUi {

        /**
         * Creates a TableUi for the specified table, which uses our own
         * RendererPreparer.
         *
         * @param table  the table for the table UI to be created
         */
        public TableUi(DocDefTable table) {

            super(table);

            // The existing preparer is wrapped, so its preparation still runs first.
            TableRendererPreparer rendererPreparer = getRendererPreparer();
            setRendererPreparer(new RendererPreparer(rendererPreparer));
        }
    }


    /** Wrapper to prepare to the segment table renderer. */
    private static final class RendererPreparer
            implements TableRendererPreparer {

        /**
         * The wrapped preparer; its component is reused and only its enabled flag is changed.
         */
        private final TableRendererPreparer firstPreparer;

        /**
         * Constructs a RendererPreparer, which wraps the specified preparer.
         *
         * @param firstPreparer  the preparer to wrap
         */
        public RendererPreparer(TableRendererPreparer firstPreparer) {

            this.firstPreparer = firstPreparer;
        }

        public boolean doDefaultPreparation() {

            return true;
        }

        @Override
        public Component prepare(JTable table, TableCellRenderer cellRenderer,
                Component component, int row, int column) {

            Component ret = firstPreparer.prepare(table, cellRenderer, component, row, column);
            // The enabled flag is set on every cell. If PARENT is at index 3, row 0 keeps columns
            // 0 to 2 enabled and disables 3 and later; all other rows stay enabled.
            ret.setEnabled(
                    row != 0 ||
                    // for the default segment, disable the columns from the parent column onward
                    column < ((KongaTable)table).indexOfColumn(SegmentTableModel.PARENT));

            return ret;
        }
    }


    /** A <code>CellEditor</code> for the segment parent column. */
    private static class ParentEditor
            extends DefaultCellEditor {

        /**
         * Constructs a <code>ParentEditor</code> that uses the given
         * <code>JComboBox</code>.
         *
         * @param comboBox  the <code>JComboBox</code> for the editor to use
         */
        public ParentEditor(JComboBox comboBox)
        {
            super(comboBox);
        }

        /**
         * Replaces the model of the <code>JComboBox</code> with the names of
         * the segments in the rows before the row being edited. The previously
         * selected value is reselected, if possible; otherwise the first entry
         * is selected.
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {

            JComboBox comboBox = (JComboBox)super.getTableCellEditorComponent(
                    table, value, isSelected, row, column);

            updateModel(comboBox, (KongaTable)table, row);

            return comboBox;
        }

        private void updateModel(JComboBox comboBox, KongaTable table, int row) {

            // Records the selection left by the super call before the model is swapped out.
            Object valueToSelect = comboBox.getSelectedItem();

            // The LinkedHashSet keeps row order and lists a repeated name only once.
            Set<Object> items = new LinkedHashSet<Object>();
            // Only rows above the edited one are offered. Editing row 3 lists the names from rows
            // 0 to 2, so a segment never lists itself or a later row.
            for (int i = 0; i < row; i++) {
                items.add(table.getValueAt(i, SegmentTableModel.NAME));
            }

            comboBox.setModel(new DefaultComboBoxModel<Object>(items.toArray()));

            if (items.contains(valueToSelect)) {
                comboBox.setSelectedItem(valueToSelect);
            }
            else {
                // Row 0 gets an empty list and no selection; otherwise the first name is chosen.
                comboBox.setSelectedIndex(items.isEmpty() ? -1 : 0);
            }
        }
    }
}
