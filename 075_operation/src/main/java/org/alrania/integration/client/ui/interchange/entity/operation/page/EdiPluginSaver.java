/*
 * Makes sure the EDI pipeline plugin is associated with each source or target that an operation's
 * transformation treats as EDI, then persists the plugin info. applyPluginIfNeeded dispatches on
 * the operation type. Transformation operations check the transformation's source and target
 * flags. Web service operations check the request's source and the response's target. Each entity
 * lacking the EDI plugin gets its association list replaced by the old list plus the plugin, which
 * sets needsSaving. saveChanges then writes only when something was added. Saving failures are
 * logged instead of thrown.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.pipeline.MutableAppliedPipelinePluginStore;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.ws.WebServicePipelineBrowser;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.structure.edi.EdiPlugin;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.pipeline.PipelinePosition;

class EdiPluginSaver {
	private final ManagedProject project;
	/**
	 * This flag reflects only the most recent applyPluginIfNeeded call, because that call resets
	 * it. Call saveChanges after each apply, or earlier additions are not written.
	 */
	private boolean needsSaving;

	public EdiPluginSaver(ManagedProject project) {
		this.project = project;
	}

	public void applyPluginIfNeeded(OperationPipeline operation) {
		needsSaving = false;
		OperationType operationType = operation.getType();
		// The type is compared by identity with the singleton TYPE constants. Operations of any
		// other type are left untouched.
		if (operationType == TransformationOperationType.TYPE) {
			checkTransformation(operation);
		}
		else if (operationType == WebServiceOperationType.TYPE) {
			checkWebServiceCall(operation);
		}
	}

	private void checkTransformation(OperationPipeline operation) {
		TransformationPipelineBrowser browser;
		browser = new TransformationPipelineBrowser(operation);
		Transformation transform;
		transform = browser.getTransformation();
		// An operation with no transformation in its pipeline needs no plugin.
		if (transform == null) {
			return;
		}
		// The source and target are checked independently, so both can receive the plugin in one
		// call.
		if (transform.isXmlSourceEdi()) {
			applyPluginToSourceOrTarget(browser.getSource());
		}
		if (transform.isXmlTargetEdi()) {
			applyPluginToSourceOrTarget(browser.getTarget());
		}
	}

	private void applyPluginToSourceOrTarget(IntegrationEntity sourceOrTarget) {
		// A pipeline may lack a source or target entity; there is nothing to attach to then.
		if (sourceOrTarget == null) {
			return;
		}

		MutableAppliedPipelinePluginStore appliedStore;
		appliedStore = project.getPipelinePlugins().getAppliedPlugins();
		AppliedPipelinePlugin[] appliedPlugins;
		appliedPlugins = appliedStore.getAllAssociations(sourceOrTarget);
		boolean ediPluginFound;
		ediPluginFound = isEdiPluginAlreadyThere(appliedPlugins);
		// This guard stops a second copy of the plugin from being added when the method runs again
		// on the same entity.
		if (!ediPluginFound) {
			// The existing associations are kept in their order, and the EDI plugin is appended
			// last.
			appliedStore.setAssociations(sourceOrTarget, createNewPluginList(sourceOrTarget, appliedPlugins));
			needsSaving = true;
		}
	}

	private boolean isEdiPluginAlreadyThere(AppliedPipelinePlugin[] appliedPlugins) {
		final PluginIdentifier identifier;
		identifier = EdiPlugin.getPluginId();
		for (final AppliedPipelinePlugin appliedPlugin : appliedPlugins) {
			// The match is by plugin identifier only; the pipeline position of an existing entry
			// is not compared.
			if (appliedPlugin.getPluginId().equals(identifier)) {
				return true;
			}
		}
		return false;
	}

	private List<AppliedPipelinePlugin> createNewPluginList(IntegrationEntity sourceOrTarget, AppliedPipelinePlugin[] appliedPlugins) {
		final List<AppliedPipelinePlugin> newPlugins;
		newPlugins = Lists.newArrayList(appliedPlugins);
		newPlugins.add(createEdiPlugin(sourceOrTarget));
		return newPlugins;
	}

	private AppliedPipelinePlugin createEdiPlugin(IntegrationEntity sourceOrTarget) {
		final EntityType entityType;
		entityType = sourceOrTarget.getEntityType();
		final PipelinePosition pipelinePosition;
		// The pipeline position depends on whether the entity's type makes it a source or a target
		// side.
		pipelinePosition = EdiPlugin.getPipelinePosition(entityType);
		return new AppliedPipelinePlugin(sourceOrTarget.getID(), pipelinePosition);
	}

	private void checkWebServiceCall(OperationPipeline operation) {
		WebServicePipelineBrowser browser;
		browser = new WebServicePipelineBrowser(operation);
		Transformation request;
		request = browser.getRequest();
		// Only the request's source side and the response's target side matter for web service
		// calls; each transformation may be missing.
		if ((request != null) && request.isXmlSourceEdi()) {
			applyPluginToSourceOrTarget(browser.getSource());
		}
		Transformation response;
		response = browser.getResponse();
		if ((response != null) && response.isXmlTargetEdi()) {
			applyPluginToSourceOrTarget(browser.getTarget());
		}
	}

	public void saveChanges() {
		if (needsSaving) {
			try {
				project.savePluginInfo();
			}
			catch (InterchangeSavingException e) {
				// needsSaving is not cleared here, whether the save fails or succeeds, so a later
				// call writes again.
				ErrorLog.log(EdiPluginSaver.class, null, e);
			}
		}
	}
}
