/*
 * Holds a server's configuration text together with its ServerInfo. The base64-encoded, deflated
 * content is decoded once in the constructor, so a malformed payload causes DataFormatException
 * during construction instead of in getContents.
 */
package com.alrania.integration.server.implementation.webservice.admin.server.impl;

import com.google.common.base.Preconditions;
import com.alrania.integration.client.admin.server.ServerConfigurationFile;

import java.util.zip.DataFormatException;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.util.zip.ZipUtils;

final class ServerConfigurationFileImpl implements ServerConfigurationFile {

    private final ServerInfo serverInfo;
    private final String content;

    public ServerConfigurationFileImpl(ServerInfo serverInfo,
                                       String encodedContent)
            throws DataFormatException
    {
        // A null serverInfo throws NullPointerException with the message "serverInfo";
        // encodedContent is not checked here.
        Preconditions.checkNotNull(serverInfo, "serverInfo");

        this.serverInfo = serverInfo;
        this.content = ZipUtils.base64DecodeAndInflateString(encodedContent);
    }

    public String getContents() {
        return content;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

}
