/*
 * Turns each jitterpack into one table row, choosing one of two column layouts once through the
 * small flag. The large layout adds a file-size column after the project name. Each row array
 * lists its values in the same order as the column array of the same layout. Each column's
 * declared class is also what JitterPackTable uses to choose that column's renderer.
 */
package org.alrania.integration.client.ui.jitterpack.table;

import java.util.Date;

import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.JitterPackDescriptor;
import org.alrania.ui.widget.table.FileSizeColumn;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;
import org.alrania.util.StorageSizeUnit;
import org.alrania.util.version.Version;

public final class JitterPackTableModel extends TypedAbstractKongaTableModel<JitterPack> {

    /**
     * The column constants are public so that other code can refer to a column; for example,
     * JitterPackTable sorts by LOCATION.
     */
    public static final TableColumnMetaData LOCATION = new TableColumnMetaData(
            Strings.get("Table.Column.Location"), JitterPackLocationTableItem.class,
            false, 300);
    public static final TableColumnMetaData PROJECT = new TableColumnMetaData(
            Strings.get("Table.Column.Project"), String.class,
            false, 150);
    public static final TableColumnMetaData FILE_SIZE = new TableColumnMetaData(
            Strings.get("Table.Column.FileSize"), FileSizeColumn.class, false, 75);
    public static final TableColumnMetaData CREATED_AT = new TableColumnMetaData(
            Strings.get("Table.Column.Created"), Date.class, false, 100);
    public static final TableColumnMetaData VERSION = new TableColumnMetaData(
            Strings.get("Table.Column.Version"), Version.class, false, 100);
    public static final TableColumnMetaData ENCRYPTED = new TableColumnMetaData(
            Strings.get("Table.Column.Encrypted"), Boolean.class, false, 100);
    public static final TableColumnMetaData READ_ONLY = new TableColumnMetaData(
            Strings.get("Table.Column.ReadOnly"), Boolean.class, false, 100);

    /**
     * The large layout has seven columns and the small one six, which differ only by FILE_SIZE.
     */
    private static final TableColumnMetaData[] COLUMNS_LARGE = {
            LOCATION, PROJECT, FILE_SIZE, CREATED_AT, VERSION, ENCRYPTED, READ_ONLY
    };
    private static final TableColumnMetaData[] COLUMNS_SMALL = {
            LOCATION, PROJECT, CREATED_AT, VERSION, ENCRYPTED, READ_ONLY
    };

    private final boolean small;

    public JitterPackTableModel(boolean small) {
        super(JitterPack.class, createColumnMetaData(small));
        this.small = small;
    }

    /**
     * Gives the superclass a copy of the array, so any change it makes to that array leaves the
     * shared static arrays untouched.
     */
    private static TableColumnMetaData[] createColumnMetaData(boolean small) {
        return small ? COLUMNS_SMALL.clone() : COLUMNS_LARGE.clone();
    }

    @Override
    protected Object[] getColumnDataForTypedObject(JitterPack jitterpak) {
        // The same small flag chose the column layout in the constructor, which keeps row shape
        // and columns in step.
        return small ? createSmallRow(jitterpak) : createLargeRow(jitterpak);
    }

    /**
     * Six values in COLUMNS_SMALL order: location, project, creation date, minimum required
     * version, encrypted and read-only.
     */
    private Object[] createSmallRow(JitterPack jitterpak) {
        final JitterPackDescriptor desc = jitterpak.getDescriptor();

        return new Object[] {
            new JitterPackLocationTableItem(jitterpak.getFile()),

            desc.getProjectName(),

            desc.createdAt(),

            desc.getVersionInfo().minimumRequired(),

            desc.isEncrypted(),

            desc.isPackedProjectReadOnly()
        };
    }

    /**
     * Seven values in COLUMNS_LARGE order. The file-size cell is built from the pack's file and
     * given in kilobytes.
     */
    private Object[] createLargeRow(JitterPack jitterpak) {
        final JitterPackDescriptor desc = jitterpak.getDescriptor();

        return new Object[] {
            new JitterPackLocationTableItem(jitterpak.getFile()),

            desc.getProjectName(),

            new FileSizeColumn(jitterpak.getFile(), StorageSizeUnit.Kilobytes),

            desc.createdAt(),

            desc.getVersionInfo().minimumRequired(),

            desc.isEncrypted(),

            desc.isPackedProjectReadOnly()
        };
    }
}
