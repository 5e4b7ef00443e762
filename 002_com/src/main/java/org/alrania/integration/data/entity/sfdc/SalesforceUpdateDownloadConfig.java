/*
 * Download configuration for update entities. newConfig builds an instance and registers it with
 * the extension object service under the SalesforceUpdate type. The pipeline protector it supplies
 * uses only the REQUEST transformation.
 */
package org.alrania.integration.data.entity.sfdc;

import com.alrania.integration.client.sfdc.data.OperationPipelineProtector;
import com.alrania.integration.client.sfdc.data.SfdcItemDownloadConfig;
import com.alrania.integration.client.sfdc.data.SoapPipelineProtector;
import com.alrania.integration.data.download.ItemDownloadConfig;

import java.util.EnumSet;

import org.alrania.application.extension.ExtensionObjectService;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.SalesforceUpdate;

public final class SalesforceUpdateDownloadConfig extends
        SfdcItemDownloadConfig<SalesforceUpdate> {

    /**
     * Every call creates and registers a fresh instance under the same type and interface key.
     */
    public static ItemDownloadConfig newConfig() {
        final SalesforceUpdateDownloadConfig config = new SalesforceUpdateDownloadConfig();
        ExtensionObjectService.getService().registerInstance(
                EntityType.SalesforceUpdate, ItemDownloadConfig.class, config);
        return config;
    }

    /**
     * Being private, this constructor ensures instances come only from newConfig and are therefore
     * always registered.
     */
    private SalesforceUpdateDownloadConfig() {
        super(EntityType.SalesforceUpdate, SalesforceUpdate.class);
    }

    @Override
    protected OperationPipelineProtector createPipelineProtector() {
        // Only REQUEST is in the set, the same choice the create and upsert configs make.
        return new SoapPipelineProtector(
                EnumSet.of(SoapPipelineProtector.Transformation.REQUEST));
    }
}
