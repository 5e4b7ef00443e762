/*
 * Drives the edit of a transformation's input or output structure from start to saved result, with
 * undo and redo. A structure editor is chosen for the structure, its state is captured as a
 * memento, a wizard is built, and the edited structure is applied to the transformation. The
 * mapping tree is then rebuilt on the event dispatch thread, and a callback saves the maps and the
 * transformation and posts an undoable edit. A failure is logged and, when a memento exists, the
 * old structure is put back and the tree rebuilt. Mapping conflicts can start migration from a
 * backup copy.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import com.google.common.base.Supplier;

import java.awt.EventQueue;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodeExpansionMemento;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.RefreshStructuresCallback;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperException;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.MappingErrorHandler;
import org.alrania.integration.client.ui.structure.editor.EditStructureException;
import org.alrania.integration.client.ui.structure.editor.EditedStructure;
import org.alrania.integration.client.ui.structure.editor.StructureEditor;
import org.alrania.integration.client.ui.structure.editor.StructureEditorFactories;
import org.alrania.integration.client.ui.structure.editor.StructureEditorFactory;
import org.alrania.integration.client.ui.structure.editor.db.DatabaseStructureEditor;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.ui.UiThreadSupplier;

/**
 * editor for editing transformation structures
 */
public final class TransformationEditor
{
    private final TransformationPage page;
    private final StructureEditorFactories editorFactories;

    private final Transformation transformation;
    private final EntityPersistor entityPersistor;
    private final EntityExplorerSupport explorerSupport;

    /**
     * Creates an editor for the given page and structure editor factories container
     *
     * @param page page that belong to this editor
     * @param editorFactories container for all structure editor factories registered
     */
    public TransformationEditor(
        TransformationPage page, StructureEditorFactories editorFactories
    )
    {
        this.page = page;
        this.editorFactories = editorFactories;

        this.entityPersistor = page.getEntityPersistor();
        // Fixed for the life of this editor: every apply, save and migration below acts on this
        // same transformation object.
        this.transformation = page.getObject();
        this.explorerSupport = page.getEntityExplorerSupport();
    }

    /**
     * Starts editing this transformations input structure or does nothing if it cannot be edited
     */
    public void editInputStructure()
    {
        runEditor( getInputEditor() );
    }

    /**
     * @return editor that will be used to edit the input structure; or <code>null</code> if the it cannot be edited
     */
    private StructureEditor getInputEditor()
    {
        return getEditor( transformation.getInputStructure(), SourceTarget.Source );
    }

    /**
     * Get the editor for the given data structure.
     *
     * @param structure to edit
     * @param sourceTarget either source (if edit input) or target (if edit output)
     * @return editor that will be used to edit the given structure or <code>null</code> if the requested structure
     *     cannot be edited
     */
    private StructureEditor getEditor( DataStructure structure, SourceTarget sourceTarget )
    {
        // Database structures skip the factory lookup and get an editor built around this page's
        // tree mapper, which the factory call below does not receive.
        if( structure instanceof DatabaseStructure )
        {
            return databaseEditor( sourceTarget );
        }
        final StructureEditorFactory factory = editorFactories.getFactory( structure );
        if( factory == null )
        {
            // A structure with no registered factory fails here instead of returning null, so it
            // never reaches the unsupported-structure alert in runEditor; only a factory that
            // itself returns null does.
            throw new RuntimeException( "No editor registered for structures of type " + structure.getStructureType()
                .name() + ". This is a bug." );
        }
        return factory.getEditor( transformation, structure, sourceTarget, explorerSupport );
    }

    private StructureEditor databaseEditor( SourceTarget sourceTarget )
    {
        final TreeMapperToDatabaseStructure treeMapper = new TreeMapperToDatabaseStructure(
            page.getTreeMapper(), sourceTarget );
        return new DatabaseStructureEditor( transformation, treeMapper, sourceTarget, explorerSupport );
    }

    /**
     * Starts editing this transformations output structure or does nothing if it cannot be edited
     */
    public void editOutputStructure()
    {
        runEditor( getOutputEditor() );
    }

    /**
     * @return editor that will be used to edit the output structure; or <code>null</code> if the output structure
     * cannot be edited
     */
    private StructureEditor getOutputEditor()
    {
        return getEditor( transformation.getOutputStructure(), SourceTarget.Target );
    }

