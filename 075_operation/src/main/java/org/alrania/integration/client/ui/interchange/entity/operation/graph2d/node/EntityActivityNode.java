/*
 * Base class for pipeline activity nodes whose activity carries an integration entity. It narrows
 * the data object to that activity type and lets the entity decide whether the node can be
 * renamed.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;

public abstract class EntityActivityNode<E extends IntegrationEntity>
	extends PipelineActivityNode {

	public EntityActivityNode(MutablePipelineActivity<E> activity,
			OperationWrapperNode parent) {
		super(activity, parent);
	}

	@Override
	public boolean isRenamable() {
		// An activity with no content yet cannot be renamed; otherwise the entity decides.
		IntegrationEntity entity = getDataObject().getContent();
		return entity != null && entity.isRenameable();
	}

	@SuppressWarnings("unchecked")
	@Override
	public MutablePipelineActivity<E> getDataObject() {
		return (MutablePipelineActivity<E>)super.getDataObject();
	}
}
