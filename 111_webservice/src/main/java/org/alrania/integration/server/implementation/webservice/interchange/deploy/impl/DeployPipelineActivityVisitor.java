/*
 * Extracts from a pipeline activity the id of the entity it carries and, for functions, the
 * function id. visit stores both values, and each getter hands its value out once and clears it.
 * The next read therefore returns null until another entity activity is visited.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.function.Function;

class DeployPipelineActivityVisitor {
	
	private String guid;
	private IntegrationId functionId;
	
	public String getGuid() {
		String ret = guid;
		guid = null;
		return ret;
	}
	
	public IntegrationId getFunctionId() {
		IntegrationId ret = functionId;
		functionId = null;
		return ret;
	}
	
	/**
	 * An activity that is not an entity activity leaves earlier values in place.
	 */
	public void visit(PipelineActivity activity) {
		if (activity instanceof EntityActivity<?>) {
			set((EntityActivity<?>) activity);
		}
	}
	
	private void set(EntityActivity<?> activity) {
		@SuppressWarnings("unchecked")
		IntegrationEntity entity = ((EntityActivity<IntegrationEntity>) activity).getContent();
		if (entity != null) {
			guid = entity.getID().toString();
		} else {
			guid = null;
		}
		if (entity instanceof Function) {
			functionId = ((Function) entity).getFunctionID();
		} else {
			functionId = null;
		}
	}
}
