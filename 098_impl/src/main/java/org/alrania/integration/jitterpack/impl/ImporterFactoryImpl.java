/*
 * Builds the importer for each import request, wrapping the default importer in a
 * GUID-regenerating decorator when the parameters ask for new GUIDs.
 */
package org.alrania.integration.jitterpack.impl;

import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.jitterpack.ImportParameters;
import org.alrania.integration.client.project.jitterpack.Importer;
import org.alrania.integration.client.project.jitterpack.ImporterFactory;

public final class ImporterFactoryImpl implements ImporterFactory {

    private final ProjectManager projectManager;

    private ImporterFactoryImpl(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    @Override
    public Importer newImporter(ImportParameters params) {
        Importer defaultImporter = new DefaultImporter(projectManager);
        // When the flag is set, the plain importer still does the unpacking and the wrapper adds
        // its copy-and-reload step on top.
        if (params.createNewGUIDsWhenImporting()) {
            return new NewGuidGeneratingImporter(projectManager, defaultImporter);
        }
        return defaultImporter;
    }
}
