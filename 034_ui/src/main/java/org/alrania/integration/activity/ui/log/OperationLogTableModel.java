/*
 * Holds operation log entries as table rows and turns each entry into one cell per configured
 * column by asking each OperationLogTableColumn for its value. A Boolean written to column 0 is
 * treated as checking or unchecking that row for deletion. That change is forwarded, with the
 * row's entry, to the registered DeleteSelectionListeners. selectAll and unselectAll write that
 * Boolean to every row.
 */
package org.alrania.integration.activity.ui.log;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.DeleteSelectionListener;
import org.alrania.integration.activity.ui.util.DeletableTableModel;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

public final class OperationLogTableModel extends TypedAbstractKongaTableModel<OperationLogEntry>
    implements
      DeletableTableModel {

  private final OperationLogTableColumn[] columns;

  private final List<DeleteSelectionListener> deleteSelectionListeners;

  public OperationLogTableModel() {
    this(OperationLogTableColumn.allColumns());
  }

  public OperationLogTableModel(OperationLogTableColumn... columns) {
    super(OperationLogEntry.class, columns);
    // Copied so that later changes to the caller's array do not change which values
    // getColumnDataForTypedObject produces.
    this.columns = columns.clone();
    // Copy-on-write lets a listener add or remove listeners while a notification loop iterates,
    // without a ConcurrentModificationException.
    deleteSelectionListeners = new CopyOnWriteArrayList<DeleteSelectionListener>();
  }

  public OperationLogTableModel(Iterable<OperationLogEntry> logEntries,
      OperationLogTableColumn... columns) {
    this(columns);

    // Each entry becomes one row, in the iterable's order.
    for (OperationLogEntry logEntry : logEntries) {
      addRow(logEntry);
    }
  }

  @Override
  protected Object[] getColumnDataForTypedObject(OperationLogEntry logEntry) {
    // Produces one value per column in the order of the columns array, so cell i comes from
    // columns[i].
    List<Object> columData = Lists.newArrayList();

    for (OperationLogTableColumn column : columns) {
      columData.add(column.createColumnValue(logEntry));
    }

    return columData.toArray();
  }

  @Override
  public boolean hasDeletableEntries() {
    // Any row counts as deletable, whether or not it is checked.
    return getRowCount() > 0;
  }

  @Override
  public void selectAll() {
    // Locates the checkbox column by identity, but updateObjectWithColumnData recognises the
    // checkbox only at index 0.
    int deleteColIndex = indexOfColumn(OperationLogTableColumn.SELECT_CHECK);

    for (int row = 0, rows = getRowCount(); row < rows; ++row) {
      setValueAt(Boolean.TRUE, row, deleteColIndex);
    }
  }

  @Override
  public void unselectAll() {
    int deleteColIndex = indexOfColumn(OperationLogTableColumn.SELECT_CHECK);

    for (int row = 0, rows = getRowCount(); row < rows; ++row) {
      setValueAt(Boolean.FALSE, row, deleteColIndex);
    }
  }

  public void addDeleteSelectionListener(DeleteSelectionListener listener) {
    deleteSelectionListeners.add(listener);
  }

  public void removeDeleteSelectionListener(DeleteSelectionListener listener) {
    deleteSelectionListeners.remove(listener);
  }

  @Override
  protected boolean updateObjectWithColumnData(Object row, int rowIndex, int columnIndex,
      Object colValue) {
    // Only a Boolean in column 0 is handled, and then true is returned; every other edit returns
    // false. The entry itself is not changed here; listeners are only told about the check state.
    if (columnIndex == 0 && colValue instanceof Boolean) {
      onSelectionChanged(rowIndex, ((Boolean) colValue).booleanValue());
      return true;
    }

    return false;
  }

  private void onSelectionChanged(int rowIndex, boolean isSelected) {
    if (isSelected) {
      onRowSelected(rowIndex);
    } else {
      onRowUnselected(rowIndex);
    }
  }

  private void onRowSelected(int rowIndex) {
    notifyDeleteSelectionListeners(rowIndex, true);
  }

  private void notifyDeleteSelectionListeners(int rowIndex, boolean isSelected) {
    // The entry is looked up by row index when notifying, so each listener receives the entry that
    // is in that row at that moment.
    OperationLogEntry logEntry = getRowObjectAt(rowIndex);
    for (DeleteSelectionListener listener : deleteSelectionListeners) {
      listener.selectionChanged(logEntry, isSelected);
    }
  }

  private void onRowUnselected(int rowIndex) {
    notifyDeleteSelectionListeners(rowIndex, false);
  }

}
