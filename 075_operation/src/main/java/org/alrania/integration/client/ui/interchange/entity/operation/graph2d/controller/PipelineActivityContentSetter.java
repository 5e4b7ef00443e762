/*
 * Replaces the content of a mutable pipeline activity inside an operation wrapper and refreshes
 * the graph. It records an undoable edit carrying the operation id, the activity's position in the
 * pipeline, and the new and previous entity ids.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.ActivityContentChangedEdit;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityPosition;

public class PipelineActivityContentSetter<E extends IntegrationEntity> {

	private final OperationGraphController controller;
	
	
	public PipelineActivityContentSetter(OperationGraphController controller) {
		this.controller = controller;
	}
	
	/**
	 * Sets the given activity's content, sending an undoable edit if it is not equal
	 * to the activity's current content.
	 * 
	 * @return true if the content was set or false if changes are not allowed to the operation
	 */
	public boolean setContent(OperationWrapper wrapper, MutablePipelineActivity<E> activity, E entity) {
		if (controller.isChangeAllowed(wrapper)) {
			// The previous content is read before setContent so it can go into the edit.
			IntegrationEntity content = (IntegrationEntity) activity.getContent();
			activity.setContent(entity);
			controller.getGraph().fireActiveObjectsChanged();
			// Ids decide the edit: an empty activity always gets one, while setting an entity with
			// the same id as the current content records nothing but still returns true.
			if (content == null || !content.getID().equals(entity.getID())) {
				sendUndoableEdit(wrapper, activity, entity, content);
			}
			return true;
		}
		return false;
	}
	
	private void sendUndoableEdit(OperationWrapper wrapper, PipelineActivity activity, IntegrationEntity entity, IntegrationEntity previousEntity) {
		OperationId id = wrapper.getActivity().getID();
		// The position is taken after the new content is set, within the wrapper's current
		// pipeline.
		PipelineActivityPosition position = wrapper.getPipeline().getPosition(activity);
		ActivityContentChangedEdit edit = new ActivityContentChangedEdit(controller, id, position, 
				(entity != null ? entity.getID() : null), 
				(previousEntity != null ? previousEntity.getID() : null) );
		controller.fireGraphDataEdit(edit);
	}
}
