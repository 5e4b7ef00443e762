/*
 * Swing panel that stacks a caption, a sortable batch table and a completion-percentage display
 * from top to bottom. Each display call builds a new table model from the instance's batches,
 * swaps it into the table, and refreshes the caption and percentage. A popup menu on the table
 * copies the selected batch's Salesforce ID. The date renderer's time zone can be changed later
 * without rebuilding the rows.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.history;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.SortOrder;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstance;
import org.alrania.integration.salesforce.bulkload.backend.RecordOfSentBatch;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.renderer.DateRenderer;
import org.alrania.ui.widget.table.renderer.NumberFormatRenderer;
import org.alrania.util.clipboard.ClipboardUtils;

/**
 * Displays all the {@link RecordOfSentBatch records of sent batches} for a
 * given {@link BulkLoadInstance bulk load instance}.
 */
final class BatchListView implements UiProvider
{
    private final KongaRowTable table;
    private final CopyBatchIdAction copyBatchIdAction = new CopyBatchIdAction();
    /**
     * A field so setTimeZone can change how Time Sent values are shown. Field initializers run
     * before the constructor body, so it exists by the time createTable installs it.
     */
    private final DateRenderer dateRenderer = Utils.createDateTableRenderer();
    private final JLabel caption;
    private final CompletionPercentageUi completionUi;

    public BatchListView()
    {
        table = createTable();
        // The copy action takes its RecordOfSentBatch from the table's current selection.
        copyBatchIdAction.setSelectionSource(table);
        caption = new JLabel("Batch list:");
        completionUi = new CompletionPercentageUi();
    }

    private KongaRowTable createTable()
    {
        KongaTable table = new KongaTable(new BatchTableModel());
        table.setDefaultRenderer(Date.class, dateRenderer);
        table.setDefaultRenderer(Integer.class, NumberFormatRenderer.forInteger());
        table.setAutoCreateRowSorter(true);
        // Rows start sorted by Time Sent, earliest first.
        table.setSortingStatus(BatchTableModel.TIME_SENT, SortOrder.ASCENDING);
        // Asks for room for ten rows in the table's preferred size.
        table.setVisibleRowCount(10);
        TableStyles.normal().makeOver(table);
        // Must run on the inner KongaTable before it is wrapped, since the popup menu is set on
        // that component.
        installController(table);
        return new KongaRowTable(table);
    }

    private void installController(KongaTable table)
    {
        table.setComponentPopupMenu(KongaPopupMenu.fromItems(
        // @formatter:off
            copyBatchIdAction
        // @formatter:on
        ));
    }

    public void display(BulkLoadInstance instance)
    {
        BatchTableModel model = updateTable(instance);
        // Replacing the whole model means no rows from an instance shown earlier remain.
        table.setModel(model);
        updateCaption(instance);
        completionUi.setPercentageSent(instance.getPercentageSent());
    }

    private BatchTableModel updateTable(BulkLoadInstance instance)
    {
        BatchTableModel model = new BatchTableModel();
        model.addRows(instance.getBatches());
        return model;
    }

    private void updateCaption(BulkLoadInstance instance)
    {
        String jobId = instance.getJobId();
        // A null job ID falls back to the generic caption; job ID "J1" gives "Batches sent in job
        // J1:".
        if (jobId != null) caption.setText("Batches sent in job " + jobId + ":");
        else caption.setText("Batch list:");
    }

    public void setTimeZone(TimeZone zone)
    {
        dateRenderer.setTimeZone(zone);
        // Renderers format dates at paint time, so visible cells keep the old zone's text until
        // the table repaints.
        table.getAdaptee().repaint(); // TODO: necessary?
    }

    @Override
    public void decorate(UiCanvas canvas)
    {
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 5);
        builder.northToSouth(caption, table, completionUi);
        builder.decorate(canvas);
    }

    @Override
    public void requestFocus()
    {
        table.requestFocus();
    }

    public void selectFirstRow()
    {
        table.selectFirstRow();
    }

    public void installKeyBinding(Action action)
    {
        table.installKeyBinding(action);
    }

    /**
     * Copies the Salesforce batch ID to the system clipboard.
     */
    private class CopyBatchIdAction extends AbstractSingleObjectSelectionAction<RecordOfSentBatch>
    {
        public CopyBatchIdAction()
        {
            super(RecordOfSentBatch.class, "Copy Batch ID");
        }

        @Override
        protected void run(RecordOfSentBatch record, ActionEvent evt)
        {
            // Copies the Salesforce ID of the batch behind the selected row.
            ClipboardUtils.copyToSystemClipboard(record.getBatch().salesforceId);
        }
    }
}
