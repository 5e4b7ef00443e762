/*
 * Restores single items, or a whole project, from a chosen backup into the currently open project.
 * The constructor builds one ShareProjectDataModel with the current project as target, and one
 * EntityImporter on that same model, so both see the same source and target. loadBackup stores the
 * backup in the model and loads its location as the source tree. importItem passes items to the
 * importer, and restoreProject runs a CompleteBackupRestorer on a worker thread. getUi creates the
 * RestoreBackupUi lazily and gives its wait service to the importer; dispose releases the model.
 */
package com.alrania.integration.client.ui.interchange.project.backup.parts;

import com.alrania.integration.client.ui.interchange.project.backup.ProjectBackupBrowser;
import com.alrania.integration.client.ui.interchange.project.backup.complete.CompleteBackupRestorer;
import com.alrania.integration.client.ui.interchange.project.backup.complete.PreferencedBasedPrompt;
import com.alrania.integration.client.ui.interchange.project.share.EntityImporter;
import com.alrania.integration.client.ui.interchange.project.share.ShareProjectDataModel;
import com.alrania.integration.client.ui.interchange.project.share.SourceProjectLoader;

import java.io.File;
import java.text.DateFormat;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.backup.AvailableBackup;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.Disposable;
import org.alrania.ui.UiProvider;
import org.alrania.ui.wait.WaitService;

/** Restores a part of a backup to the currently open project. */
public final class BackupPartRestorer implements Disposable
{
    private final ApplicationWindow appWin;
    private final ProjectBackupBrowser browser;
    private final ShareProjectDataModel model;
    private final EntityImporter worker;
    /**
     * Null until getUi is first called; loadBackup checks it to choose a wait service.
     */
    private RestoreBackupUi ui;

    public BackupPartRestorer( ApplicationWindow appWin, ProjectManager projectManager,
                               ManagedProject currentProject,
                               ProjectBackupBrowser browser )
    {
        this.appWin = appWin;
        this.browser = browser;

        this.model = new ShareProjectDataModel( projectManager, currentProject );
        // With a null backup the title is just "Selected Backup:", with no timestamp, until a
        // backup is loaded.
        model.setSourceProjectTitle( getSourceTreeTitle( null ) );
        model.setTargetProjectTitle( "Current Project" );

        this.worker = new EntityImporter( model );
    }

    public void dispose()
    {
        model.dispose();
    }

    public EntityImporter getWorker()
    {
        return worker;
    }

    public void loadBackup( AvailableBackup backup )
    {
        // Stored before loading because restoreProject later reads the backup back from the model,
        // not from a parameter.
        model.setSelectedBackup( backup );

        SourceProjectLoader loader = new SourceProjectLoader( model );
        // The loader applies this timestamped title once loading finishes, replacing the bare
        // title set in the constructor.
        loader.setTitleWhenDone( getSourceTreeTitle( backup ) );
        // If getUi has not run yet, there is no panel to show progress on, so the load runs with
        // WaitService.NONE.
        WaitService waitService = ui != null ? ui.getWaitService() : WaitService.NONE;
        loader.load( backup.getLocation(), waitService.startWait( 125 ) );
    }

    public void importItem( IntegrationEntity item, IntegrationEntity parent )
    {
        worker.importItem( item, parent );
    }

    public void restoreProject()
    {
        // Uses the backup from the latest loadBackup call and the target project's folder as the
        // destination.
        AvailableBackup backup = model.getSelectedBackup();
        File destinationFolder = model.getTargetProject().getLocation();

        final CompleteBackupRestorer restorer
         = new CompleteBackupRestorer( model.getProjectManager(), backup, destinationFolder );
        // Progress is shown on the application window, and confirmation prompts are parented to
        // its frame.
        restorer.setWaitService( appWin );
        restorer.setPrompt( new PreferencedBasedPrompt( appWin.getFrame() ) );

        // The restore runs off the calling thread. Any exception from restore is caught and logged
        // here, not thrown to the caller.
        Application.getWorker().submitForParallel( new ApplicationWorker.SafeRunnable() {
            public void run()
            {
                try
                {
                    restorer.restore();
                }
                catch ( Exception e )
                {
                    logRestoreFailed( e );
                }
            }
        } );
    }

    private void logRestoreFailed( Exception e )
    {
        ErrorLog.attention( BackupPartRestorer.class, "Failed to restore the backup: " + e.getMessage(), e );
    }

    public UiProvider getUi()
    {
        // Created once; later calls return the same panel.
        if ( ui == null )
        {
            this.ui = new RestoreBackupUi( appWin, this, model, browser );
            // From now on the importer shows its progress on the panel's wait service, not its
            // initial one.
            worker.setWaitService( ui.getWaitService() );
        }
        return ui;
    }

    private String getSourceTreeTitle( AvailableBackup selectedBackup )
    {
        String title = "Selected Backup:";
        if ( selectedBackup != null )
        {
            // Medium date with short time, in the default locale, appended after a space to
            // "Selected Backup:".
            DateFormat dateFormat = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.SHORT );
            title += ' ' + dateFormat.format( selectedBackup.getTimestamp() );
        }
        return title;
    }
}
