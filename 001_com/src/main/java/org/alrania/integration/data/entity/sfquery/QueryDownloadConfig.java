/*
 * Download configuration for Salesforce query entities. newConfig creates an instance and
 * registers it with the extension object service as the ItemDownloadConfig for the SalesforceQuery
 * entity type. After a query is downloaded, its response filter is recomputed. The pipeline
 * protector is a SOAP protector built with an empty set of transformations.
 */
package org.alrania.integration.data.entity.sfquery;

import com.alrania.integration.client.sfdc.data.OperationPipelineProtector;
import com.alrania.integration.client.sfdc.data.SfdcItemDownloadConfig;
import com.alrania.integration.client.sfdc.data.SoapPipelineProtector;
import com.alrania.integration.data.download.ItemDownloadConfig;

import java.util.EnumSet;

import org.alrania.application.extension.ExtensionObjectService;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Download config for Salesforce queries.
 *
 */
public final class QueryDownloadConfig extends SfdcItemDownloadConfig<SalesforceQuery> {

    /**
     * Because the constructor is private, this is the only way to get an instance; each call
     * creates and registers a new one.
     */
    public static ItemDownloadConfig newConfig() {
        QueryDownloadConfig config = new QueryDownloadConfig();
        ExtensionObjectService.getService().registerInstance(
                EntityType.SalesforceQuery, ItemDownloadConfig.class, config);
        return config;
    }

    private QueryDownloadConfig() {
        super(EntityType.SalesforceQuery, SalesforceQuery.class);
    }

    @Override
    protected OperationPipelineProtector createPipelineProtector() {
        return new SoapPipelineProtector(EnumSet.noneOf(SoapPipelineProtector.Transformation.class));
    }

    @Override
    protected void doAdditionalProcessing(SalesforceQuery item, IntegrationProject project) {
        setResponseTranformationFilter(item);
    }

    private void setResponseTranformationFilter(SalesforceQuery item) {
        // Uses the coordinator without an entity lookup, unlike
        // SalesforceQuery.restoreDependentData, which passes one.
        new ResponseFilterCoordinator().updateResponseFilter(item);
    }
}
