/*
 * Declares a store for the data files the server returns for a transformation, kept alongside a
 * DataFilesInfo record that describes which files belong to the current result. The store methods
 * replace that record and hand it back; files are then checked, read or added by their
 * identifiers, each added file tied to an operation guid. Removal can cover everything or only the
 * target side.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import org.alrania.integration.debug.client.TestOperationResult;
import org.alrania.integration.debug.client.TestTransformationResult;
import org.alrania.integration.debug.client.file.DataFile;
import org.alrania.integration.debug.client.file.DataFileIdentifier;
import org.alrania.integration.debug.client.file.DataFilesInfo;
import org.alrania.integration.debug.client.file.SourceDataIdentifier;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataResult;
import org.alrania.util.id.KongaGuid;

/**
 * A disk-based store for server log data files.
 */
public interface TransformationFileStore {

    void removeAll();

    void removeTargetFiles();

    DataFilesInfo getCurrentFilesInfo();

    boolean containsFile(DataFileIdentifier fileId);

    TransformationDataFile getFile(DataFileIdentifier fileId);

    TransformationDataFile addDataFile(KongaGuid guid, DataFileIdentifier fileId, DataFile file);

    DataFilesInfo storeSourceData(LoadSourceDataResult result);

    SourceDataIdentifier getSourceDataIdentifier();

    DataFilesInfo storeTestTransformationResult(TestTransformationResult testResult);

    DataFilesInfo storeTestOperationResult(TestOperationResult testResult);
}
