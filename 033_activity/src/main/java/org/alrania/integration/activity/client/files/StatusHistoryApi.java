/*
 * Holds the log provider and the file provider for status history so they can be passed around as
 * one value; neither argument is checked, so either getter may return null.
 */
package org.alrania.integration.activity.client.files;

import org.alrania.integration.activity.serverapi.files.OperationFileProvider;
import org.alrania.integration.activity.serverapi.log.OperationLogProvider;

/**
 *  Container class for a {@link OperationLogProvider} and a {@link OperationFileProvider}
 *
 */
public final class StatusHistoryApi {
    private final OperationLogProvider logApi;
    private final OperationFileProvider fileApi;
    
    public StatusHistoryApi(OperationLogProvider logApi,  OperationFileProvider fileApi) {
        this.logApi = logApi;
        this.fileApi = fileApi;
    }
    
    public OperationLogProvider getLogApi() {
        return logApi;
    }
    
    public OperationFileProvider getFileApi() {
        return fileApi;
    }
}