    private void runEditor( StructureEditor editor )
    {
        // A null editor means no editor is available for this structure: the user gets an error
        // dialog and nothing is changed.
        if( editor == null )
        {
            reportUnsupportedStructure();
            return;
        }

        // The memento is taken before the editor runs, so it holds the pre-edit state that undo
        // and failure recovery restore later.
        final Object memento = editor.getInitialState( transformation );

        // The same wizard is later read by the mapping error handler for the automatic migration
        // choice and for the backup copy.
        final TransformationEditorWizard wizard = createWizard();
        final EditedStructure editedStructure = editor.edit( wizard );
        // A null result means there is nothing to apply, so the transformation, the tree and the
        // undo history stay untouched.
        if( editedStructure != null )
        {
            // sendEdit is true only on this first apply; redo passes false, so replaying an edit
            // does not push a second entry.
            applyNewStructure( editor, editedStructure, wizard, memento, true );
        }
    }

    private TransformationEditorWizard createWizard()
    {
        return UiThreadSupplier.call( new Supplier<TransformationEditorWizard>()
        {
            @Override
            public TransformationEditorWizard get()
            {
                return new TransformationEditorWizard( transformation, page.getWindow() );
            }
        } );
    }

    private void applyNewStructure(
        StructureEditor editor, EditedStructure editedStructure, TransformationEditorWizard wizard,
        Object memento, boolean sendEdit )
    {
        try
        {
            // The structure is written into the transformation first, so the refresh rebuilds from
            // the updated state; an EditStructureException here skips the refresh.
            editedStructure.apply( transformation );
            refreshMappingTree( new ApplyStructureCallback( editor, editedStructure, wizard, memento, sendEdit ) );
        }
        catch( EditStructureException e )
        {
            // Recovery uses the memento from runEditor, or for redo the one stored in the Edit.
            handleException( e, editor, memento );
        }
    }

