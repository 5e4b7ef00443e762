/*
 * Receives the five data events fired by the mapping tree data service: two removal events and
 * three data-available events, each of which carries the stored file info.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import org.alrania.integration.debug.client.file.DataFilesInfo;

/**
 * Listener interface for events posted by {@link MappingTreeDataService}.
 * 
 */
public interface MappingTreeDataServiceListener {

    void allDataRemoved();

    void targetDataRemoved();

    void loadSourceDataAvailable(DataFilesInfo filesInfo);

    void testTransformationDataAvailable(DataFilesInfo filesInfo);

    void testOperationDataAvailable(DataFilesInfo filesInfo);

    /**
     * An empty implementation of every event, so a listener can override only the events it cares
     * about.
     */
    abstract class Adapter implements MappingTreeDataServiceListener {

        @Override
        public void allDataRemoved() {}

        @Override
        public void targetDataRemoved() {}

        @Override
        public void loadSourceDataAvailable(DataFilesInfo filesInfo) {}

        @Override
        public void testTransformationDataAvailable(DataFilesInfo filesInfo) {}

        @Override
        public void testOperationDataAvailable(DataFilesInfo filesInfo) {}
    }
}
