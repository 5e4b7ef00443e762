/*
 * Wraps a summary in a monospaced CSV table and adapts it to the UI provider contract. It also
 * exposes the table as the selection source and context-menu host for the dialog's copy actions.
 * The table's caption depends on whether the summary is complete.
 */
package org.alrania.integration.activity.ui.files;

import java.util.Collection;

import javax.swing.Action;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.activity.client.files.ResultFileSummary;
import org.alrania.integration.common.server.file.FileCategory;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.csv.CsvFileTableUi;
import org.alrania.ui.selection.SelectionSource;

/**
 * The dialog view displays a summary of the file in form of a table.
 */
final class ResultFileSummaryView implements UiProvider {

    private final CsvFileTableUi table;

    public ResultFileSummaryView(OperationFile file, ResultFileSummary summary) {
        // The summary is changed in place, so building two views from the same success summary
        // appends two empty columns.
        if (file.getCategory() == FileCategory.SFDC_SUCCESS) {
            // success files get an extra empty column
            summary.appendEmptyColumn();
        }
        table = createTable(summary);
    }

    private CsvFileTableUi createTable(ResultFileSummary summary) {
        // For an incomplete summary with 200 rows the caption reads "Showing the first 200
        // records:"; a complete one shows "Result:".
        String caption =
                summary.isComplete() ?
                        "Result:" :
                        "Showing the first " + summary.getNumberOfRows() + " records:";
        return new CsvFileTableUi(summary.getCsvFileRepresentation())
                .withTextStyle(TextStyles.DefaultMonoSpaced)
                .withCaption(caption);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        table.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        table.requestFocus();
    }

    /**
     * The table itself is returned, so actions read the live table selection.
     */
    public SelectionSource asSelectionSource() {
        return table;
    }

    public void installContextMenu(Collection<? extends Action> actions) {
        table.installContextMenu(actions);
    }
}
