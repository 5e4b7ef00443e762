/*
 * Builds and registers the download configuration for SalesforceDelete items, then returns it. The
 * private constructor leaves newConfig as the only way to create one.
 */
package com.alrania.integration.data.entity.sfdc;

import com.alrania.integration.client.sfdc.data.OperationPipelineProtector;
import com.alrania.integration.client.sfdc.data.SfdcItemDownloadConfig;
import com.alrania.integration.client.sfdc.data.SoapPipelineProtector;
import com.alrania.integration.data.download.ItemDownloadConfig;
import com.alrania.integration.data.entity.SalesforceDelete;

import java.util.EnumSet;

import org.alrania.application.extension.ExtensionObjectService;
import org.alrania.integration.data.entity.EntityType;

public final class SalesforceDeleteDownloadConfig extends SfdcItemDownloadConfig<SalesforceDelete> {

	public static ItemDownloadConfig newConfig() {
		SalesforceDeleteDownloadConfig config = new SalesforceDeleteDownloadConfig();
		// Registration files this config under the SalesforceDelete entity type as an
		// ItemDownloadConfig, so each call registers another new instance.
		ExtensionObjectService.getService().registerInstance(EntityType.SalesforceDelete,
				ItemDownloadConfig.class, config);
		return config;
	}

	private SalesforceDeleteDownloadConfig() {
		super(EntityType.SalesforceDelete, SalesforceDelete.class);
	}

	@Override
	protected OperationPipelineProtector createPipelineProtector() {
		// The EnumSet holds only REQUEST, so only the request transformation is enabled.
		return new SoapPipelineProtector(EnumSet.of(SoapPipelineProtector.Transformation.REQUEST));
	}

}