    private void refreshMappingTree( final RefreshStructuresCallback callback )
    {
        // The refresh is always deferred to the event dispatch thread, so applyNewStructure
        // returns before the tree is rebuilt and the callback runs later.
        EventQueue.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                // Test data is dropped before the tree structures are rebuilt, so none of it
                // survives a structure change.
                page.getTreeDataService().removeAllTestData();
                page.getTreeMapper().refreshTreeStructures( callback );
            }
        } );
    }

    private void handleException( Exception e, StructureEditor editor, Object memento )
    {
        ErrorLog.attention( TransformationEditor.class, "Failed to save the changes", e );

        // The no-argument callback used for restoration passes nulls here, so a failure while
        // restoring is only logged and cannot start another restore.
        if( editor != null && memento != null )
        {
            restorePreviousState( editor, memento );
        }
    }

    private void restorePreviousState( StructureEditor editor, Object memento )
    {
        // The editor puts the old structure back first and the tree mapper is prepared; only then
        // is the tree rebuilt against the restored structure.
        editor.restoreInitialState( memento );
        page.getTreeMapper().prepareStructureRestoration();
        // The no-argument callback ignores mapping errors and posts no undoable edit, so undo and
        // recovery never add history.
        refreshMappingTree( new ApplyStructureCallback() );
    }

    private void reportUnsupportedStructure()
    {
        final String message =
            "The requested structure cannot be edited. " + "This functionality will soon be in place.";
        Alert.error( page.getWindow().getFrame(), message, "Unsupported Operation" );
    }

    /**
     * Runs when the tree refresh finishes or is cancelled; both paths save, because the structure
     * was already applied to the transformation before the refresh began.
     */
    private class ApplyStructureCallback implements RefreshStructuresCallback
    {
        private final StructureEditor editor;
        private final EditedStructure newStructure;
        private final MappingErrorHandler mappingErrorHandler;
        private final Object memento;
        private final boolean sendEdit;
        /**
         * Captured when the callback is built, which is before the deferred refresh runs, so it
         * records the node expansion from before the rebuild.
         */
        private final NodeExpansionMemento expansionState;

        public ApplyStructureCallback()
        {
            editor = null;
            newStructure = null;
            memento = null;
            sendEdit = false;
            mappingErrorHandler = MappingErrorHandler.IGNORE;
            expansionState = new NodeExpansionMemento( page.getTreeMapper() );
        }

        public ApplyStructureCallback(
            StructureEditor editor, EditedStructure newStructure, TransformationEditorWizard wizard, Object memento,
            boolean sendEdit )
        {
            this.editor = editor;
            this.newStructure = newStructure;
            // With a null wizard, as in redo, or with automatic migration unchecked, mapping
            // errors are ignored; otherwise they go to the conflict resolver.
            mappingErrorHandler = wizard == null || !wizard.isAutmaticMigrationSelected() ?
                MappingErrorHandler.IGNORE : new MappingConflictResolver( wizard );
            this.memento = memento;
            this.sendEdit = sendEdit;
            expansionState = new NodeExpansionMemento( page.getTreeMapper() );
        }

        @Override
        public void cancelled()
        {
            completeAndSave();
        }

        @Override
        public void done()
        {
            completeAndSave();
        }

        @Override
        public MappingErrorHandler getMappingErrorHandler()
        {
            return mappingErrorHandler;
        }

        /**
         * Expansion is restored, then the maps and the transformation are saved, then the edit is
         * posted and the page marked clean; any exception stops the chain and falls back to a
         * restore when a memento exists.
         */
        private void completeAndSave()
        {
            try
            {
                expansionState.restore();

                page.getTreeMapper().saveMaps();
                entityPersistor.save( transformation );

                if( sendEdit )
                {
                    // The Edit keeps this callback's editor, memento and structure, so undo
                    // returns to the captured pre-edit state and redo reapplies the same
                    // structure.
                    final Edit edit = new Edit( editor, memento, newStructure );
                    final UndoableEditEvent event = new UndoableEditEvent( this, edit );
                    page.undoableEditHappened( event );
                }

                setPageClean();
            }
            catch( Exception e )
            {
                handleException( e, editor, memento );
            }
        }

        private void setPageClean()
        {
            // Marking clean is queued on the event dispatch thread only after the save succeeds; a
            // failed save skips it and leaves the page dirty.
            EventQueue.invokeLater( new Runnable()
            {
                @Override
                public void run()
                {
                    page.setClean();
                }
            } );
        }
    }

    /**
     * Answers a tree mapper conflict by opening the wizard's backup copy and running migration
     * from it into the edited transformation.
     */
    private class MappingConflictResolver implements MappingErrorHandler
    {
        private final TransformationEditorWizard wizard;

        public MappingConflictResolver( TransformationEditorWizard wizard )
        {
            this.wizard = wizard;
        }

        @Override
        public void caught( TreeMapperException e )
        {
            try
            {
                // getBackup blocks until the wizard has made the copy or been cancelled, and
                // returns null at once when no backup was requested.
                doMigration( wizard.getBackup() );
            }
            catch( InterruptedException ex )
            {
                // The interrupt flag is set again before logging, so code further up the stack can
                // still see the interruption.
                Thread.currentThread().interrupt();
                logFailureToLaunchMigration( "The call was interrupted before the backup copy could be created.", ex );
            }
        }

        private void doMigration( Transformation backup )
        {
            final TransformationPage backupPage = openBackupPage( backup );
            if( backupPage != null )
            {
                openMigrationTool( backupPage );
                switchToOriginalPage();
            }
            else
            {
                // The new Exception only gives the log entry a stack trace, since this path has no
                // thrown cause.
                logFailureToLaunchMigration( "Could not open the backup page.", new Exception() );
            }
        }

        private TransformationPage openBackupPage( Transformation backup )
        {
            final Editor editor = UiCompanion.of( backup ).openPage();
            // Any editor that is not a TransformationPage, null included, yields null, which
            // doMigration reports as a failure.
            return editor instanceof TransformationPage ? (TransformationPage)editor : null;
        }

        private void openMigrationTool( TransformationPage backupPage )
        {
            // Migration runs on the backup page's tree mapper and is handed the edited
            // transformation.
            backupPage.getTreeMapper().migration( transformation );
        }

        private void switchToOriginalPage()
        {
            // The original page is opened again after the backup page, returning the window to the
            // transformation being edited.
            page.getWindow().getEditorService().openEditor( page );
        }

        private void logFailureToLaunchMigration( String reason, Throwable t )
        {
            final String msg =
                "Failed to launch the Migration tool. Reason: " + reason + "\n\n" + "Please contact Acme Support.";
            ErrorLog.attention( TransformationEditor.class, msg, t );
        }
    }

    private class Edit extends AbstractUndoableEdit
    {
        private final StructureEditor editor;
        private final Object memento;
        private final EditedStructure newStructure;

        public Edit( StructureEditor editor, Object memento, EditedStructure newStructure )
        {
            this.editor = editor;
            this.memento = memento;
            this.newStructure = newStructure;
        }

        @Override
        public void redo() throws CannotRedoException
        {
            // super.redo throws CannotRedoException when the edit cannot be redone, so the
            // structure is reapplied only after that check passes.
            super.redo();
            // The null wizard forces ignored mapping errors, and sendEdit false keeps redo from
            // adding another undo entry.
            applyNewStructure( editor, newStructure, null, memento, false );
        }

        @Override
        public void undo() throws CannotUndoException
        {
            super.undo();
            // super.undo makes the same state check before the memento is restored and the tree
            // refreshed.
            restorePreviousState( editor, memento );
        }

        @Override
        public String getPresentationName()
        {
            return Strings.get( "StructureEdit.Name" );
        }
    }
}
