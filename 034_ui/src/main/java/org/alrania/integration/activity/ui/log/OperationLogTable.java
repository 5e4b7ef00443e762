/*
 * Swing table for operation log entries with an automatic row sorter, single-row selection, fixed
 * column order and type-specific renderers. Because the sorter can reorder rows,
 * getSelectedLogEntry converts the selected view row to a model row before reading the table
 * model, and getSortStatus maps the sort key's model column to its column descriptor.
 */
package org.alrania.integration.activity.ui.log;

import java.util.Date;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.ComponentCustomizer;
import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.ActivityViewUtils;
import org.alrania.integration.activity.ui.TransferSize;
import org.alrania.integration.activity.ui.TransferSizeTableRenderer;
import org.alrania.ui.style.TableStyle;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableGridMode;
import org.alrania.ui.widget.table.renderer.DurationTableRenderer;
import org.alrania.ui.widget.table.renderer.NumberFormatRenderer;
import org.alrania.util.time.Duration;

public final class OperationLogTable extends KongaTable {

    public OperationLogTable(OperationLogTableModel model) {
        super(model);
        // With a row sorter, view rows stop matching model rows once the table is sorted, which is
        // why selection lookups convert indices.
        setAutoCreateRowSorter(true);
        
        setRenderers();
        getTableHeader().setReorderingAllowed(false);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setStyle();
    }
    
    private void setStyle() {
        TableStyle style = TableStyles.normal();
        style.setGridMode(TableGridMode.BOTH);
        style.makeOver(this);
    }

    public OperationLogEntry getSelectedLogEntry() {
        int selectedRow = getSelectedRow();
        OperationLogEntry entry = null;
        // getSelectedRow returns -1 when nothing is selected, so the method returns null in that
        // case.
        if (selectedRow >= 0) {
            int modelRow = convertRowIndexToModel(selectedRow);
            if (modelRow >= 0) {
                entry = ((OperationLogTableModel) getModel()).getRowObjectAt(modelRow);
            }
        }
        return entry;
    }
    
    private void setRenderers() {
        setDefaultRenderer(LogStatus.class, new LogStatusTableRenderer());
        setDefaultRenderer(Date.class, ActivityViewUtils.getDateCellRenderer());
        setDefaultRenderer(Duration.class, new DurationTableRenderer());
        setDefaultRenderer(TransferSize.class, new TransferSizeTableRenderer());
        final NumberFormatRenderer integerRenderer = NumberFormatRenderer.forInteger();
        // The same renderer instance formats both Integer and Long columns.
        setDefaultRenderer(Integer.class, integerRenderer);
        setDefaultRenderer(Long.class, integerRenderer);
        
        setFont(TextStyles.DefaultTableText.getFont());
        ComponentCustomizer.customizeTable(this);
    }
    
    public SortStatus getSortStatus() {
        List<? extends RowSorter.SortKey> sortKeys = getRowSorter().getSortKeys();
        // Only a single-key sort is reported; an unsorted table or a multi-key sort returns null.
        // Example: sorted on one column in descending order gives a SortStatus with that column
        // and DESCENDING.
        if (sortKeys.size() == 1) {
            RowSorter.SortKey sortKey = sortKeys.get(0);
            // A sort key's column is a model index, so it goes straight to getColumnDescriptor
            // without view conversion.
            OperationLogTableColumn column = (OperationLogTableColumn) ((OperationLogTableModel) getModel()).getColumnDescriptor(sortKey.getColumn());
            return new SortStatus(column, sortKey.getSortOrder());
        } else {
            return null;
        }
    }
}
