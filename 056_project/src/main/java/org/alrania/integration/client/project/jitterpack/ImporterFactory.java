/*
 * Creates an Importer for the given import parameters.
 */
package org.alrania.integration.client.project.jitterpack;

public interface ImporterFactory {

    Importer newImporter(ImportParameters params);
}
