/*
 * Shows objects in a table with a Boolean check column and an item column, and lets the user pick
 * them by ticking rows. Check state lives in model column 0. SelectionSourceImpl turns model
 * updates into selection events; bulk operations block it and fire once at the end. A
 * TableRowSorter with an optional predicate maps view rows to model rows. SINGLE mode is enforced
 * in Model.setValueAt by clearing the other checks whenever a row is checked. Rows can be disabled
 * by object, which stops editing and greys their rendering.
 */
package org.alrania.ui.widget;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.IndexedSelectionBuilder;
import org.alrania.ui.selection.MutableSelectionSource;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSourceWidgetSupport;
import org.alrania.ui.style.TableStyle;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;
import org.alrania.ui.widget.table.renderer.TableRendererPreparer;

/**
 * A table designed for object selection, providing Boolean selection indicators in first
 * column, supported by a utility model and renderer for Boolean values.
 * <p>
 * Allows for values from any type transformable to String via their toString() method, or
 * displayed as provided by custom user renderer. Allows for modal single-selection feature, or
 * standard multi-selection feature.
 * 
 * @param <E>
 *            The selectable type
 */
public final class SelectorTable<E> implements UiProvider {

    /**
     * Specifies selection modes.
     * <ul>
     * <li>SINGLE selection mode indicates single item selection.
     * <li>MULTIPLE selection mode indicates multiple item selection.
     * </ul>
     */
    public static enum Mode {
        SINGLE, MULTIPLE
    }

    /**
     * The table starts with no rows; values can be supplied later through replaceValues.
     */
    public static <E> SelectorTable<E> empty(Class<E> type) {
        return new SelectorTable<E>(Collections.<E> emptyList(), type);
    }

    private final Model<E>                                     model;
    private final KongaRowTable                                table;

    private final SelectorTable<E>.SelectionSourceImpl         selSource;

    private Mode                                               mode             = Mode.MULTIPLE;
    /**
     * Matched by contains, so equals of E decides which rows count as disabled.
     */
    private ImmutableSet<E>                                    disabledRows     = ImmutableSet.of();
    private final TableRowSorter<SelectorTable<E>.Model<E>>    sorter;

    private boolean                                            includeBulkSelectionButtons;

    private final Action                                       selectAllAction;
    private final Action                                       unselectAllAction;

    /**
     * The check column is model column 0 and the item column is MODEL_COLUMN_COUNT - 1, that is 1.
     */
    private static final int                                   MODEL_COLUMN_COUNT = 2;

    public SelectorTable(Collection<E> values, Class<E> type) {
        this.model = new Model<E>(values, type, createColumnDescriptors());

        this.table = createTable(model, type);
        // The sorter is stored in the field and installed on the table in one step; every
        // view-to-model index conversion in this class goes through it.
        table.getAdaptee().setRowSorter((sorter = new TableRowSorter<SelectorTable<E>.Model<E>>(model)));
        // Must follow table creation, because the SelectionSourceImpl constructor reads
        // table.getAdaptee() and registers on the table model.
        this.selSource = new SelectionSourceImpl();

        selectAllAction = new BulkSelectionAction(UiResourceBundle.getString("TableSelectorDialog.SelectAll"), true);
        unselectAllAction = new BulkSelectionAction(UiResourceBundle.getString("TableSelectorDialog.UnselectAll"),
                false);
    }

    private static TableColumnMetaData[] createColumnDescriptors() {
        return new TableColumnMetaData[] {
                new TableColumnMetaData("Selected", Boolean.class, true, 50, false),
                new TableColumnMetaData("Item", Object.class, false, 400, true) };
    }

    public SelectorTable(E[] values, Class<E> type) {
        this(Arrays.asList(values), type);
    }

    /**
     * Clears the table's row highlighting before rows are removed; the new rows start unchecked
     * because getColumnDataForTypedObject puts FALSE in column 0.
     */
    public void replaceValues(Collection<E> values) {
        table.clearSelection();
        model.deleteAll();
        model.addRows(values);
    }

    /**
     * A null filter shows every row. Otherwise a row is shown when the predicate accepts its
     * object, and with enableSelectedRows a checked row is shown whatever the predicate says.
     */
    public void setFilter(Predicate<? super E> filter, boolean enableSelectedRows) {
        if (filter == null) {
            sorter.setRowFilter(null);
        }
        else {
            sorter.setRowFilter(new RowObjectFilter<E>(filter, enableSelectedRows));
        }
    }

