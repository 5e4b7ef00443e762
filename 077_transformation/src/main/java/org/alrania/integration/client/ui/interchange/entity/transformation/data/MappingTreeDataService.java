/*
 * Gives the mapping tree access to the transformation's data file store and to its source data,
 * test transformation and test operation services. It reports whether source or target data exist,
 * removes test data and manages listeners.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import org.alrania.integration.loadsource.client.SourceDataService;

public interface MappingTreeDataService {

    TransformationFileStore getDataFileStore();

    SourceDataService getSourceDataService();

    TestTransformationService getTestTransformationService();

    TestOperationService getTestOperationService();

    boolean hasSourceData();

    boolean hasTargetData();

    void removeAllTestData();

    void removeTargetData();

    void addListener(MappingTreeDataServiceListener listener);

    void removeListener(MappingTreeDataServiceListener listener);
}
