/*
 * Reloads the most recent source data file for the page's transformation. Input types None,
 * Database and LDAP are rejected with a CommandException. For any other type, the latest file is
 * taken from a recent-file store built for the transformation and handed to the source data
 * service as a file input. If the store cannot be created, RecentFileStore.EMPTY is used instead.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page.cli;

import java.io.File;

import org.alrania.application.filestore.FileStoreException;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.LoadSourceFileStoreImpl;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.loadsource.client.LoadSourceDataFileInput;
import org.alrania.integration.loadsource.client.RecentSourceDataFiles;
import org.alrania.integration.loadsource.client.SourceDataService;
import org.alrania.ui.util.file.FileUi;
import org.alrania.ui.util.file.RecentFileStore;

public final class LoadLastSourceFileExecutor implements CommandExecutor {
    private final TransformationPage page;

    public LoadLastSourceFileExecutor(TransformationPage page) {
        this.page = page;
    }

    @Override
    public void execute(String[] args) throws CommandException {
        DataStructureType structureType =
                page.getObject().getInputStructure().getStructureType();
        // Only file-based input types reach the default branch.
        switch (structureType) {
        case None:
        case Database:
        case LDAP:
            throw new CommandException("This command is not supported " +
                    "for transformations with input type " + structureType);
        default:
            loadSourceFile();
            break;
        }
    }

    private void loadSourceFile() throws CommandException {
        FileUi file = createProjectFileStore().latestFile();
        // A null latest file means no file is known, which is reported as a command failure.
        if (file == null) {
            throw new CommandException("No known source file to use.");
        }

        final SourceDataService sourceDataService =
                page.getTreeDataService().getSourceDataService();

        final File sourceFile = file.getFile();
        final LoadSourceDataFileInput input =
                new LoadSourceDataFileInput(sourceFile);

        // The second argument is null, as in LoadSourceCommandExecutor's argument path.
        sourceDataService.loadSourceData(input, null);
    }

    private RecentFileStore createProjectFileStore() {
        try {
            return new RecentSourceDataFiles(
                    new LoadSourceFileStoreImpl(page.getObject()));
        } catch (FileStoreException e) {
            e.printStackTrace();
            return RecentFileStore.EMPTY;
        }
    }
}
