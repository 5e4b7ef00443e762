/*
 * Download configuration for create entities. newConfig builds an instance and registers it with
 * the extension object service under the SalesforceCreate type. The superclass is given a pipeline
 * protector that applies only the REQUEST transformation.
 */
package org.alrania.integration.data.entity.sfdc;

import com.alrania.integration.client.sfdc.data.OperationPipelineProtector;
import com.alrania.integration.client.sfdc.data.SfdcItemDownloadConfig;
import com.alrania.integration.client.sfdc.data.SoapPipelineProtector;
import com.alrania.integration.data.download.ItemDownloadConfig;

import java.util.EnumSet;

import org.alrania.application.extension.ExtensionObjectService;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.SalesforceCreate;

public final class SalesforceCreateDownloadConfig extends
        SfdcItemDownloadConfig<SalesforceCreate> {

    /**
     * Each call makes and registers a new instance under the same type and interface key.
     */
    public static ItemDownloadConfig newConfig() {
        final SalesforceCreateDownloadConfig config = new SalesforceCreateDownloadConfig();
        ExtensionObjectService.getService().registerInstance(
                EntityType.SalesforceCreate, ItemDownloadConfig.class, config);
        return config;
    }

    /**
     * Being private, this constructor forces creation through newConfig, so no instance escapes
     * registration.
     */
    private SalesforceCreateDownloadConfig() {
        super(EntityType.SalesforceCreate, SalesforceCreate.class);
    }

    @Override
    protected OperationPipelineProtector createPipelineProtector() {
        // The set holds only REQUEST, so this protector is limited to that single transformation.
        return new SoapPipelineProtector(
                EnumSet.of(SoapPipelineProtector.Transformation.REQUEST));
    }
}
