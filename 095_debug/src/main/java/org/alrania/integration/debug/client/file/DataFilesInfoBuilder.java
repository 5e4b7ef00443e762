/*
 * Creates DefaultDataFilesInfo objects preset with the file lists for two cases: loading a
 * transformation's source and a transformation test run.
 */
package org.alrania.integration.debug.client.file;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.debug.client.TestTransformationResult;
import org.alrania.util.id.KongaGuid;

public final class DataFilesInfoBuilder {
    
    private final ServerInfo serverInfo;
    
    public DataFilesInfoBuilder(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }
    
    /**
     * Records one single-chunk SOURCE file on the builder's server, with no operation.
     */
    public DataFilesInfo buildForLoadSource(KongaGuid guid, TransformationId txId) {
        DefaultDataFilesInfo d = new DefaultDataFilesInfo(guid, serverInfo, null, txId);
        d.addFileInfo(new DataFileInfo(DataFileType.SOURCE, 1));
        return d;
    }
    
    public static DataFilesInfo buildForTestTransformation(TestTransformationResult result) {
        KongaGuid guid = result.getDataFilesGuid();
        SourceDataIdentifier source = result.getSourceDataIdentifier();
        // This method is static, so it takes the server from the result's source identifier rather
        // than from a builder field.
        DefaultDataFilesInfo d = new DefaultDataFilesInfo(guid, source.getServerInfo(), null, result.getDebuggeeId());
        // A no-source run gets no SOURCE entry, so containsFileOfType(SOURCE) reports false. LINK
        // and TARGET are always added.
        if (!source.isNoSource()) {
            d.addFileInfo(new DataFileInfo(DataFileType.SOURCE, 1));
        }
        d.addFileInfo(new DataFileInfo(DataFileType.LINK, 1));
        d.addFileInfo(new DataFileInfo(DataFileType.TARGET, 1));
        return d;
    }
}
