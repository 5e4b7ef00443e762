/*
 * Edits the where-clause of a transformation whose input is a database, in a dialog opened later
 * on the AWT event thread. The editor UI is built once from source-side database info, and both
 * the constructor and edit allow for it being null, in which case edit does nothing. After OK a
 * changed snapshot becomes a page save job, and a cancel restores the snapshot. Saving or
 * reverting applies a state to the transformation, updates lastSaved, removes all test data from
 * the tree data service and asks for a mapping tree refresh; undo and redo only reset the UI.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.database;

import java.awt.EventQueue;

import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.resources.TransformationResources;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.structure.editor.db.TransformationDatabaseInfo;
import org.alrania.ui.dialog.KongaDialog;

public final class WhereClauseEditor {

    private final TransformationPage page;

    private final TreeMapper treeMapper;

    private final WhereClauseEditorUi ui;

    private WhereClauseEditorUi.State lastSaved;

    public WhereClauseEditor(final TransformationPage page) {
        this.page = page;
        this.treeMapper = page.getTreeMapper();
        this.ui = createUi(treeMapper);
        // Stays null when there is no UI, which is also the only case where edit returns early.
        this.lastSaved = (ui != null) ? ui.getMemento() : null;
    }

    private WhereClauseEditorUi createUi(final TreeMapper treeMapper) {
        final TransformationDatabaseInfoFactory dbInfoFactory = TransformationDatabaseInfoFactory.fromSourceTree(treeMapper);
        final TransformationDatabaseInfo dbInfo = dbInfoFactory.createInfo();
        return WhereClauseEditorUiFactory.createEditorUi(dbInfo);
    }

    public void edit() {
        if (ui == null) {
            return;
        }
        // invokeLater means edit returns at once and the dialog opens only after the events
        // already queued have been handled.
        EventQueue.invokeLater(
                new Runnable() {

                    @Override
                    public void run() {
                        displayDialog();
                    }
                });
    }

    private void displayDialog() {
        final WhereClauseEditorUi.State initialState = ui.getMemento();
        final KongaDialog dialog = new EditorDialog(page.getWindow(), ui);
        dialog.setVisible(true);
        if (dialog.wasOkPressed()) {
            handleNewInput(initialState);
        } else {
            ui.setMemento(initialState);
        }
    }

    private void handleNewInput(final WhereClauseEditorUi.State initialState) {
        final WhereClauseEditorUi.State newState = ui.getMemento();
        if (!newState.equals(initialState)) {
            applyToTransformation(newState);
        }
    }

    private void applyToTransformation(final WhereClauseEditorUi.State state) {
        final SaveJob job = new SaveJob(state);
        page.addSaveJob(job);
    }

    private static class EditorDialog extends WizardStyleDialog {

        private final WhereClauseEditorUi ui;

        public EditorDialog(final ApplicationWindow window, final WhereClauseEditorUi ui) {
            super(window.getFrame(), TransformationResources.getString("WhereClauseEditor.Title"), wrapInScroll(ui));
            this.ui = ui;
            setFocusedComponent(ui);
            pack();
            // Clamps the packed size to at most 800 by 600: a packed 1000 by 400 dialog becomes
            // 800 by 400, and a smaller one keeps its size.
            tweakSizeIfNecessary();
            manageLocation();
            setOkButtonAsDefault();
        }

        private void tweakSizeIfNecessary() {
            final int w = getWidth();
            final int h = getHeight();
            setSize(Math.min(w, 800), Math.min(h, 600));
        }

        @Override
        protected void onOk() {
            // Ends any edit in progress before the dialog closes, so the memento read after OK
            // includes it.
            ui.terminateEdit();
            super.onOk();
        }
    }

    private class SaveJob implements EntityPageSaveJob {

        private final WhereClauseEditorUi.State previousState;

        private final WhereClauseEditorUi.State newState;

        public SaveJob(final WhereClauseEditorUi.State newState) {
            // Captured when the job is created, so undo returns to the state saved before this
            // edit.
            this.previousState = lastSaved;
            this.newState = newState;
        }

        @Override
        public String getId() {
            return WhereClauseEditor.class.getName();
        }

        @Override
        public String getDescription() {
            return TransformationResources.getString("WhereClauseEditor.JobDescription");
        }

        @Override
        public void postSaveRevert() {
            applyState(previousState);
        }

        @Override
        public void save() {
            applyState(newState);
        }

        @Override
        public void redoWithoutSaving() {
            ui.setMemento(newState);
        }

        @Override
        public void undoWithoutSaving() {
            ui.setMemento(previousState);
        }

        /**
         * setMemento must run before applyTo, which reads from the UI; test data removal and the
         * tree refresh follow only after the transformation and lastSaved are updated.
         */
        private void applyState(final WhereClauseEditorUi.State state) {
            ui.setMemento(state);
            ui.applyTo(treeMapper.getTransformation());
            lastSaved = state;
            removeTestData();
            refreshMappingTrees();
        }

        private void removeTestData() {
            page.getTreeDataService().removeAllTestData();
        }

        private void refreshMappingTrees() {
            page.requestPostSaveMappingTreeRefresh();
        }
    }
}
