package org.alrania.integration.loadsource.serverapi;

import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.debug.client.file.DataFile;
import org.alrania.integration.debug.client.file.SourceDataIdentifier;

/**
 * Bundles the identifier, transformation ID and source data file handed to
 * LoadSourceDataCallback.sourceDataTreeGenerated.
 */
public interface LoadSourceDataResult
{
    /**
     * @return the identifier.
     */
    SourceDataIdentifier getIdentifier();

    /**
     * @return the transform ID.
     */
    TransformationId getTransformationId();

    /**
     * @return the source data.
     */
    DataFile getSourceData();
}
