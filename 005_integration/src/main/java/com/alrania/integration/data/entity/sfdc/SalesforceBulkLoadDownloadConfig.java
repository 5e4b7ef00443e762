/*
 * Supplies the download configuration for SalesforceBulkLoad entities. newConfig builds an
 * instance, registers it with the extension object service under the entity type and
 * ItemDownloadConfig, then returns it; the override swaps in a bulk pipeline protector.
 */
package com.alrania.integration.data.entity.sfdc;

import com.alrania.integration.client.sfdc.data.BulkPipelineProtector;
import com.alrania.integration.client.sfdc.data.OperationPipelineProtector;
import com.alrania.integration.client.sfdc.data.SfdcItemDownloadConfig;
import com.alrania.integration.data.download.ItemDownloadConfig;

import org.alrania.application.extension.ExtensionObjectService;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.SalesforceBulkLoad;

public final class SalesforceBulkLoadDownloadConfig extends
        SfdcItemDownloadConfig<SalesforceBulkLoad> {

    /**
     * Each call creates and registers a fresh instance.
     */
    public static ItemDownloadConfig newConfig() {
        SalesforceBulkLoadDownloadConfig config = new SalesforceBulkLoadDownloadConfig();
        ExtensionObjectService.getService().registerInstance(
                EntityType.SalesforceBulkLoad, ItemDownloadConfig.class, config);
        return config;
    }

    /**
     * Private, so instances come only from newConfig and are registered.
     */
    private SalesforceBulkLoadDownloadConfig() {
        super(EntityType.SalesforceBulkLoad, SalesforceBulkLoad.class);
    }

    /**
     * Gives this entity's operations a BulkPipelineProtector.
     */
    @Override
    protected OperationPipelineProtector createPipelineProtector() {
        return new BulkPipelineProtector();
    }

}
