/*
 * Table model for server file entries with three columns, path, modified date and size, and one
 * row per ServerFileLocator. Each column's metadata gives a localized header and the column's
 * value type.
 */
package com.alrania.integration.client.ui.admin.file;

import com.alrania.integration.client.admin.server.ServerFileLocator;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.io.File;
import java.util.Date;

import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

public class ServerFileLocatorTableModel extends TypedAbstractKongaTableModel<ServerFileLocator>
{
    public static final TableColumnMetaData PATH = new TableColumnMetaData(
            EnterpriseAdminResources.getString("ServerFile.Table.Path"), String.class, false, 300);

    public static final TableColumnMetaData MODIFIED = new TableColumnMetaData(
            EnterpriseAdminResources.getString("ServerFile.Table.Modified"), Date.class, false, 150);

    public static final TableColumnMetaData SIZE = new TableColumnMetaData(
            EnterpriseAdminResources.getString("ServerFile.Table.Size"), Long.class, false, 75);

    /**
     * Defaults to false, so the path column shows only the last name element until it is set.
     */
    private boolean showFullPath;

    public ServerFileLocatorTableModel() {
        super(ServerFileLocator.class, new TableColumnMetaData[] { PATH, MODIFIED, SIZE });
    }

    public void setShowFullPath(boolean showFullPath) {
        this.showFullPath = showFullPath;
    }

    @Override
    protected Object[] getColumnDataForTypedObject(ServerFileLocator file) {
        // With showFullPath false, logs/app/server.log shows as server.log; with it true, the
        // whole path is shown. The size is the raw byte count, and the table's renderer handles
        // any unit conversion.
        String path = showFullPath ? file.getPath() : new File(file.getPath()).getName();
        return new Object[] {
                path,
                file.getModifiedDate(),
                file.getSizeInBytes()
        };
    }
}
