/*
 * Turns a deploy history into table rows, one DeployResult per row, with date, server, user and
 * outcome cells. The filtering constructor wraps the history in a FilteredDeployHistory and takes
 * all its results once. The no-argument constructor gives an empty model with the same columns, to
 * which rows can be added later.
 */
package org.alrania.integration.client.ui.deploy.history;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.deploy.history.DeployHistory;
import org.alrania.integration.client.deploy.history.DeployResultFilter;
import org.alrania.integration.client.deploy.history.FilteredDeployHistory;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.decorator.DateCell;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

/**
 * Provides a table model over a deploy history. Automatically
 * provides the history columns.
 */
public final class DeployHistoryTableModel
        extends TypedAbstractKongaTableModel<DeployResult>
{
    /**
     * Chooses between the four-column and five-column layouts in createColumnMetaData, and MESSAGE
     * appears only when this is true.
     */
    private static final boolean INCLUDE_MESSAGE = false;

    /**
     * Each column names its header and the cell class for which DeployHistoryTable registers a
     * renderer.
     */
    public static final TableColumnMetaData DATE =
            new TableColumnMetaData(UiResourceBundle.getString("Date"), DateCell.class, false, 150);

    public static final TableColumnMetaData SERVER = new TableColumnMetaData(
            Strings.get("Deploy.Result.DeployedTo"), ServerTableItem.class, false, 150);

    public static final TableColumnMetaData USER = new TableColumnMetaData(
            Strings.get("Deploy.Result.DeployedAs"), UserTableItem.class, false, 75);

    public static final TableColumnMetaData OUTCOME = new TableColumnMetaData(
            Strings.get("Deploy.Result.Outcome"), OutcomeTableItem.class, false, 125);

    public static final TableColumnMetaData MESSAGE = new TableColumnMetaData(
            Strings.get("Deploy.History.Table.Message.Column"), MessageTableItem.class, false, 500);


    public DeployHistoryTableModel()
    {
        super(DeployResult.class, createColumnMetaData());
    }

    public DeployHistoryTableModel(DeployHistory history)
    {
        // Rows come from getAllResults at construction. DeployHistoryTable's listener applies
        // later changes through addRowAt and deleteRow.
        super(DeployResult.class, createColumnMetaData(), history.getAllResults());
    }

    private static TableColumnMetaData[] createColumnMetaData()
    {
        return INCLUDE_MESSAGE
            ? new TableColumnMetaData[] { DATE, SERVER, USER, OUTCOME, MESSAGE }
            : new TableColumnMetaData[] { DATE, SERVER, USER, OUTCOME };
    }

    public DeployHistoryTableModel(DeployHistory history, DeployResultFilter filter)
    {
        this(new FilteredDeployHistory(history, filter));
    }

    @Override
    protected Object[] getColumnDataForTypedObject(DeployResult object)
    {
        List<Object> columns = Lists.newArrayList();
        KongaListUtils.add(columns, new Object[]{
                new DateCell(object.getTimestamp()),
                ServerTableItem.create(object),
                UserTableItem.create(object),
                OutcomeTableItem.create(object)
        });
        return columns.toArray();
    }
}
