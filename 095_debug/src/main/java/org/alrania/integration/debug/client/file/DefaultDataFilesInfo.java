/*
 * Mutable DataFilesInfo keeping one list of DataFileInfo per file type, where a list position plus
 * one is the instance number. Builders construct it and append entries with addFileInfo. After
 * that, contains checks an identifier's operation, transformation, instance and chunk against what
 * was recorded.
 */
package org.alrania.integration.debug.client.file;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.util.id.KongaGuid;

public final class DefaultDataFilesInfo implements DataFilesInfo {

    private static final long serialVersionUID = 5477417612347484529L;
    
    private final KongaGuid guid;
    private final OperationId opId;
    private final TransformationId txId;
    private final ServerInfo serverInfo;
    private final EnumMap<DataFileType, List<DataFileInfo>> files;

    public DefaultDataFilesInfo(KongaGuid guid, ServerInfo serverInfo,
            OperationId opId, TransformationId txId) {
        Preconditions.checkNotNull(guid, "guid");
        Preconditions.checkNotNull(serverInfo, "serverInfo");
        Preconditions.checkNotNull(txId, "txId");
        this.guid = guid;
        this.serverInfo = serverInfo;
        this.opId = opId;
        this.txId = txId;
        this.files = new EnumMap<DataFileType, List<DataFileInfo>>(DataFileType.class);
        // Every type gets an empty list up front, so files.get never returns null in the lookups
        // below.
        for (DataFileType type : DataFileType.values()) {
            files.put(type, new ArrayList<DataFileInfo>());
        }
    }
    
    @Override
    public KongaGuid getGuid() {
        return guid;
    }
    
    @Override
    public ServerInfo getServerInfo() {
        return serverInfo;
    }
    
    @Override
    public OperationId getOperationId() {
        return opId;
    }
    
    @Override
    public TransformationId getTransformationId() {
        return txId;
    }
    
    @Override
    public int getNumberOfOriginalFiles(DataFileType type) {
        return files.get(type).size();
    }
    
    @Override
    public DataFileInfo getFileInfo(DataFileType type, int index) {
        return files.get(type).get(index);
    }

    @Override
    public boolean contains(DataFileIdentifier id) {
        // Two null operation ids still match. Any other difference rejects the identifier.
        if (!Objects.equal(opId, id.operationId) || !txId.equals(id.transformationId)) {
            return false;
        }
        List<DataFileInfo> dataFiles = files.get(id.type);
        // Instance numbers are 1-based: with one SOURCE entry, instance 1 maps to index 0 and
        // instance 2 returns false.
        if (dataFiles.size() < id.instanceNumber) {
            return false;
        }
        DataFileInfo dataFile = dataFiles.get(id.instanceNumber - 1);
        // A chunk is accepted when its number does not exceed the recorded count. For example, a
        // count of 1 accepts chunks 0 and 1.
        return id.chunkNumber <= dataFile.getNumberOfChunks();
    }
    
    @Override
    public boolean containsFileOfType(DataFileType type) {
        return !files.get(type).isEmpty();
    }
    
    public DefaultDataFilesInfo addFileInfo(DataFileInfo info) {
        // Appends to the list for the info's own type, so insertion order fixes each entry's
        // instance number. Returns this for chaining.
        files.get(info.getType()).add(info);
        return this;
    }
}
