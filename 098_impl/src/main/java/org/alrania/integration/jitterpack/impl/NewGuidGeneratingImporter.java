/*
 * Decorates another importer so that an unpacked project ends up as a copy in the destination
 * folder rather than as the unpacked original. Descriptor extraction is passed straight through.
 * For unpacking, each call builds a Workflow that unpacks into a fresh temporary folder,
 * optionally renames the project there, closes it, copies it with ProjectCopier into the
 * destination and loads the copy. The whole sequence runs under the global IntegrationProjectLock,
 * and the temporary folder is deleted afterwards whether or not the steps succeed.
 */
package org.alrania.integration.jitterpack.impl;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.integration.client.project.CloseProjectVetoException;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectLoadingCancelledException;
import org.alrania.integration.client.project.ProjectLoadingIssuesHandler;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.copy.ProjectCopier;
import org.alrania.integration.client.project.jitterpack.ImportParameters;
import org.alrania.integration.client.project.jitterpack.Importer;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.JitterPackDescriptor;
import org.alrania.integration.client.project.jitterpack.JitterPackException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.util.version.UnsupportedVersionException;

final class NewGuidGeneratingImporter implements Importer {

    // ~ Instance fields -------------------------------------------------------------------------

    private final ProjectManager projectManager;
    /**
     * The decorated importer; it does the actual unpacking, always into this class's temporary
     * folder.
     */
    private final Importer wrappee;

    // ~ Constructors ----------------------------------------------------------------------------

    public NewGuidGeneratingImporter(ProjectManager projectManager, Importer wrappee) {
        this.projectManager = projectManager;
        this.wrappee = wrappee;
    }

    // ~ Methods ---------------------------------------------------------------------------------

    @Override
    public JitterPackDescriptor extractDescriptor(File jitterPak, ImportParameters params)
            throws JitterPackException, UnsupportedVersionException {
        return wrappee.extractDescriptor(jitterPak, params);
    }

    @Override
    public IntegrationProject unpack(JitterPack jitterPack, JitterPackDescriptor descriptor,
            File destinationFolder, ImportParameters params,
            ProjectLoadingIssuesHandler issuesHandler) throws JitterPackException,
                                                              UnsupportedVersionException,
                                                              ProjectLoadingCancelledException {
        // A new Workflow per call keeps each import's temporary folder and unpacked project
        // separate.
        return new Workflow(jitterPack, descriptor, params, destinationFolder, issuesHandler)
                .unpack();
    }

    // ~ Inner Classes ---------------------------------------------------------------------------

    private final class Workflow {

        private final JitterPack jitterpack;
        private final JitterPackDescriptor descriptor;
        private final ImportParameters params;
        private final File destinationFolder;
        private final ProjectLoadingIssuesHandler issuesHandler;

        /**
         * A new temporary folder per Workflow, removed in unpack's finally block.
         */
        private final File unpackFolder;

        /**
         * Starts as the descriptor's folder name inside the temporary folder and is replaced by
         * renameProject; its final name also becomes the folder name in the destination.
         */
        private File locationOfUnpackedProject;

        /**
         * Set by unpackImpl; renameProject and closeUnpackedProject read it, so both must run
         * after unpackJitterPack.
         */
        private IntegrationProject unpackedProject;

        public Workflow(JitterPack jitterPack, JitterPackDescriptor descriptor,
                ImportParameters params, File destinationFolder,
                ProjectLoadingIssuesHandler issuesHandler) {
            this.jitterpack = jitterPack;
            this.descriptor = descriptor;
            this.params = params;
            this.destinationFolder = destinationFolder;
            this.issuesHandler = issuesHandler;

            unpackFolder = ApplicationTempFolder.newLikelyUniqueFolder("P", true);
            locationOfUnpackedProject = new File(unpackFolder, descriptor.getFolderName());
        }

        public IntegrationProject unpack()
                throws JitterPackException, UnsupportedVersionException,
                       ProjectLoadingCancelledException {
            // The lock is released before the temporary folder is deleted, and both happen even
            // when unpacking or copying throws.
            IntegrationProjectLock.acquire();
            try {
                return unpackImpl();
            } finally {
                IntegrationProjectLock.release();
                deleteFolder(unpackFolder);
            }
        }

