/*
 * Loads the parts of a project that still have a reader here: deleted items, UI state and pipeline
 * plugin info. Each comes from a file named by a project property and resolved against the project
 * file's parent folder. Full project and entity loading throw UnsupportedOperationException.
 * loadUiData fills the start-up lists and active entity that the three getters return, so those
 * getters give empty lists and null until it has run. Failures reading deleted items or UI state
 * are logged, posted as an application error message and recorded in the error log rather than
 * thrown; plugin info failures are thrown as InterchangeLoadingException.
 */
package org.alrania.integration.client.project.persistor.v10;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.InterchangeLoadingException;
import org.alrania.integration.client.project.ProjectDataLoader;
import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectLoadingIssue;
import org.alrania.integration.client.project.ProjectLoadingTracker;
import org.alrania.integration.client.project.ProjectPipelinePluginStore;
import org.alrania.integration.data.entity.EntityDescriptor;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.event.ApplicationMessageEvent;

public class InterchangeXmlReader implements ProjectDataLoader {

    private final ProjectFile projectFile;
    private final File rootDirectory;

    /**
     * Filled only by loadUiData, and each call appends, so a second call adds the parsed entries
     * again; the getters return these lists themselves.
     */
    private final List<EntityDescriptor> displayOnStartUp;
    private final List<EntityDescriptor> expandedOnStartup;
    private EntityDescriptor activeOnStartup;
    private final Logger logger;

    public InterchangeXmlReader(ProjectFile projectFile, Logger logger) {
        this.displayOnStartUp = Lists.newArrayList();
        this.expandedOnStartup = Lists.newArrayList();

        // Only the logger is checked for null; a null project file fails with NullPointerException
        // on the next lines.
        this.logger = Preconditions.checkNotNull(logger, "logger");
        this.projectFile = projectFile;
        this.rootDirectory = projectFile.getParentFolder();
    }

    public Set<ProjectLoadingIssue> loadProject(ProjectLoadingTracker tracker) throws InterchangeLoadingException {
        throw new UnsupportedOperationException("Pre-2.0 projects are no longer supported.");
    }

    @Override
    public void loadDeletedItems(Receiver<EntityDescriptor> receiver) {

        Preconditions.checkNotNull(receiver, "receiver");

        // The property value is a path relative to the root directory, e.g. deleted.xml under
        // /proj gives /proj/deleted.xml; a missing property gives a null child, and new File
        // throws NullPointerException before the try block.
        String propVal = projectFile.getProperty("deleted-file");
        File file = new File(this.rootDirectory, propVal);
        logger.info("Now loading deleted items from the file " + file.getAbsolutePath());

        // A missing file is not an error: the receiver simply gets nothing.
        if (!file.exists()) {
            logger.info("No deleted items information availeble, file does not exist: " + file.getAbsolutePath());
            return;
        }

        DeletedItemsSaxParser parser = new DeletedItemsSaxParser(receiver);
        // Sharing this logger sends the parser's FINE entries to the reader's logger.
        parser.setLogger(this.logger);
        try {
            parser.loadDeletedItems(file);
        } catch (Exception e) {
            logger.throwing("InterchangeXmlReader", "loadDeletedItems", e);
            String msg = "Failed to load the deleted items from XML: " + e.getMessage();
            ApplicationMessageEvent.postErrorMessage(this, msg);
            ErrorLog.log(getClass(), msg, e);
        }
    }

    @Override
    public void loadUiData() {
        String propVal = projectFile.getProperty("uistate-file");
        File file = new File(this.rootDirectory, propVal);
        logger.info("Now loading UI state from the file " + file.getAbsolutePath());

        if (!file.exists()) {
            logger.info("No UI state information availeble, file does not exist: " + file.getAbsolutePath());
            return;
        }

        ProjectUiSaxParser parser = new ProjectUiSaxParser();
        try {
            parser.loadUiData(file);
        } catch (Exception e) {
            logger.throwing("InterchangeXmlReader", "loadUiData", e);
            String msg = "Failed to load the UI state from XML: " + e.getMessage();
            ApplicationMessageEvent.postErrorMessage(this, msg);
            ErrorLog.log(getClass(), msg, e);
        }
        // Runs even after a failed parse, copying whatever the parser collected before the error;
        // e.g. two Page elements read before a malformed tag still become two start-up pages.
        this.displayOnStartUp.addAll(parser.getOpenPages());
        this.expandedOnStartup.addAll(parser.getExpandedItems());
        // Null unless a parsed Page was flagged active; a later call replaces it.
        this.activeOnStartup = parser.getActiveOnStartup();
    }


    IntegrationEntity loadEntity(File xmlFile) throws XmlLoadingException, FileNotFoundException {
        throw new UnsupportedOperationException(
                "Loading of pre-2.0 projects is no longer supported.");
    }


    @Override
    public List<EntityDescriptor> getEntitiesToDisplayOnStartUp() {
        return displayOnStartUp;
    }

    @Override
    public EntityDescriptor getActiveEntityOnStartUp() {
        return activeOnStartup;
    }

    @Override
    public List<EntityDescriptor> getExpandedOnStartUp() {
        return expandedOnStartup;
    }

    @Override
    public ProjectPipelinePluginStore loadPluginInfo() throws InterchangeLoadingException {
        try {
            return PipelinePluginInfoReader.read(projectFile);
        } catch (IOException e) {
            throw new InterchangeLoadingException(e);
        }
    }

    /**
     * Lets other classes in this package write to the reader's logger.
     */
    void log(Level level, String msg) {
        logger.log(level, msg);
    }

}