    public void setValueWidth(int width) {
        // Pins the item column to exactly width pixels by setting min and max to the same value.
        TableColumn column = table.getAdaptee().getColumnModel().getColumn(MODEL_COLUMN_COUNT - 1);
        column.setMinWidth(width);
        column.setMaxWidth(width);
        column.setWidth(width);
    }

    /**
     * Nothing changes when the mode is already current. Switching back to MULTIPLE keeps the
     * existing checks.
     */
    public void setSelectionMode(Mode mode) {
        Preconditions.checkNotNull(mode, "mode");
        if (mode == this.mode) {
            return;
        }
        // Trims the checks down to one before switching, so SINGLE mode never starts with several
        // checked rows.
        if (mode == Mode.SINGLE) {
            ensureSingleSelection();
            table.getAdaptee().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        else {
            table.getAdaptee().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }
        this.mode = mode;
    }

    private void ensureSingleSelection() {
        // Keeps only the head of the selection together with its model index; setSelection clears
        // every other check.
        IndexedSelection sel = selSource.getSelection();
        if (sel.size() > 1) {
            selSource.setSelection(SelectionFactory.newIndexedSelection(sel.head(), sel.headIndex()));
        }
    }

    /**
     * Walks the visible rows in view order and writes the state into model column 0, so rows
     * hidden by the filter keep their state. Example: 5 rows with 3 passing the filter, MULTIPLE
     * mode, true: 3 rows become checked. In SINGLE mode with true it stops after the first visible
     * row.
     */
    public void setInitialSelectionState(boolean state) {
        int rows = sorter.getViewRowCount();
        for (int i = 0; i < rows; i++) {
            int row = sorter.convertRowIndexToModel(i);
            model.setValueAt(state, row, 0);
            if (mode == Mode.SINGLE && state) {
                break;
            }
        }
    }

    /**
     * Null installs a plain DefaultTableCellRenderer, not the ObjectRenderer set up when the table
     * was created.
     */
    public void setObjectCellRenderer(TableCellRenderer renderer) {
        if (renderer == null) {
            renderer = new DefaultTableCellRenderer();
        }
        table.getAdaptee().setCellRendererAt(MODEL_COLUMN_COUNT - 1, renderer);
    }

    public List<E> getSelectedObjects() {
        return collectObjects(true);
    }

    /**
     * Scans every model row and ignores the filter, so hidden rows appear in both the selected and
     * the unselected results.
     */
    private List<E> collectObjects(boolean selected) {
        List<E> selectedObjects = Lists.newArrayList();
        int c = model.getRowCount();
        for (int i = 0; i < c; i++) {
            if (model.isSelected(i) == selected) {
                selectedObjects.add(model.getRowObjectAt(i));
            }
        }
        return selectedObjects;
    }

    /**
     * Selects all objects that are contained in the specified collection.
     * 
     * @param values
     *            The values to be selected
     */
    public void setSelectedObjects(Collection<? extends E> values) {
        // Blocks the selection source so the per-row writes don't each notify listeners;
        // endBulkChange then fires once. Rows whose object is not in values are unchecked. In
        // SINGLE mode each true write clears the other rows, so only the last matching row stays
        // checked.
        startBulkChange();
        int c = model.getRowCount();
        for (int i = 0; i < c; i++) {
            Object obj = model.getRowObjectAt(i);
            model.setRowSelected(i, values.contains(obj));
        }
        endBulkChange();
    }

    public List<E> getUnselectedObjects() {
        return collectObjects(false);
    }

    /**
     * Returns true for an empty table, and it also counts rows hidden by the filter.
     */
    public boolean isEverythingSelected() {
        int c = model.getRowCount();
        for (int i = 0; i < c; i++) {
            if (!model.isSelected(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The bulk actions follow the table's enabled state. A disabled table makes isRowEnabled false
     * for every row, so all checkboxes are drawn disabled.
     */
    public void setEnabled(boolean enabled) {
        table.getAdaptee().setEnabled(enabled);
        selectAllAction.setEnabled(enabled);
        unselectAllAction.setEnabled(enabled);
    }

    public boolean isEnabled() {
        return table.getAdaptee().isEnabled();
    }

    public void makeOver(TextStyle style) {
        style.makeOver(table.getAdaptee());
    }

    public void setStyle(TableStyle style) {
        style.makeOver(table.getAdaptee());
    }

    public MutableSelectionSource asSelectionSource() {
        return selSource;
    }

    /**
     * Rows are identified by model index. The cast of the row object to T is unchecked.
     */
    private class RowObjectFilter<T> extends RowFilter<SelectorTable<E>.Model<T>, Integer> {

        private final Predicate<? super T> condition;
        private final boolean              alwaysAcceptSelectedRows;

        public RowObjectFilter(Predicate<? super T> condition, boolean alwaysAcceptSelectedRows) {
            this.condition = condition;
            this.alwaysAcceptSelectedRows = alwaysAcceptSelectedRows;
        }

        @Override
        public boolean include(Entry<? extends SelectorTable<E>.Model<T>, ? extends Integer> entry) {
            Integer row = entry.getIdentifier();
            if (alwaysAcceptSelectedRows) {
                if (entry.getModel().isSelected(row)) {
                    return true;
                }
            }
            Object obj = entry.getModel().getRowObjectAt(row);
            return condition.apply((T) obj);
        }
    }

    public void setIncludeBulkSelectionButtons(boolean value) {
        this.includeBulkSelectionButtons = value;
    }

    /**
     * Backs the select-all and unselect-all buttons; value is the check state written to every
     * visible row.
     */
    private class BulkSelectionAction extends AbstractAction {

        private final boolean value;

        public BulkSelectionAction(String name, boolean value) {
            super(name);
            this.value = value;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Deferred to the event queue, so the rows change after the current event has been
            // handled, not inside actionPerformed.
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    setInitialSelectionState(value);
                }
            });
        }
    }

    public Action getSelectAllAction() {
        return selectAllAction;
    }

    public Action getUnselectAllAction() {
        return unselectAllAction;
    }

    public void setDisabledRows(Collection<E> rows) {
        // Copied into an immutable set, so later changes to the caller's collection have no
        // effect.
        this.disabledRows = ImmutableSet.copyOf(rows);
    }

    public void setLabel(String label) {
        table.getAdaptee().setLabel(label);
    }

    public void setLabel(JLabel label) {
        table.getAdaptee().setLabel(label);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // With bulk buttons, the table goes in the centre and a horizontal box holding glue and
        // then the two actions, 5 apart, goes below it.
        if (includeBulkSelectionButtons) {
            BoxBuilder sb = BoxBuilder.horizontal();
            sb.glue().addAllWithSpace(5, getSelectAllAction(), getUnselectAllAction());
            new BorderLayoutBuilder(0, 5).center(table).south(sb).decorate(canvas);
        }
        else {
            table.decorate(canvas);
        }
    }

    @Override
    public void requestFocus() {
        // Deferred to the event queue; it highlights the first row and then focuses the table, so
        // the space key toggles that row.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                table.selectFirstRow();
                table.requestFocus();
            }
        });
    }

    public void setVisibleRows(int rows) {
        table.getAdaptee().setVisibleRowCount(rows);
    }

    public void highlightFirstRow() {
        table.selectFirstRow();
    }

    /**
     * No header or grid. The check column is capped at 30 pixels. Checkboxes render the Boolean
     * column. Ending an edit when focus is lost commits a pending checkbox edit.
     */
    private KongaRowTable createTable(Model<E> model, Class<E> type) {
        KongaTable table = new KongaTable(model);
        table.setShowGrid(false);
        table.setTableHeader(null);
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.setDefaultRenderer(Boolean.class, new BooleanRenderer());
        table.setDefaultRenderer(type, new ObjectRenderer());
        table.setRendererPreparer(new RendererPreparerImpl());
        table.setTerminateEditOnFocusLost(true);
        registerKeyBindings(table);

        return new KongaRowTable(table);
    }

    private void registerKeyBindings(KongaTable table) {
        KeyStroke space = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
        // The binding fires while the table or any of its descendants, such as an active cell
        // editor, has focus.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(space, "toggle");
        table.getActionMap().put("toggle", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                toggleSelectedRows();
            }
        });
    }

    private void toggleSelectedRows() {
        int[] selectedRows = table.getAdaptee().getSelectedRows();
        if (selectedRows.length == 0) {
            return;
        }
        // Highlighted rows come as view indices; they are converted because sorting and filtering
        // move rows away from their model positions.
        int[] indeces = convertRowIndecesToModel(selectedRows);
        startBulkChange();
        // A single row simply flips. Several rows follow Model.toggle(int[]): all become checked
        // if any was unchecked, otherwise all become unchecked.
        if (indeces.length == 1) {
            model.toggle(indeces[0]);
        }
        else {
            model.toggle(indeces);
        }
        endBulkChange();
    }

    private int[] convertRowIndecesToModel(int[] indeces) {
        int[] converted = new int[indeces.length];
        for (int i = 0; i < indeces.length; i++) {
            converted[i] = sorter.convertRowIndexToModel(indeces[i]);
        }
        return converted;
    }

    private void startBulkChange() {
        selSource.setBlocked(true);
    }

    private void endBulkChange() {
        // Fires with the full current check state before unblocking, so model updates made during
        // the fire are still ignored by tableChanged.
        selSource.fireSelectionChanged();
        selSource.setBlocked(false);
    }

    /**
     * getSelection reports the checked rows with their model indices. tableChanged turns each
     * UPDATE event into a change notification unless blocked is set; the outer class sets blocked
     * around writes to many rows.
     */
    private class SelectionSourceImpl implements MutableSelectionSource, TableModelListener {

        private final SelectionSourceWidgetSupport support;
        private boolean                            blocked;

        public SelectionSourceImpl() {
            support = new SelectionSourceWidgetSupport(this, table.getAdaptee());
            SelectorTable.this.table.getModel().addTableModelListener(this);
        }

        @Override
        public IndexedSelection getSelection() {
            IndexedSelectionBuilder builder = new IndexedSelectionBuilder();
            // Uses model indices and includes rows hidden by the filter.
            for (int i = 0; i < model.getRowCount(); i++) {
                if (model.isSelected(i)) {
                    builder.add(model.getRowObjectAt(i), i);
                }
            }
            return builder.build();
        }

        @Override
        public void setSelection(Selection sel) {
            // Blocked so the per-row writes stay silent while setSelectionImpl fires one event
            // itself; finally unblocks even when an IllegalArgumentException is thrown.
            blocked = true;
            try {
                setSelectionImpl(sel);
            }
            finally {
                blocked = false;
            }
        }

        public void setBlocked(boolean blocked) {
            this.blocked = blocked;
        }

        public void fireSelectionChanged() {
            support.fireSelectionChange(getSelection());
        }

        private void setSelectionImpl(Selection sel) {
            // Null or empty clears every check. An IndexedSelection is applied by model index and
            // an OrderedSelection by matching objects; any other kind is rejected.
            if (sel != null && !sel.isEmpty()) {
                if (sel instanceof IndexedSelection) {
                    IndexedSelection indexed = (IndexedSelection) sel;
                    model.setSelected(indexed.indeces());
                }
                else if (sel instanceof OrderedSelection) {
                    model.setSelected(((OrderedSelection) sel).toArray());
                }
                else {
                    throw new IllegalArgumentException("Invalid selection type");
                }
            }
            else {
                model.clearSelection();
            }
            // Listeners receive the selection as passed in, not one rebuilt from the model.
            support.fireSelectionChange(sel);
        }

        @Override
        public void addSelectionListener(SelectionListener listener) {
            support.addListener(listener);
        }

        @Override
        public void removeSelectionListener(SelectionListener listener) {
            support.removeListener(listener);
        }

        @Override
        public void tableChanged(TableModelEvent e) {
            if (blocked) {
                return;
            }
            // Only cell value changes count, such as check toggles; insert and delete events, as
            // from replaceValues, fire nothing here.
            if (e.getType() == TableModelEvent.UPDATE) {
                fireSelectionChanged();
            }
        }
    }

    private class Model<T> extends TypedAbstractKongaTableModel<T> {

        public Model(Iterable<T> objects, Class<T> clazz, TableColumnMetaData[] columns) {
            super(clazz, columns, objects);
        }

        public boolean isSelected(int row) {
            // The cast and unboxing rely on column 0 holding a Boolean; new rows start with FALSE.
            return (Boolean) getValueAt(row, 0);
        }

        /**
         * Replaces the check state instead of adding to it. In SINGLE mode each true write clears
         * the others, so the last index wins.
         */
        public void setSelected(int[] indeces) {
            clearSelection();
            setCheckState(indeces, Boolean.TRUE);
        }

        private void setCheckState(int[] indeces, Boolean checkState) {
            for (int i : indeces) {
                setRowSelected(i, checkState);
            }
        }

        public void setSelected(Object[] objs) {
            clearSelection();
            // Matching uses equals and hashCode of the objects, so duplicates in objs check a row
            // only once.
            Set<Object> values = Sets.newHashSet(objs);
            for (int i = 0; i < getRowCount(); i++) {
                if (values.contains(getRowObjectAt(i))) {
                    setRowSelected(i, true);
                }
            }
        }

        public void setRowSelected(int row, boolean flag) {
            setValueAt(flag, row, 0);
        }

        /**
         * Example: [checked, unchecked] gives both checked; [checked, checked] gives both
         * unchecked.
         */
        public void toggle(int[] indeces) {
            boolean toggle = false;
            for (int i : indeces) {
                if (!isSelected(i)) {
                    toggle = true;
                    break;
                }
            }
            setCheckState(indeces, toggle);
        }

        public void toggle(int i) {
            setRowSelected(i, !isSelected(i));
        }

        public void clearSelection() {
            for (int i = 0; i < getRowCount(); i++) {
                setRowSelected(i, false);
            }
        }

        @Override
        protected Object[] getColumnDataForTypedObject(T obj) {
            // Every new row starts unchecked.
            return new Object[] { Boolean.FALSE, obj };
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Compared by identity with Boolean.TRUE; autoboxed true is that same instance, so the
            // booleans passed by setRowSelected match. In SINGLE mode a true write goes through
            // exclusive selection, so at most one row stays checked.
            if (value == Boolean.TRUE && mode == Mode.SINGLE) {
                doExclusiveRowSelection(row, column);
            }
            else {
                super.setValueAt(value, row, column);
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            if (super.isCellEditable(row, column)) {
                // Cells that are editable become read-only for rows whose object is in
                // disabledRows, so their checkboxes can't be ticked.
                return disabledRows == null || !disabledRows.contains(getRowObjectAt(row));
            }
            else {
                return false;
            }
        }

        /**
         * Clears and then checks the single row with events blocked, then fires one change.
         * setBlocked(false) here also ends any block an outer bulk change had set.
         */
        private void doExclusiveRowSelection(int row, int column) {
            selSource.setBlocked(true);
            try {
                clearSelection();
                super.setValueAt(true, row, column);
            }
            finally {
                selSource.setBlocked(false);
            }
            selSource.fireSelectionChanged();
        }
    }

    private boolean isRowEnabled(int row) {
        if (!table.getAdaptee().isEnabled()) {
            return false;
        }
        if (disabledRows.isEmpty()) {
            return true;
        }
        // row is a view index and goes through the sorter before the object is looked up; an empty
        // disabled set returns true without converting.
        int r = sorter.convertRowIndexToModel(row);
        Object obj = model.getRowObjectAt(r);
        return !disabledRows.contains(obj);
    }

    private boolean isRowDisabled(int row) {
        return !isRowEnabled(row);
    }

    /**
     * A boolean renderer for the initial column.
     */
    private class BooleanRenderer extends JCheckBox implements TableCellRenderer {

        private final Border border = new EmptyBorder(1, 1, 1, 1);

        public BooleanRenderer() {
            super();
            setHorizontalAlignment(SwingConstants.CENTER);
            setBorderPainted(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            // The checkbox is drawn disabled for disabled rows. Its colours come from the table,
            // so the check cell keeps the table background even when its row is highlighted.
            setEnabled(isRowEnabled(row));
            setForeground(table.getForeground());
            setBackground(table.getBackground());

            // A null value is drawn unchecked.
            setSelected(value != null && (Boolean) value);
            setBorder(border);
            return this;
        }
    }

    public static class ObjectRenderer extends DefaultTableCellRenderer {

        /**
         * Renders the value without a focus ring.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            // Passes false for hasFocus, so the focused cell draws no focus border.
            return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
        }
    }

    private class RendererPreparerImpl implements TableRendererPreparer {

        @Override
        public boolean doDefaultPreparation() {
            return true;
        }

        @Override
        public Component prepare(JTable table, TableCellRenderer renderer, Component comp, int row, int column) {
            // A highlighted row always uses the selection foreground, even when disabled; only
            // disabled rows that are not highlighted turn gray.
            boolean selected = table.isRowSelected(row);
            if (!selected && isRowDisabled(row)) {
                comp.setForeground(Color.GRAY);
            }
            else {
                comp.setForeground(selected ? table.getSelectionForeground() : table.getForeground());
            }

            return comp;
        }
    }
}
