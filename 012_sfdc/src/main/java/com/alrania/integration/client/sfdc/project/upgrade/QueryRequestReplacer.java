/*
 * Switches every Operation that implements the Salesforce query or queryAll method to the built-in
 * query request Transformation. Each replaced custom request is collected, and all of them are
 * deleted from the project in one call after the loop. isSaveRequired reports whether any
 * Operation was changed.
 */
package com.alrania.integration.client.sfdc.project.upgrade;

import com.google.common.collect.Lists;

import java.util.EnumSet;
import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SystemTransformation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.ws.WebServicePipelineBrowser;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.salesforce.SfdcMethod;

/**
 *
 * Iterates over all Salesforce Operations in the project implementing the
 * {@code query()} or {@code queryAll()} method, and replaces custom request
 * Transformations with the built-in {@link SystemTransformation#SALESFORCE_QUERY_REQUEST}. 
 */
public final class QueryRequestReplacer {

	private final IntegrationProject project;
	private boolean saveRequired;

	public QueryRequestReplacer(IntegrationProject project) {
		this.project = project;
	}

	public void replaceRequests() {
		List<Transformation> unreferencedTransformations = Lists.newArrayList();

		for (Operation queryOperation :
				project.getAllEntitiesOfClass(Operation.class).filter(new QueryOperations())) {
			OperationPipeline pipeline =
					new OperationPipeline(queryOperation.getPipeline());
			WebServicePipelineBrowser pipelineBrowser =
					new WebServicePipelineBrowser(pipeline);

			Transformation previousRequest = pipelineBrowser.getRequest();
			// This is a reference comparison; Operations that already use the built-in request are
			// left untouched and add nothing to the deletion list.
			if (previousRequest != SystemTransformation.SALESFORCE_QUERY_REQUEST) {
				pipelineBrowser.setRequest(SystemTransformation.SALESFORCE_QUERY_REQUEST);
				// The pipeline was edited through a separate OperationPipeline object, so it has
				// to be set back on the Operation for the change to take effect.
				queryOperation.setPipeline(pipeline);
				unreferencedTransformations.add(previousRequest);
				saveRequired = true;
			}
		}

		// Deletion runs after every Operation has been switched, and it is called even when the
		// list is empty.
		project.deleteItems(unreferencedTransformations);
	}

	/**
	 * False until replaceRequests changes at least one Operation; after that it stays true,
	 * because nothing resets it.
	 */
	public boolean isSaveRequired() {
		return saveRequired;
	}

	private static class QueryOperations implements EntityFilter {

		private final EnumSet<SfdcMethod> methods = EnumSet.of(SfdcMethod.QUERY, SfdcMethod.QUERY_ALL);

		@Override
		public boolean apply(IntegrationEntity entity) {
			// The cast holds here because the filter is only applied to entities already selected
			// with getAllEntitiesOfClass(Operation.class).
			Operation operation = (Operation) entity;
			return operation.isImplementingSalesforcePartnerWizard(methods);
		}
	}
}
