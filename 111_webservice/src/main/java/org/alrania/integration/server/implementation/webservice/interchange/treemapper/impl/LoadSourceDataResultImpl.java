/*
 * Holds the outcome of a load-source call in final fields that are filled once by the constructor.
 * The constructor turns a WsLoadSourceResult into a SourceDataIdentifier made from the server's
 * id, name and the result's GUID. It also builds a DataFile from the returned file and keeps the
 * transformation id it was given.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.debug.client.file.DataFile;
import org.alrania.integration.debug.client.file.SourceDataIdentifier;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataResult;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsDataFile;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsLoadSourceResult;
import org.alrania.util.id.KongaGuid;

final class LoadSourceDataResultImpl implements LoadSourceDataResult {
    
    private final SourceDataIdentifier id;
    private final TransformationId txId;
    private final DataFile data;

    public LoadSourceDataResultImpl(
        WsLoadSourceResult result, 
        ServerGuid serverId, 
        String serverName,
        TransformationId txId) {
        
        // The GUID text from the web service result is parsed into a KongaGuid. Pairing it with
        // the server's id and name makes the identifier refer to data held on that server.
        KongaGuid guid = KongaGuid.createGuid(result.getGuid());
        ServerInfo serverInfo = new ServerInfo(serverId, serverName);
        id = new SourceDataIdentifier(serverInfo, guid);
        this.txId = txId;
        data = getDataFile(result);
    }

    private DataFile getDataFile(WsLoadSourceResult result) {
        // The local path and the compressed data text are passed to DataFile as they are, without
        // decoding.
        WsDataFile file = result.getFile();
        String path = file.getLocalPath();
        String data = file.getCompressedData();
        return new DataFile(path, data);
    }

    @Override
    public SourceDataIdentifier getIdentifier() {
        return id;
    }

    @Override
    public TransformationId getTransformationId() {
        return txId;
    }

    @Override
    public DataFile getSourceData() {
        return data;
    }
}
