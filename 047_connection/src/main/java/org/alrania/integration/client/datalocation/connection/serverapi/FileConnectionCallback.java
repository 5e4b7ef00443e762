package org.alrania.integration.client.datalocation.connection.serverapi;

import java.util.List;

import javax.annotation.Nullable;

import org.alrania.integration.client.server.ServerCallback;

/**
 * Success callback for every file-based location type. Errors come through the inherited caught
 * method, never through connected.
 */
public interface FileConnectionCallback extends ServerCallback
{
    /**
     * @param fileList
     *            matching file names. May be empty. May be null if not
     *            applicable.
     */
    void connected(@Nullable List<String> fileList);
}
