/*
 * Holds the test and source data for one transformation page and announces every change to
 * registered listeners. Data lives in a TransformationFileStore: each store method writes a result
 * and fires an event only when the store returns file info, and each remove method clears files
 * and then fires a removal event. The source, transformation test and operation test services are
 * attached after construction through package-private setters, so their getters return null until
 * the factory has wired them. Presence checks lock on the file store while they read its current
 * file info.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.debug.client.TestOperationResult;
import org.alrania.integration.debug.client.TestTransformationResult;
import org.alrania.integration.debug.client.file.DataFileType;
import org.alrania.integration.debug.client.file.DataFilesInfo;
import org.alrania.integration.debug.serverapi.DataFileProvider;
import org.alrania.integration.loadsource.client.SourceDataService;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataResult;

final class MappingTreeDataServiceImpl implements MappingTreeDataService {

    private final TransformationFileStore dataFileStore;
    private final ServerManager serverManager;

    /**
     * These three are null between construction and the factory's setter calls.
     */
    private SourceDataService loadSourceService;
    private TestTransformationService testTransformationService;
    private TestOperationService testOperationService;

    /**
     * A copy-on-write list lets listeners add or remove themselves while an event is being fired,
     * because each loop iterates over a snapshot and never throws ConcurrentModificationException.
     */
    private final List<MappingTreeDataServiceListener> listeners = Lists.newCopyOnWriteArrayList();

    public MappingTreeDataServiceImpl(TransformationPage page, ServerManager serverManager,
            TransformationFileStore dataFileStore, DataFileProvider dataProvider) {

        this.serverManager = serverManager;
        this.dataFileStore = dataFileStore;
        // The page's data file manager is installed during construction and receives this instance
        // before any of the test services are set.
        TransformationPageDataFileManager.install(page, this, dataProvider);
    }

    void setLoadSourceService(SourceDataService loadSourceService) {
        this.loadSourceService = loadSourceService;
    }

    void setTestTransformationService(TestTransformationService testTransformationService) {
        this.testTransformationService = testTransformationService;
    }

    void setTestOperationService(TestOperationService testOperationService) {
        this.testOperationService = testOperationService;
    }

    ServerManager getServerManager() {
        return serverManager;
    }

    @Override
    public TransformationFileStore getDataFileStore() {
        return dataFileStore;
    }

    @Override
    public SourceDataService getSourceDataService() {
        return loadSourceService;
    }

    @Override
    public TestOperationService getTestOperationService() {
        return testOperationService;
    }

    @Override
    public TestTransformationService getTestTransformationService() {
        return testTransformationService;
    }

    @Override
    public boolean hasSourceData() {
        return hasFileOfType(DataFileType.SOURCE);
    }

    /**
     * The method locks the same store object as other code that synchronizes on it; null file info
     * means no data has been stored yet, so the result is false.
     */
    private boolean hasFileOfType(DataFileType type) {
        synchronized (dataFileStore) {
            DataFilesInfo filesInfo = dataFileStore.getCurrentFilesInfo();
            return (filesInfo != null) && filesInfo.containsFileOfType(type);
        }
    }

    @Override
    public boolean hasTargetData() {
        return hasFileOfType(DataFileType.TARGET);
    }

    @Override
    public void removeAllTestData() {
        // Files are removed before listeners are told, so a listener that reacts to the event
        // already sees an empty store.
        dataFileStore.removeAll();
        fireAllDataRemoved();
    }

    private void fireAllDataRemoved() {
        for (MappingTreeDataServiceListener listener : listeners) {
            listener.allDataRemoved();
        }
    }

    @Override
    public void removeTargetData() {
        // Only target files are removed, and source data stays available.
        dataFileStore.removeTargetFiles();
        fireTargetDataRemoved();
    }

    private void fireTargetDataRemoved() {
        for (MappingTreeDataServiceListener listener : listeners) {
            listener.targetDataRemoved();
        }
    }

    @Override
    public void addListener(MappingTreeDataServiceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(MappingTreeDataServiceListener listener) {
        listeners.remove(listener);
    }

    /**
     * A null return from the store means nothing was stored, and in that case no event is fired.
     */
    public void storeTestTransformationResult(TestTransformationResult result) {
        DataFilesInfo dataFilesInfo = dataFileStore.storeTestTransformationResult(result);
        if (dataFilesInfo != null) {
            fireTestTransformationDataAvailable(dataFilesInfo);
        }
    }

    private void fireTestTransformationDataAvailable(DataFilesInfo dataFilesInfo) {
        for (MappingTreeDataServiceListener listener : listeners) {
            listener.testTransformationDataAvailable(dataFilesInfo);
        }
    }

    /**
     * This follows the same pattern as the transformation result, but fires
     * testOperationDataAvailable.
     */
    public void storeTestOperationResult(TestOperationResult result) {
        DataFilesInfo dataFilesInfo = dataFileStore.storeTestOperationResult(result);
        if (dataFilesInfo != null) {
            fireTestOperationDataAvailable(dataFilesInfo);
        }
    }

    private void fireTestOperationDataAvailable(DataFilesInfo dataFilesInfo) {
        for (MappingTreeDataServiceListener listener : listeners) {
            listener.testOperationDataAvailable(dataFilesInfo);
        }
    }

    /**
     * Stores loaded source data and fires loadSourceDataAvailable only when the store returns file
     * info.
     */
    public void storeLoadSourceResult(LoadSourceDataResult result) {
        DataFilesInfo dataFilesInfo = dataFileStore.storeSourceData(result);
        if (dataFilesInfo != null) {
            fireLoadSourceDataAvailable(dataFilesInfo);
        }
    }

    private void fireLoadSourceDataAvailable(DataFilesInfo dataFilesInfo) {
        for (MappingTreeDataServiceListener listener : listeners) {
            listener.loadSourceDataAvailable(dataFilesInfo);
        }
    }
}
