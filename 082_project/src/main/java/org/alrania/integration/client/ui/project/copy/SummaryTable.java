package org.alrania.integration.client.ui.project.copy;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.project.copy.DeepCopyResult;
import org.alrania.integration.uidelegate.entity.renderer.IntegrationEntityTableCellRenderer;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.table.KongaTable;

/**
 * Presents a {@link DeepCopyResult} in a table to the user.
 * <p>
 * <em>Note:</em> This class does not display an undo button, nor will it undo
 * changes in the project when it is closed.
 */
final class SummaryTable implements UiProvider {

    private final KongaTable table;


    /**
     * Rows come from the model already sorted by original item.
     */
    public SummaryTable(DeepCopyResult result) {
        SummaryTableModel model = new SummaryTableModel(result);
        this.table = ComponentFactories.tableFactory().newTable(
            model, 8);
        customizeTable();
    }

    public void setCaption(String caption) {
        table.setLabel(caption);
    }

    /**
     * One renderer serves both columns, since both hold IntegrationEntity values.
     */
    private void customizeTable() {
        IntegrationEntityTableCellRenderer renderer =
            new IntegrationEntityTableCellRenderer();
        table.setCellRendererFor(SummaryTableModel.ORIGINAL, renderer);
        table.setCellRendererFor(SummaryTableModel.COPY, renderer);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        table.asUiProvider().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        table.requestFocus();
    }

}
