package org.alrania.integration.debug.client.file;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.io.Serializable;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.util.id.KongaGuid;

public final class SourceDataIdentifier implements Serializable {

    /** Creates a source data identifier that specifies no source data. */
    public static SourceDataIdentifier noSource(ServerInfo serverInfo) {
        return new SourceDataIdentifier(serverInfo, NO_SOURCE);
    }
    
    /**
     * Sentinel guid that marks "no source data". It is declared after noSource but initialized
     * before any static method can run.
     */
    private static final KongaGuid NO_SOURCE = KongaGuid.createGuid("b1dd59ca-4484-489e-bbf1-b5acaecbec3d");
    
    /** The server the data belongs to. */
    private final ServerInfo serverInfo;
    
    /** The data file package guid. */
    private final KongaGuid guid;

    /**
     * Both arguments are required. Use noSource to express the absence of source data rather than
     * passing null.
     */
    public SourceDataIdentifier(ServerInfo serverInfo, KongaGuid guid) {
        Preconditions.checkNotNull(serverInfo, "serverInfo");
        Preconditions.checkNotNull(guid, "guid");
        
        this.serverInfo = serverInfo;
        this.guid = guid;
    }
    
    /**
     * Gets the guid of the source data file package.
     * 
     * @return a source data guid
     */
    public KongaGuid getGuid() {
        return guid;
    }
    
    /**
     * Gets the server information.
     * 
     * @return server information
     */
    public ServerInfo getServerInfo() {
        return serverInfo;
    }
    
    /**
     * Gets the identifier of the server that contains the original source data.
     * 
     * @return a server guid
     */
    public ServerGuid getServerId() {
        return serverInfo.getGuid();
    }
    
    /**
     * Gets the name of the server that contains the original source data.
     * 
     * @return a server name
     */
    public String getServerName() {
        return serverInfo.getName();
    }
    
    /**
     * Determines whether this source data identifier specifies no
     * source data. This may be the case in transformation test runs
     * where there is no source.
     * 
     * @return true if this source data identifier specifies no source
     */
    public boolean isNoSource() {
        // DataFilesInfoBuilder relies on this check to omit the SOURCE entry for test
        // transformations.
        return guid.equals(NO_SOURCE);
    }
    
    @Override
    public int hashCode() {
        // Hashes the same two values equals compares, keeping hashCode consistent with equals.
        return Objects.hashCode(guid, getServerId());
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SourceDataIdentifier) {
            SourceDataIdentifier other = (SourceDataIdentifier)o;
            // Only the server guid takes part in equality, so identifiers whose ServerInfo differs
            // in other fields, such as the name, are still equal.
            return guid.equals(other.guid) && getServerId().equals(other.getServerId());
        }
        return false;
    }
    
    @Override
    public String toString() {
        // For display only. The server name is read from ServerInfo on each call.
        return guid + " @ " + getServerName();
    }
}
