/*
 * Handles dragging a single integration entity onto a connection inside an operation's pipeline,
 * inserting there a new activity that wraps the entity. isDropAllowed and handleDrop both pick the
 * activity type through getAllowedType, and after a drop the inserted node is remembered so
 * getNewSelection can report it.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd;

import com.google.common.collect.Lists;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Collection;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.pipeline.ActivityConnection;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;

final class ActivityConnectionDropBehavior extends DropBehavior {

	private final OperationGraphController controller;
	private final OperationWrapperNode opNode;
	private final ActivityConnection connection;
	/**
	 * Set by each handleDrop that reaches insertion: a list holding the inserted node, or empty if
	 * that node was not found, after a successful insert; null after a failed one.
	 */
	private Collection<Object> newSelection;

	public ActivityConnectionDropBehavior(
			OperationGraphController controller,
			OperationWrapperNode opNode,
			ActivityConnection connection) {
		this.controller = controller;
		this.opNode = opNode;
		this.connection = connection;
	}

	@Override
	public boolean isDropAllowed(DropTargetDragEvent event) {
		IntegrationEntity draggedEntity = getDraggedEntity(event);
		return getAllowedType(draggedEntity) != null;
	}

	@Override
	public boolean handleDrop(DropTargetDropEvent event) {
		IntegrationEntity droppedEntity = getDroppedEntity(event);
		if (droppedEntity == null) {
			return false;
		}

		PipelineActivityType allowedType = getAllowedType(droppedEntity);

		PipelineActivity activity = allowedType.createEmptyActivity();
		// Only types whose empty activity is an EntityActivity can carry the dropped entity; any
		// other type rejects the drop.
		if (!(activity instanceof EntityActivity)) {
			return false;
		}
		EntityActivity entityActivity = (EntityActivity)activity;
		entityActivity.setContent(droppedEntity);
		boolean inserted = controller.insertNewActivity(opNode.getPipeline(), connection, activity);
		updateSelection(droppedEntity, inserted);

		return inserted;
	}

	private void updateSelection(IntegrationEntity droppedEntity, boolean inserted) {
		if (inserted) {
			newSelection = Lists.newArrayList();
			PipelineActivityNode newNode = findInsertedNode(droppedEntity);
			if (newNode != null) {
				newSelection.add(newNode);
			}
		}
		else {
			newSelection = null;
		}
	}

	private PipelineActivityNode findInsertedNode(IntegrationEntity droppedEntity) {
		// Matches by identity, so the node found is the one whose content is the exact entity
		// instance set on the new activity.
		for (PipelineActivityNode child : opNode.getChildren()) {
			if (child.getDataObject().getContent() == droppedEntity) {
				return child;
			}
		}
		return null;
	}

	@Override
	public Collection<?> getNewSelection() {
		return newSelection;
	}

	private PipelineActivityType getAllowedType(IntegrationEntity entity) {
		if (entity == null) {
			return null;
		}
		// The first allowed type, in the order the insertion policy returns them for this
		// connection, that accepts the entity wins; the result is null when none does or when the
		// entity is null.
		for (PipelineActivityType activityType : opNode.getPipeline().getInsertionPolicy().getAllowedActivities(connection)) {
			if (activityType.accepts(entity)) {
				return activityType;
			}
		}
		return null;
	}

}
