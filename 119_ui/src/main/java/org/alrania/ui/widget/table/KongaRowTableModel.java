/*
 * Model that stores whole row objects, added, inserted, deleted or fetched by index.
 */
package org.alrania.ui.widget.table;

public interface KongaRowTableModel extends KongaTableModel
{
    void addRow( Object row );
    void addRowAt( int index, Object row );
    void deleteRow( int index );
    Object getRowObjectAt( int index );
}
