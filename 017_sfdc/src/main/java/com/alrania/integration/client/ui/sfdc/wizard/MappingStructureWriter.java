/*
 * Writes the mapping structures for a request and a response transformation into the project's
 * mapping structure cache. The request builder writes the request's output structure, and the
 * response builder writes the response's input structure. Built-in transformations are skipped.
 * Each failure is logged without stopping the other write, and each writer is closed in a finally
 * block.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import java.io.Writer;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.salesforce.wsdl.partner.crom.AbstractCallStructureBuilder;
import org.alrania.io.KongaIoUtils;

public final class MappingStructureWriter {
    
    private final Transformation request;
    private final Transformation response;
    private final InputAndOutputMappingTreeStructureCache cache;
    private final AbstractCallStructureBuilder requestBuilder;
    private final AbstractCallStructureBuilder responseBuilder;

    public MappingStructureWriter(Transformation request, Transformation response,
            AbstractCallStructureBuilder requestBuilder, AbstractCallStructureBuilder responseBuilder,
            IntegrationProject project) {
        this.request = request;
        this.response = response;
        this.requestBuilder = requestBuilder;
        this.responseBuilder = responseBuilder;
        // The cache is looked up once from the managed project and reused by both writes.
        this.cache = ProjectUtils.getManagedProject(project).getTransformationMappingStructureCache();
    }

    public void writeJtrs() {
        // The two writes are independent; a logged failure in the request tree still lets the
        // response tree be written.
        writeRequestTree();
        writeResponseTree();
    }

    private void writeRequestTree() {
        if (request instanceof BuiltInIntegrationEntity) {
            return;
        }
        Writer jtrWriter = null;
        try {
            jtrWriter = cache.getOutputStructureWriter(request.getID());
            requestBuilder.writeJtr(jtrWriter);
        } catch (Exception e) {
            // Any exception from opening or writing is logged as internal, so writeJtrs itself
            // never throws for these writes.
            ErrorLog.internal(getClass(), null, e);
        } finally {
            // Closing in finally releases the writer whether or not writeJtr succeeded.
            KongaIoUtils.close(jtrWriter);
        }
    }

    private void writeResponseTree() {
        if (response instanceof BuiltInIntegrationEntity) {
            return;
        }
        Writer jtrWriter = null;
        try {
            jtrWriter = cache.getInputStructureWriter(response.getID());
            responseBuilder.writeJtr(jtrWriter);
        } catch (Exception e) {
            ErrorLog.internal(getClass(), null, e);
        } finally {
            KongaIoUtils.close(jtrWriter);
        }
    }
    
}
