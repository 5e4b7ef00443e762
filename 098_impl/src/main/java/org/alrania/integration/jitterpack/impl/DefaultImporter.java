/*
 * Imports a Jitterpak as a loaded project. An encrypted pack without a password is refused.
 * Otherwise the format chosen from the descriptor and parameters unpacks the files. The project is
 * then loaded, post-processed, tagged with the pack comment and saved, all while holding the
 * global project lock. Loading and saving failures are logged and rethrown as JitterPackException.
 */
package org.alrania.integration.jitterpack.impl;

import java.io.File;

import org.alrania.integration.client.project.InterchangeLoadingException;
import org.alrania.integration.client.project.ProjectLoadingCancelledException;
import org.alrania.integration.client.project.ProjectLoadingIssuesHandler;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.jitterpack.ImportParameters;
import org.alrania.integration.client.project.jitterpack.Importer;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.JitterPackDescriptor;
import org.alrania.integration.client.project.jitterpack.JitterPackException;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.util.version.UnsupportedVersionException;

final class DefaultImporter implements Importer {

    private final ProjectManager projectManager;

    public DefaultImporter(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    @Override
    public JitterPackDescriptor extractDescriptor(
        File packedProjectFile, ImportParameters params
    ) throws JitterPackException, UnsupportedVersionException {
        return JitterPackUtils.extractDescriptor(packedProjectFile, params);
    }

    @Override
    public IntegrationProject unpack(
        JitterPack pack, JitterPackDescriptor descriptor,
        File targetFolder, ImportParameters params,
        ProjectLoadingIssuesHandler projectLoadingIssuesHandler
    ) throws JitterPackException, UnsupportedVersionException, ProjectLoadingCancelledException {
        logUnpackRequest(pack, targetFolder);

        // Only the presence of a password is checked here, before any format lookup or file work.
        // A wrong password surfaces later as an UnpackException from the format.
        if (descriptor.isEncrypted() && params.getPassword() == null)
            throw new JitterPackException(
                "This Jitterpak is encrypted. Please provide the correct password.");

        final ProjectDescriptor projectDescriptor = JitterPackUtils.getPackFormat(descriptor, params)
            .unpack(pack.getFile(), targetFolder);
        // The read-only flag comes from the pack's descriptor, not from the import parameters.
        return loadProject(projectDescriptor, projectLoadingIssuesHandler, descriptor.isPackedProjectReadOnly());
    }

    private IntegrationProject loadProject(ProjectDescriptor descriptor,
        ProjectLoadingIssuesHandler projectLoadingIssuesHandler, boolean readOnly)
        throws ProjectLoadingCancelledException, UnsupportedVersionException, JitterPackException {
        logProjectLoadingRequest(descriptor);

        // The lock is taken before the try block and released in finally, so it is freed on every
        // exit, including exceptions from unpackProject or saveProject.
        IntegrationProjectLock.acquire();
        try {
            final IntegrationProject project =
                projectManager.unpackProject(
                    descriptor.projectName(), descriptor.projectFolder(),
                    projectLoadingIssuesHandler, readOnly);

            // Post-processing and the comment are applied before saveProject so that both are
            // persisted.
            PostUnpackProcessor.processUnpack(project, readOnly);
            project.setJitterPackComment(descriptor.comment());

            projectManager.saveProject(project);

            return project;
        } catch (InterchangeLoadingException e) {
            // handleProjectLoadingException always throws, so neither catch block falls through;
            // the return null below only satisfies the compiler.
            handleProjectLoadingException(e);  
        } catch (InterchangeSavingException e) {
            handleProjectLoadingException(e);
        } finally {
            IntegrationProjectLock.release();
        }

        // Not reachable
        return null;
    }

    /**
     * Wraps the cause, logs it under the method name loadProject and throws it.
     */
    private void handleProjectLoadingException(Exception cause) throws JitterPackException {
        final JitterPackException exception = new JitterPackException(
            "Failed to load the unpacked project.", cause);
        logLoadProjectException(exception);
        throw exception;
    }

    private void logLoadProjectException(Exception e) {
        final String sourceClass = getClass().getName();
        JitterPackLog.getLogger().throwing(sourceClass, "loadProject", e);
    }

    private void logUnpackRequest(JitterPack pack, File targetFolder) {
        JitterPackLog.getLogger().info("Asked to unpack the Jitterpak "
            + pack.getFile().getAbsolutePath() + " to the folder " + targetFolder.getAbsolutePath());
    }

    private void logProjectLoadingRequest(ProjectDescriptor descriptor) {
        JitterPackLog.getLogger().info("About to load the unpacked project: " + descriptor);
    }

}
