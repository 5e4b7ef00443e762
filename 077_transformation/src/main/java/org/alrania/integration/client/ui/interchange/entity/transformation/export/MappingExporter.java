package org.alrania.integration.client.ui.interchange.entity.transformation.export;

import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.Transformation;

/**
 * Exports a transformation's mappings or multiple folders to XML. Obtain an instance through
 * Factory.
 */
public interface MappingExporter {
    final class Factory {
        public static MappingExporter create(TransformationPage page) {
            // The same implementation class serves as both exporter and importer.
            return new MappingImporterExporterImpl(page);
        }

        private Factory() {
        }
    }

    /** Show a dialog where the user can select a file to which to save the mappings. */
    void exportMappings(Transformation transformation);

    /** Show a dialog where the user can select a file to which to save the multiple folders. */
    void exportMultipleFolders(Transformation transformation);
}
