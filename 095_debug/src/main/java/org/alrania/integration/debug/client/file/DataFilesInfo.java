/*
 * Serializable description of a debug data file package: its guid, server, transformation and
 * operation, plus per-type file lists that callers can count, index into, or test against a file
 * chunk identifier.
 */
package org.alrania.integration.debug.client.file;

import java.io.Serializable;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.util.id.KongaGuid;

public interface DataFilesInfo extends Serializable {

    public KongaGuid getGuid();
    
    public TransformationId getTransformationId();
    
    public OperationId getOperationId();

    public ServerInfo getServerInfo();
    
    public int getNumberOfOriginalFiles(DataFileType type);

    public DataFileInfo getFileInfo(DataFileType type, int index);
    
    public boolean contains(DataFileIdentifier id);

    public boolean containsFileOfType(DataFileType type);
}
