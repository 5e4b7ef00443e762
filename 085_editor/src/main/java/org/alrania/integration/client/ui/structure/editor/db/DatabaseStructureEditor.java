/*
 * Edits the database input or output structure of a transformation by running a
 * DatabaseStructureWizard nested in an editor wizard and blocking the caller until it ends. The
 * constructor rejects a transformation whose structure on the chosen side is not a
 * DatabaseStructure. edit queues wizard creation and start on the AWT event thread, then waits on
 * a latch that completion, cancellation or failure releases; the result is null unless the wizard
 * completed. A Memento captures the transformation's state, plus the DB insert mode for targets,
 * so restoreInitialState can roll it back.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardListener;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.EditedStructure;
import org.alrania.integration.client.ui.structure.editor.EditorMemento;
import org.alrania.integration.client.ui.structure.editor.StructureEditor;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.database.DbInsertMode;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.system.ThreeValuedBool;

public final class DatabaseStructureEditor implements StructureEditor {

    private final Transformation transformation;
    private final Supplier<StructureToEdit> structureProvider;
    private final SourceTarget sourceTarget;
    private final EntityExplorerSupport explorerSupport;

    public DatabaseStructureEditor(Transformation transformation, Supplier<StructureToEdit> structureProvider,
            SourceTarget sourceTarget, EntityExplorerSupport explorerSupport) {
        // Runs before any field is set, so a mismatched transformation fails with
        // IllegalArgumentException and no editor is built.
        sanityCheck(transformation, sourceTarget);

        this.transformation = transformation;
        this.structureProvider = structureProvider;
        this.explorerSupport = explorerSupport;
        this.sourceTarget = sourceTarget;
    }

    private static void sanityCheck(Transformation transformation, SourceTarget sourceTarget) {
        boolean sanityCheckPassed;

        if (sourceTarget == SourceTarget.Source) {
            sanityCheckPassed = (transformation.getInputStructure() instanceof DatabaseStructure);
        }
        else {
            sanityCheckPassed = (transformation.getOutputStructure() instanceof DatabaseStructure);
        }

        if (!sanityCheckPassed) {
            // The side appears in lower case, for example "target".
            throw new IllegalArgumentException("The edited transformation does not have database as "
                    + sourceTarget.name().toLowerCase() + " structure.");
        }
    }

    @Override
    public Object getInitialState(Transformation transformation) {
        // Uses the transformation passed in, not the one given to the constructor.
        return new Memento(transformation, sourceTarget);
    }

    @Override
    public void restoreInitialState(Object initialState) {
        // Only a Memento created by getInitialState is accepted; anything else, null included,
        // throws IllegalArgumentException.
        if (initialState instanceof Memento) {
            ((Memento) initialState).restore();
        }
        else {
            throw new IllegalArgumentException("Invalid memento");
        }
    }

    @Override
    public EditedStructure edit(final Wizard editorWizard) {
        // Created before the runnable is queued so the event thread and this thread share the same
        // latch.
        final WizardCallback callback = new WizardCallback();

        // Run the wizard in the AWT Event Dispatch Thread
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                DatabaseStructureWizard structureWizard = createStructureWizard();
                structureWizard.addWizardListener(callback);

                editorWizard.addNestedWizard(structureWizard);
                editorWizard.start();
            }
        });

        // Blocks until the wizard ends, so edit must not be called on the event dispatch thread:
        // the queued runnable could never run and the latch would never open.
        return callback.getEditedStructure();
    }

    private DatabaseStructureWizard createStructureWizard() {
        StructureToEdit structureToEdit = getStructureToEdit();
        DatabaseStructureWizard wizard = new DatabaseStructureWizard(structureToEdit, explorerSupport);
        if (sourceTarget == SourceTarget.Source) {
            // Only set for sources, since DatabaseStructureWizard.setUpdateSourceTableAvailable
            // throws IllegalStateException for targets.
            wizard.setUpdateSourceTableAvailable(isUpdateSourceTableAvailable());
        }

        return wizard;
    }

    private StructureToEdit getStructureToEdit() {
        DatabaseStructure dbStructure = getDatabaseStructure();
        // Database object information already stored in the structure takes priority; the supplier
        // is only asked when there is none.
        if (dbStructure.hasDatabaseObjectInformation()) {
            return deriveStructureToEditFromExistingData(dbStructure);
        }
        else {
            return structureProvider.get();
        }
    }

    private StructureToEdit deriveStructureToEditFromExistingData(DatabaseStructure dbStructure) {
        DatabaseObject[] dbObjects = dbStructure.getDatabaseObjects();
        return new StructureToEdit(transformation, dbStructure, dbObjects, sourceTarget);
    }

    private DatabaseStructure getDatabaseStructure() {
        // The cast holds because the constructor's sanity check confirmed this side is a
        // DatabaseStructure.
        return (DatabaseStructure) (sourceTarget == SourceTarget.Source
                ? transformation.getInputStructure()
                : transformation.getOutputStructure());
    }

    private ThreeValuedBool isUpdateSourceTableAvailable() {
        assert(sourceTarget == SourceTarget.Source);
        // Yields TRUE for a flat target and FALSE otherwise, never MAYBE.
        return transformation.isTargetFlat() ? ThreeValuedBool.TRUE : ThreeValuedBool.FALSE;
    }

    private static class WizardCallback implements WizardListener<EditedStructure> {

        /**
         * One count, so whichever of completed, cancelled or failed comes first releases the
         * waiting caller.
         */
        private final CountDownLatch latch = new CountDownLatch(1);
        private EditedStructure newStructure;

        @Override
        public void wizardCompleted(EditedStructure newStructure) {
            this.newStructure = newStructure;
            latch.countDown();
        }

        @Override
        public void wizardCancelled() {
            handleWizardCancelledOrFailed();
        }

        @Override
        public void wizardFailed(Throwable reason) {
            handleWizardCancelledOrFailed();
        }

        private void handleWizardCancelledOrFailed() {
            // newStructure stays null, so cancellation and failure both make getEditedStructure
            // return null.
            latch.countDown();
        }

        public EditedStructure getEditedStructure() {
            try {
                latch.await();
                return newStructure;
            }
            catch (InterruptedException e) {
                // Restores the interrupt flag and reports the same null result as a cancellation.
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    private static class Memento extends EditorMemento {

        private final DbInsertMode insertMode;

        public Memento(Transformation transformation, SourceTarget sourceTarget) {
            super(transformation, sourceTarget);
            // The insert mode is only captured for targets and stays null for sources, matching
            // the check in restore.
            insertMode = (sourceTarget == SourceTarget.Target) ? transformation.getDbInsertMode() : null;
        }

        @Override
        public void restore() {
            super.restore();
            if (getUse() == SourceTarget.Target) {
                getTransformation().setDbInsertMode(insertMode);
            }
        }
    }
}
