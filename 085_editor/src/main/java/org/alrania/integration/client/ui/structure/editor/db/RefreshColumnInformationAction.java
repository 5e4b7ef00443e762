/*
 * Reloads column metadata for the tables currently selected in a TableSelectionModel. Each
 * activation starts a new background worker. The worker reads the model's current selection and
 * runs a DownloadColumnInfoJob over all included tables with the given wait service. On success it
 * swaps the downloaded objects into that selection and stores it back on the model.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.wait.WaitService;

class RefreshColumnInformationAction
        extends AbstractAction {

    private final TableSelectionModel model;
    private final WaitService waitService;

    public RefreshColumnInformationAction(TableSelectionModel model,
                                          WaitService waitService) {
        this.model = model;
        this.waitService = waitService;

        // NAME is set after the decoration, so this fixed text is what NAME holds, whatever the
        // decorator may have put there.
        ActionDecorators.REFRESH.decorate(this);

        putValue(Action.NAME, "Refresh Column Information");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        KongaSwingWorker<DatabaseObject[], ?> worker =
                new ColumnInfoDownloadWorker(this.model, this.waitService);
        worker.execute();
    }

    private static class ColumnInfoDownloadWorker
            extends KongaSwingWorker<DatabaseObject[], Void> {

        private final TableSelectionModel model;
        private final WaitService waitService;
        /**
         * doInBackground writes this field and onSuccess reads it. It is volatile because the two
         * may run on different threads.
         */
        private volatile SelectedTables selected;

        public ColumnInfoDownloadWorker(TableSelectionModel model,
                                        WaitService waitService) {
            this.model = model;
            this.waitService = waitService;
        }

        @Override
        protected DatabaseObject[] doInBackground()
                throws Exception {
            // The selection is captured at start, so later edits to the model before the download
            // finishes are replaced when onSuccess stores this copy back.
            this.selected = this.model.getUsageCount();
            DownloadColumnInfoJob job = new DownloadColumnInfoJob(this.model,
                                                                  this.selected.getIncludedTables());
            job.submit(this.waitService, 0);
            this.model.setCurrentServerInteraction(job);
            return job.getDownloadedTables();
        }

        @Override
        protected void onSuccess(DatabaseObject[] objects) {
            // A null download result leaves both the selection and the model unchanged.
            if (objects != null) {
                this.selected.replaceTableInstances(objects);
                this.model.setUsageCount(this.selected);
            }
        }
    }
}
