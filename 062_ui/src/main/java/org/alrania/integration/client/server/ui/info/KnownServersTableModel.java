/*
 * Maps known servers onto table rows. Seven column descriptors are shared, and a private policy
 * picks which of them the model exposes and extracts the matching cell values. The two factories
 * choose either the full seven-column policy or the minimal five-column one. The overridden
 * getColumnDataForTypedObject hands each row object to the policy.
 */
package org.alrania.integration.client.server.ui.info;

import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.ui.util.decorator.DateCell;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;
import org.alrania.util.version.Version;

final class KnownServersTableModel extends TypedAbstractKongaTableModel<KnownServer> {
    /**
     * The column class decides which default renderer KnownServersTable applies, for example the
     * DateCell renderer for both login columns.
     */
    public static final TableColumnMetaData NAME         = new TableColumnMetaData(PackageResources.Viewer.NAME,         String.class     , false, 100);
    public static final TableColumnMetaData VERSION      = new TableColumnMetaData(PackageResources.Viewer.VERSION,      Version.class    , false, 100);
    public static final TableColumnMetaData OS           = new TableColumnMetaData(PackageResources.Viewer.OS,           String.class     , false, 200);
    public static final TableColumnMetaData ID           = new TableColumnMetaData(PackageResources.Viewer.ID,           ServerGuid.class , false, 250);
    public static final TableColumnMetaData FIRST_LOGIN  = new TableColumnMetaData(PackageResources.Viewer.FIRST_LOGIN,  DateCell.class  , false, 170);
    public static final TableColumnMetaData LATEST_LOGIN = new TableColumnMetaData(PackageResources.Viewer.LATEST_LOGIN, DateCell.class  , false, 170);
    public static final TableColumnMetaData LATEST_USER  = new TableColumnMetaData(PackageResources.Viewer.LATEST_USER,  String.class     , false, 100);

    /**
     * Supplies both the columns and the cell values, so the two stay aligned.
     */
    private final ColumnPolicy policy;

    /**
     * Private, so models are created only through fullModel and minimalModel.
     */
    private KnownServersTableModel(ColumnPolicy policy) {
        super(KnownServer.class, policy.getColumns());
        this.policy = policy;
    }

    public static KnownServersTableModel fullModel() {
        return new KnownServersTableModel(new AllColumnsPolicy());
    }

    public static KnownServersTableModel minimalModel() {
        return new KnownServersTableModel(new MinimalColumnPolicy());
    }

    @Override
    protected Object[] getColumnDataForTypedObject(KnownServer rowObject) {
        // Values come back in the same order as policy.getColumns().
        return policy.getColumnDataFromObject(rowObject);
    }

    private static class AllColumnsPolicy implements ColumnPolicy {

        @Override
        public Object[] getColumnDataFromObject(KnownServer rowObject) {
            ServerInfo serverInfo = rowObject.getServerInfo();
            ServerGuid id         = serverInfo.getGuid();

            // Seven values, index-aligned with getColumns below: name, version, OS, GUID, first
            // login, latest login and latest user.
            return new Object[] {
                    serverInfo.getName(),
                    serverInfo.getVersion(),
                    serverInfo.getPlatform().getOS(),
                    id,
                    new DateCell(rowObject.getDateOfFirstLogin()),
                    new DateCell(rowObject.getDateOfLatestLogin()),
                    rowObject.getLatestUser()
            };
        }

        @Override
        public TableColumnMetaData[] getColumns() {
            return new TableColumnMetaData[] {
                    NAME,
                    VERSION,
                    OS,
                    ID,
                    FIRST_LOGIN,
                    LATEST_LOGIN,
                    LATEST_USER
            };
        }
    }

    private static class MinimalColumnPolicy implements ColumnPolicy {

        @Override
        public Object[] getColumnDataFromObject(KnownServer rowObject) {
            ServerInfo serverInfo = rowObject.getServerInfo();

            // Five values aligned with NAME, VERSION, OS, LATEST_LOGIN and LATEST_USER; the GUID
            // and first login are left out.
            return new Object[] {
                    serverInfo.getName(),
                    serverInfo.getVersion(),
                    serverInfo.getPlatform().getOS(),
                    new DateCell(rowObject.getDateOfLatestLogin()),
                    rowObject.getLatestUser()
            };
        }

        @Override
        public TableColumnMetaData[] getColumns() {
            return new TableColumnMetaData[] {
                    NAME,
                    VERSION,
                    OS,
                    LATEST_LOGIN,
                    LATEST_USER
            };
        }
    }

    /**
     * getColumnDataFromObject must return one value per column of getColumns, in the same order. A
     * shifted entry would put data under the wrong header and column class.
     */
    private static interface ColumnPolicy {
        TableColumnMetaData[] getColumns();
        Object[] getColumnDataFromObject(KnownServer rowObject);
    }
}