        private IntegrationProject unpackImpl()
                throws JitterPackException, UnsupportedVersionException,
                       ProjectLoadingCancelledException {
            unpackedProject = unpackJitterPack();

            // The wrapped importer may return null, which is passed on as is.

            if (unpackedProject != null) {
                // Renaming happens before the copy so that the copy and the load use the final
                // name.
                return createNewGUIDs(processProjectName());
            }
            return unpackedProject;
        }

        private IntegrationProject unpackJitterPack()
                throws JitterPackException, UnsupportedVersionException,
                       ProjectLoadingCancelledException {
            return wrappee.unpack(jitterpack, descriptor, unpackFolder, params, issuesHandler);
        }

        private String processProjectName() throws JitterPackException {
            // When no rename is needed, the descriptor's name is kept and the location is
            // unchanged.
            if (isRenamingNecessary()) {
                return renameProject(unpackFolder);
            }
            return descriptor.getProjectName();
        }

        private boolean isRenamingNecessary() {
            String newProjectName = params.getNewProjectName();
            // Names differing only in case count as equal: with a descriptor name "Orders", a new
            // name "orders" leaves the project as is, while "Billing" renames it.
            return newProjectName != null
                    && !newProjectName.equalsIgnoreCase(descriptor.getProjectName());
        }

        private String renameProject(File unpackFolder) throws JitterPackException {
            try {
                String newProjectName = params.getNewProjectName();
                assert newProjectName != null;
                // The renamed copy lands beside the original inside the temporary folder, for
                // example temp/Billing next to temp/Orders.
                File newLocationOfUnpackedProject = new File(unpackFolder, newProjectName);

                ProjectFile unpackedProjectFile = unpackedProject.getExtensionObject(
                        ManagedProject.class).getProjectFile();
                // The project file is renamed first so that the copied folder already carries the
                // new name.
                unpackedProjectFile.setNewName(newProjectName);
                FileUtils.copyDirectory(unpackedProjectFile.getParentFolder(),
                        newLocationOfUnpackedProject);
                this.locationOfUnpackedProject = newLocationOfUnpackedProject;
                return newProjectName;
            } catch (IOException e) {
                throw new JitterPackException(
                        "Could not rename the unpacked project: " + e.getMessage(), e);
            }
        }

        private IntegrationProject createNewGUIDs(String projectName)
              throws JitterPackException {

            try {
                // The unpacked project is closed before copying, so only the reloaded copy stays
                // open.
                closeUnpackedProject();
                copyProject(projectName);

                // The copy is loaded from destinationFolder plus the final folder name, with load
                // issues ignored.
                return projectManager.loadProject(
                        projectName, new File(destinationFolder, locationOfUnpackedProject.getName()),
                        ProjectLoadingIssuesHandler.IGNORE);
            } catch (Exception e) {
                throw new JitterPackException("An error occurred when generating new GUIDs for the"
                        + " imported project.", e);
            }
        }

        private void copyProject(String projectName) throws Exception {
            new ProjectCopier(projectManager).copy(
                    new ProjectLocation(projectName, locationOfUnpackedProject),
                    new ProjectLocation(projectName, new File(destinationFolder, locationOfUnpackedProject.getName())));
        }

        private void closeUnpackedProject() {
            try {
                ManagedProject unpackedIntegProject = unpackedProject.getExtensionObject(
                        ManagedProject.class);
                projectManager.closeProject(unpackedIntegProject);
            } catch (CloseProjectVetoException e) {
                // A veto on closing is turned into an unchecked exception, which createNewGUIDs
                // then wraps.
                throw new RuntimeException("This should not have happened. This is a bug.", e);
            }
        }

        private void deleteFolder(File folder) {
            try {
                FileUtils.deleteDirectory(folder);
            } catch (IOException e) {
                // A failed delete is only printed, so cleanup cannot replace the import's result
                // or exception.
                e.printStackTrace();
            }
        }
    }
}
