package org.alrania.integration.client.ui.interchange.entity.transformation;

import java.awt.Dimension;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.GenericEditor;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardDialogDisplayer;
import org.alrania.application.ui.wizard.WizardPageList;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.project.copy.EntityCopyMachine;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.ui.event.ApplicationMessageEvent;

/**
 * Wizard for transformation structure editing. Has two main purposes: to ask from the user if a backup copy of the
 * transformation should be made, and to actually make that copy.
 */
public final class TransformationEditorWizard extends Wizard<Void>
{
    private final Transformation transformation;
    private final ApplicationWindow appWin;
    private final StructureEditorStartPage page;
    /**
     * Count of one: released once, when the backup copy exists or the wizard is cancelled.
     */
    private final CountDownLatch backupLatch;

    private Transformation backup;

    /**
     * Creates a wizard for structure editing. Does not display it.
     *
     * @param transformation transformation that will be edited
     * @param appWin the controlling application window
     */
    public TransformationEditorWizard( Transformation transformation, ApplicationWindow appWin )
    {
        this.transformation = transformation;
        this.appWin = appWin;
        this.page = new StructureEditorStartPage( this );
        this.backupLatch = new CountDownLatch( 1 );

        addPages();
        createDisplayer();
    }

    /**
     * Wait this worker thread until the backup copy has been created if it has been requested, or returns immediately
     * if a backup was not asked.
     *
     * @return The backup copy of the transformation that will remain untouched for later use, or <code>null</code>
     *     if no backup was requested.
     * @throws InterruptedException if interrupted while waiting for the backup copy
     */
    public Transformation getBackup() throws InterruptedException
    {
        // Returns immediately without waiting on the latch when no backup was requested.
        if( !page.isBackupRequested() )
            return null;

        backupLatch.await();
        return backup;
    }

    /**
     * Returns if the user has selected the automatic migration option.
     *
     * @return <code>true</code> if automatic migration would be performed; otherwise <code>false</code>.
     */
    public boolean isAutmaticMigrationSelected()
    {
        return page.isAutomaticMigrationSelected();
    }

    /**
     * Add pages to this wizard.
     */
    private void addPages()
    {
        final WizardPageList pages = new WizardPageList();
        pages.addPage( page );
        setPageChain( pages );
    }

    /** Create the displayer for the wizard dialog. */
    private void createDisplayer()
    {
        final WizardDialogDisplayer displayer = new WizardDialogDisplayer( appWin.startWait() );
        displayer.setManageLocation( TransformationEditorWizard.class );
        // The dialog cannot shrink below 600 by 600 pixels.
        displayer.setMinimumSize( new Dimension( 600, 600 ) );
        displayer.setWizard( this );
        setDisplayer( displayer );
    }

    /**
     * Release any thread waiting for the backup and allow the wizard to be dismissed in case user cancels.
     *
     * @return Always <code>true</code>
     */
    protected boolean onWizardCancelled()
    {
        // Cancelling is always allowed. No backup is made, because finishWizard does not run.
        backupLatch.countDown();
        return true;
    }

    @Override
    protected Void finishWizard()
    {
        // The backup is made only on finish and only when the user asked for it.
        if( page.isBackupRequested() )
        {
            doBackup();
        }
        return null;
    }

    private void doBackup()
    {
        final Transformation entity = (Transformation)new EntityCopyMachine().createAndInsertCopy( transformation );
        // Assigned before countDown, so a thread released from getBackup sees the copy.
        backup = entity;
        // Waiters are released as soon as the copy is inserted. Writing it to disk happens
        // afterwards, in the background.
        backupLatch.countDown();
        saveBackupToDisk( entity );
    }

    private void saveBackupToDisk( final IntegrationEntity backup )
    {
        new BackupSaver( backup ).execute();
    }

    private final class BackupSaver extends KongaSwingWorker<Void, Void>
    {
        private final IntegrationEntity backup;

        public BackupSaver( IntegrationEntity backup )
        {
            this.backup = backup;
            setErrorMessage( Strings.get( "StructureEditor.Wizard.SaveError" ) );
        }

        @Override
        protected void onSuccess( Void v )
        {
            // Runs only after a successful save: brings the edited transformation back to the
            // front, posts the message, then marks the backup page clean.
            makeEditedTransformationActive();
            notifyUserThatBackupWasCreated( backup );
            makeBackupPageClean();
        }

        @Override
        protected Void doInBackground() throws Exception
        {
            // The project lock is held only for the save and is released in finally, even when
            // saving throws.
            IntegrationProjectLock.acquire();
            try
            {
                ProjectUtils.getManagedProject( backup ).saveIntegrationEntity( backup );
            }
            finally
            {
                IntegrationProjectLock.release();
            }
            return null;
        }

        private void makeEditedTransformationActive()
        {
            final Editor editor = UiCompanion.of( transformation ).findOpenPage();
            appWin.getEditorService().openEditor( editor );
        }

        private void notifyUserThatBackupWasCreated( IntegrationEntity backup )
        {
            final ApplicationMessageEvent event =
                new ApplicationMessageEvent( TransformationEditor.class, getBackupCreatedMessage( backup ) );
            appWin.postApplicationMessageEvent( event );
        }

        private String getBackupCreatedMessage( IntegrationEntity backup )
        {
            return Strings.format( "StructureEditor.Wizard.Backup.Message", backup.getName() );
        }

        private void makeBackupPageClean()
        {
            final Editor backupEditor = UiCompanion.of( backup ).findOpenPage();
            // Only a GenericEditor can be marked clean. A missing or different page is left alone.
            if( backupEditor instanceof GenericEditor )
            {
                ((GenericEditor)backupEditor).setClean();
            }
        }
    }
}
