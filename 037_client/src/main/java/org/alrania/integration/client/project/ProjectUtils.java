/*
 * Static helpers used when saving and navigating projects. They prepare an empty root directory
 * and save the project file, wrapping I/O errors as InterchangeSavingException. They find the
 * enclosing IntegrationProject by walking entity parents, then reach its ManagedProject extension
 * and resources from there. A private constructor keeps the class from being instantiated.
 */
package org.alrania.integration.client.project;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.data.entity.EntityDescriptor;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFunctions;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;

public final class ProjectUtils {

    /**
     * Empties the root directory for a project structure or creates it.
     *
     * @param rootDirectory project directory where the project file and other project
     * contents will be stored
     * @throws InterchangeSavingException if the directory cannot be first emptied and
     * then recreated again or cannot be created
     */
    public static void prepareRootDirectory(final File rootDirectory) throws InterchangeSavingException {
        if (rootDirectory.exists()) {
            if (rootDirectory.isDirectory()) {
                try {
                    // Empties the directory but keeps it, so the mkdirs step below is skipped.
                    FileUtils.cleanDirectory(rootDirectory);
                } catch (final IOException e) {
                    throw new InterchangeSavingException("Failed to delete the old contents under " +
                        "the specified project directory " + rootDirectory.getAbsolutePath() + '.');
                }
            } else if (!rootDirectory.delete()) {
                throw new InterchangeSavingException("Failed to create the root directory for " +
                    "the new project because the parent directory contains a file having the same " +
                    "name that could not be deleted.");
            }
        }

        // mkdirs also creates missing parent directories.
        if (!rootDirectory.isDirectory() && !rootDirectory.mkdirs()) {
            throw new InterchangeSavingException("Failed to create the directory " +
                rootDirectory.getAbsolutePath() + '.');
        }
    }

    public static void saveProjectFile(final IntegrationProject project, final ProjectFile projectFile)
        throws InterchangeSavingException {

        // The project file is updated from the project before saving, so the written contents
        // match the current project state.
        projectFile.update(project);
        try {
            projectFile.save();
        } catch (final FileNotFoundException e) {
            throw new InterchangeSavingException(e);
        } catch (final IOException e) {
            throw new InterchangeSavingException(e);
        }
    }

    public static IntegrationProject getProject(final IntegrationEntity dataObject) {
        if (dataObject instanceof IntegrationProject) {
            return (IntegrationProject) dataObject;
        } else {
            if (dataObject == null) {
                return null;
            }
            IntegrationEntity result;
            // Walks up parents until an IntegrationProject or null is reached. For example, entity
            // → folder → project returns the project, and an entity with no project ancestor
            // returns null.
            for (result = dataObject.getParent(); result != null && !(result instanceof IntegrationProject); result = result.getParent())
                ;
            return (IntegrationProject) result;
        }
    }

    /**
     * Retrieves managed project instance associated with specified
     * integration project data object.
     */
    public static ManagedProject getManagedProject(final IntegrationEntity dataObject) {
        final IntegrationProject project = getProject(dataObject);
        // A null project gives null rather than a call on it.
        return project != null ? project.getExtensionObject(ManagedProject.class) : null;
    }

    public static EntityResources getProjectResources(final IntegrationProject project) {
        // An IntegrationProject hits the instanceof branch of getProject directly.
        final ManagedProject cProject = getManagedProject(project);
        return cProject != null ? cProject.getEntityResources() : null;
    }

    public static List<EntityDescriptor> getRootFolderDescriptors(final IntegrationProject project) {
        // Maps every root folder to its descriptor; project must not be null.
        return KongaListUtils.transform(project.getAllRootFolders(), EntityFunctions.TO_DESCRIPTOR);
    }

    private ProjectUtils() {
        // prevent instantiation
    }
}
