/*
 * Ensures the selected tables carry column information before the page goes on. prepare returns
 * false when nothing is selected or when the download gives null. Otherwise it fetches columns for
 * the tables that have none, swaps the returned objects into the selection and stores the
 * selection on the model. If every table already has columns, no job runs and prepare still
 * returns true.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import org.alrania.integration.database.info.DatabaseObject;

final class SelectedTablesPreparer {

    private final DatabaseTableSelectionPage page;
    private final TableSelectionModel model;

    public SelectedTablesPreparer(DatabaseTableSelectionPage page,
                                  TableSelectionModel model) {
        this.page = page;
        this.model = model;
    }

    public boolean prepare() {
        SelectedTables selected = this.model.getUsageCount();
        if (selected.isEmpty()) {
            return false;
        }

        DatabaseObject[] tables = downloadTableInfo(selected);
        if (tables == null) {
            return false;
        }

        selected.replaceTableInstances(tables);
        this.model.setUsageCount(selected);
        return true;
    }

    private DatabaseObject[] downloadTableInfo(SelectedTables selected) {
        DatabaseObject[] incomplete = selected.getTablesWithoutColumnInformation();
        if (incomplete.length == 0) {
            // Returning the empty array counts as success. replaceTableInstances then changes
            // nothing, and prepare still stores the selection.
            return incomplete;
        }

        DownloadColumnInfoJob job = new DownloadColumnInfoJob(this.model,
                                                              incomplete);
        job.submit(this.page.getWaitService(), 0);

        // The job is registered as the model's current server interaction only around the
        // getDownloadedTables call, then cleared.
        this.model.setCurrentServerInteraction(job);
        DatabaseObject[] completed = job.getDownloadedTables();
        this.model.setCurrentServerInteraction(null);
        return completed;
    }
}
