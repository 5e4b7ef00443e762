/*
 * A placeholder row whose cells are all null and whose row object is a private marker, so the
 * model can recognise it and refuse edits.
 */
package org.alrania.ui.widget.table;

import com.google.common.collect.BiMap;

class EmptyTableRow extends TableRow {

    public EmptyTableRow(BiMap<TableColumnMetaData, Integer> columnIndeces) {
        super(columnIndeces, new EmptyRowObject());

        int columnCount = columnIndeces.size();
        for (int i = 0; i < columnCount; i++) {
            // This calls super because the override below always throws.
            super.setColumnValue(i, null);
        }
    }

    @Override
    public void setColumnValue(int index, Object value) {
        throw new UnsupportedOperationException();
    }

    public static final class EmptyRowObject {
        private EmptyRowObject() {}
    }

}
