package org.alrania.integration.client.ui.interchange.entity.transformation.export;

import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.Transformation;

/**
 * Imports mappings or multiple folders into the transformation shown in a page. Obtain an instance
 * through Factory.
 */
public interface MappingImporter {
    final class Factory {
        public static MappingImporter create(TransformationPage page) {
            // Each call makes a new instance, but all of them share one recent-file preference
            // key.
            return new MappingImporterExporterImpl(page);
        }

        private Factory() {}
    }

    /** Show a dialog where the user can select the mappings to be imported. */
    void importMappings(final Transformation transformation);

    /** Show a dialog where the user can select the multiple folders to be imported. */
    void importMultipleFolders(final Transformation transformation);
}
