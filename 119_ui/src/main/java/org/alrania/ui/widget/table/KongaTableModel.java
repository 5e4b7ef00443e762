/*
 * Table model that describes columns with TableColumnMetaData, maps descriptors to indices and
 * reads cells by descriptor.
 */
package org.alrania.ui.widget.table;

import javax.swing.table.TableModel;

public interface KongaTableModel extends TableModel
{
    TableColumnMetaData[] getColumnDescriptors();
    
    TableColumnMetaData getColumnDescriptor( int columnIdx );
    
    int indexOfColumn( TableColumnMetaData colInfo );
    
    Object getValueAt( int rowIndex, TableColumnMetaData colMeta );
}
