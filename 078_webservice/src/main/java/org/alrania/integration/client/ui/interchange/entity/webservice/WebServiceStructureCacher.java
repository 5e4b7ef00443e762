/*
 * Writes a web service call's request and response structures into the project's structure cache
 * under that call's id. Request and response are stored through the input writer and the output
 * writer. Each writer gets a logging error handler, so a failed write is reported as non-fatal.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.integration.client.mapping.webservice.WebServiceCallStructures;
import org.alrania.integration.client.structure.cache.CacheWriter;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.data.entity.id.WebServiceCallId;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.lang.exception.ExceptionHandler;

public final class WebServiceStructureCacher {

    private final WebServiceCallId wsCallId;
    /**
     * Shared project-wide cache; entries written here are keyed by wsCallId.
     */
    private final InputAndOutputMappingTreeStructureCache projectCache;

    public WebServiceStructureCacher(WebServiceCallId wsCallId,
            InputAndOutputMappingTreeStructureCache projectCache) {
        this.wsCallId = wsCallId;
        this.projectCache = projectCache;
    }

    public void cacheStructures(WebServiceCallStructures structures) {
        // Request goes first, through the input writer; response second, through the output
        // writer.
        cacheRequestStructure(structures.request());
        cacheResponseStructure(structures.response());
    }

    private void cacheRequestStructure(MappingTreeStructure jtr) {
        writeJtrToCache(jtr, CacheWriter.newInputWriter());
    }

    private void writeJtrToCache(MappingTreeStructure jtr, CacheWriter writer) {
        // The handler logs at internal level with a message stating the failure is not fatal, so
        // cache problems are reported rather than shown as user errors.
        writer.setErrorHandler((ExceptionHandler) new LoggingExceptionHandler(getClass(), ErrorLevel.INTERNAL,
            "Failed to cache WS structure. This is not a fatal error."));
        // The error handler must be set before addToCache for failures during this write to reach
        // it.
        writer.addToCache(projectCache, wsCallId, jtr);
    }

    private void cacheResponseStructure(MappingTreeStructure jtr) {
        writeJtrToCache(jtr, CacheWriter.newOutputWriter());
    }
}
